package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.ListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 咨询师筛选弹窗的咨询领域列表，选中的一行为绿色
 * （MainActivity 和 ConsultantListActivity 只声明了它，领域列表实际用 TeacherSpecialAdapter）
 */
public class SelectionTypeAdapter extends BaseAdapter {
	private Context context;
	private List<ListEntity> typeList;
	private int selection;

	public SelectionTypeAdapter(Context context, List<ListEntity> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selection_pop, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.selection_title_tv);
		title.setText(typeList.get(position).getName());
		title.setTextColor(context.getResources().getColor(position == selection ? R.color.GrennPlus : R.color.Gray));
		return convertView;
	}
}
