/*
 * Lists the user's bookings with the "confirm" status so they can be reviewed. It fetches them
 * from Address.CONSULT_TEACHER_BESPEAK_LIST for the user id stored in preferences, or 0 if none is
 * stored. Each successful response appends its bookings to conOrderEntities and installs a new
 * AppraiseAdapter over that list. onRestart clears the list before fetching again, so coming back
 * to this screen, such as after a review, reloads the rows instead of duplicating them.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.elvimex.adapter.AppraiseAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener {
	
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Accumulates across responses; only onRestart empties it.
	 */
	private List<ConsultOrderEntity> conOrderEntities;
	private PublicEntity publicEntity;
	private int page = 1;
	private int userId;
	private ListView listView;
	private AppraiseAdapter adapter;
	private LinearLayout back;
	private ImageView iamge;
	private TextView title;//标题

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
		httpClient=new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("订单评论");
		iamge = (ImageView) findViewById(R.id.my_headimg);
		iamge.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		conOrderEntities=new ArrayList<ConsultOrderEntity>();
		listView=(ListView) findViewById(R.id.consultOrder_listView);
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		getConsultTeacherBespeakList(userId,"confirm");
	}

	/**
	 * Sends userId and the status as consultBespeak.trxStatus. A null list in a successful reply
	 * shows a no-orders message, a false flag shows the server's message, and a failure or an
	 * empty body only closes the dialog.
	 */
	private void getConsultTeacherBespeakList(int userId,String trxStatus) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("consultBespeak.trxStatus", trxStatus);
		Log.i("aa", Address.CONSULT_TEACHER_BESPEAK_LIST+"?"+params);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String content) {
				HttpUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(content)){
					publicEntity=JSON.parseObject(content, PublicEntity.class);
					String message= publicEntity.getMessage();
					boolean success= publicEntity.isSuccess();
					if(success){
						List<ConsultOrderEntity> b = publicEntity.getEntity().getConsultBespeakList();
						if (b != null) {
							for (int i = 0; i < b.size(); i++) {
								conOrderEntities.add(b.get(i));
							}
							// The adapter is rebuilt on every successful load, not reused, so the
							// list view always shows the current contents of conOrderEntities.
							adapter=new AppraiseAdapter(AppraiseActivity.this, conOrderEntities);
							listView.setAdapter(adapter);
						}else {
							HttpUtils.showMsg(AppraiseActivity.this, "您还没有需要评论的订单");
						}
					}else {
						HttpUtils.showMsg(AppraiseActivity.this, message);
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is cleared first because onSuccess appends; without this, each return would add
		// the same bookings again.
		conOrderEntities.clear();
		getConsultTeacherBespeakList(userId,"confirm");
	}
}
