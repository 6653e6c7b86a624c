/*
 * Lists the bookings of the consultant teacher whose id is stored in preferences, one server page
 * at a time, filtered by a consultation-state spinner and a payment-state spinner. Every fetch
 * goes through getConsultTeacherOrderList, which posts the teacher id, the current filter codes
 * and the page number. On success it appends the returned orders to orderEntities and binds a new
 * adapter over the whole list. The fields grade, payStatus and page are shared state: the spinner
 * listeners and pull gestures change them, clear or keep the list, then fetch. The type flag
 * decides whether a successful response also fills the spinner label lists, so those lists must be
 * empty before it is set to true.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyBespeakAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.OrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的预约
 */
public class MyBespeakActivity extends BaseActivity implements
		OnRefreshListener2<ScrollView>, OnClickListener {
	private TextView title;
	private AsyncHttpClient httpClient;// 获取网络
	private ProgressDialog progressDialog;
	private PublicEntity publicEntity;
	private PullToRefreshScrollView refreshScrollView;
	private Spinner spinner;
	private Spinner spinnerPay;
	private NoScrollListView listView;
	private List<OrderEntity> orderEntities;
	private List<String> typeList = new ArrayList<String>();
	private List<String> paytype = new ArrayList<String>();
	private MyBespeakAdapter adapter;
	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> arrayAdapter1;
	/**
	 * Order-status code sent as consultOrder.orderStatus; the empty string means no consultation
	 * filter.
	 */
	private String grade = "";
	/**
	 * Payment code sent as consultOrder.trxStatus; the empty string means no payment filter.
	 */
	private String payStatus = "";
	
	private ImageView image;
	/**
	 * One-based page number of the next request; reset to 1 whenever a filter changes or the list
	 * is pulled down.
	 */
	private int page = 1;
	// 为 true 时请求成功后重新填充下拉列表
	private Boolean  type = true;
	/**
	 * Teacher id read once from preferences in initView; 0 when nothing was stored.
	 */
	private int teacherid;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_bespeak);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	/**
	 * Each filter listener combines its own new code with the other spinner's current code, so
	 * both filters apply together on page 1.
	 */
	private void addClick() {
		refreshScrollView.setOnRefreshListener(this);
		back.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The labels are compared as text, so they must match the ones added in
				// spinnerAdapter; for example position 2 holds the in-progress label and sets
				// grade to "In", while the first label clears the filter.
				if (typeList.get(arg2).equals("未开始")) {
					grade = "NotBeginning";
				} else if (typeList.get(arg2).equals("进行中")) {
					grade = "In";
				} else if (typeList.get(arg2).equals("已结束")) {
					grade = "Completed";
				} else if (typeList.get(arg2).equals("咨询状态")) {
					grade = "";
				}
				// Clear before the request, because onSuccess appends to this list. type=false
				// keeps the spinner lists from being filled again while a filter is in use. The
				// request starts again from page 1.
				orderEntities.clear();
				type=false;
				page = 1;
				getConsultTeacherOrderList(teacherid, grade, payStatus, page);
			}
		});
		spinnerPay.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each payment label maps to the trxStatus code sent to the server. The
				// placeholder label clears a filter that is set. Every request starts again from page 1.
				page = 1;
				if (paytype.get(arg2).equals("未支付")) {
					payStatus = "init";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);

				} else if (paytype.get(arg2).equals("已支付")) {
					payStatus = "success";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				} else if (paytype.get(arg2).equals("已取消")) {
					payStatus = "cancel";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				} else if (paytype.get(arg2).equals("已退款")) {
					payStatus = "refund";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				} else if (paytype.get(arg2).equals("退款中")) {
					payStatus = "dorefund";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				}else if(paytype.get(arg2).equals("已确认")){
					payStatus = "confirm";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				}else if (paytype.get(arg2).equals("支付状态") && !TextUtils.isEmpty(payStatus)) {
					payStatus = "";
					orderEntities.clear();
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				}
				orderEntities.clear();
				type=false;
				if(orderEntities.size()<0||orderEntities==null){
					getConsultTeacherOrderList(teacherid, grade, payStatus, page);
				}
			}
		});
	}

	private void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"isConsultsnt", MODE_PRIVATE);
		// The preference file and the key share one name; the value becomes the teacherId request
		// parameter.
		teacherid = sharedPreferences.getInt("isConsultsnt", 0);// 获取老师信息
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		title = (TextView) findViewById(R.id.title);
		title.setText("我的预约列表");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		orderEntities = new ArrayList<OrderEntity>();
		listView = (NoScrollListView) findViewById(R.id.my_listView);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		// BOTH allows pull-down to reload and pull-up to load the next page; onSuccess narrows
		// this once the last page arrives.
		refreshScrollView.setMode(Mode.BOTH);
		spinner = (Spinner) findViewById(R.id.myspinne_consultant);
		spinnerPay = (Spinner) findViewById(R.id.myspinne_pay);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		// The first fetch runs with empty filters and page 1 while type is still true, so its
		// response also fills the spinners.
		getConsultTeacherOrderList(teacherid, grade, payStatus, page);

	}

	/**
	 * 网络请求
	 */
	private void getConsultTeacherOrderList(int teacherid, String grade,
			String payStatus, int page) {
		// Parameters are posted as form fields; grade and payStatus may be empty strings, which
		// stand for no filter.
		RequestParams params = new RequestParams();
		params.put("consultOrder.teacherId", teacherid);
		params.put("consultOrder.orderStatus", grade);// 订单状态
		params.put("consultOrder.trxStatus", payStatus);// 支付状态
		params.put("page.currentPage", page);// 分页
		httpClient.post(Address.CONSULT_TEACHER_ORDER_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Ending the refresh here lets the pull gesture be used again after a
						// network error.
						refreshScrollView.onRefreshComplete();
						HttpUtils.exitProgressDialog(progressDialog);
						HttpUtils.showMsg(MyBespeakActivity.this,
								"数据获取失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(data)) {
								publicEntity = JSON.parseObject(data,
										PublicEntity.class);
								boolean success = publicEntity.isSuccess();// 判断是否成功返回数据
								String message = publicEntity.getMessage();// 返回信息
								if (success) {
									List<OrderEntity> list = publicEntity
											.getEntity().getOrderList();// 获取集合
									// When the server reports the current page as the last one,
									// for example currentPage 3 of totalPageSize 3, pull-up is
									// switched off until a pull-down restores BOTH.
									if (publicEntity.getEntity().getPage()
											.getTotalPageSize() == publicEntity
											.getEntity().getPage()
											.getCurrentPage()) {
										refreshScrollView
												.setMode(Mode.PULL_DOWN_TO_REFRESH);// 改变模式
									}
									if (list != null) {
										// Orders are appended, so callers must clear orderEntities
										// first when they want a fresh first page instead of the
										// next one.
										orderEntities.addAll(list);
									} else {
										HttpUtils
												.showMsg(MyBespeakActivity.this,
														"您还没有相关的预约");
									}
									if (type) {
										spinnerAdapter();
									}
									// A new adapter over the whole accumulated list replaces the
									// old one on every success, so rows from earlier pages are
									// drawn again with the new ones.
									adapter = new MyBespeakAdapter(
											MyBespeakActivity.this, orderEntities);
									listView.setAdapter(adapter);
									refreshScrollView.onRefreshComplete();
								} else {
									// A server-side failure still ends the refresh animation so
									// the user can pull again.
									HttpUtils.showMsg(MyBespeakActivity.this,
											message);
									refreshScrollView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							
						}
					}
				});
	}

	/***
	 * Scrollview下拉刷新,重新获取数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page = 1;
		// The label lists are emptied because type=true makes the next success call
		// spinnerAdapter, which appends the labels again and would otherwise duplicate them.
		typeList.clear();
		paytype.clear();
		orderEntities.clear();
		payStatus = "";
		grade = "";
		type = true;
		// Restores pull-up, which onSuccess may have removed after reaching the last page.
		refreshScrollView.setMode(Mode.BOTH);
		getConsultTeacherOrderList(teacherid, grade, payStatus, page);
	}

	/***
	 * Scrollview上拉加载页数递增加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The next page is appended to the existing orders with the current filters; type=false
		// keeps the spinner labels as they are.
		page++;
		type = false;
		getConsultTeacherOrderList(teacherid, grade, payStatus, page);
	}

	/**
	 * spinner适配器
	 */
	private void spinnerAdapter() {
		// The label order sets the spinner positions the listeners look up; the first entry in
		// each list is the placeholder that means no filter.
		typeList.add("咨询状态");
		typeList.add("未开始");
		typeList.add("进行中");
		typeList.add("已结束");
		paytype.add("支付状态");
		paytype.add("未支付");
		paytype.add("已支付");
		paytype.add("已取消");
		paytype.add("已退款");
		paytype.add("退款中");
		paytype.add("已确认");
		// Both adapters wrap the label lists filled just above, and are then set on their
		// spinners.
		arrayAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				typeList);
		arrayAdapter1 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				paytype);
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arrayAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 第四步：将适配器添加到下拉列表上
		spinner.setAdapter(arrayAdapter);
		spinnerPay.setAdapter(arrayAdapter1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			// The back layout closes this screen.
			finish();
			break;

		default:
			break;
		}

	}
}
