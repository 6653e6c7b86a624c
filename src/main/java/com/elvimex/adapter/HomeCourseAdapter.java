/*
 * Binds a list of course entries to rows that show a cover image, the course name, a combined view
 * count and a favorites count. getView inflates item_course_recommendation only for new rows and
 * keeps their child views in a viewHodler tag. Recycled rows are refilled from the entry at the
 * requested position.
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
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

public class HomeCourseAdapter extends BaseAdapter{
	
	private Context context;
	private List<ListEntity> listCourse;
	/**
	 * Shared Universal Image Loader singleton. It must have been initialised with a configuration
	 * before displayImage can load anything.
	 */
	private ImageLoader imageLoader;

	public HomeCourseAdapter(Context context,List<ListEntity> listCourse) {
		super();
		this.context = context;
		this.listCourse = listCourse;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return listCourse.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot, not to a course.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHodler hodler;
		// Only a new row is inflated and searched for its children. A recycled row reuses the
		// holder stored as its tag.
		if(convertView == null){
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_recommendation, null);
			hodler.course_img = (ImageView) convertView.findViewById(R.id.course_img);
			hodler.head_text = (TextView) convertView.findViewById(R.id.head_text);
			hodler.browse_text = (TextView) convertView.findViewById(R.id.browse_text);
			hodler.praise_text = (TextView) convertView.findViewById(R.id.praise_text);
			convertView.setTag(hodler);
		}else {
			hodler = (viewHodler) convertView.getTag();
		}
		hodler.head_text.setText(listCourse.get(position).getCourseName());
		// Two counters are summed before formatting. For example, a viewcount of 12 and a
		// pageViewcount of 30 give "42 浏览".
		hodler.browse_text.setText(String.valueOf(listCourse.get(position).getViewcount()+listCourse.get(position).getPageViewcount())+" 浏览");
		hodler.praise_text.setText(String.valueOf(listCourse.get(position).getFavoritesNum()));
		// The image URL is the IMAGE_NET prefix joined to the entry's relative logo path. It loads
		// asynchronously with the shared display options from HttpUtils.getDisPlay.
		imageLoader.displayImage(String.valueOf(Address.IMAGE_NET) + listCourse.get(position).getMobileLogo(),hodler.course_img, HttpUtils.getDisPlay());
		return convertView;
	}
	class viewHodler{
		ImageView course_img;
		TextView head_text;
		TextView browse_text;
		TextView praise_text;
	}

}
