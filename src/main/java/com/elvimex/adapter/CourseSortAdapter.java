/*
 * Shows a fixed array of status labels, one TextView per row, and highlights the row whose index
 * equals the stored selection. getView reads the selection only while binding, so after setPostion
 * the caller must refresh the list for the highlight to move.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.yuningapp.R;

/**
 * 订单侧滑菜单的状态列表，选中的一行高亮
 */
public class CourseSortAdapter extends BaseAdapter {

	private Context context;
	private String[] list;
	/**
	 * Starts at 0, so the first row is highlighted until setPostion is called; an index outside
	 * the array highlights nothing.
	 */
	private int postion;// 选中的行

	public CourseSortAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_sort, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.course_sort_name);
		name.setText(list[position]);
		// Both branches set the text colour and the background, because a recycled row may still
		// carry the other state.
		if (position == postion) {
			name.setTextColor(0xFF4CAF50);
			name.setBackgroundColor(0xFFE8F5E9);
		} else {
			name.setTextColor(0xFF424242);
			name.setBackgroundColor(0xFFFFFFFF);
		}
		return convertView;
	}
}
