/*
 * Shows ListEntity types as a single-choice list with a round marker icon and remembers one chosen
 * row in index. setPosition stores the choice and redraws the rows, and getView draws the filled
 * icon on that row only. getSelect and getSelectName return the chosen entity's id or name.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.ListEntity;
import com.elvimex.model.OnSelectedListenr;
import com.elvimex.yuningapp.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
	private Context context;
	private List<ListEntity> datas;
	/**
	 * A value of -1 means no type has been chosen.
	 */
	private int index = -1;
	private OnSelectedListenr l;

	public TypeAdapter(Context context, List<ListEntity> list) {
		this.context = context;
		this.datas = list;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getSelectName() {
		// This reads datas at index directly, so a row must already have been chosen with
		// setPosition and must still be within the list.
		return datas.get(index).getName();
	}

	public int getSelect() {
		// With no choice made, -1 is returned in place of an id.
		if (index == -1) {
			return -1;
		}
		// This returns the entity's id, not its row position; for example, row 2 with id 7 returns
		// 7.
		return datas.get(index).getId();
	}

	public void setPosition(int position) {
		index = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.item_choicetype, null);
			mHolder = new ViewHolder();
			mHolder.mImage = (ImageView) convertview
					.findViewById(R.id.item_type_image);
			mHolder.mType = (TextView) convertview
					.findViewById(R.id.item_type_text);
			convertview.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertview.getTag();
		}
		// Both branches set the icon, so a recycled view never keeps the filled icon on a row that
		// is not chosen.
		if (index == position) {
			mHolder.mImage
					.setImageResource(R.drawable.chooseroundselected);
		} else {
			mHolder.mImage.setImageResource(R.drawable.chooseround);
		}
		mHolder.mType.setText(datas.get(position).getName());
		return convertview;
	}

	class ViewHolder {
		ImageView mImage;
		TextView mType;
	}

}
