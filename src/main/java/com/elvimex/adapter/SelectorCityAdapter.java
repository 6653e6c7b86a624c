/*
 * Shows one level of a province, city and district picker, reading its rows from the list inside
 * an EntityList wrapper. Rows are inflated only when none is recycled, and each shows the area
 * name of its entry.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.EntityList;
import com.elvimex.yuningapp.R;

/**
 * 省、市、区列表（一次一级）
 */
public class SelectorCityAdapter extends BaseAdapter {
	private Context context;
	private EntityList entityList;

	public SelectorCityAdapter(Context context, EntityList entityList) {
		this.context = context;
		this.entityList = entityList;
	}

	@Override
	public int getCount() {
		// The wrapper's list must not be null, since every method reads its size or elements
		// directly.
		return entityList.getEntity().size();
	}

	@Override
	public Object getItem(int position) {
		return entityList.getEntity().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selector_city, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(entityList.getEntity().get(position).getAreaName());
		return convertView;
	}
}
