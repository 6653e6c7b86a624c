/*
 * Shows the signed-in user's delivery addresses and lets the user add one, delete one or make one
 * the default. onResume loads the list from the server each time the screen is shown. The adapter
 * reports a row's delete or set-default action by a broadcast carrying the row position. The
 * receiver turns that position into an address id from the last loaded list and posts the change.
 * A successful change reloads the list, so the rows follow the server after each action.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsigneeAddressAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收货地址：列表、新增、编辑（UpdataActivity）、删除、设为默认
 */
public class ConsigneeAddressActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back, address_add;
	private TextView title, address_empty;
	private ListView address_listView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Last list the server returned; the receiver maps row positions to address ids through it, so
	 * it must match the adapter's rows.
	 */
	private EntityList entityList;
	private int userId;
	private AddressBroadCast broadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consignee_address);
		super.onCreate(savedInstanceState);
		// 0 when no user id was saved.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		address_add = (LinearLayout) findViewById(R.id.address_add);
		title = (TextView) findViewById(R.id.title);
		title.setText("收货地址");
		address_empty = (TextView) findViewById(R.id.address_empty);
		address_listView = (ListView) findViewById(R.id.address_listView);
		back.setOnClickListener(this);
		address_add.setOnClickListener(this);
		// 适配器里的"设为默认"和"删除"以广播传来位置
		broadCast = new AddressBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("setAddressMo");
		filter.addAction("deleAddress");
		// 只收本应用的广播，其他应用不能删改地址
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadCast, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadCast, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从编辑页回来时重新加载
		getAddressList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(broadCast);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.address_add:
			startActivity(new Intent(this, UpdataActivity.class));
			break;
		}
	}

	/**
	 * 获取收货地址列表
	 */
	private void getAddressList() {
		// The user id is appended to the URL path rather than sent as a parameter.
		httpClient.get(Address.CONSIGNEE_ADDRESS + userId, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(json)) {
					entityList = JSONObject.parseObject(json, EntityList.class);
					if (entityList.isSuccess()) {
						// One flag per address, true where isFirst is 1; for addresses with
						// isFirst 0, 1, 0 the flags are false, true, false.
						List<Boolean> bList = new ArrayList<Boolean>();
						for (int i = 0; i < entityList.getEntity().size(); i++) {
							bList.add(entityList.getEntity().get(i).getIsFirst() == 1);
						}
						// An empty list shows the empty-state text and still sets an adapter, one
						// with no rows.
						address_empty.setVisibility(bList.isEmpty() ? View.VISIBLE : View.GONE);
						address_listView.setAdapter(new ConsigneeAddressAdapter(ConsigneeAddressActivity.this, entityList, bList, 1));
					} else {
						HttpUtils.showMsg(ConsigneeAddressActivity.this, entityList.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(ConsigneeAddressActivity.this, "获取数据失败");
			}
		});
	}

	/**
	 * 设为默认地址或删除地址，成功后重新加载列表
	 */
	private void changeAddress(String url, RequestParams params) {
		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(json)) {
					JSONObject object = JSONObject.parseObject(json);
					// The server's message is shown whether the change succeeded or not.
					HttpUtils.showMsg(ConsigneeAddressActivity.this, object.getString("message"));
					// Only a successful change reloads the list, which also replaces entityList.
					if (object.getBooleanValue("success")) {
						getAddressList();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(ConsigneeAddressActivity.this, "获取数据失败");
			}
		});
	}

	class AddressBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing position extra is read as 0, the first row.
			int position = intent.getIntExtra("position", 0);
			int id = entityList.getEntity().get(position).getId();
			RequestParams params = new RequestParams();
			// Any action other than deleAddress is treated as set-default, matching the two
			// actions the filter registers.
			if ("deleAddress".equals(intent.getAction())) {
				params.put("userId", userId);
				// Delete puts the address id in the URL and the user id in the form.
				changeAddress(Address.DELETE_ADDRESS + id, params);
			} else {
				// Set-default sends both ids as form fields named for the userAddress object.
				params.put("userAddress.id", id);
				params.put("userAddress.userId", userId);
				changeAddress(Address.SET_ADDRESS_MO, params);
			}
		}
	}
}
