/*
 * Lists the user's own questions, each row showing a category tag, title, content, creation time
 * and answer count from a QuestionListEntity. getView recycles rows through a holder of five
 * TextViews stored as the view tag. It rebinds all five on every call, so no text carries over
 * from a previous row.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.QuestionListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的提问列表：分类、标题、内容、时间和回答数
 */
public class MyQuizAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionListEntity> quList;

	public MyQuizAdapter(Context context, List<QuestionListEntity> quList) {
		this.context = context;
		this.quList = quList;
	}

	@Override
	public int getCount() {
		return quList.size();
	}

	@Override
	public Object getItem(int position) {
		return quList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myquiz, null);
			vhHolder.type = (TextView) convertView.findViewById(R.id.myquiz_type);
			vhHolder.title = (TextView) convertView.findViewById(R.id.myquiz_title);
			vhHolder.content = (TextView) convertView.findViewById(R.id.myquiz_content);
			vhHolder.time = (TextView) convertView.findViewById(R.id.myquiz_time);
			vhHolder.replyNum = (TextView) convertView.findViewById(R.id.myquiz_replyNum);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		QuestionListEntity entity = quList.get(position);
		// A null or empty category shows the fallback tag "[其他]"; otherwise the name is wrapped in
		// spaced brackets, so "情感" becomes "[ 情感 ]".
		if (TextUtils.isEmpty(entity.getClassifyName())) {
			vhHolder.type.setText("[其他]");
		} else {
			vhHolder.type.setText("[ " + entity.getClassifyName() + " ]");
		}
		vhHolder.title.setText(entity.getTitle());
		vhHolder.content.setText(entity.getContent());
		vhHolder.time.setText(entity.getCreateTime());
		// The reply count is followed by the answers suffix, so 3 gives "3个回答".
		vhHolder.replyNum.setText(entity.getReplyNum() + "个回答");
		return convertView;
	}

	class viewHolder {
		TextView type;
		TextView title;
		TextView content;
		TextView time;
		TextView replyNum;
	}
}
