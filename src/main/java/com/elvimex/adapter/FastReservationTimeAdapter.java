/*
 * Lists selectable time slots and highlights at most one of them. The selected position is kept in
 * index. setposition stores a new position and calls notifyDataSetChanged, which makes the list
 * rebind its visible rows, so the old highlight is cleared and the new one is drawn.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.entity.PopListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class FastReservationTimeAdapter extends BaseAdapter {

	private Context context;

	private List<PopListEntity> timeList;
	/**
	 * It starts at -1, which matches no row, so nothing is highlighted until setposition is
	 * called.
	 */
	private int index = -1;// 定义用来接收选中选项的下标
	public FastReservationTimeAdapter(Context context,
			List<PopListEntity> timeList) {
		this.context = context;

		this.timeList = timeList;

	}
    /**
     * A position outside the list also leaves every row unhighlighted, since no row's position
     * equals it.
     */
    public void setposition(int position){
    	index=position;
    	notifyDataSetChanged();
    }
	@Override
	public int getCount() {

		return timeList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		private TextView fastreservationTime__tv;
		private LinearLayout item_bg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_appointment_consultant_time, null);
			holderView.fastreservationTime__tv = (TextView) convertView
					.findViewById(R.id.appointment_consultant_time_listView_tv);
			holderView.item_bg = (LinearLayout) convertView
					.findViewById(R.id.item_bg);
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.fastreservationTime__tv.setText(timeList.get(position)
				.getTitle());
		//根据position判断要改变的逻辑
		if(position == index){//选中
			holderView.item_bg
					.setBackgroundResource(R.drawable.time_bg_solid_grenn);
			holderView.fastreservationTime__tv.setTextColor(holderView.fastreservationTime__tv.getResources().getColor(R.color.White));
		}else{//未选中
			holderView.item_bg
					.setBackgroundResource(R.drawable.time_bg_stroke_grey);
			holderView.fastreservationTime__tv.setTextColor(holderView.fastreservationTime__tv.getResources().getColor(R.color.Gray));
		}
		return convertView;
	}

}
