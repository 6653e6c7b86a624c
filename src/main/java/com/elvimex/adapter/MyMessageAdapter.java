/*
 * Shows the user's messages, one TextView per row, and renders each message body as HTML so
 * embedded tags become styled text. Rows reuse a holder kept in the view tag. The constructor
 * takes the list before the context, unlike the other adapters here.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.LetterList;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的消息列表：消息内容（可能带链接标签，按HTML显示）
 */
public class MyMessageAdapter extends BaseAdapter {
	private List<LetterList> list;
	private Context context;

	public MyMessageAdapter(List<LetterList> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_message, null);
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Html.fromHtml turns the markup into styled spans, so content such as "<b>hi</b>" shows
		// "hi" in bold rather than the raw tags.
		holder.message_content.setText(Html.fromHtml(list.get(position).getContent()));
		return convertView;
	}

	class ViewHolder {
		TextView message_content;
	}
}
