/*
 * Shows each area entity as a row with its area name, and reuses inflated rows through a holder
 * kept in the view's tag.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.ListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class CtyAdapter extends BaseAdapter {

	private Context context;
	private List<ListEntity> listCty;

	public CtyAdapter(Context context, List<ListEntity> listCty) {
		this.context = context;
		this.listCty = listCty;

	}

	@Override
	public int getCount() {

		return listCty.size();
	}

	@Override
	public Object getItem(int position) {

		return listCty.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class viewHodler {
		TextView cty_text;
		ImageView cty_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHodler hodler;
		// A null convertView means no recycled row is available. The layout is then inflated and
		// its views looked up once; later calls read them back from the tag.
		if (convertView == null) {
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cty, null);
			hodler.cty_img = (ImageView) convertView.findViewById(R.id.cty_img);
			hodler.cty_text = (TextView) convertView.findViewById(R.id.cty_text);
			convertView.setTag(hodler);

		} else {
			hodler = (viewHodler) convertView.getTag();
		}
		// Only the text is bound on each call, so a recycled row just has its name replaced.
		hodler.cty_text.setText(listCty.get(position).getAreaName());

		return convertView;
	}

}
