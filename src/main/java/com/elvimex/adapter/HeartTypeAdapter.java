/*
 * Shows question-type entities as text rows in a menu list, one name per row. A holder kept in the
 * view's tag carries the single text view, so recycled rows skip the lookup.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.QuestionTypeEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class HeartTypeAdapter extends BaseAdapter {

	private Context context;

	private List<QuestionTypeEntity> quList;

	public HeartTypeAdapter(Context context, List<QuestionTypeEntity> quList) {
		this.context = context;

		this.quList = quList;

	}

	@Override
	public int getCount() {

		return quList.size();
	}

	@Override
	public Object getItem(int position) {

		return quList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class viewHolder {

		TextView slidingmenu_item;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		// Inflation and lookup happen only for a fresh row; a recycled row already carries its
		// holder.
		if (convertView == null) {

			vhHolder = new viewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.slidingmenu_item, null);
			vhHolder.slidingmenu_item = (TextView) convertView
					.findViewById(R.id.slidingmenu_textview);
			convertView.setTag(vhHolder);

		} else {

			vhHolder = (viewHolder) convertView.getTag();
		}

		// The name is set on every call, replacing the text left over from the row's earlier
		// position.
		vhHolder.slidingmenu_item.setText(quList.get(position).getName());

		return convertView;
	}
}
