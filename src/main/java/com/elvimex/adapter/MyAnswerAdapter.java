/*
 * Shows question-detail entries as single text lines holding each entry's content. It uses
 * item_myanswer rows, with the one text view kept in a viewHolder tag.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.QuestiondetailsListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class MyAnswerAdapter extends BaseAdapter {

	private List<QuestiondetailsListEntity> quEntities;
	private Context context;

	public MyAnswerAdapter(Context context,
			List<QuestiondetailsListEntity> quEntities) {
		super();
		this.context = context;
		this.quEntities = quEntities;
	}

	@Override
	public int getCount() {
		return quEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return quEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vHolder;
		// New rows are inflated without a parent, so layout params on the row's root are not
		// applied. Reused rows take the cached holder instead.
		if (convertView == null) {
			vHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myanswer, null);
			vHolder.title=(TextView) convertView
					.findViewById(R.id.my_title);
			convertView.setTag(vHolder);
		}else {
			vHolder = (viewHolder) convertView.getTag();
		}
		
		// Every bind overwrites the text, so a recycled row never shows a previous entry's
		// content.
		vHolder.title.setText(quEntities.get(position).getContent());
		return convertView;
	}
	class viewHolder{
		private TextView title;
	}


}
