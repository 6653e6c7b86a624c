/*
 * Shows the user's points page: balance, level number, level title and the experience still needed
 * for the next level, fetched by a single GET when the screen is created. initView reads the
 * stored user id and starts the request, and addClick then wires the back button and two entries.
 * Those entries open the points shop and the list of redeemed gifts (MyGiftListActivity).
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.Integral_Entity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 我的积分界面
 */
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back, backImageViewcoll;// 返回
	private LinearLayout my_gift_list;
	private AsyncHttpClient httpClient;
	private int userId;
	private ProgressDialog progressDialog;
	private ImageView image;
	private TextView integral_grade, integral_name, integral_yue,
			integral_juli, integral_shop;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_integrall);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
		integral_shop.setOnClickListener(this);
		my_gift_list.setOnClickListener(this);
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(MyIntegralActivity.this);
		// 获取userId
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		// 0 when no user id has been stored; the value is appended to the request URL.
		userId = sp.getInt("userId", 0);
		// 积分等级
		integral_grade = (TextView) findViewById(R.id.integral_grade);
		integral_name = (TextView) findViewById(R.id.integral_name);
		integral_yue = (TextView) findViewById(R.id.integral_yue);
		integral_juli = (TextView) findViewById(R.id.integral_juli);
		integral_shop = (TextView) findViewById(R.id.integral_shop);
		my_gift_list = (LinearLayout) findViewById(R.id.my_gift_list);

		title = (TextView) findViewById(R.id.title);
		title.setText("我的积分");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		// The request starts during onCreate, so the text fields stay as laid out until the
		// response arrives.
		getIntegralIevel(userId);
	}

	// 获取用户积分余额信息
	private void getIntegralIevel(int userId) {
		Log.i("aa", Address.INTEFRAL_LEVEL + userId);
		httpClient.get(Address.INTEFRAL_LEVEL + userId,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Closed before parsing so it disappears even if parsing fails.
						HttpUtils.exitProgressDialog(progressDialog);
						// Any exception while parsing or reading the entity is swallowed, leaving
						// the fields unchanged and showing no message.
						try {
							if (!TextUtils.isEmpty(responseString)) {
								Log.i("aa", responseString);

								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								String message = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									Log.i("aa", success + "");
									Integral_Entity entity = publicEntity
											.getEntity().getUserIntegralMap();
									// The balance is shown with the "分" suffix, e.g. 120 becomes
									// "120分".
									integral_yue.setText(entity
											.getCurrentIntegral() + "分");
									// Concatenating with "" passes text; an int passed directly
									// would go to the setText overload that takes a string
									// resource id.
									integral_grade.setText(entity.getLevel() + "");
									integral_name.setText(entity.getLevelTitle());
									// Experience still needed for the next level, e.g. a
									// next-level value of 500 and current 320 shows "180".
									integral_juli.setText((entity.getNextExp() - entity
											.getCurrentExp()) + "");
									Log.i("aa",
											entity.getCurrentIntegral() + "");
								} else {
									// The server's message is shown when it reports failure, and
									// the fields are left unchanged.
									HttpUtils.showMsg(MyIntegralActivity.this,
											message);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						HttpUtils.showMsg(MyIntegralActivity.this, "获取数据失败");
					}
				});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// One Intent serves both navigation cases, each setting its own target class; the back
		// case leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.integral_shop:
			
			intent.setClass(this, IntegralShopActivity.class);
			startActivity(intent);
			break;
		case R.id.my_gift_list:

			intent.setClass(this, MyGiftListActivity.class);
			startActivity(intent);
			break;
		}
	}
}
