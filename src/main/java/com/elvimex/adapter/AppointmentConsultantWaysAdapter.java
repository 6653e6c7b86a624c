/*
 * Lists consultation methods by type name, each with an icon that marks the chosen one.
 * setposition stores the chosen index and calls notifyDataSetChanged. getView then gives the row
 * at that index the selected drawable and every other row the default one. Views are recycled
 * through a HolderView stored as the view's tag.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.ConsultTypesList;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * @description 预约咨询选择不同咨询方式的适配器
 * 
 */
public class AppointmentConsultantWaysAdapter extends BaseAdapter {

	private Context context;
	private List<ConsultTypesList> consultTypesList;
	/**
	 * Chosen row. It defaults to 0, so the first method shows as selected until setposition is
	 * called. No getter exposes it.
	 */
	private int index;

	public AppointmentConsultantWaysAdapter(Context context,
			List<ConsultTypesList> consultTypesList) {
		this.context = context;
		this.consultTypesList = consultTypesList;
	}

	// 定义两个装载list界面的条目
	class HolderView {

		private TextView appointment_consultant_ways_tv;
		private ImageView select_image;
	}

	public void setposition(int position) {

		index = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consultTypesList.size();
	}

	@Override
	public Object getItem(int position) {
		return consultTypesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_consultant_appointment_ways, null);

			holderView.appointment_consultant_ways_tv = (TextView) convertView
					.findViewById(R.id.appointment_consultant_ways_tv);
			holderView.select_image = (ImageView) convertView
					.findViewById(R.id.select_image);

			// The tag keeps the holder, so a reused view skips the findViewById lookups.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.appointment_consultant_ways_tv.setText(consultTypesList.get(
				position).getTypeName());
		/**
		 * 选中的条目显示选中图标
		 */
		if (position == index) {
			// Both branches set the icon, so a reused row never keeps the icon of the row it
			// showed before.
			holderView.select_image.setBackgroundResource(R.drawable.selected);
		} else {
			holderView.select_image.setBackgroundResource(R.drawable.mydefault);
		}
		return convertView;
	}
}
