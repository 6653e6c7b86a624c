/*
 * Lists free questions, one item_free_question row per entity. Each row shows the asker's name,
 * title, category, content, time, up-vote and reply counts, level, avatar and gender icon. Rows
 * are reused through a holder stored in the view tag, so each bind rewrites every field. Empty
 * names and categories fall back to fixed placeholders, and the avatar is fetched asynchronously
 * by the shared ImageLoader.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.QuestionListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private List<QuestionListEntity> listEntities;
	private ImageLoader imageLoader;
	Context context;

	private QuestionListImageAdapter adapter;

	public QuestionListAdapter(Context context,
			List<QuestionListEntity> listEntities) {

		this.context = context;
		this.listEntities = listEntities;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return listEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder = null;
		// A recycled row already carries its holder in the tag, so the eleven child views are
		// looked up only on inflation.
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_free_question, null);
			vhHolder.name = (TextView) convertView
					.findViewById(R.id.freeq_userName);
			vhHolder.title = (TextView) convertView
					.findViewById(R.id.freeq_title);
			vhHolder.type = (TextView) convertView
					.findViewById(R.id.freeq_type);
			vhHolder.content = (TextView) convertView
					.findViewById(R.id.freeq_content);
			vhHolder.time = (TextView) convertView
					.findViewById(R.id.freeq_item_num);
			vhHolder.upnum = (TextView) convertView
					.findViewById(R.id.freeq_upNum_tv);
			vhHolder.replyNum = (TextView) convertView
					.findViewById(R.id.freeq_discuss_num);
			vhHolder.status = (TextView) convertView
					.findViewById(R.id.freeq_status);
			vhHolder.heat = (ImageView) convertView
					.findViewById(R.id.freeq_userHead);
			vhHolder.sex = (ImageView) convertView
					.findViewById(R.id.freeq_sex);
			vhHolder.gridView = (GridView)convertView.findViewById(R.id.freeq_gridview);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats null and "" alike, and either one shows 匿名 ("anonymous").
		if (TextUtils.isEmpty(listEntities.get(position).getUserName())) {
			vhHolder.name.setText("匿名");
		}else{
			vhHolder.name.setText(listEntities.get(position).getUserName());
		}
		vhHolder.title.setText(listEntities.get(position).getTitle());
		// A missing category shows "[其他]" ("other"); otherwise the name is wrapped with spaces, so
		// "X" becomes "[ X ]".
		if (TextUtils.isEmpty(listEntities.get(position).getClassifyName())) {
			vhHolder.type.setText("[其他]");
		} else {
			vhHolder.type.setText("[ "
					+ listEntities.get(position).getClassifyName() + " ]");
		}
		vhHolder.content.setText(listEntities.get(position).getContent());
		vhHolder.time.setText(listEntities.get(position).getCreateTime());
		// The counts are turned into Strings by appending "", so setText does not read them as
		// resource ids.
		vhHolder.upnum.setText(listEntities.get(position).getUpNum() + "");
		vhHolder.replyNum.setText(listEntities.get(position).getReplyNum() + "");
		// A null level shows empty text.
		vhHolder.status.setText(listEntities.get(position).getLevel());
		// The avatar URL is the image host prefix joined to the entity's avatar path.
		imageLoader.displayImage(
				Address.IMAGE_NET + listEntities.get(position).getAvatar(),
				vhHolder.heat, HttpUtils.getDisPlay());
		// Gender "0" shows the man icon, and every other value, including an empty string, shows
		// the women icon. A null gender throws NullPointerException because equals is called on
		// it.
		if (listEntities.get(position).getGender().equals("0")) {
			vhHolder.sex.setImageResource(R.drawable.man);

		} else {
			vhHolder.sex.setImageResource(R.drawable.women);
		}
		vhHolder.gridView.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Child views of one question row, cached in the row's tag.
	 */
	class viewHolder {
		private TextView name;
		private TextView title;
		private TextView type;
		private TextView content;
		private TextView time;
		private TextView upnum;
		private TextView replyNum;
		private TextView status;
		private ImageView heat;
		private ImageView sex;
		private GridView gridView;
	}
}
