/*
 * Both requests share the inner Handler. It shows the progress dialog, parses the reply into
 * PublicEntity and passes it to onAnswer, or toasts a connection error. pay() must get a
 * successful reply before PayService is called, and confirmPaid() runs only when PayService
 * reports paid. The course name, order number, amount and payment label are filled once in
 * onCreate from the extras.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.standin.pay.PayService;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 确认支付：OrderInfoActivity传入课程（"publicEntity"）、建好的订单（"orderInfo"：订单号orderId、
 * 应付金额price）和支付方式（"payType"：ALIPAY或WEIXIN）。点“确认支付”取该方式的支付信息
 * （ALIPAY_INFO / WECHAT_INFO）交给支付服务；支付服务答已支付时再向服务器确认（PAYSUCCESS_CALL）：
 * 成功时显示支付成功并发出"RESULT_SUCCESS"广播，否则显示服务器的回答，订单仍待付款。
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private PublicEntity publicEntity, orderInfo;
	/**
	 * Any value other than WEIXIN counts as Alipay, for both the label and the info endpoint.
	 */
	private String payType;
	private int userId;
	private TextView result;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		publicEntity = (PublicEntity) getIntent().getSerializableExtra("publicEntity");
		orderInfo = (PublicEntity) getIntent().getSerializableExtra("orderInfo");
		payType = getIntent().getStringExtra("payType");
		// Sent with both requests; it is 0 when no user id is stored.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		progressDialog = new ProgressDialog(this);
		((TextView) findViewById(R.id.title)).setText("确认支付");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		findViewById(R.id.pay_submit).setOnClickListener(this);
		result = (TextView) findViewById(R.id.pay_result);
		((TextView) findViewById(R.id.pay_course_name)).setText(publicEntity.getEntity().getCourse().getName());
		((TextView) findViewById(R.id.pay_order_number)).setText("订单号：" + orderInfo.getEntity().getOrderId());
		((TextView) findViewById(R.id.pay_amount)).setText("应付金额：￥" + orderInfo.getEntity().getPrice());
		((TextView) findViewById(R.id.pay_type)).setText("支付方式：" + ("WEIXIN".equals(payType) ? "微信支付" : "支付宝支付"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.pay_submit:
			pay();
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the result line visible before writing to it, so every outcome path goes through one
	 * place.
	 */
	private void showResult(String text) {
		result.setVisibility(View.VISIBLE);
		result.setText(text);
	}

	// 取支付信息，交给支付服务；已支付时向服务器确认
	private void pay() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("requestId", orderInfo.getEntity().getOrderId());
		// The endpoint follows payType: WEIXIN uses WECHAT_INFO, and anything else uses
		// ALIPAY_INFO.
		new AsyncHttpClient().post("WEIXIN".equals(payType) ? Address.WECHAT_INFO : Address.ALIPAY_INFO, params, new Handler() {
			@Override
			void onAnswer(PublicEntity entity) {
				if (!entity.isSuccess()) {
					showResult("支付结果：" + entity.getMessage());
					return;
				}
				// PayService.pay is called directly inside this response callback, with the info
				// string from the server; its Result carries paid and memo.
				PayService.Result paid = PayService.pay(payType, entity.getEntity().getInfo());
				if (paid.paid) {
					confirmPaid();
				} else {
					// When not paid, the memo is shown and no confirmation request is sent.
					showResult(paid.memo + "，订单仍待付款");
				}
			}
		});
	}

	// 向服务器确认这笔订单已支付
	private void confirmPaid() {
		RequestParams params = new RequestParams();
		// Sends the same order id as pay(), plus the chosen payType.
		params.put("requestId", orderInfo.getEntity().getOrderId());
		params.put("userId", userId);
		params.put("payType", payType);
		new AsyncHttpClient().post(Address.PAYSUCCESS_CALL, params, new Handler() {
			@Override
			void onAnswer(PublicEntity entity) {
				if (entity.isSuccess()) {
					showResult("支付成功");
					// Broadcasts the RESULT_SUCCESS action with no extras.
					sendBroadcast(new Intent("RESULT_SUCCESS"));
				} else {
					showResult("支付结果：" + entity.getMessage());
				}
				// The server message is toasted for both outcomes, in addition to the result line.
				HttpUtils.showMsg(ConfirmOrderActivity.this, entity.getMessage());
			}
		});
	}

	/** 交出服务器的回答 */
	private abstract class Handler extends TextHttpResponseHandler {
		/**
		 * Receives the parsed reply; it is called only from onSuccess.
		 */
		abstract void onAnswer(PublicEntity entity);

		@Override
		public void onStart() {
			super.onStart();
			HttpUtils.showProgressDialog(progressDialog);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String data) {
			HttpUtils.exitProgressDialog(progressDialog);
			// The dialog is closed before parsing, so it is already dismissed when onAnswer shows
			// a result.
			onAnswer(JSON.parseObject(data, PublicEntity.class));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
			HttpUtils.exitProgressDialog(progressDialog);
			HttpUtils.showMsg(ConfirmOrderActivity.this, "与服务器连接失败，请稍后再试~");
		}
	}
}
