/*
 * Shows course entities as live-broadcast rows with a logo, a name, a title, a date range and a
 * status badge. For each row, getView parses the begin and end times with the yyyy-MM-dd HH:mm:ss
 * pattern and compares them with the device clock to pick one of three badge texts. The
 * in-progress badge reuses the background and text color captured from the layout when the row was
 * first inflated; the other two badges share a fixed drawable and color. The date range under the
 * title is cut from the same strings without parsing.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.EntityCourse;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 直播
 * **/
public class FreeLiveAdapter extends BaseAdapter {

	/**
	 * liveBg and liveColor keep the badge's look as defined by the layout, because later binds can
	 * overwrite the badge with the other style.
	 */
	class ViewHolder {
		TextView teacher;
		TextView title;
		TextView viewCount;
		ImageView logo;
		TextView time;
		Drawable liveBg;
		ColorStateList liveColor;

	}

	private Context context;
	private List<EntityCourse> list;
	private ImageLoader imageLoader;

	public FreeLiveAdapter(Context context, List<EntityCourse> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_live_public, null);
			mHolder.logo = (ImageView) convertView
					.findViewById(R.id.live_course_logo);
			mHolder.teacher = (TextView) convertView
					.findViewById(R.id.live_course_teacher);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.live_course_time);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.live_course_name);
			mHolder.viewCount = (TextView) convertView
					.findViewById(R.id.live_course_count);
			// These are captured before any binding changes the badge, so they are the values the
			// layout itself defines.
			mHolder.liveBg = mHolder.viewCount.getBackground();
			mHolder.liveColor = mHolder.viewCount.getTextColors();

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// 判断直播状态
		String liveBeginTime = list.get(position).getLiveBeginTime();
		String liveEndTime = list.get(position).getLiveEndTime();
		// The formatter is created on every bind. A time string that cannot be parsed from its
		// start with this pattern raises the ParseException handled below.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long begin_time;
		try {
			begin_time = format.parse(liveBeginTime).getTime();
			long end_time = format.parse(liveEndTime).getTime();
			long current_time = new Date().getTime();
			// Both bounds are inclusive, so a current time exactly equal to the end time still
			// shows the in-progress badge.
			if (current_time >= begin_time && current_time <= end_time) {
				// The in-progress branch restores the inflated background and color, so a recycled
				// row does not keep the ended style from an earlier position.
				mHolder.viewCount.setText("进入直播");
				mHolder.viewCount.setBackground(mHolder.liveBg);
				mHolder.viewCount.setTextColor(mHolder.liveColor);
			} else if (current_time < begin_time) {
				mHolder.viewCount.setText("直播未开始");
				mHolder.viewCount.setBackground(context.getResources()
						.getDrawable(R.drawable.live_end_bg));
				mHolder.viewCount.setTextColor(context.getResources().getColor(
						R.color.text_color_normal));
			} else {
				mHolder.viewCount.setText("直播已结束");
				mHolder.viewCount.setBackground(context.getResources()
						.getDrawable(R.drawable.live_end_bg));
				mHolder.viewCount.setTextColor(context.getResources().getColor(
						R.color.text_color_normal));
			}
		} catch (ParseException e) {
			// On a parse failure only the stack trace is printed: the badge is not touched, and
			// binding continues with the fields below.
			e.printStackTrace();
		}

		mHolder.teacher.setText(list.get(position).getTitle());
		mHolder.title.setText(list.get(position).getName());

		// The first ten characters are the yyyy-MM-dd part of the stored time, so the row shows
		// only the two dates around the separator.
		String startTime = list.get(position).getLiveBeginTime().substring(0, 10);
		String endTime = list.get(position).getLiveEndTime();
		endTime = endTime.substring(0, 10);
		mHolder.time.setText(startTime + " 至 " + endTime);

		imageLoader.displayImage(
				Address.IMAGE_NET + list.get(position).getMobileLogo(),
				mHolder.logo, HttpUtils.getDisPlay());
		return convertView;
	}

}
