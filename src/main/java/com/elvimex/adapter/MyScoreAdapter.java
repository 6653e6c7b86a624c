/*
 * Lists the ratings a consultant has received. Each row shows the reviewer's nickname, a star
 * RatingBar, the date and the review text from an EntityPublic. getView recycles rows through a
 * holder in the view tag and cuts the creation time down to its date part before showing it.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvimex.entity.EntityPublic;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的评分：咨询师收到的评价（评价人、星级、时间、内容）
 */
public class MyScoreAdapter extends BaseAdapter {

	private Context context;
	private List<EntityPublic> list;

	public MyScoreAdapter(Context context, List<EntityPublic> list) {
		this.context = context;
		this.list = list;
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
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_score, null);
			holderView.name = (TextView) convertView.findViewById(R.id.score_user_name);
			holderView.rating = (RatingBar) convertView.findViewById(R.id.score_rating);
			holderView.time = (TextView) convertView.findViewById(R.id.score_time);
			holderView.content = (TextView) convertView.findViewById(R.id.score_content);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		EntityPublic assess = list.get(position);
		holderView.name.setText(assess.getNickName());
		// The star level goes straight to the bar, which draws it against the bar's configured
		// number of stars.
		holderView.rating.setRating(assess.getStarLevel());
		// 只显示日期
		String time = assess.getCreateTime();
		// A value in the form yyyy-MM-dd HH:mm:ss is cut to its first ten characters, the
		// yyyy-MM-dd part; null or shorter values are shown unchanged.
		holderView.time.setText(time != null && time.length() > 10 ? time.substring(0, 10) : time);
		holderView.content.setText(assess.getContent());
		return convertView;
	}

	class HolderView {
		private TextView name, time, content;
		private RatingBar rating;
	}
}
