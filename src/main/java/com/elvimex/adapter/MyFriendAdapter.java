/*
 * Lists friends from a list of EntityPublic, showing each user's avatar and name. getView recycles
 * rows through a ViewHolder stored as the view tag. It sets the name at once and hands the avatar
 * URL to the shared image loader, which fills the ImageView later.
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

/**
 * 我的好友列表：头像和昵称
 */
public class MyFriendAdapter extends BaseAdapter {
	private Context context;
	private List<EntityPublic> list;
	/**
	 * The shared singleton loader, so its cache and configuration are common to every adapter that
	 * uses it.
	 */
	private ImageLoader imageLoader;

	public MyFriendAdapter(Context context, List<EntityPublic> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_friend, null);
			holder.friend_img = (ImageView) convertView.findViewById(R.id.friend_img);
			holder.friend_name = (TextView) convertView.findViewById(R.id.friend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.friend_name.setText(list.get(position).getUserName());
		// The avatar path is appended to the image base address; loading into a reused ImageView
		// replaces any request still pending for that view's previous row.
		imageLoader.displayImage(Address.IMAGE_NET + list.get(position).getAvatar(), holder.friend_img, HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView friend_img;
		TextView friend_name;
	}
}
