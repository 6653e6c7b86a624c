/*
 * Shows a fixed list of order status filters in a sliding menu. On each tap it broadcasts the
 * chosen status code under the "Order" action and highlights the tapped row. Labels in statusList
 * and codes in statusListE are matched by index, so both arrays must keep the same order and
 * length.
 */
package com.elvimex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvimex.adapter.CourseSortAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.yuningapp.R;

public class OrderSlidingmenuFragment extends BaseFragment {

	private static OrderSlidingmenuFragment orderSlidingmenuFragment;
	private String[] statusList = { "全部订单", "待处理订单", "待支付订单", "已完成订单", "已取消订单", "已退款订单" };
	private String[] statusListE = { "", "APPROVE", "INIT", "SUCCESS",
			"CANCEL", "REFUND" };
	private CourseSortAdapter statucAdapter;
	private ListView statucListView;
	private View view;
	private String trxStatus;

	@Override
	public View getLayoutView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_order_sliding, null);
		return view;
	}

	/**
	 * Creates one shared instance on first call and keeps it in a static field; later calls return
	 * that instance.
	 */
	public static OrderSlidingmenuFragment getInstence() {
		if (orderSlidingmenuFragment == null) {
			orderSlidingmenuFragment = new OrderSlidingmenuFragment();
		}
		return orderSlidingmenuFragment;
	}

	@Override
	public void initView() {

		statucListView = (ListView) view.findViewById(R.id.statucListView);
		statucAdapter = new CourseSortAdapter(getActivity(), statusList);
		statucListView.setAdapter(statucAdapter);
	}

	@Override
	public void addOnClick() {
		statucListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Position 0 sends the empty string, which is the same value as statusListE[0]; position
		// 2, for example, sends "INIT".
		if (position == 0) {
			trxStatus = "";
		} else {
			trxStatus = statusListE[position];
		}

		Intent intent = new Intent();
		intent.setAction("Order");
		intent.putExtra("trxStatus", trxStatus);
		getActivity().sendBroadcast(intent);
		// The adapter receives the selected position after the broadcast and is then redrawn to
		// mark that row.
		statucAdapter.setPostion(position);
		statucAdapter.notifyDataSetChanged();
	}
}
