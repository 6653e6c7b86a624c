/*
 * Feeds a horizontal strip of teacher cards followed by one trailing "more" cell. getCount reports
 * one slot more than the list holds. getView compares the position with list.size() to switch a
 * row between card mode (avatar, area, teacher id, name) and the more cell, by toggling the
 * visibility of three sub-layouts. Rows are inflated from list_item2 with their child views kept
 * in a viewHodler tag. Avatars load through the shared image loader using options built once in
 * the constructor.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.view.RoundImageView;
import com.elvimex.yuningapp.R;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	private List<ListEntity> list;
	private Context context;
	private LinearLayout.LayoutParams params;
	private ImageLoader imageLoader;
	/**
	 * Built once per adapter with these settings: a placeholder while loading and on failure,
	 * memory caching, RGB_565 bitmaps (two bytes per pixel instead of four), and stretched exact
	 * scaling to the target view.
	 */
	private DisplayImageOptions options;

	public HorizontalListViewAdapter(Context context,List<ListEntity> list) {
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weijiazai)
				.showImageOnFail(R.drawable.weijiazai)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();// 构建完成
	}

	public int getCount() {
		// The extra slot is the trailing more cell. For example, three teachers give a count of 4,
		// and position 3 is the more cell.
		return list.size()+1;
	}
	public Object getItem(int position) {
		// Only positions below list.size() map to an entry; the final slot has no backing item.
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHodler hodler;
		if(convertView == null){
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item2, null);
			hodler.img_list_item = (RoundImageView) convertView.findViewById(R.id.img_list_item);
			hodler.list_address = (TextView) convertView.findViewById(R.id.list_address);
			hodler.list_num = (TextView) convertView.findViewById(R.id.list_num);
			hodler.list_name = (TextView) convertView.findViewById(R.id.list_name);
			hodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			hodler.jianjie_layout = (LinearLayout) convertView.findViewById(R.id.jianjie_layout);
			hodler.mLayout = (LinearLayout) convertView.findViewById(R.id.horizontal_frame);
			hodler.more_layout = (LinearLayout) convertView.findViewById(R.id.more_layout);
			convertView.setTag(hodler);
		}else {
			hodler = (viewHodler) convertView.getTag();
		}
		// Fallback for a recycled view that carries no holder tag. It is replaced by a freshly
		// inflated horizontal_list_item row, with the same child ids looked up and the new holder
		// tagged.
		if(hodler==null){
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, null);
			hodler.img_list_item = (RoundImageView) convertView.findViewById(R.id.img_list_item);
			hodler.list_address = (TextView) convertView.findViewById(R.id.list_address);
			hodler.list_num = (TextView) convertView.findViewById(R.id.list_num);
			hodler.list_name = (TextView) convertView.findViewById(R.id.list_name);
			hodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			hodler.jianjie_layout = (LinearLayout) convertView.findViewById(R.id.jianjie_layout);
			hodler.mLayout = (LinearLayout) convertView.findViewById(R.id.horizontal_frame);
			hodler.more_layout = (LinearLayout) convertView.findViewById(R.id.more_layout);
			convertView.setTag(hodler);
		}
	
		// Visibility is set in both branches because a recycled view may come from either kind of
		// cell. Setting only one branch would leave a stale card or a stale more cell showing.
		if(position == list.size()){
			hodler.relativeLayout.setVisibility(View.GONE);
			hodler.jianjie_layout.setVisibility(View.GONE);
			hodler.more_layout.setVisibility(View.VISIBLE);
			
		}else{
			hodler.relativeLayout.setVisibility(View.VISIBLE);
			hodler.jianjie_layout.setVisibility(View.VISIBLE);
			hodler.more_layout.setVisibility(View.GONE);
			hodler.list_address.setText(list.get(position).getAreaName());
			// The numeric teacher id is turned into text by concatenation. setText with a bare int
			// would be read as a resource id.
			hodler.list_num.setText(list.get(position).getTeacherId()+"");
			hodler.list_name.setText(list.get(position).getTeacherName());
			// The avatar URL is the IMAGE_NET prefix plus the entry's relative avatar path, loaded
			// with the options built in the constructor.
			imageLoader.displayImage(String.valueOf(Address.IMAGE_NET)+list.get(position).getAvatarUrl(), hodler.img_list_item, options);
		}
		return convertView;
	}
	class viewHodler{
		RoundImageView img_list_item;
		TextView list_address;
		TextView list_num;
		TextView list_name;
		RelativeLayout relativeLayout;
		LinearLayout mLayout;
		LinearLayout jianjie_layout;
		LinearLayout more_layout;
	}
}
