/*
 * Renders TimeList slots as rows that show a time string and a status label, and reuses row views
 * through a HolderView stored as the view tag. getView maps the slot's status code to label text
 * and colour: 2 shows "published" in green, 3 shows "booked" in orange, and 0 or 1 show
 * "unpublished". Any other value leaves the label as it was in the recycled row.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.entity.TimeList;
import com.elvimex.yuningapp.R;

import java.util.List;

public class ReleaseClassTimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so after it changes the adapter must be notified for the rows
	 * to match.
	 */
	private List<TimeList> timeList;
	public ReleaseClassTimeAdapter(Context context,List<TimeList> timeList) {
		super();
		this.context = context;
		this.timeList = timeList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		if (convertView==null) {
			holderView=new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_consultant_appointment_time, null);
			holderView.appointment_consultant_static_tv=(TextView) convertView.findViewById(R.id.appointment_consultant_static_tv);
			holderView.appointment_consultant_time_tv=(TextView) convertView.findViewById(R.id.appointment_consultant_time_tv);
			// Setting the tag before layout_bg is filled is fine, because the tag holds this same
			// holder object and the next line completes it.
			convertView.setTag(holderView);
			holderView.layout_bg=(LinearLayout) convertView.findViewById(R.id.layout_bg);
		}else {
			holderView=(HolderView) convertView.getTag();
		}
		// Status 2 turns both the label and the time text green.
		if (timeList.get(position).getStatus()== 2) {
			holderView.appointment_consultant_static_tv.setText("已发布");
			holderView.appointment_consultant_static_tv.setTextColor(holderView.appointment_consultant_static_tv.getResources().getColor(R.color.GrennPlus));
			holderView.appointment_consultant_time_tv.setTextColor(holderView.appointment_consultant_time_tv.getResources().getColor(R.color.GrennPlus));
		}
		// Status 3 turns both the label and the time text orange.
		if(timeList.get(position).getStatus()==3){
			holderView.appointment_consultant_static_tv.setText("已被预约");
			holderView.appointment_consultant_static_tv.setTextColor(holderView.appointment_consultant_static_tv.getResources().getColor(R.color.Orange));
			holderView.appointment_consultant_time_tv.setTextColor(holderView.appointment_consultant_time_tv.getResources().getColor(R.color.Orange));
		}
		// For status 0 or 1 only the label text is set; no colour is applied in this branch.
		if(timeList.get(position).getStatus()==0||timeList.get(position).getStatus()==1){
			holderView.appointment_consultant_static_tv.setText("未发布");
		}
		// The time text is set for every status, including unknown ones.
		holderView.appointment_consultant_time_tv.setText(timeList.get(position).getTime());
		return convertView;
	}
	
	class HolderView{
		private LinearLayout layout_bg;
		private TextView appointment_consultant_time_tv,appointment_consultant_static_tv;
	}
}
