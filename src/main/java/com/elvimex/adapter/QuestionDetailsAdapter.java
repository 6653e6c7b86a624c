/*
 * Lists the answers to one question, one item_question_details_list row per entity, with the row's
 * views cached in a holder stored in the row's tag. getView writes the answerer's name, level,
 * content, creation time and up-vote count. Whether the level is null decides between a
 * netizen-answer label and icon and a counselor-answer label and icon. The caller's list is read
 * on every call, so changes to it show after notifyDataSetChanged.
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
import com.elvimex.entity.QuestiondetailsListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class QuestionDetailsAdapter extends BaseAdapter {
	private List<QuestiondetailsListEntity> quListEntities;
	private ImageLoader imageLoader;
	private Context context;

	public QuestionDetailsAdapter(Context context,
			List<QuestiondetailsListEntity> quListEntities) {
		this.context = context;
		this.quListEntities = quListEntities;
	}

	@Override
	public int getCount() {
		return quListEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return quListEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder = null;
		// Views are looked up only when a row is first inflated; a recycled row's holder is read
		// back from its tag.
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_question_details_list, null);
			vhHolder.zxHead = (ImageView) convertView
					.findViewById(R.id.qd_counselor_Head);
			vhHolder.zxName = (TextView) convertView
					.findViewById(R.id.qd_counselor_userName);
			vhHolder.zxStatus = (TextView) convertView
					.findViewById(R.id.qd_counselor_status);
			vhHolder.zxSex = (ImageView) convertView
					.findViewById(R.id.qd_counselor_sex);
			vhHolder.zxContent = (TextView) convertView
					.findViewById(R.id.qd_counselor_content);
			vhHolder.zxTimeNum = (TextView) convertView
					.findViewById(R.id.qd_counselor_item_num);
			vhHolder.zxUpNum = (TextView) convertView
					.findViewById(R.id.qd_counselor_upNumTv);
			vhHolder.zxReply = (TextView) convertView
					.findViewById(R.id.qd_ReplyList);
			vhHolder.zxDiscussNum = (TextView) convertView
					.findViewById(R.id.qd_counselor_discussNum);
			vhHolder.zxReplyHead = (ImageView) convertView
					.findViewById(R.id.qd_ReplyHead);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		// Every shown field is rewritten on each bind, since recycled rows still hold the last
		// entity's values.
		vhHolder.zxName.setText(quListEntities.get(position).getUserName());
		// A null level gives empty text here rather than an error.
		vhHolder.zxStatus.setText(quListEntities.get(position).getLevel());
		// A null level counts as an ordinary user's answer (网友回答, "netizen answer", answer icon).
		// Any non-null level, even an empty string, counts as a counselor's answer (咨询师回答,
		// answer_a icon).
		if (quListEntities.get(position).getLevel() == null) {
			vhHolder.zxReply.setText("网友回答");
			vhHolder.zxReplyHead.setImageResource(R.drawable.answer);
		} else {
			vhHolder.zxReply.setText("咨询师回答");
			vhHolder.zxReplyHead.setImageResource(R.drawable.answer_a);

		}
		vhHolder.zxContent.setText(quListEntities.get(position).getContent());
		vhHolder.zxTimeNum.setText(quListEntities.get(position).getCreateTime());
		// Appending "" makes the count a String, so setText gets text; an int passed directly
		// would be read as a string resource id.
		vhHolder.zxUpNum.setText(quListEntities.get(position).getUpNum() + "");
		return convertView;
	}

	/**
	 * Child views of one answer row, cached in the row's tag.
	 */
	class viewHolder {
		private ImageView zxHead;
		private TextView zxName;
		private TextView zxStatus;
		private ImageView zxSex;
		private TextView zxContent;
		private TextView zxTimeNum;
		private TextView zxUpNum;
		private TextView zxDiscussNum;
		private TextView zxReply;
		private ImageView zxReplyHead;
	}
}
