/*
 * Lists ListEntity names as selectable rows. The row at index gets a green background with white
 * text; every other row gets the line background colour with gray text. Because index starts at 0,
 * the first row shows as highlighted until setposition changes it.
 */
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
 * 更多专家 
 *
 */
public class TeacherSpecialAdapter extends BaseAdapter {
	private Context context;
	private List<ListEntity> teacherSpecialList;
	private int index;
	public TeacherSpecialAdapter(Context context,List<ListEntity> teacherSpecialList) {
		super();
		this.context = context;
		this.teacherSpecialList = teacherSpecialList;
	}
	/**
	 * This only stores the index and does not call notifyDataSetChanged, so the new highlight
	 * appears when rows are next bound.
	 */
	public void setposition(int index){
		this.index=index;
	}
	@Override
	public int getCount() {
		return teacherSpecialList.size();
	}
	@Override
	public Object getItem(int position) {
		return teacherSpecialList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		if (convertView==null) {
			holderView=new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_appointment_consultant_time, null);
			holderView.title_tv=(TextView) convertView.findViewById(R.id.appointment_consultant_time_listView_tv);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		holderView.title_tv.setText(teacherSpecialList.get(position).getName());
		// Both branches set the background and the text colour, so a recycled row never keeps a
		// previous row's highlight.
		if(position==index){
			convertView.setBackgroundResource(R.color.GrennPlus);
			holderView.title_tv.setTextColor(holderView.title_tv.getResources().getColor(R.color.White));
		}else{
			convertView.setBackgroundResource(R.color.my_listview_line_bg);
			holderView.title_tv.setTextColor(holderView.title_tv.getResources().getColor(R.color.Gray));
		}
		return convertView;
	}
	
	class HolderView{
		private TextView title_tv;
	}
}
