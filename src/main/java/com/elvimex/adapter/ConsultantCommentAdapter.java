/*
 * Binds each EntityPublic comment to a row showing the nickname, the content, the first ten
 * characters of the creation time and the star level on a RatingBar. Rows are reused through a
 * tag-held HolderView.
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
 *
 * ConsultantCommentAdapter
 * 	咨询师详情评论 
 */
public class ConsultantCommentAdapter extends BaseAdapter{
	
	private Context context;
	private List<EntityPublic> assessList;
	/**
	 * Keeps the list by reference, so getCount reads its current size on each call.
	 */
	public ConsultantCommentAdapter(Context context, List<EntityPublic> assessList){
		this.context = context;
		this.assessList = assessList;
	}
	@Override
	public int getCount() {
		return assessList.size();
	}
	@Override
	public Object getItem(int arg0) {
		
		return assessList.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_fragment, null);
			holderView.comment_userName_tv = (TextView)convertView.findViewById(R.id.comment_userName_tv);
			holderView.comment_content_tv = (TextView)convertView.findViewById(R.id.comment_content_tv);
			holderView.comment_createTime_tv = (TextView)convertView.findViewById(R.id.comment_createTime_tv);
			holderView.comment_user_rating = (RatingBar)convertView.findViewById(R.id.comment_user_rating);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		// Keeps characters 0 to 9 of createTime, so createTime must be non-null and at least ten
		// characters long or substring throws.
		String timeString = assessList.get(index).getCreateTime().substring(0, 10);
		holderView.comment_userName_tv.setText(assessList.get(index).getNickName());
		holderView.comment_content_tv.setText(assessList.get(index).getContent());
		holderView.comment_createTime_tv.setText(timeString);
		// The star level goes to the bar as is, with no scaling.
		holderView.comment_user_rating.setRating(assessList.get(index).getStarLevel());
		return convertView;
	}
	class HolderView{
		private TextView comment_userName_tv,comment_content_tv,comment_createTime_tv;//评论人,评论内容,评论时间
		private RatingBar comment_user_rating;// 评分
	}
	

}
