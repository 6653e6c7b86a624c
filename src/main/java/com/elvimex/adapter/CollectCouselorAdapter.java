/*
 * Renders collected counselors with name, area, avatar, star rating, a count of people who booked,
 * and a Chinese title for the counselor level. Each row caches its view lookups in a viewHolder.
 * The avatar is loaded through the shared ImageLoader from Address.IMAGE_NET plus the avatar path.
 * Tapping the row's container opens CopyOfConsultantDetailsActivity with the teacher id under the
 * key "Id".
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.ConsultOrder;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class CollectCouselorAdapter extends BaseAdapter{
	private List<ConsultOrder> consultEntity;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * 调用的构造函数
	 * @param context
	 * @param consultEntity
	 */
	public CollectCouselorAdapter(Context context,List<ConsultOrder> consultEntity) {
		this.context = context;
		this.consultEntity = consultEntity;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return consultEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return consultEntity.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder = null;
		if(convertView == null){
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_counselor, null);
			vhHolder.name = (TextView)convertView.findViewById(R.id.consultant_name_tv);
			vhHolder.address = (TextView)convertView.findViewById(R.id.location_tv);
			vhHolder.grade = (RatingBar) convertView.findViewById(R.id.consultant_ratingBar);
			vhHolder.peopleNum = (TextView)convertView.findViewById(R.id.number_tv);
			vhHolder.type = (TextView)convertView.findViewById(R.id.collect_type);
			vhHolder.head = (ImageView) convertView.findViewById(R.id.consultant_icon_image);
			vhHolder.consultant = (LinearLayout) convertView.findViewById(R.id.collect_consultant);
			convertView.setTag(vhHolder);
		}else{
			vhHolder = (viewHolder) convertView.getTag();
		}
		vhHolder.name.setText(consultEntity.get(position).getName());
		vhHolder.address.setText(consultEntity.get(position).getAreaName());
		imageLoader.displayImage(Address.IMAGE_NET+consultEntity.get(position).getAvatar(), vhHolder.head,HttpUtils.getDisPlay());
		// A score of 0 is shown as a full 5 stars rather than an empty bar. Any other score is
		// halved before it sets the rating; for example, 8 becomes 4 stars.
		if(consultEntity.get(position).getShowScore()==0){
			vhHolder.grade.setRating((float)5.0);
		}else{
			vhHolder.grade.setRating((float)(consultEntity.get(position).getShowScore()/2));
		}
		// The count is followed by the text "人预约" (people booked), so 12 becomes "12人预约".
		vhHolder.peopleNum.setText(consultEntity.get(position).getConsultPerson()+"人预约");
		// Level codes map to titles that run from international top expert down to practice level.
		// A code that matches none of them leaves the type text unchanged.
		String typee = consultEntity.get(position).getLevel();
		if(typee.equals("international")){
			vhHolder.type.setText("国际顶尖专家");
		}else if(typee.equals("topExperts")){
			vhHolder.type.setText("顶尖专家");
		}else if(typee.equals("supervisor")){
			vhHolder.type.setText("督导级专家");
		}else if(typee.equals("expert")){
			vhHolder.type.setText("专家");
		}else if(typee.equals("senior")){
			vhHolder.type.setText("高级");
		}else if(typee.equals("deputySenior")){
			vhHolder.type.setText("副高级");
		}else if(typee.equals("seniorTwo")){
			vhHolder.type.setText("资深");
		}else if(typee.equals("thePrimary")){
			vhHolder.type.setText("初级");
		}else if(typee.equals("practical")){
			vhHolder.type.setText("实践级");
		}
		// The id is copied into a final local so the anonymous listener can capture it. The
		// details screen receives this id, not the list position.
		final int teacherId = consultEntity.get(position).getTeacherId();
		// The listener is replaced on each bind, so it always targets the counselor this recycled
		// row now shows.
		vhHolder.consultant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到详情界面
				Intent intent = new Intent();
				intent.setClass(context, CopyOfConsultantDetailsActivity.class);
				intent.putExtra("Id", teacherId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * The holder is cached in the tag. consultant is the whole row container that receives the
	 * click.
	 */
	class viewHolder{
		private TextView name,address,peopleNum,type;
		private ImageView head;
		private RatingBar grade;
		private LinearLayout consultant;
	}

}
