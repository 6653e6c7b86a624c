/*
 * Builds comment rows for TeacherGoodsList entries, each shown as one text line with the user
 * names in blue. getView picks one of two formats based on getReUserId. Zero gives a top-level
 * comment: name, colon, content. Any other value gives a reply: name, the reply word, the target
 * name, colon, content. The span offsets are computed from the name lengths, so they must match
 * the string concatenation exactly.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.yuningapp.R;

import java.util.List;

public class TeacherReplyAdapter extends BaseAdapter {
	private List<TeacherGoodsList> teacherListEntity;
	private Context context;

	public TeacherReplyAdapter(List<TeacherGoodsList> teacherListEntity,
			Context context) {
		super();
		this.teacherListEntity = teacherListEntity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return teacherListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherListEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview,
			ViewGroup parent) {
		TeacherViewHolder mHolder;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.item_heart_teacherreply, null);
			mHolder = new TeacherViewHolder();
			mHolder.mTextView = (TextView) convertview
					.findViewById(R.id.teacher_reaply_content);
			mHolder.more = (TextView) convertview
					.findViewById(R.id.teacher_reaply_more);
			convertview.setTag(mHolder);
		} else {
			mHolder = (TeacherViewHolder) convertview.getTag();
		}
		SpannableString ss;
		// A ReUserId of 0 marks a comment that is not addressed to another user.
		if (teacherListEntity.get(position).getReUserId() == 0) {
			String temp = teacherListEntity.get(position).getUserName() + ": "
			+ teacherListEntity.get(position).getContent();
			ss = new SpannableString(temp);
			// The end offset is the name length plus one, so the colon is blue too. For user
			// "Ann", the text "Ann: hi" is blue from 0 to 4, which covers "Ann:".
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
					teacherListEntity.get(position).getUserName().length() + 1, 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String temp = teacherListEntity.get(position).getUserName() + "回复"
					+ teacherListEntity.get(position).getReUserName() + ":"
					+ teacherListEntity.get(position).getContent();
			ss = new SpannableString(temp);
			// This span colours only the author name and stops before the two-character reply
			// word.
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
					teacherListEntity.get(position).getUserName().length(), 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			// This span starts after the two-character reply word and ends one past the target
			// name so the colon is included. For "Ann回复Bob:ok" it runs from 3+2=5 to 5+3+1=9,
			// which covers "Bob:".
			ss.setSpan(new ForegroundColorSpan(Color.BLUE),
					teacherListEntity.get(position).getUserName().length() + 2,
					teacherListEntity.get(position).getUserName().length() + 2
							+ teacherListEntity.get(position).getReUserName()
									.length() + 1, 
									SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mHolder.mTextView.setText(ss);
		return convertview;
	}
}
