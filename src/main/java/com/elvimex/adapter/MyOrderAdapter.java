/*
 * Lists course or live-stream orders, each row showing the order number, a readable payment
 * status, the first course's name and logo, the creation time and the amount. Tapping a row opens
 * DetailsActivity for that order. The isCourse flag is passed unchanged to the detail screen
 * together with the order, so one adapter serves both kinds of order.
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
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.OrderEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.DetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的订单（课程订单、直播订单）列表，点一行打开订单详情
 */
public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderEntity> orderList;
	private boolean isCourse;// true 课程订单，false 直播订单
	private ImageLoader imageLoader;

	public MyOrderAdapter(Context context, List<OrderEntity> orderList, boolean isCourse) {
		this.context = context;
		this.orderList = orderList;
		this.isCourse = isCourse;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, null);
			holder.number = (TextView) convertView.findViewById(R.id.my_order_number);
			holder.status = (TextView) convertView.findViewById(R.id.my_order_status);
			holder.logo = (ImageView) convertView.findViewById(R.id.my_order_logo);
			holder.name = (TextView) convertView.findViewById(R.id.my_order_name);
			holder.time = (TextView) convertView.findViewById(R.id.my_order_time);
			holder.amount = (TextView) convertView.findViewById(R.id.my_order_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderEntity order = orderList.get(position);
		holder.number.setText("订单号:" + order.getRequestId());
		// The raw transaction code is turned into a label by status(), and codes it does not know
		// are shown as they are.
		holder.status.setText(status(order.getTrxStatus()));
		holder.time.setText(order.getCreateTime());
		holder.amount.setText("￥" + order.getOrderAmount());
		List<EntityCourse> courses = order.getTrxorderDetailList();
		// Only the first detail entry is shown; with no entries the name is cleared so a recycled
		// row does not keep the previous order's course name.
		if (courses != null && courses.size() > 0) {
			holder.name.setText(courses.get(0).getName());
			imageLoader.displayImage(Address.IMAGE_NET + courses.get(0).getMobileLogo(), holder.logo, HttpUtils.getDisPlay());
		} else {
			holder.name.setText("");
		}
		// A new listener is attached on every bind, so a recycled row opens the order at its
		// current position. It rereads the order from the list at click time and sends it as the
		// "datas" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailsActivity.class);
				intent.putExtra("datas", orderList.get(position));
				intent.putExtra("isCourse", isCourse);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// 交易状态对应的文字
	private String status(String trxStatus) {
		// Each check calls equals on the constant, so a null status matches nothing and falls
		// through to return null, which shows an empty label.
		if ("INIT".equals(trxStatus)) {
			return "待付款";
		} else if ("SUCCESS".equals(trxStatus)) {
			return "已支付";
		} else if ("DOREFUND".equals(trxStatus)) {
			return "退款中";
		} else if ("REFUND".equals(trxStatus)) {
			return "已退款";
		} else if ("CANCEL".equals(trxStatus)) {
			return "已取消";
		}
		return trxStatus;
	}

	class ViewHolder {
		TextView number, status, name, time, amount;
		ImageView logo;
	}
}
