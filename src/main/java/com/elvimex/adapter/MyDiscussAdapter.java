/*
 * Shows heart entries as single text lines holding their content. It reuses the item_myanswer row
 * layout and its my_title view, with that view kept in a viewHolder tag.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.HeartEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class MyDiscussAdapter extends BaseAdapter {

	private Context context;
	private List<HeartEntity> heartEntities;

	public MyDiscussAdapter(Context context, List<HeartEntity> heartEntities) {
		this.context = context;
		this.heartEntities = heartEntities;
	}

	@Override
	public int getCount() {
		return heartEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return heartEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		// Only new rows are inflated. Reused rows take the holder from the tag, so the text view
		// lookup runs once per row.
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myanswer, null);
			vhHolder.title = (TextView) convertView.findViewById(R.id.my_title);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		// The content replaces the text on every bind, so a recycled row shows the current entry.
		vhHolder.title.setText(heartEntities.get(position).getContent());
		return convertView;
	}

	class viewHolder {
		private TextView title;
	}

}
