/*
 * Displays booking orders with date, time, request id, user name, phone, creation time, payment
 * status and order status. getView inflates item_my_bespeak only for new rows and keeps its eight
 * text views in a viewHolder tag. It copies the entity's strings into those views, then rewrites
 * the payment status code as a label.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.OrderEntity;
import com.elvimex.yuningapp.R;

import java.util.List;

public class MyBespeakAdapter extends BaseAdapter {
	
	private Context context;
	private List<OrderEntity> orderEntities;
	
	
	public MyBespeakAdapter(Context context, List<OrderEntity> orderEntities) {
		this.context = context;
		this.orderEntities = orderEntities;
	}

	@Override
	public int getCount() {
		return orderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return orderEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		if(convertView == null){
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_bespeak, null);
			vhHolder.data = (TextView) convertView.findViewById(R.id.bespeak_date_tv);
			vhHolder.time = (TextView) convertView.findViewById(R.id.mybespeak_time);
			vhHolder.requestId=(TextView) convertView.findViewById(R.id.mybespeak_requestId);
			vhHolder.name = (TextView) convertView.findViewById(R.id.mybespeak_username);
			vhHolder.phone = (TextView) convertView.findViewById(R.id.mybespeak_phone);
			vhHolder.createTime = (TextView) convertView.findViewById(R.id.mybespeak_ordertime);
			vhHolder.trxStatus = (TextView) convertView.findViewById(R.id.mybespeak_ctype);
			vhHolder.orderStatus = (TextView) convertView.findViewById(R.id.mybespeak_otype);
			
			convertView.setTag(vhHolder);
		}else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		vhHolder.data.setText(orderEntities.get(position).getBespeakDate());
		vhHolder.time.setText(orderEntities.get(position).getBespeakTime());
		vhHolder.requestId.setText(orderEntities.get(position).getRequestId());
		vhHolder.name.setText(orderEntities.get(position).getUserName());
		vhHolder.phone.setText(orderEntities.get(position).getUserMobile());
		vhHolder.createTime.setText(orderEntities.get(position).getCreateTime());
		// The raw status is written first so that any code not in the chain below stays visible as
		// written. Without it, a recycled row would keep its old label.
		vhHolder.trxStatus.setText(orderEntities.get(position).getTrxStatus());
		// The status must not be null, because equals is called on it. For example, "INIT" becomes
		// 未支付 and "DOREFUND" becomes 退款中, while an unlisted code keeps the raw text set above.
		String trx = orderEntities.get(position).getTrxStatus();
		if (trx.equals("INIT")) {
			vhHolder.trxStatus.setText("未支付");
		} else if (trx.equals("SUCCESS")) {
			vhHolder.trxStatus.setText("以支付");
		} else if (trx.equals("CANCEL")) {
			vhHolder.trxStatus.setText("已取消");
		} else if (trx.equals("REFUND")) {
			vhHolder.trxStatus.setText("退款");
		} else if (trx.equals("DOREFUND")) {
			vhHolder.trxStatus.setText("退款中");
		} else if(trx.equals("CONFIRM")){
			vhHolder.trxStatus.setText("已确认");
		}
		
		// The order status is shown unmapped, exactly as the entity returns it.
		vhHolder.orderStatus.setText(orderEntities.get(position).getOrderStatus());
		return convertView;
	}
	class viewHolder{
		private TextView data;
		private TextView time;
		private TextView name;
		private TextView phone;
		private TextView trxStatus;
		private TextView orderStatus;
		private TextView requestId;
		private TextView createTime;
	}

}
