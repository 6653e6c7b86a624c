package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.PopListEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 咨询师筛选弹窗的时间段列表，选中的一行为绿色
 */
public class SelectionTimeAdapter extends BaseAdapter {
	private Context context;
	private List<PopListEntity> list;
	private int selection; // 选中的位置，默认第一行"全部"

	public SelectionTimeAdapter(Context context, List<PopListEntity> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelection(int selection) {
		this.selection = selection;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selection_pop, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.selection_title_tv);
		title.setText(list.get(position).getTitle());
		title.setTextColor(context.getResources().getColor(position == selection ? R.color.GrennPlus : R.color.Gray));
		return convertView;
	}
}
