/*
 * Lists consultation orders for appraisal. Each row shows the teacher's avatar and name, the goods
 * name, the booked day and time, and a Chinese label for the order status. The avatar is fetched
 * by the shared ImageLoader instance from Address.IMAGE_NET plus the entity's avatar path. Tapping
 * the appraise text opens AppraiseOrderActivity and passes only the row index.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.AppraiseOrderActivity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class AppraiseAdapter extends BaseAdapter{
	
	private List<ConsultOrderEntity> conOrderEntities;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * 调用的构造函数
	 * @param context
	 * @param conOrderEntities
	 */
	public AppraiseAdapter(Context context,List<ConsultOrderEntity> conOrderEntities) {
		this.context = context;
		this.conOrderEntities = conOrderEntities;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return conOrderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return conOrderEntities.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder = null;
		if(convertView == null){
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise, null);
			vhHolder.head = (ImageView) convertView.findViewById(R.id.consult_order_userHead);
			vhHolder.goodsName = (TextView) convertView.findViewById(R.id.consult_order_goodsName);
			vhHolder.name = (TextView)convertView.findViewById(R.id.consult_order_userName);
			vhHolder.date = (TextView) convertView.findViewById(R.id.consult_order_time);
			vhHolder.type = (TextView) convertView.findViewById(R.id.consult_order_status);
			vhHolder.appraise = (TextView) convertView.findViewById(R.id.appraise_go);
			convertView.setTag(vhHolder);
		}else{
			vhHolder = (viewHolder) convertView.getTag();
		}
		vhHolder.goodsName.setText(conOrderEntities.get(position).getConsultGoodsName());
		vhHolder.name.setText(conOrderEntities.get(position).getTeacherName());
		// Day and time are joined with one space, so day D and times T display as "D T".
		vhHolder.date.setText(conOrderEntities.get(position).getBespeakDay()+" "+conOrderEntities.get(position).getBespeakTimes());
		// CONFIRM maps to the confirmed label, DOREFUND to refunding and INIT to awaiting payment.
		// Any other code leaves the label text as it is.
		if(conOrderEntities.get(position).getTrxStatus().equals("CONFIRM")){
			vhHolder.type.setText("已确认");
		}else if(conOrderEntities.get(position).getTrxStatus().equals("DOREFUND")){
			vhHolder.type.setText("退款中");
		}else if(conOrderEntities.get(position).getTrxStatus().equals("INIT")){
			vhHolder.type.setText("待付款");
		}
		imageLoader.displayImage(Address.IMAGE_NET+conOrderEntities.get(position).getAvatarUrl(), vhHolder.head,HttpUtils.getDisPlay());
		// A new listener is set on every bind, so the captured position follows whichever row this
		// recycled view now shows.
		vhHolder.appraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,AppraiseOrderActivity.class);
				// Only the list index is sent, under the key "position", not the order object
				// itself.
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * The holder is kept in the row's tag, so each inflated row looks up its child views once.
	 */
	class viewHolder{
		private ImageView head;
		private TextView name,goodsName,date,type,appraise;
	}

}
