/*
 * Shows the signed-in user's consult booking history as a paged XListView. initView reads the user
 * id from shared preferences and requests page 1. Each request posts the user id and page number,
 * and the parsed ConsultOrderEntity items are appended to conOrderEntities, the list the adapter
 * displays. Pull-to-refresh resets to page 1 and clears that list before fetching again. Load-more
 * asks for the next page and appends to it.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultOrderAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 咨询的历史记录
 */
public class ConsultOrderActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private TextView title;
	private ImageView iamge;
	private LinearLayout back;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private PublicEntity publicEntity;
	/**
	 * Kept as the same instance for the adapter's lifetime, so clearing or appending here changes
	 * what the list shows.
	 */
	private List<ConsultOrderEntity> conOrderEntities;
	private XListView listView;
	private ConsultOrderAdapter adapter;
	private int userId;
	/**
	 * 1-based page number, sent as "page.currentPage".
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consult_order);
		super.onCreate(savedInstanceState);
		// initView already fires the first request, but its callbacks arrive asynchronously, after
		// addClick has registered the listeners.
		initView();
		addClick();
		
	}

	private void addClick() {
		listView.setXListViewListener(this);
		back.setOnClickListener(this);
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		iamge = (ImageView) findViewById(R.id.my_headimg);
		iamge.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		conOrderEntities = new ArrayList<ConsultOrderEntity>();
		listView = (XListView) findViewById(R.id.consultOrder_listView);
		SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
		// A missing entry yields 0, and that 0 is still sent as the user id.
		userId = sharedPreferences.getInt("userId", 0);
		getConsultTeacherBespeakList(userId,page);
	}

	private void getConsultTeacherBespeakList(int userId,int page) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage",page);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				// The dialog is closed before parsing, so it goes away even if parsing throws.
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(response)) {
						publicEntity = JSON.parseObject(response, PublicEntity.class);
						boolean success = publicEntity.isSuccess();
						if (success) {
							List<ConsultOrderEntity> list = publicEntity.getEntity().getConsultBespeakList();
							if (list!=null) {
								// Items are appended, never replaced; only onRefresh clears the
								// list first.
								conOrderEntities.addAll(list);
							} else {
								HttpUtils.showMsg(ConsultOrderActivity.this, "您还没有预约的订单");
							}
							// The adapter is built on the first successful response and then
							// reused, so later pages only need a notify.
							if (adapter==null) {
								adapter = new ConsultOrderAdapter(ConsultOrderActivity.this, conOrderEntities);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
						// The list indicators are stopped only for a non-empty body; an empty body
						// leaves them running.
						onRefrshCompleted();
					}
				} catch (Exception e) {
					// On a parse error the indicators stop and the items already loaded stay in
					// place.
					onRefrshCompleted();
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onRefrshCompleted();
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
		default:
			break;
		}
		
	}
	/**
	 * One request method serves both refresh and load-more, so both indicators are stopped here
	 * whichever one started it, and the refresh label gets the current local time to the second.
	 */
	private void onRefrshCompleted() {
		listView.stopLoadMore();
		listView.stopRefresh();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updatetime = dateFormat.format(new Date());
		listView.setRefreshTime(updatetime);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		// Clearing before the request means the list stays empty until page 1 comes back.
		conOrderEntities.clear();
		getConsultTeacherBespeakList(userId, page);
	}

	@Override
	public void onLoadMore() {
		// For example, page 1 becomes 2 and the second page is appended. The counter is not rolled
		// back when the request fails or returns no list.
		page++;
		getConsultTeacherBespeakList(userId, page);
	}

}
