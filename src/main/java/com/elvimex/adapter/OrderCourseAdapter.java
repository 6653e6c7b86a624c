/*
 * Shows the courses inside one order, each row with a logo, name and current price from an
 * EntityCourse. Rows are recycled with a holder in the view tag. The text is bound first, and the
 * logo is loaded asynchronously by the shared image loader.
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
 * 订单详情里的课程：图片、名字、价格
 */
public class OrderCourseAdapter extends BaseAdapter {
	private Context context;
	private List<EntityCourse> list;
	private ImageLoader imageLoader;

	public OrderCourseAdapter(Context context, List<EntityCourse> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_course, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.order_course_logo);
			holder.name = (TextView) convertView.findViewById(R.id.order_course_name);
			holder.price = (TextView) convertView.findViewById(R.id.order_course_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EntityCourse course = list.get(position);
		holder.name.setText(course.getName());
		// Unlike the search list, a price of 0 is not replaced by a free label; it is shown as the
		// yuan sign followed by the value.
		holder.price.setText("￥" + course.getCurrentprice());
		// The logo URL joins the image base address and the mobile logo path.
		imageLoader.displayImage(Address.IMAGE_NET + course.getMobileLogo(), holder.logo, HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		TextView price;
	}
}
