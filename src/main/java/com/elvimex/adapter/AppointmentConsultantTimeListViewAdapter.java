/*
 * Lists the days that have appointment slots, one row per inner TimeList list. The row's date
 * comes from the first entry of that list. Today's and tomorrow's dates, as formatted by sdf, get
 * a fixed label in place of the date. The row at index is drawn green with white text, and other
 * rows are grey.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.TimeList;
import com.elvimex.yuningapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 现在预约咨询页面时段
public class AppointmentConsultantTimeListViewAdapter extends BaseAdapter {
	private Context context;
	private List<List<TimeList>> timeList;
	/**
	 * index defaults to 0, so the first day is highlighted before any selection is made.
	 */
	private int index;

	/**
	 * This does not redraw the list. Callers must call notifyDataSetChanged afterwards for the
	 * highlight to move.
	 */
	public void setposition(int position) {
		index = position;
	}

	public AppointmentConsultantTimeListViewAdapter(Context context,
			List<List<TimeList>> timeList) {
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		HolderView holderView = null;
		if (view == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_appointment_consultant_time, null);
			holderView.appointment_consultant_time_listView_tv = (TextView) view
					.findViewById(R.id.appointment_consultant_time_listView_tv);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		// Each inner list must have at least one entry, or get(0) throws.
		String time = timeList.get(i).get(0).getDateDay();
		// A string longer than 10 characters keeps only characters 5 through 9. For a 19-character
		// value, that is the five characters after the first five.
		if (time.length()>10) {
			time=time.substring(5, 10);
		}
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("");
		// calendar2 is moved one day ahead, so s3 is today's formatted date and s is tomorrow's.
		calendar2.add(Calendar.DATE, +1);
		Date date2 = new Date(calendar.getTimeInMillis());
		Date date = new Date(calendar2.getTimeInMillis());
		String s3 = sdf.format(date2);
		String s = sdf.format(date);
		if (time.equals(s3)) {
			holderView.appointment_consultant_time_listView_tv.setText("");
		} else {
			if (time.equals(s)) {
				holderView.appointment_consultant_time_listView_tv
						.setText("");
			} else {
				holderView.appointment_consultant_time_listView_tv.setText(time);
			}
		}
		// Both branches set the background and text colour, so a recycled row never keeps an old
		// highlight.
		if (i == index) {
			view.setBackgroundResource(R.color.GrennPlus);
			holderView.appointment_consultant_time_listView_tv
					.setTextColor(holderView.appointment_consultant_time_listView_tv
							.getResources().getColor(R.color.White));
		} else {
			view.setBackgroundResource(R.color.my_listview_line_bg);
			holderView.appointment_consultant_time_listView_tv
					.setTextColor(holderView.appointment_consultant_time_listView_tv
							.getResources().getColor(R.color.Gray));
		}
		return view;
	}

	class HolderView {
		private TextView appointment_consultant_time_listView_tv;
	}
}
