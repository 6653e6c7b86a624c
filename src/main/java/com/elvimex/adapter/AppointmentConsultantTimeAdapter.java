/*
 * Draws one grid of bookable time slots. Each slot's background and text colours follow its status
 * and whether it is the chosen slot. A status label and the slot's time are shown for each entry
 * of the caller's TimeList list. The selection is kept in index, which starts at -1 so nothing is
 * chosen. setposition changes index and redraws. In getView, the chosen-slot check runs before the
 * plain status styling, and each path returns early.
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

// 现在预约咨询页面时段
public class AppointmentConsultantTimeAdapter extends BaseAdapter {
	private Context context;
	private List<TimeList> timeList;
	/**
	 * -1 means no slot is chosen, because no adapter position equals it.
	 */
	private int index = -1;

	/**
	 * Setting a new position refreshes the whole adapter, so the old highlight is cleared and the
	 * new one is drawn in one pass.
	 */
	public void setposition(int position) {
		index = position;
		this.notifyDataSetChanged();
	}

	public AppointmentConsultantTimeAdapter(Context context,
			List<TimeList> timeList) {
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		HolderView holderView = null;
		// The holder is tagged before layout_bg is looked up. This works because the tag holds the
		// same holder object that is filled in afterwards.
		if (view == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_consultant_appointment_time, null);

			holderView.appointment_consultant_static_tv = (TextView) view
					.findViewById(R.id.appointment_consultant_static_tv);
			holderView.appointment_consultant_time_tv = (TextView) view
					.findViewById(R.id.appointment_consultant_time_tv);
			view.setTag(holderView);
			holderView.layout_bg = (LinearLayout) view
					.findViewById(R.id.layout_bg);
		} else {
			holderView = (HolderView) view.getTag();
		}

		// Only statuses 0 to 3 set the label text. A slot with any other status keeps the text
		// left on a recycled view.
		if (timeList.get(i).getStatus() == 2) {
			holderView.appointment_consultant_static_tv.setText("");
			holderView.appointment_consultant_static_tv
					.setTextColor(holderView.appointment_consultant_static_tv
							.getResources().getColor(R.color.GrennPlus));
			holderView.appointment_consultant_time_tv
					.setTextColor(holderView.appointment_consultant_time_tv
							.getResources().getColor(R.color.GrennPlus));
		}
		if (timeList.get(i).getStatus() == 3) {
			holderView.appointment_consultant_static_tv.setText("");
		}
		if (timeList.get(i).getStatus() == 0) {
			holderView.appointment_consultant_static_tv.setText("");
		}
		if (timeList.get(i).getStatus() == 1) {
			holderView.appointment_consultant_static_tv.setText("");
		}
		holderView.appointment_consultant_time_tv.setText(timeList.get(i)
				.getTime());

		// On the chosen slot, statuses 3, 0 and 1 get the grey stroke and grey text, exactly like
		// an unchosen disabled slot. Every other status, for example 2, gets the solid green fill
		// with white text.
		if (i == index) {
			if (timeList.get(i).getStatus() == 3
					|| timeList.get(i).getStatus() == 0
					|| timeList.get(i).getStatus() == 1) {
				holderView.layout_bg.setBackgroundResource(R.drawable.time_bg_stroke_grey);
				holderView.appointment_consultant_static_tv
						.setTextColor(holderView.appointment_consultant_static_tv
								.getResources().getColor(R.color.Gray));
				holderView.appointment_consultant_time_tv
						.setTextColor(holderView.appointment_consultant_time_tv
								.getResources().getColor(R.color.Gray));
				return view;
			}
			holderView.layout_bg
					.setBackgroundResource(R.drawable.time_bg_solid_grenn);
			holderView.appointment_consultant_static_tv
					.setTextColor(holderView.appointment_consultant_static_tv
							.getResources().getColor(R.color.White));
			holderView.appointment_consultant_time_tv
					.setTextColor(holderView.appointment_consultant_time_tv
							.getResources().getColor(R.color.White));
			return view;
		}
		// An unchosen status-2 slot gets the green stroke and green text. All other unchosen
		// statuses get grey. Every path sets both colours and the background, so recycled views
		// carry over no styling.
		if (timeList.get(i).getStatus() == 2) {
			holderView.appointment_consultant_static_tv
					.setTextColor(holderView.appointment_consultant_static_tv
							.getResources().getColor(R.color.GrennPlus));
			holderView.appointment_consultant_time_tv
					.setTextColor(holderView.appointment_consultant_time_tv
							.getResources().getColor(R.color.GrennPlus));
			holderView.layout_bg
					.setBackgroundResource(R.drawable.time_bg_stroke_grenn);
			return view;
		} else {
			holderView.appointment_consultant_static_tv
					.setTextColor(holderView.appointment_consultant_static_tv
							.getResources().getColor(R.color.Gray));
			holderView.appointment_consultant_time_tv
					.setTextColor(holderView.appointment_consultant_time_tv
							.getResources().getColor(R.color.Gray));
			holderView.layout_bg
					.setBackgroundResource(R.drawable.time_bg_stroke_grey);
			return view;
		}
	}

	class HolderView {
		private TextView appointment_consultant_static_tv,
				appointment_consultant_time_tv;
		private LinearLayout layout_bg;
	}
}
