/*
 * Shows the current user's consult bookings that have the transaction status "init" as a list.
 * onCreate reads the stored user id, finds the views and sends one request. The response handler
 * parses the JSON into a PublicEntity, appends the returned bookings to conOrderEntities and binds
 * a new NoPayAdapter to the list. The back layout closes the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.NoPayAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NoPayActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private ImageView image;
	private ListView listView;
	private AsyncHttpClient httpClient;
	private List<ConsultOrderEntity> conOrderEntities;
	private int page = 1;
	/**
	 * Read from the "userId" shared preferences; it is 0 when nothing is stored, and 0 is still
	 * sent to the server.
	 */
	private int userId;
	private NoPayAdapter adapter;
	private PublicEntity publicEntity;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appraise);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
	}

	private void initView() {
		userId = getSharedPreferences("userId", 0).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		title = (TextView) findViewById(R.id.title);
		title.setText("待付款");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.consultOrder_listView);
		conOrderEntities = new ArrayList<ConsultOrderEntity>();
		// Runs last, so the list, dialog and client already exist when the async callbacks fire.
		// "init" is the status the server filters bookings by.
		getConsultTeacherBespeakList(userId, "init");
	}

	/**
	 * Posts userId and the status as form parameters. The result arrives later, through the
	 * handler callbacks.
	 */
	private void getConsultTeacherBespeakList(int userId, String trxstatus) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("consultBespeak.trxStatus", trxstatus);
		Log.i("aa",
				Address.CONSULT_TEACHER_BESPEAK_LIST + "?" + params);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// The dialog opens when the request starts and is closed in both onSuccess
						// and onFailure.
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						HttpUtils.exitProgressDialog(progressDialog);
						try {
							// An empty body only closes the dialog; the list stays empty.
							if (!TextUtils.isEmpty(arg2)) {
								publicEntity = JSON.parseObject(arg2,
										PublicEntity.class);
								String msg = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									Log.i("aa", success + "");
									List<ConsultOrderEntity> entities = publicEntity
											.getEntity().getConsultBespeakList();
									// A null list counts as "no unpaid orders", so a message is
									// shown instead of the list.
									if (entities != null) {
										// Entries are appended rather than replaced, so a second
										// call would add to the rows already loaded.
										for (int i = 0; i < entities.size(); i++) {
											conOrderEntities.add(entities.get(i));
										}
										Log.i("aa", conOrderEntities.get(0)
												.getTrxStatus());
										// A new adapter is built for each response instead of
										// refreshing an existing one.
										adapter = new NoPayAdapter(
												NoPayActivity.this,
												conOrderEntities);
										listView.setAdapter(adapter);
									} else {
										HttpUtils.showMsg(NoPayActivity.this,
												"您还没有待付款的订单");
									}
								} else {
									// When success is false, the server's own message is shown.
									HttpUtils.showMsg(NoPayActivity.this, msg);
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// A network failure only closes the dialog; no message is shown.
						HttpUtils.exitProgressDialog(progressDialog);

					}

				});

	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener.
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;

		default:
			break;
		}
	}

}
