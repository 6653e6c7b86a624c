/*
 * Shows each consultation template of a teacher as a row with its name and a "￥"-prefixed price,
 * and highlights one row as chosen. The caller picks a row through setposition, which stores the
 * index and calls notifyDataSetChanged so that getView redraws every visible row in the selected
 * or unselected style. getPosition hands the choice back. Rows reuse recycled views through a
 * HolderView kept in the view's tag.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * @description 预约咨询（个人信息）选择不同咨询类型的适配器
 * 
 */
public class AppointmentConsultantTypeAdapter extends BaseAdapter {

	private Context context;
	private List<TeacherGoodsList> teacherGoodsList;
	/**
	 * Selected row index. As an int field it starts at 0, so the first template is highlighted
	 * before any pick is made.
	 */
	private int index;

	public AppointmentConsultantTypeAdapter(Context context,
			List<TeacherGoodsList> teacherGoodsList) {
		this.context = context;
		this.teacherGoodsList = teacherGoodsList;
	}

	// 定义两个装载list界面的条目
	class HolderView {

		private TextView consultant_appointment_type_type_tv;
		private TextView consultant_appointment_type_price_tv;
	}

	public void setposition(int position) {

		// No range check is made here; a value outside 0..getCount()-1 simply leaves every row
		// unhighlighted.
		index = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teacherGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPosition() {
		// Clamps a negative index to 0, so setposition(-1) still reports row 0; any other value
		// passes through unchanged.
		return index < 0 ? 0 : index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_consultant_appointment_type, null);
			holderView.consultant_appointment_type_type_tv = (TextView) convertView
					.findViewById(R.id.consultant_appointment_type_type_tv);
			holderView.consultant_appointment_type_price_tv = (TextView) convertView
					.findViewById(R.id.consultant_appointment_type_price_tv);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.consultant_appointment_type_type_tv
				.setText(teacherGoodsList.get(position).getTemplateName());
		holderView.consultant_appointment_type_price_tv.setText("￥"+teacherGoodsList.get(position)
				.getPrice());
		/**
		 * 选中的条目高亮显示
		 */
		if (position == index) {
			// Both branches set the background and the text colour, because a recycled view may
			// still carry the other state.
			holderView.consultant_appointment_type_type_tv
					.setBackgroundResource(R.drawable.text_bg_solid);
			holderView.consultant_appointment_type_type_tv
					.setTextColor(holderView.consultant_appointment_type_type_tv
							.getResources().getColor(R.color.White));
		} else {
			holderView.consultant_appointment_type_type_tv
					.setBackgroundResource(R.drawable.text_bg_stroke);
			holderView.consultant_appointment_type_type_tv
					.setTextColor(holderView.consultant_appointment_type_type_tv
							.getResources().getColor(R.color.Gray));
		}
		return convertView;
	}
}
