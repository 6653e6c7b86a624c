/*
 * Shows SimplePaperEntity options as a single-choice list in which only the row at index gets the
 * filled round icon. setPosition stores the chosen row and redraws the list. getView marks that
 * row and calls the registered OnSelectedListenr each time it binds it. getSelect reports the
 * choice back.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvimex.entity.SimplePaperEntity;
import com.elvimex.model.OnSelectedListenr;
import com.elvimex.yuningapp.R;

import java.util.List;

public class SingleSAdapter extends BaseAdapter {
	private Context context;
	private List<SimplePaperEntity> datas;
	/**
	 * A value of -1 means no row has been chosen yet.
	 */
	private int index = -1;
	private OnSelectedListenr l;

	public SingleSAdapter(Context context, List<SimplePaperEntity> list) {
		this.context = context;
		this.datas = list;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// This always returns null, so row data cannot be fetched through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelect() {
		// When nothing is chosen this returns 0, the same result as choosing the first row.
		return index==-1?0:index;
	}

	public void setPosition(int position) {
		index = position;
		// The refresh makes every visible row redraw, so the previously chosen row gets the empty
		// icon again.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.item_single_s, null);
			mHolder = new ViewHolder();
			mHolder.mImage = (ImageView) convertview
					.findViewById(R.id.single_s_image);
			mHolder.mName = (TextView) convertview
					.findViewById(R.id.single_s_textView);
			convertview.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertview.getTag();
		}
		if (index == position) {
			mHolder.mImage
					.setImageResource(R.drawable.chooseroundselected);
			// This runs on every bind of the chosen row, including redraws after scrolling or
			// refresh. A listener has to be set through setOnSelectedListener before a row is
			// chosen.
			l.onSelected();
		} else {
			mHolder.mImage.setImageResource(R.drawable.chooseround);
		}
		mHolder.mName.setText(datas.get(position).getContent());
		return convertview;
	}

	class ViewHolder {
		ImageView mImage;
		TextView mName;
	}

	public void setOnSelectedListener(OnSelectedListenr l) {
		this.l = l;
	};

}
