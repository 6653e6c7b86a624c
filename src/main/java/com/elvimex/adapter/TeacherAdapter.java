/*
 * Shows the teachers of a course, each row with an avatar and name from a TeacherListEntity. Rows
 * are recycled through a holder stored in the view tag. The name is set right away, and the avatar
 * URL, built from the image base address and the entity's avatar path, goes to the shared image
 * loader for asynchronous display with the common options.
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
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 课程的授课老师：头像和名字
 */
public class TeacherAdapter extends BaseAdapter {
	private Context context;
	private List<TeacherListEntity> list;
	/**
	 * Obtained once in the constructor; every adapter that calls getInstance shares this same
	 * loader and its caches.
	 */
	private ImageLoader imageLoader;

	public TeacherAdapter(Context context, List<TeacherListEntity> list) {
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
		// Only a fresh inflate looks up the child views; later binds read them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_teacher, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.teacher_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.teacher_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		imageLoader.displayImage(Address.IMAGE_NET + list.get(position).getAvatarUrl(), holder.avatar, HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
