/*
 * Lists courses with a logo, a name, a lesson count and a current price. getView inflates
 * item_my_collect only for new rows and keeps their child views in a viewHodler tag. Each bind
 * refills all four views from the entry at that position.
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
import com.elvimex.entity.EntityPublic;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
	private List<EntityPublic> list;
	private Context context;
	private ImageLoader imageLoader;
	
	public MyCourseAdapter(List<EntityPublic> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		viewHodler hodler;
		if(convertView == null){
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect, null);
			hodler.my_img = (ImageView) convertView.findViewById(R.id.my_img);
			hodler.my_title = (TextView) convertView.findViewById(R.id.my_title);
			hodler.class_hour = (TextView) convertView.findViewById(R.id.class_hour);
			hodler.my_money = (TextView) convertView.findViewById(R.id.my_money);
			convertView.setTag(hodler);
		}else {
			hodler =(viewHodler) convertView.getTag();
		}
		hodler.my_title.setText(list.get(position).getName());
		// The logo URL is the IMAGE_NET prefix plus the entry's relative path, loaded
		// asynchronously with the HttpUtils.getDisPlay options.
		imageLoader.displayImage(String.valueOf(Address.IMAGE_NET)+list.get(position).getMobileLogo(), hodler.my_img,HttpUtils.getDisPlay());
		// The price is prefixed with the yuan sign and a space, so a price of 99 gives "¥ 99".
		hodler.my_money.setText("¥ "+list.get(position).getCurrentPrice());
		// The lesson count is followed by the unit 课时, so 12 gives "12课时".
		hodler.class_hour.setText(list.get(position).getLessionnum()+"课时");
		return convertView;
	}
	class viewHodler{
		ImageView my_img;
		TextView my_title;
		TextView class_hour;
		TextView my_money;
	}
}
