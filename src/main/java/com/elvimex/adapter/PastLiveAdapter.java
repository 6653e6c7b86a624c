/*
 * Lists past live courses in a ListView, one item_live_public row per entity in the caller's list,
 * reusing rows through a holder kept in each row's tag. Each bind sets a fixed gray "live ended"
 * badge, the course title and name, a start-to-end date range cut from the live begin and end
 * times, and a logo loaded by the shared ImageLoader.
 */
package com.elvimex.adapter;

import android.content.Context;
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

import java.util.List;

/**
 * 过去直播
 *
 */
public class PastLiveAdapter extends BaseAdapter {

	private Context context;
	private List<EntityCourse> list;
	private ImageLoader imageLoader;

	public PastLiveAdapter(Context context, List<EntityCourse> list) {
		super();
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
		ViewHolder mHolder = null;
		// A new row is inflated and its views are cached only when no recycled view is offered;
		// otherwise the cached holder is read back from the tag.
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

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The badge (直播已结束, "live has ended") is restyled on every bind and is the same for every
		// row.
		mHolder.viewCount.setText("直播已结束");
		mHolder.viewCount.setTextColor(context.getResources().getColor(R.color.Gray));
		mHolder.viewCount.setBackground(context.getResources().getDrawable(
				R.drawable.past_live));
		// The entity's title fills the view held as teacher, and its name fills the title view.
		mHolder.teacher.setText(list.get(position).getTitle());
		mHolder.title.setText(list.get(position).getName());
		String startTime = list.get(position).getLiveBeginTime();
		// Keeps the first ten characters, so a value shaped "yyyy-MM-dd HH:mm:ss" becomes
		// "yyyy-MM-dd". A shorter value throws StringIndexOutOfBoundsException, and null throws
		// NullPointerException.
		startTime = startTime.substring(0, 10);
		String endTime = list.get(position).getLiveEndTime();
		endTime = endTime.substring(0, 10);
		// The range appears as "<start> 至 <end>", with 至 meaning "to".
		mHolder.time.setText(startTime + " 至 " + endTime);
		// The logo URL is the image host prefix plus the entity's mobile logo path, loaded
		// asynchronously into the recycled ImageView.
		imageLoader.displayImage(Address.IMAGE_NET
				+ list.get(position).getMobileLogo(), mHolder.logo,
				HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView title;
		TextView time;
		TextView teacher;
		TextView viewCount;

	}
}
