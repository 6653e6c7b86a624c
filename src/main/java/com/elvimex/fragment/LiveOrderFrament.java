/*
 * Shows the current user's orders of sell type "LIVE" as a paged list with pull-to-refresh and
 * pull-to-load. The first page is requested from initView with no status filter. An "Order"
 * broadcast carrying "trxStatus" later sets the filter and restarts from page 1. Each successful
 * page is appended to one list that the adapter shares. Every request outcome ends in
 * onRefreshCompleted, so the list's spinners always stop.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyOrderAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.OrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;
import com.elvimex.yuningapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 角色穿越订单 **/
public class LiveOrderFrament extends BaseFragment implements
		XListView.IXListViewListener {
	private View courseView;
	private XListView order_list;
	private ThreeFragment activity;
	/** 请求数据 **/
	private AsyncHttpClient httpClient;
	/** 订单实体集合 **/
	private List<OrderEntity> orderList;
	/** 订单适配器 **/
	private MyOrderAdapter orderAdapter;
	/** 进度框 **/
	private ProgressDialog progressDialog;
	private String statusList[] = { "全部订单", "待处理订单", "待支付订单", "已完成订单", "已取消订单",
			"已退款订单" };
	/** 订单类型 **/
	private String trxStatus;
	/**
	 * One-based page number: reset to 1 by onRefresh and by the receiver, and raised by
	 * onLoadMore.
	 */
	private int currentPage = 1;
	private int userId;

	@Override
	public View getLayoutView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		courseView = mInflater.inflate(R.layout.course_order_frament, null);
		return courseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is paired with unregistering in onDestroy; BaseFragment has already run
		// initView.
		orderBroadCast();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a ThreeFragment; CourseOrderFrament toggles its sliding menu.
		this.activity = (ThreeFragment) activity;// 依附的父类
	}

	/** 注册广播 **/
	private void orderBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Order");
		// Registered on the host activity, which is why onDestroy unregisters it from that same
		// activity.
		this.getActivity().registerReceiver(receiver, filter);
	}

	/** 销毁广播 **/
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		orderList = new ArrayList<OrderEntity>();
		order_list = (XListView) courseView.findViewById(R.id.order_list);
		order_list.setPullLoadEnable(true);
		// 0 when no user id has been stored.
		userId = getActivity()
				.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
						"userId", 0);
		getOrderList(currentPage, userId, trxStatus, "LIVE");
	}

	@Override
	public void addOnClick() {
		order_list.setPullLoadEnable(true);
		order_list.setXListViewListener(this);
	}

	/** 角色穿越订单数据加载 **/
	private void getOrderList(int currentPage, int userId, String trxStatus,
			String type) {
		// The parameters shadow the fields of the same names, so callers pass the current values
		// explicitly.
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("queryTrxorder.userId", userId);
		// TextUtils.isEmpty treats null and "" alike, so both omit the status filter.
		if (!TextUtils.isEmpty(trxStatus)) {
			params.put("queryTrxorder.trxStatus", trxStatus);
		}
		params.put("queryTrxorder.sellType", type);
		httpClient.post(Address.MY_ORDER_LIST, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					};

					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Any exception, including a JSON parse error, is caught so that the
						// refresh header and load footer still stop.
						try {
							if (!TextUtils.isEmpty(data)) {
								PublicEntity pe = JSON.parseObject(data,
										PublicEntity.class);
								String message = pe.getMessage();
								boolean success = pe.isSuccess();
								if (success) {
									List<OrderEntity> trxorderList = pe
											.getEntity().getOrderList();
									// An empty page turns off pull-to-load, since no further pages
									// are expected; a pull-down refresh or a status change turns
									// it back on.
									if (trxorderList != null
											&& trxorderList.size() > 0) {
										orderList.addAll(trxorderList);
										// The adapter is created on the first non-empty page over
										// orderList itself, so later pages only need a notify.
										if (orderAdapter == null) {
											orderAdapter = new MyOrderAdapter(
													getActivity(), orderList,
													false);
											order_list.setAdapter(orderAdapter);
										} else {
											orderAdapter
													.notifyDataSetChanged();
										}
										onRefreshCompleted();
									} else {
										order_list.setPullLoadEnable(false);
										ConstantUtils
												.showMsg(activity, "没有更多数据");
										onRefreshCompleted();
									}
								} else {
									// Shows the server's message when the response reports
									// failure.
									ConstantUtils.showMsg(getActivity(),
											message);
									onRefreshCompleted();
								}
							} else {
								onRefreshCompleted();
							}
						} catch (Exception e) {
							onRefreshCompleted();
						}
					};

					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						onRefreshCompleted();
					}
				});
	}

	/** 刷新时间 **/
	private void onRefreshCompleted() {
		order_list.stopRefresh();
		order_list.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		order_list.setRefreshTime(format.format(date));
	}

	@Override
	public void onRefresh() {
		// Re-enables pull-to-load, which an earlier empty page may have switched off.
		currentPage = 1;
		orderList.clear();
		if (orderAdapter != null)
			orderAdapter.notifyDataSetChanged();
		order_list.setPullLoadEnable(true);
		getOrderList(currentPage, userId, trxStatus, "LIVE");

	}

	@Override
	public void onLoadMore() {
		// Only reachable while pull-to-load is on; after an empty page it stays off until a
		// refresh or status change.
		currentPage++;
		getOrderList(currentPage, userId, trxStatus, "LIVE");
	}

	/** 类型选择 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			// A status change clears the rows and refetches from page 1.
			trxStatus = intent.getStringExtra("trxStatus");
			orderList.clear();
			if (orderAdapter != null)
				orderAdapter.notifyDataSetChanged();
			currentPage = 1;
			order_list.setPullLoadEnable(true);
			getOrderList(currentPage, userId, trxStatus, "LIVE");
		}

	};
}
