/*
 * Builds course rows for search results from the caller's list of EntityCourse, each showing a
 * cover, name, title, price and lesson count. getView reuses a recycled row when one is offered,
 * or else inflates the layout and stores its five child views in a HolderView tag, so later binds
 * skip the lookups. Each bind reads the course once and starts an asynchronous cover load through
 * the shared loader.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.EntityCourse;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果中的课程列表：封面、名称、主讲、价格、课时
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<EntityCourse> courseList;
	private ImageLoader imageLoader;

	public CourseAdapter(Context context, List<EntityCourse> courseList) {
		this.context = context;
		this.courseList = courseList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_course, null);
			holderView.logo = (ImageView) convertView.findViewById(R.id.course_logo_image);
			holderView.name = (TextView) convertView.findViewById(R.id.course_name_tv);
			holderView.title = (TextView) convertView.findViewById(R.id.course_title_tv);
			holderView.price = (TextView) convertView.findViewById(R.id.course_price_tv);
			holderView.lession = (TextView) convertView.findViewById(R.id.course_lession_tv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		EntityCourse course = courseList.get(position);
		// The cover URL is the image base address followed by the mobile logo path, loaded with
		// the common display options from HttpUtils.
		imageLoader.displayImage(Address.IMAGE_NET + course.getMobileLogo(), holderView.logo, HttpUtils.getDisPlay());
		holderView.name.setText(course.getName());
		holderView.title.setText(course.getTitle());
		// A current price of exactly 0 shows the free label; any other value is shown with the
		// yuan sign in front of it.
		holderView.price.setText(course.getCurrentprice() == 0 ? "免费" : "￥" + course.getCurrentprice());
		// The lesson count is followed by the lessons suffix, so 12 becomes "12课时".
		holderView.lession.setText(course.getLessionnum() + "课时");
		return convertView;
	}

	class HolderView {
		private ImageView logo;
		private TextView name, title, price, lession;
	}
}
