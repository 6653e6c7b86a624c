/*
 * Binds a list of TeacherListEntity items to rows that each show only an avatar, loaded through
 * the shared ImageLoader from Address.IMAGE_NET joined with the item's avatar path.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 点赞的老师头像
 */
public class TeacherLikeAdpater extends BaseAdapter {
	/**
	 * Held by reference, not copied: edits the caller makes to this list reach the rows after
	 * notifyDataSetChanged, and a null list makes getCount throw.
	 */
	private List<TeacherListEntity> teachers;
	private Context context;

	public TeacherLikeAdpater(List<TeacherListEntity> teachers, Context context) {
		this.teachers = teachers;
		this.context = context;
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout; only the image is rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_teacher_like, null);
		}
		// Looked up again on every call because no holder is kept in the row's tag.
		ImageView head = (ImageView) convertView.findViewById(R.id.teacher_like_head);
		ImageLoader.getInstance().displayImage(
				Address.IMAGE_NET + teachers.get(position).getAvatarUrl(), head,
				HttpUtils.getDisPlay());
		return convertView;
	}
}
