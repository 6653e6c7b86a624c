/*
 * Collects a phone number and SMS verification code to finish a consultation booking whose other
 * details an earlier screen stored in the "reservationInformation" preferences. onCreate loads
 * those values and the saved user id, binds the views and attaches one click handler. The send
 * button requests a code and starts a lockout of about 200 seconds, while the next button
 * validates the inputs and posts the booking. The booking reply decides whether the user goes on
 * to PayActivity with an order id or straight to AppointmentSuccessActivity. onResume re-reads the
 * user id so a login made while this screen was hidden is picked up.
 */
package com.elvimex.yuningapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/*
 * 预约 页面
 */
public class ConsultantAppointmentCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText ed_phoneNum;
	private EditText ed_code;
	private TextView consultant_code_next_tv;
	private Button sendNum_tv;
	private LinearLayout back_layout;

	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;

	//从上一级获取的数据
	private String userName;
	private int userAge;
	private String marryStatus;
	private int consultantWays;
	private int consultantType;
	private String dateDay;
	private String times;
	private int teacherId;
	private int userSex;

	private String phoneNum;
	private String code;
	/**
	 * Sent unchanged to PayActivity under the "PayType" extra; nothing in this class reassigns it.
	 */
	private String payType = "teacherPay";
	
	/**
	 * Zero means no logged-in user; the next button then opens a login dialog instead of
	 * submitting.
	 */
	private int userId;
	/**
	 * Reset to 0 at the start of each booking reply; a positive value after parsing selects the
	 * payment path.
	 */
	private int orderId;
	
	/**
	 * Read from preferences with a null default and only forwarded to PayActivity, never sent in
	 * the booking request.
	 */
	private String price;
	
	private String consultantNameString;
	private String consultantDateString;
	private String consultantTimeString;
	private String consultantWaysString;
	private String consultantTypeString;
	
	private String requestId;
	
	/**
	 * Holds the most recently created instance so other code can reach this screen; it is set in
	 * onCreate and never cleared here.
	 */
	public static Activity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_code);
		instance = this;
		// getInformation runs first so the booking fields and userId are filled before any click
		// can submit them.
		getInformation();
		initView();
		addOnClick();
	}

	/**
	 * Copies the booking choices saved by the previous screen into fields; missing keys fall back
	 * to empty strings or 0, and the "selectSex" key is stored here as userSex.
	 */
	private void getInformation() {
		// 从上一级得到的信息
		SharedPreferences sharedPreferences = getSharedPreferences(
				"reservationInformation", Activity.MODE_PRIVATE);
		userName = sharedPreferences.getString("userName", "");
		userAge = sharedPreferences.getInt("userAge", 0);
		marryStatus = sharedPreferences.getString("marryStatus", "");
		consultantWays = sharedPreferences.getInt("consultantWays", 0);
		consultantType = sharedPreferences.getInt("consultantType", 0);
		dateDay = sharedPreferences.getString("dateDay", "");
		times = sharedPreferences.getString("times", "");
		teacherId = sharedPreferences.getInt("teacherId", 0);
		userSex = sharedPreferences.getInt("selectSex", 0);
		price =sharedPreferences.getString("price", null);

		// The user id lives in its own preferences file, where 0 means the user is not logged in.
		SharedPreferences preferences = getSharedPreferences(
				"userId", Activity.MODE_PRIVATE);
	    userId = preferences.getInt("userId", 0);
	}
	

	private void initView() {
		ed_phoneNum = (EditText) findViewById(R.id.ed_phoneNum);
		ed_code = (EditText) findViewById(R.id.ed_code);
		sendNum_tv = (Button) findViewById(R.id.sendNum_tv);
		consultant_code_next_tv = (TextView) findViewById(R.id.consultant_code_next_tv);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		// One client and one progress dialog are shared by both requests, so each request's
		// onStart shows the same dialog and its callbacks dismiss it.
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

	}

	private void addOnClick() {
		sendNum_tv.setOnClickListener(this);
		consultant_code_next_tv.setOnClickListener(this);
		back_layout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:// 返回
			finish();
			break;
		case R.id.sendNum_tv:// 获取验证码
			// Only emptiness is checked; the number is sent exactly as typed.
			phoneNum = ed_phoneNum.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "请输入您的手机号～", Toast.LENGTH_SHORT).show();
				break;
			}
			getCode(phoneNum);
			break;
		case R.id.consultant_code_next_tv:// 点击下一步
			code = ed_code.getText().toString();
			phoneNum = ed_phoneNum.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "请输入手机号～", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码～", Toast.LENGTH_SHORT).show();
			} else if (userId == 0) {
				ConstantUtils.LoginDialog(ConsultantAppointmentCodeActivity.this);
			} else if (userAge > 100) {
				ConstantUtils.showMsg(ConsultantAppointmentCodeActivity.this,"请输入正确的年龄~");
			} else {
				// The arguments are positional: consultantWays becomes consultTypeId and
				// consultantType becomes goodsId in the request.
				submitReservationDetails(userId,teacherId,code,userName,userAge,marryStatus,userSex,consultantWays,consultantType,dateDay,times,phoneNum);
			}

		default:
			break;
		}
	}

	private void getCode(final String mobile) {
		// The mobile number is appended directly to the endpoint path rather than sent as a
		// parameter.
		String url = Address.PHONECODE + mobile;
		
		httpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body closes the dialog with no message, and a body that fails to parse
				// lands in the catch and shows a generic error toast.
				if (!TextUtils.isEmpty(responseString)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(
								responseString, PublicEntity.class);
						if (publicEntity.isSuccess()) {
							Toast.makeText(
									ConsultantAppointmentCodeActivity.this,
									"验证码已发到您的手机!", 1).show();
							// 200000 ms counted in 1000 ms steps keeps the button disabled for
							// about 200 seconds, showing for example "199s 重新获取" on the first
							// tick; onFinish restores the label, the green background and
							// clickability.
							new CountDownTimer(200000, 1000) {
								public void onTick(long millisUntilFinished) {
									sendNum_tv.setText(millisUntilFinished / 1000 + "s 重新获取");
									sendNum_tv.setBackgroundResource(R.drawable.btn_bg_solid_gray);
									sendNum_tv.setClickable(false);
								}

								public void onFinish() {
									sendNum_tv.setText("获取验证码");
									sendNum_tv.setBackgroundResource(R.drawable.btn_bg_solid_grenn);
									sendNum_tv.setClickable(true);
								}
							}.start();

						} else {
							Toast.makeText(
									ConsultantAppointmentCodeActivity.this,
									publicEntity.getMessage(), 1).show();
						}

					} catch (Exception e) {
						Toast.makeText(
								ConsultantAppointmentCodeActivity.this,
								"系统异常～", 1).show();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					final String responseString, Throwable throwable) {
				// A network failure only closes the dialog; no message is shown.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	
	/**
	 * Posts the booking form, naming most fields with the consultBespeak. prefix while randomCode,
	 * bespeakDay and bespeakTimes go at the top level, and then routes the user according to the
	 * reply.
	 */
	private void submitReservationDetails(int userId, int teacherId, String randomCode, String userName,
			int userAge, String marryStatus,int gender, int consultTypeId,int goodsId,String bespeakDay,String bespeakTimes,String mobile) {
		RequestParams params = new RequestParams();
		params.put("consultBespeak.userId", userId);
		params.put("consultBespeak.teacherId", teacherId);
		params.put("randomCode", randomCode);
		params.put("consultBespeak.userName", userName);
		params.put("consultBespeak.userAge", userAge);
		params.put("consultBespeak.marryStatus", marryStatus);
		params.put("consultBespeak.gender", gender);
		params.put("consultBespeak.consultTypeId", consultTypeId);
		params.put("consultBespeak.goodsId", goodsId);
		params.put("bespeakDay", bespeakDay);
		params.put("bespeakTimes", bespeakTimes);
		params.put("consultBespeak.mobile", mobile);

		
		Log.i("lrannn", Address.ADDRESERVATION);
		httpClient.post(Address.ADDRESERVATION, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Clearing these first means values left over from an earlier submit
						// cannot decide where this reply sends the user.
						orderId = 0;
						consultantNameString = null;
						if (!TextUtils.isEmpty(responseString)) {
							PublicEntity publicEntity = JSON.parseObject(
									responseString, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								// These fields are written only on success. After a failed reply
								// the order id and teacher name stay cleared.
								consultantNameString = publicEntity.getEntity().getConsultBespeak().getTeacherName();
								consultantDateString = publicEntity.getEntity().getConsultBespeak().getBespeakDay();
								consultantTimeString = publicEntity.getEntity().getConsultBespeak().getBespeakTimes();
								consultantWaysString = publicEntity.getEntity().getConsultBespeak().getConsultTypeName();
								consultantTypeString = publicEntity.getEntity().getConsultBespeak().getConsultGoodsName();
								// The order id arrives as a string and is parsed here; a value of
								// "0" leaves orderId at 0, so the user is sent to the success
								// screen below rather than to payment.
								orderId = Integer.parseInt(publicEntity.getEntity().getOrderId());
								requestId = publicEntity.getEntity().getConsultBespeak().getRequestId();
							}
						}
						// Three outcomes: a positive order id goes to payment, a missing teacher
						// name means the booking failed and the server message is shown, and a
						// name without an order id means a booking that needs no payment.
						if(orderId > 0){
							Intent intent = new Intent();
							intent.setClass(ConsultantAppointmentCodeActivity.this, PayActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("PayType", payType);
							intent.putExtra("price", price);
							intent.putExtra("requestId", requestId);
							
							intent.putExtra("consultantNameString", consultantNameString);
							intent.putExtra("consultantDateString", consultantDateString);
							intent.putExtra("consultantTimeString", consultantTimeString);
							intent.putExtra("consultantWaysString", consultantWaysString);
							intent.putExtra("consultantTypeString", consultantTypeString);
							startActivity(intent);
						}else if(TextUtils.isEmpty(consultantNameString)){
							// The body is parsed again because the earlier result is scoped to the
							// block above; the null check covers a reply that yields no object.
							PublicEntity publicEntity = JSON.parseObject(
									responseString, PublicEntity.class);
							if (publicEntity != null) {
								Toast.makeText(ConsultantAppointmentCodeActivity.this, publicEntity.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}else{
							Intent intent = new Intent();
							intent.setClass(ConsultantAppointmentCodeActivity.this, AppointmentSuccessActivity.class);
							intent.putExtra("consultantNameString", consultantNameString);
							intent.putExtra("consultantDateString", consultantDateString);
							intent.putExtra("consultantTimeString", consultantTimeString);
							intent.putExtra("consultantWaysString", consultantWaysString);
							intent.putExtra("consultantTypeString", consultantTypeString);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							final String responseString, Throwable throwable) {
						// As with the code request, a failure only closes the dialog.
						HttpUtils.exitProgressDialog(progressDialog);
					}

				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a login completed while this screen was in the background is
		// seen by the next submit.
		SharedPreferences preferences = getSharedPreferences(
				"userId", Activity.MODE_PRIVATE);
	    userId = preferences.getInt("userId", 0);
	}

}
