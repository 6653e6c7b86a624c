/*
 * Shows one row per teacher with an avatar, name, area, star rating, booking count and a nested
 * grid of specialities that is fed by a new MajorAdapter on each bind. Rows are reused through a
 * tag-held HolderView. Tapping a row's appointment layout opens CopyOfConsultantDetailsActivity
 * with the teacher's id under the extra key Id.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class ConsultantAdapter extends BaseAdapter{
	private Context context;
	private List<TeacherListEntity> teacherlist;
	private ImageLoader imageLoader;
	public ConsultantAdapter(Context context, List<TeacherListEntity> teacherlist){
		this.context = context;
		this.teacherlist = teacherlist;
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Leaves context, list and image loader null, so getCount and getView work only on an instance
	 * built with the two-argument constructor.
	 */
	public ConsultantAdapter() {
	}
	public int getCount() {
		return teacherlist.size();
	}
	public Object getItem(int arg0) {
		return teacherlist.get(arg0);
	}
	public long getItemId(int arg0) {
		return arg0;
	}
	public View getView(final int position, View convertView, ViewGroup arg2) {
		HolderView holderView;
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consultant, null);
			holderView.consultant_name_tv = (TextView)convertView.findViewById(R.id.consultant_name_tv);
			holderView.location_tv = (TextView)convertView.findViewById(R.id.location_tv);
			holderView.consultant_ratingBar = (RatingBar)convertView.findViewById(R.id.consultant_ratingBar);
			holderView.number_tv = (TextView)convertView.findViewById(R.id.number_tv);
			holderView.consultant_icon_image = (ImageView)convertView.findViewById(R.id.consultant_icon_image);
			holderView.gridView = (GridView)convertView.findViewById(R.id.my_gridView);
            holderView.mLayout=(LinearLayout)convertView.findViewById(R.id.layout_appointment);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		imageLoader.displayImage(Address.IMAGE_NET+teacherlist.get(position).getAvatarUrl(),
				holderView.consultant_icon_image, HttpUtils.getDisPlay());
		
		holderView.consultant_name_tv.setText(teacherlist.get(position).getName());
		holderView.location_tv.setText(teacherlist.get(position).getAreaName());
		
		// The position is final, so the handler reads the teacher of the row bound in this call.
		holderView.mLayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CopyOfConsultantDetailsActivity.class);
				intent.putExtra("Id", teacherlist.get(position).getId());
				context.startActivity(intent);
			}
			
		});
		// A new MajorAdapter is built on every bind, recycled rows included.
		holderView.gridView.setAdapter(new MajorAdapter(context,teacherlist.get(position).getConsultSpecials()));

		// An access score of zero shows a full five stars; otherwise showScore is halved, e.g. 8
		// gives 4 stars.
		if (teacherlist.get(position).getAccessScore()==0) {
			holderView.consultant_ratingBar.setRating(5);
		} else {
			holderView.consultant_ratingBar.setRating(teacherlist.get(position).getShowScore()/2);
		}
		
		// Appends the 人预约 suffix to the count, e.g. 12 shows as 12人预约.
		holderView.number_tv.setText(teacherlist.get(position).getConsultPerson()+"人预约");
		return convertView;
	}
	
	class HolderView{
		private TextView consultant_name_tv;//姓名
		private TextView location_tv;//地址
		private ImageView consultant_icon_image;//头像
		private RatingBar consultant_ratingBar;//评分星级
		private TextView number_tv;//预约人数
        private LinearLayout mLayout;
		private GridView gridView;
	}

}
