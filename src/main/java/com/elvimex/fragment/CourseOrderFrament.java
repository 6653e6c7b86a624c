/*
 * Lists the signed-in user's course orders in a pull-to-refresh, load-more list, optionally
 * filtered by order status. initView reads the user id and requests page 1. onRefresh, onLoadMore
 * and the "Order" broadcast each call getOrderList with the shared currentPage and trxStatus
 * fields. Each response appends to the one orderList that backs the adapter. Every response path
 * ends in onRefreshCompleted, which stops both list indicators.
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
import android.util.Log;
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

import org.apache.http.Header;

public class CourseOrderFrament extends BaseFragment implements XListView.IXListViewListener{
	
	private View courseView;
	private XListView order_list;
	/**
	 * The backing list of the adapter. It is cleared in place rather than replaced, so the adapter
	 * keeps pointing at it.
	 */
	private List<OrderEntity> orderList;
	/**
	 * Created on the first non-empty page and reused after that.
	 */
	private MyOrderAdapter orderAdapter;
	/**
	 * Read from the "userId" preferences. It is 0 when nothing is stored, and the request then
	 * sends 0.
	 */
	private int userId;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Page number sent with the next request. It starts at 1 and goes back to 1 on a refresh or a
	 * filter change.
	 */
	private int currentPage = 1;
	private String[] statusList = {
			"全部订单",
			"待处理订单",
			"待支付订单",
			"已完成订单",
			"已取消订单",
			"已退款订单" };
	private ThreeFragment activity;
	/**
	 * Status filter taken from the last "Order" broadcast. It is null until one arrives, which
	 * means no filter.
	 */
	private String trxStatus;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity is cast here so the receiver can toggle its slidingMenu. Attaching to
		// any other activity type throws ClassCastException.
		this.activity = (ThreeFragment)activity;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired. BaseFragment has already run initView.
		orderBroadCast();
	}
	/**
	 * Listens for the "Order" action on the host activity. The intent's "trxStatus" extra picks
	 * the filter.
	 */
	private void orderBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Order");
		getActivity().registerReceiver(receiver, filter);;
		
	}
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		courseView = inflater.inflate(R.layout.course_order_frament, null);
		return courseView;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The chosen status is kept in the field, so later refreshes and page loads use the
			// same filter.
			trxStatus = intent.getStringExtra("trxStatus");
			// Closes or opens the sliding menu through which the filter was chosen.
			activity.slidingMenu.toggle();
			// Clearing and notifying first empties the visible list before page 1 of the new
			// filter arrives.
			orderList.clear();
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
			order_list.setPullLoadEnable(true);
			getOrderList(currentPage, userId, trxStatus);
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void initView() {
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		orderList = new ArrayList<OrderEntity>();
		order_list = (XListView)courseView.findViewById(R.id.order_list);
		order_list.setPullLoadEnable(true);
		// Reads the stored user id from private preferences.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		getOrderList(currentPage, userId,trxStatus);
	}
	
	@Override
	public void addOnClick() {
		order_list.setPullLoadEnable(true);
		order_list.setXListViewListener(this);
	}

	
	/**
	 * 查询订单
	 * @param currentPage
	 * @param userId
	 * @param trxStatus
	 */
	private void getOrderList(final int currentPage, int userId,String trxStatus) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("queryTrxorder.userId", userId);
		params.put("sellType", "COURSE");
		// A null or empty status omits the parameter entirely, so the server is sent no status
		// filter.
		if(!TextUtils.isEmpty(trxStatus)) {
			params.put("queryTrxorder.trxStatus", trxStatus);
		}
		Log.i("lrannn", Address.MY_ORDER_LIST+"?"+params.toString());
		httpClient.post(Address.MY_ORDER_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(data,PublicEntity.class);
									String message = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									List<OrderEntity> topList = publicEntity.getEntity().getOrderList();
									// For example, after a refresh the list is empty and page 1's
									// orders are appended. Load more then adds page 2's orders
									// after them.
									if (topList != null && topList.size() > 0) {
										orderList.addAll(topList);
										// The first non-empty page attaches the adapter. Later
										// pages only notify it, so the scroll position is kept.
										if (orderAdapter == null) {
											orderAdapter = new MyOrderAdapter(
													getActivity(), orderList,true);
											order_list.setAdapter(orderAdapter);
										} else {
											orderAdapter.notifyDataSetChanged();
										}
										onRefreshCompleted();
									} else {
										// An empty page turns off load more until the next refresh
										// or filter change.
										order_list.setPullLoadEnable(false);
										ConstantUtils.showMsg(activity,"没有更多数据");
										onRefreshCompleted();
									}
								} else {
									ConstantUtils.showMsg(getActivity(),message);
									onRefreshCompleted();
								}
							} catch (Exception e) {
								onRefreshCompleted();
							}
						} else {
							onRefreshCompleted();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						onRefreshCompleted();
					}
				});
	}
	
	/**
	 * Ends the pull and load animations and stamps the header with the current time in "yyyy-MM-dd
	 * HH:mm:ss" form.
	 */
	private void onRefreshCompleted() {
		order_list.stopRefresh();
		order_list.stopLoadMore();
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		order_list.setRefreshTime(sdf.format(dt));
	}
	@Override
	public void onRefresh() {
		// A refresh keeps the current trxStatus, so it reloads the same filtered view from page 1.
		currentPage = 1;
		orderList.clear();
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
		order_list.setPullLoadEnable(true);
		getOrderList(currentPage, userId,trxStatus);
	
	}
	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent. A failed load does not lower it again.
		currentPage = currentPage + 1;
		getOrderList(currentPage, userId,trxStatus);
	}
	
	
}
