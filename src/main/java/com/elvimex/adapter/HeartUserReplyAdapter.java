/*
 * Shows user replies as single text lines with the names colored blue. getView picks one of two
 * formats based on getReUserId: zero gives name, colon, content; any other value gives name, reply
 * marker, target name, colon, content. The span offsets are computed from string lengths, so they
 * depend on the exact separators used to build the text.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.UserReplyEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class HeartUserReplyAdapter extends BaseAdapter {

	private Context context;
	private List<UserReplyEntity> userList;

	public HeartUserReplyAdapter(Context context, List<UserReplyEntity> userList) {
		this.context = context;
		this.userList = userList;

	}

	@Override
	public int getCount() {

		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class UserViewHolder {
		TextView mTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_heart_teacherreply, null);
			mHolder = new UserViewHolder();
			mHolder.mTextView = (TextView) convertView
					.findViewById(R.id.teacher_reaply_content);
			convertView.setTag(mHolder);

		} else {
			mHolder = (UserViewHolder) convertView.getTag();
		}
		String conString;
		if (userList.get(position).getReUserId() == 0) {
			String userName = userList.get(position).getUserName();
			if(userName==null){
				// A missing name is replaced with a fixed placeholder before its length is used
				// for the span offsets.
				userName="匿名";
			}
			conString = userName + ": "
					+userList.get(position).getContent();
			SpannableString ss = new SpannableString(conString);
			// For a name "abc", the text starts "abc: " and the span covers 0 to 4, coloring
			// "abc:" while the space and the content keep the default color.
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, userName.length() +1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.mTextView.setText(ss);
		} else {
			String userName = userList.get(position).getUserName();
			if(userName==null){
				userName="匿名";
			}
			conString = userName +"回复"
					+ userList.get(position).getReUserName() +":"
					+userList.get(position).getContent();
			SpannableString ss = new SpannableString(conString);
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, userName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The +2 skips the two-character reply marker. For "abc" replying to "xy", the first
			// span covers 0 to 3 ("abc"), and this one runs from 5 to 5+2+1=8, coloring "xy:"
			// including the colon.
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), userName.length()+2,userName.length()+2+userList.get(position).getReUserName().length()+1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.mTextView.setText(ss);
		}
		return convertView;
	}

}
