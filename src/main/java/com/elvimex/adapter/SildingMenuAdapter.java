/*
 * Feeds the sliding menu one category name per row from a list of ListEntity. getView inflates the
 * menu item layout only when no recycled row is offered and caches its TextView in a holder kept
 * as the tag. It sets the text from the entity's name on every bind.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.ListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 侧滑菜单的分类列表，每行一个分类名称
 */
public class SildingMenuAdapter extends BaseAdapter {

	private Context context;

	private List<ListEntity> list;

	public SildingMenuAdapter(Context context, List<ListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when categories are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.slidingmenu_item, null);
			vhHolder.slidingmenu_item = (TextView) convertView.findViewById(R.id.slidingmenu_textview);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		vhHolder.slidingmenu_item.setText(list.get(position).getName());
		return convertView;
	}

	class viewHolder {
		TextView slidingmenu_item;
	}
}
