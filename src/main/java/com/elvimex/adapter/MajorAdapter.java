/*
 * Supplies a grid or list with one text cell per consultant specialty, taking each label from the
 * specialty name of the entity at that position. Cells are inflated only when no recycled view is
 * offered. The TextView is looked up on every bind because no holder is cached.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.ConsultSpecialsEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 咨询师专长的网格（咨询师列表、咨询师详情）
 */
public class MajorAdapter extends BaseAdapter {

	private Context context;
	private List<ConsultSpecialsEntity> specialsList;

	public MajorAdapter(Context context, List<ConsultSpecialsEntity> specialsList) {
		this.context = context;
		this.specialsList = specialsList;
	}

	@Override
	public int getCount() {
		return specialsList.size();
	}

	@Override
	public Object getItem(int position) {
		return specialsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_major, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.major_name_tv);
		// A null specialty name leaves the cell empty.
		name.setText(specialsList.get(position).getSpecialName());
		return convertView;
	}
}
