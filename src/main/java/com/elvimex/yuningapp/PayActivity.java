/*
 * Pays for a consultation booking or a growth-protection purchase through Alipay or WeChat. A
 * consultation order is checked in onCreate, which stores the server's order number in tradeNo and
 * refreshes the price and booking details. A growth purchase has no tradeNo until the pay button
 * creates the order. With tradeNo set, getPayInfo fetches the chosen channel's payment info, hands
 * it to PayService and shows the result. Each request goes through the inner Handler, which shares
 * the progress dialog and passes on the entity only when the server reports success.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.standin.pay.PayService;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 支付：PayType为"teacherPay"（预约咨询，传orderId，已有订单号时还传requestId和咨询师、日期、时间、
 * 方式、项目）或"GrowthProtect"（成长保障，传price）。咨询先向服务器验证订单（CONSULT_PAY，
 * 有requestId时CONFIRM_REQUESTID），成长保障在支付时下单（VALIDATIONBEFOREPAYMENT）；
 * 再取支付宝/微信的支付信息（ALIPAY_INFO / WECHAT_INFO）交给支付服务，显示支付结果。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * price starts from the intent and is replaced by the server's value after a consultation
	 * check.
	 */
	private String payType, price, requestId;
	private int orderId, userId;
	/**
	 * Null until a check or order succeeds; onClick uses it to choose between paying at once and
	 * creating an order.
	 */
	private String tradeNo;// 服务器给的待支付订单号
	private TextView name, date, time, way, goods, priceText, result;
	private RadioButton alipay;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		Intent intent = getIntent();
		payType = intent.getStringExtra("PayType");
		orderId = intent.getIntExtra("orderId", 0);
		price = intent.getStringExtra("price");
		requestId = intent.getStringExtra("requestId");
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		((TextView) findViewById(R.id.title)).setText("支付");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		findViewById(R.id.pay_submit).setOnClickListener(this);
		name = (TextView) findViewById(R.id.pay_consultant_name);
		date = (TextView) findViewById(R.id.pay_date);
		time = (TextView) findViewById(R.id.pay_time);
		way = (TextView) findViewById(R.id.pay_way);
		goods = (TextView) findViewById(R.id.pay_goods);
		priceText = (TextView) findViewById(R.id.pay_price);
		result = (TextView) findViewById(R.id.pay_result);
		alipay = (RadioButton) findViewById(R.id.pay_alipay);
		name.setText(intent.getStringExtra("consultantNameString"));
		date.setText(intent.getStringExtra("consultantDateString"));
		time.setText(intent.getStringExtra("consultantTimeString"));
		way.setText(intent.getStringExtra("consultantWaysString"));
		goods.setText(intent.getStringExtra("consultantTypeString"));
		// A missing price shows just ￥.
		priceText.setText("￥" + (price == null ? "" : price));
		// Only teacherPay verifies the order on open; any other type hides the booking block.
		if ("teacherPay".equals(payType)) {
			checkConsultOrder();
		} else {
			findViewById(R.id.pay_consult_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.pay_submit:
			// An existing order number goes straight to payment, so a failed payment can be
			// retried on the same order. Growth protection creates its order first, and a
			// consultation whose check failed has nothing to pay.
			if (tradeNo != null) {
				getPayInfo();
			} else if ("GrowthProtect".equals(payType)) {
				createGrowthOrder();
			} else {
				HttpUtils.showMsg(this, "订单信息有误，无法支付");
			}
			break;
		default:
			break;
		}
	}

	private String channel() {
		// Alipay when its button is checked, WeChat otherwise.
		return alipay.isChecked() ? "ALIPAY" : "WEIXIN";
	}

	private void showResult(String text) {
		result.setVisibility(View.VISIBLE);
		result.setText(text);
	}

	// 预约咨询：验证订单可支付，取订单号、金额和预约信息
	private void checkConsultOrder() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String url;
		// A requestId takes priority: with one, CONFIRM_REQUESTID is asked by requestId; without,
		// CONSULT_PAY by orderId.
		if (TextUtils.isEmpty(requestId)) {
			params.put("orderId", orderId);
			url = Address.CONSULT_PAY;
		} else {
			params.put("requestId", requestId);
			url = Address.CONFIRM_REQUESTID;
		}
		httpClient.post(url, params, new Handler() {
			@Override
			void onEntity(EntityPublic entity) {
				tradeNo = entity.getOrderId();
				price = entity.getPrice();
				priceText.setText("￥" + price);
				ConsultOrderEntity bespeak = entity.getConsultBespeak();
				// Booking details from the server overwrite the intent's values only when present.
				if (bespeak != null) {
					name.setText(bespeak.getTeacherName());
					date.setText(bespeak.getBespeakDay());
					time.setText(bespeak.getBespeakTimes());
					way.setText(bespeak.getConsultTypeName());
					goods.setText(bespeak.getConsultGoodsName());
				}
			}
		});
	}

	// 成长保障：按价格下单
	private void createGrowthOrder() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("price", price);
		// The channel is fixed into the order when it is created, from the radio button checked at
		// that moment.
		params.put("payType", channel());
		httpClient.post(Address.VALIDATIONBEFOREPAYMENT, params, new Handler() {
			@Override
			void onEntity(EntityPublic entity) {
				tradeNo = entity.getOrderId();
				// Payment starts straight after the order is created; getPayInfo reads the channel
				// again.
				getPayInfo();
			}
		});
	}

	// 取支付宝/微信的支付信息，交给支付服务
	private void getPayInfo() {
		// Read once and kept final, so the callback pays through the same channel that chose the
		// URL.
		final String channel = channel();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The order number goes out under the name requestId.
		params.put("requestId", tradeNo);
		httpClient.post("WEIXIN".equals(channel) ? Address.WECHAT_INFO : Address.ALIPAY_INFO, params, new Handler() {
			@Override
			void onEntity(EntityPublic entity) {
				PayService.Result paid = PayService.pay(channel, entity.getInfo());
				// On failure the channel's memo is followed by the note that the order is still
				// unpaid.
				showResult(paid.paid ? "支付成功" : paid.memo + "，订单仍待付款");
			}
		});
	}

	/** 服务器回答成功时交出entity，否则显示服务器的消息 */
	private abstract class Handler extends TextHttpResponseHandler {
		abstract void onEntity(EntityPublic entity);

		@Override
		public void onStart() {
			super.onStart();
			HttpUtils.showProgressDialog(progressDialog);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String data) {
			HttpUtils.exitProgressDialog(progressDialog);
			PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
			if (publicEntity.isSuccess()) {
				onEntity(publicEntity.getEntity());
			} else {
				// A refusal goes to the result line as well as to a message.
				showResult(publicEntity.getMessage());
				HttpUtils.showMsg(PayActivity.this, publicEntity.getMessage());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
			HttpUtils.exitProgressDialog(progressDialog);
			// A network failure leaves tradeNo and the result line untouched.
			HttpUtils.showMsg(PayActivity.this, "与服务器连接失败，请稍后再试~");
		}
	}
}
