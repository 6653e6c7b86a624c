/*
 * Lists the category labels of a single teacher, one TextView per row holding the specialty name
 * of each ConsultSpecialsEntity. It binds the same kind of data as MajorAdapter but inflates its
 * own row layout. No holder is kept, so the label view is found again on every bind.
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
 * 成长保老师列表中每位老师的分类（专长）
 */
public class TeacherClassfyAdapter extends BaseAdapter {

	private Context context;
	private List<ConsultSpecialsEntity> classfyList;

	public TeacherClassfyAdapter(Context context, List<ConsultSpecialsEntity> classfyList) {
		this.context = context;
		this.classfyList = classfyList;
	}

	@Override
	public int getCount() {
		return classfyList.size();
	}

	@Override
	public Object getItem(int position) {
		return classfyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_classfy, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.teacher_classfy_tv);
		// A null specialty name shows an empty label.
		name.setText(classfyList.get(position).getSpecialName());
		return convertView;
	}
}
