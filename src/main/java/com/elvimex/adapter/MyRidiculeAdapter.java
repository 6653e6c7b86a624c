/*
 * Lists the user's complaint posts from HeartEntity records, showing the content, the category,
 * the time and one combined line of like and comment counts. Rows are recycled with a four-view
 * holder kept in the tag. Every bind overwrites all four views.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.HeartEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的吐槽列表：内容、类型、时间、赞和评论数
 */
public class MyRidiculeAdapter extends BaseAdapter {

	private Context context;
	private List<HeartEntity> heartEntities;

	public MyRidiculeAdapter(Context context, List<HeartEntity> heartEntities) {
		this.context = context;
		this.heartEntities = heartEntities;
	}

	@Override
	public int getCount() {
		return heartEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return heartEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_ridicule, null);
			vhHolder.content = (TextView) convertView.findViewById(R.id.ridicule_content);
			vhHolder.type = (TextView) convertView.findViewById(R.id.ridicule_type);
			vhHolder.time = (TextView) convertView.findViewById(R.id.ridicule_time);
			vhHolder.num = (TextView) convertView.findViewById(R.id.ridicule_num);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		HeartEntity heart = heartEntities.get(position);
		vhHolder.content.setText(heart.getContent());
		// Only null falls back to "其他"; an empty category name is shown as empty, unlike the
		// TextUtils check used for question categories.
		vhHolder.type.setText(heart.getClassifyName() != null ? heart.getClassifyName() : "其他");
		vhHolder.time.setText(heart.getCreateTime());
		// Both counts share one view, so 5 likes and 2 comments give "赞 5  评论 2", with two spaces
		// between the parts.
		vhHolder.num.setText("赞 " + heart.getUpNum() + "  评论 " + heart.getAssessNum());
		return convertView;
	}

	class viewHolder {
		TextView content, type, time, num;
	}

}
