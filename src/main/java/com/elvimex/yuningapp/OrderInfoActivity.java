/*
 * Confirms the purchase of one course taken from the PublicEntity passed in the launching intent.
 * It shows the course name, image and price, and lets the user pick Alipay or WeChat as the pay
 * type. The user can also check a coupon code: the button is hidden, a spinner runs, and an
 * accepted coupon lowers the displayed actual price and turns the button into a cancel toggle.
 * Submitting posts CREATE_ORDER with the user, course, pay type and coupon text. On success it
 * opens ConfirmOrderActivity with both entities and the pay type, then finishes. A
 * "RESULT_SUCCESS" broadcast, registered in onCreate and unregistered in onDestroy, also closes
 * the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView alipay_select, wxpay_select;
	private TextView title_text, submitOrder, zong_price, reality_price,
			playNum, courseName;
	private ImageView courseImage, mLoadingImage;
	private ImageLoader imageLoader;
	private AsyncHttpClient httpClient;
	private PublicEntity publicEntity;
	private LinearLayout wxpay_layout, alipay_layout, layout_coupon;
	private int courseId, userId;
	/**
	 * Stays "ALIPAY" until the WeChat row is tapped. It is sent as payType and forwarded to
	 * ConfirmOrderActivity.
	 */
	private String payType = "ALIPAY";
	/**
	 * Full course price. It is the base for both totals, and the coupon discount is subtracted
	 * from it.
	 */
	private double currentprice;
	private EditText et_Coupon;
	private ProgressDialog progressDialog;
	private Button btn_Coupon;
	private double CouponAmount = 0.0;
	private TextView tv_coupon;
	/**
	 * Result of the last coupon check. toggleAnim(false) reads it to pick the button label, so it
	 * must be set before that call.
	 */
	private boolean isSuccess;
	private Animation anim;
	private PayResultReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// Lets a broadcast with this action close the screen. The matching unregister is in
		// onDestroy.
		IntentFilter filter = new IntentFilter("RESULT_SUCCESS");
		mReceiver = new PayResultReceiver();
		this.registerReceiver(mReceiver, filter);
		// Must run before initView, which reads publicEntity to fill the course views.
		getIntentMessage();
		initView();
		addOnClick();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset stop the receiver from being unregistered twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	private void getIntentMessage() {
		publicEntity = (PublicEntity) getIntent().getSerializableExtra(
				"publicEntity");
		userId = getSharedPreferences("userId", 0).getInt("userId", 0);
		// The intent must carry a "publicEntity" extra that holds a course, or this line throws.
		courseId = publicEntity.getEntity().getCourse().getId();
	}

	public void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		imageLoader = ImageLoader.getInstance();
		title_text = (TextView) findViewById(R.id.title);
		courseImage = (ImageView) findViewById(R.id.courseImage);
		courseName = (TextView) findViewById(R.id.courseName);
		playNum = (TextView) findViewById(R.id.playNum);
		btn_Coupon = (Button) findViewById(R.id.fix_Coupons);
		tv_coupon = (TextView) findViewById(R.id.coupon_price);
		et_Coupon = (EditText) findViewById(R.id.edit_Coupons);
		alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
		wxpay_layout = (LinearLayout) findViewById(R.id.wxpay_layout);
		alipay_select = (ImageView) findViewById(R.id.alipay_select);
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.my_headLinear);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mLayout.setVisibility(View.GONE);
		layout_coupon = (LinearLayout) findViewById(R.id.coupon_amount);
		// 微信
		wxpay_select = (ImageView) findViewById(R.id.wxpay_select);
		// 提交订单
		submitOrder = (TextView) findViewById(R.id.submitOrder);
		// 总额,实际已付额
		zong_price = (TextView) findViewById(R.id.zong_price);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		reality_price = (TextView) findViewById(R.id.reality_price);
		title_text.setText("订单信息");
		courseName.setText(publicEntity.getEntity().getCourse().getName());
		currentprice = publicEntity.getEntity().getCourse().getCurrentprice();
		// Both totals start at the full price; only an accepted coupon changes reality_price.
		zong_price.setText("￥ " + currentprice);
		reality_price.setText("￥ " + currentprice);
		imageLoader.displayImage(
				Address.IMAGE_NET
						+ publicEntity.getEntity().getCourse().getMobileLogo(),
				courseImage, HttpUtils.getDisPlay());
	}

	public void addOnClick() {
		submitOrder.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		wxpay_layout.setOnClickListener(this);
		btn_Coupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_layout:
			payType = "ALIPAY";
			alipay_select.setBackgroundResource(R.drawable.select_checkbox);
			wxpay_select.setBackgroundResource(R.drawable.noselect_checkbox);
			break;
		case R.id.wxpay_layout:
			payType = "WEIXIN";
			wxpay_select.setBackgroundResource(R.drawable.select_checkbox);
			alipay_select.setBackgroundResource(R.drawable.noselect_checkbox);
			break;
		case R.id.fix_Coupons:
			// The button acts as a toggle. The cancel label is set by toggleAnim after an accepted
			// coupon, and tapping it clears the field, restores the add label and hides the
			// discount row.
			if (btn_Coupon.getText().toString().equals("取消")) {
				et_Coupon.setText("");
				btn_Coupon.setText("添加");
				layout_coupon.setVisibility(View.GONE);
				return;
			}
			String couponNum = et_Coupon.getText().toString();
			if (!TextUtils.isEmpty(couponNum)) {
				// Hides the button while the request runs; toggleAnim(false) shows it again.
				v.setVisibility(View.GONE);
				toggleAnim(true);
				// No requestId is passed, so it goes out as an empty string. The course id and
				// price are sent as text.
				FixCoupons(couponNum, "mobile_course", null, courseId + "",
						publicEntity.getEntity().getCourse().getCurrentprice()
								+ "");
			} else {
				HttpUtils.showMsg(this, "请先输入您的课程优惠券哦~");
			}
			break;
		case R.id.submitOrder:
			courseId = publicEntity.getEntity().getCourse().getId();
			// Whatever the field holds is sent. After a cancel it is empty, because cancel clears
			// the field.
			String couponCode = et_Coupon.getText().toString();
			getCreateOrder(userId, courseId, payType, couponCode);
			break;
		}
	}

	/**
	 * true starts the spinner. false stops it, picks the button label from isSuccess and makes the
	 * button visible again.
	 */
	private void toggleAnim(boolean state) {// 控制提示动画
		// Loaded once on first use and reused afterwards.
		if (anim == null) {
			anim = (Animation) AnimationUtils.loadAnimation(OrderInfoActivity.this,R.anim.loading_rotate);
		}
		if (state) {
			mLoadingImage.setVisibility(View.VISIBLE);
			mLoadingImage.setImageResource(R.drawable.loading_rote);
			mLoadingImage.startAnimation(anim);
		} else {
			mLoadingImage.clearAnimation();
			mLoadingImage.setVisibility(View.GONE);
			if (isSuccess) {
				btn_Coupon.setText("取消");
			} else {
				btn_Coupon.setText("添加");
			}
			btn_Coupon.setVisibility(View.VISIBLE);
		}
	}

	private void FixCoupons(String couponCode, String codeType,
			String requestId, final String courseId, String orderAmount) {// 绑定优惠券
		RequestParams params = new RequestParams();
		params.add("couponCode", couponCode);
		params.add("codeType", codeType);
		// Null values become empty strings, so every parameter is always present.
		params.add("requestId", requestId == null ? "" : requestId);
		params.add("courseId", courseId == null ? "" : courseId);
		params.add("orderAmount", orderAmount);
		httpClient.post(Address.FIX_COUPONS, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							JSONObject jObject;
							jObject = new JSONObject(arg2);
							// Set before toggleAnim is called, so the label matches this result.
							isSuccess = jObject.getBoolean("success");
							if (isSuccess) {
								// "entity" holds the discount as a number. For example, a price of
								// 100.0 and an entity of 20.0 show ￥20.0 off and ￥80.0 actual.
								CouponAmount = jObject.getDouble("entity");
								toggleAnim(false);
								tv_coupon.setText("￥" + CouponAmount);
								double price_now = currentprice - CouponAmount;
								reality_price.setText("￥" + price_now);
								layout_coupon.setVisibility(View.VISIBLE);
								HttpUtils.showMsg(OrderInfoActivity.this,
										"添加优惠券成功~");
							} else {
								HttpUtils.showMsg(OrderInfoActivity.this,
										jObject.getString("message"));
								toggleAnim(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toggleAnim(false);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// isSuccess is not updated here, so the label reflects the previous check.
						toggleAnim(false);
					}
				});
	}

	private void getCreateOrder(int userId, int courseId, String payType,
			String couponCode) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("payType", payType);
		// Sends an empty string when there is no coupon, never null.
		params.put("couponCode", couponCode == null ? "" : couponCode);
		httpClient.post(Address.CREATE_ORDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// Closed first, so every path below leaves the dialog dismissed.
						HttpUtils.exitProgressDialog(progressDialog);
						try {
							if (!TextUtils.isEmpty(arg2)) {
								PublicEntity orderEntity = JSON.parseObject(
										arg2, PublicEntity.class);
								String message = orderEntity.getMessage();
								boolean success = orderEntity.isSuccess();
								if (success) {
									Intent intent = new Intent(
											OrderInfoActivity.this,
											ConfirmOrderActivity.class);
									// Passes on the original course entity together with the order
									// response.
									intent.putExtra("publicEntity",
											OrderInfoActivity.this.publicEntity);
									intent.putExtra("orderInfo", orderEntity);
									intent.putExtra("payType", payType);
									startActivity(intent);
									// Finished so that Back from the next screen does not return
									// to this form.
									OrderInfoActivity.this.finish();
								} else {
									ConstantUtils.showMsg(
											OrderInfoActivity.this, message);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// On network failure the dialog closes and nothing else is shown.
						HttpUtils.exitProgressDialog(progressDialog);
					}

				});
	}

	/**
	 * Closes the activity on any intent matching the filter registered in onCreate.
	 */
	class PayResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			OrderInfoActivity.this.finish();
			
		}
		
	}
}
