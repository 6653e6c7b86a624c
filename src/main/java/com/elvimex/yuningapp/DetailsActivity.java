/*
 * Shows the details of one order passed in the launching Intent. intentData reads the serialized
 * order and a course flag, initView binds the views and the row-click handler, and initData fills
 * the labels and the course list. Tapping a row either opens a course screen directly or, when the
 * flag is false, posts the course id and stored user id to the course-details endpoint and opens
 * the live-course screen with the parsed reply. The call order in onCreate matters because
 * initData reads orderList and writes into views that the two earlier calls set up.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.OrderCourseAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.OrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

public class DetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView order_number, order_status, single_time, discount_amount,
			actual_amount, order_amount, payment_method;
	private ImageView my_headimg;
	private LinearLayout slidingMenuLayout;
	private TextView title;
	private ProgressDialog mProgressDialog;
	/**
	 * Order received under the "datas" extra; initData dereferences it without a null check, so
	 * the launcher must always supply it.
	 */
	private OrderEntity orderList;
	private ListView details_list;
	/**
	 * Course rows of the order; the adapter and the click handler both index into this same list,
	 * so row positions line up with entries.
	 */
	private List<EntityCourse> detailList;
	/**
	 * Defaults to true when the Intent has no "isCourse" extra; it decides which course screen a
	 * row tap leads to.
	 */
	private boolean isCourse;
	/**
	 * Read from the "userId" preferences file, 0 when absent; only the live-course request uses
	 * it.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		intentData();
		initView();
		initData();
		addOnClick();
	}

	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a user id stored by another screen is picked up when
		// returning here.
		userId = getSharedPreferences("userId", 0).getInt("userId", 0);
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		order_number = (TextView) findViewById(R.id.order_number);
		order_status = (TextView) findViewById(R.id.order_status);
		single_time = (TextView) findViewById(R.id.single_time);
		discount_amount = (TextView) findViewById(R.id.discount_amount);
		actual_amount = (TextView) findViewById(R.id.actual_amount);
		order_amount = (TextView) findViewById(R.id.order_amount);
		payment_method = (TextView) findViewById(R.id.payment_method);
		details_list=(ListView) findViewById(R.id.details_list);
		details_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i("orderdebug", isCourse + "ddddddd");
				// When true, the course screen opens straight away with only the course id;
				// otherwise a server round trip comes first.
				if (isCourse) {
					Intent intent = new Intent();
					intent.setClass(DetailsActivity.this,
							CopyOfCourseDetailsActivity.class);
					intent.putExtra("courseId",
							detailList.get(position).getCourseId());
					intent.putExtra("isLogin", false);
					startActivity(intent);
				} else {
					getCourseDetails(detailList.get(position).getCourseId(),
							userId);
				}
			}
		});
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("课程订单详情");
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
	}

	private void intentData() {
		Intent intent = getIntent();
		orderList = (OrderEntity) intent.getSerializableExtra("datas");
		isCourse = intent.getBooleanExtra("isCourse", true);
	}

	private void initData() {
		order_number.setText("订单号:" + orderList.getRequestId());
		// A status matching none of these branches leaves the status view with whatever text the
		// layout gives it.
		if (orderList.getTrxStatus().equals("INIT")) {
			order_status.setText("订单状态：待付款");
		} else if (orderList.getTrxStatus().equals("SUCCESS")) {
			order_status.setText("订单状态：已支付");
		} else if (orderList.getTrxStatus().equals("DOREFUND")) {
			order_status.setText("订单状态：退款中");
		} else if (orderList.getTrxStatus().equals("REFUND")) {
			order_status.setText("订单状态：退款");
		} else if (orderList.getTrxStatus().equals("CANCEL")) {
			order_status.setText("订单状态：已取消");
		} else if (orderList.getTrxStatus().equals("CONFIRM")) {
			order_status.setText("订单状态：已确认");
		}
		single_time.setText("下单时间:" + orderList.getCreateTime());
		// Hidden only when the amount is exactly the string "0"; for example "0.00" would still be
		// shown.
		if ("0".equals(orderList.getCouponAmount())) {
			discount_amount.setVisibility(View.GONE);
		} else {
			discount_amount.setVisibility(View.VISIBLE);
			discount_amount.setText("优惠订单金额："+orderList.getCouponAmount());
		}
		order_amount.setText("订单金额：" + orderList.getOrderAmount());
		// Only "CARD" and "WEIXIN" set a label; any other pay type leaves the view unchanged.
		if (orderList.getPayType().equals("CARD")) {
			payment_method.setText("付款方式:支付宝");
		} else if (orderList.getPayType().equals("WEIXIN")) {
			payment_method.setText("付款方式:微信");
		}
		detailList=orderList.getTrxorderDetailList();
		// With a null or empty detail list no adapter is set, so the list shows no rows and no
		// clicks can occur.
		if (detailList != null && detailList.size() > 0) {
			details_list.setAdapter(new OrderCourseAdapter(DetailsActivity.this, detailList));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			DetailsActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * courseId is final so the response callback can pass it on; userId arrives as the field value
	 * read in onResume.
	 */
	private void getCourseDetails(final int courseId, int userId) {
		AsyncHttpClient httpclient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		httpclient.post(Address.COURSE_DETAILS, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog shown here is dismissed in onSuccess when the body is
						// non-empty, and always in onFailure.
						HttpUtils.showProgressDialog(mProgressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (!TextUtils.isEmpty(responseString)) {
							HttpUtils.exitProgressDialog(mProgressDialog);
							PublicEntity data = JSON.parseObject(
									responseString, PublicEntity.class);
							// Navigation happens only when the parsed entity reports success; the
							// whole entity travels as "CourseInfo" next to the course id.
							if (data.isSuccess()) {
								Intent intent = new Intent();
								intent.setClass(DetailsActivity.this,
										LiveCourseDetailsActivity.class);
								intent.putExtra("courseId",
										courseId);
								intent.putExtra("CourseInfo", data);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable arg3) {
						// On failure the live-course screen is still opened, carrying only isLogin
						// false and no course id.
						HttpUtils.exitProgressDialog(mProgressDialog);
						Intent intent = new Intent();
						intent.setClass(DetailsActivity.this,
								LiveCourseDetailsActivity.class);
						intent.putExtra("isLogin", false);
						startActivity(intent);
					}
				});
	}
}
