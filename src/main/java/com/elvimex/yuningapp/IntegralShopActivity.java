/*
 * Lists the gifts that can be redeemed with points, page by page, inside a pull-to-refresh scroll
 * view. getIntegralGift posts a page number and appends the returned gifts to userEntities, which
 * backs the list adapter. Pulling down resets to page 1 and clears the list, and pulling up asks
 * for the next page; pull-up is switched off once the server reports the last page. A "duihuan"
 * broadcast carrying a list position makes the receiver look up that gift's id and call
 * getIntegralCheck. On success, getIntegralCheck opens ConvertGiftActivity with the user id and
 * the gift.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.IntegralShopAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.UserIntegralEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 积分商城
 */
public class IntegralShopActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private LinearLayout back;
	private ImageView image;// head图片
	private TextView title;
	private PullToRefreshScrollView integral_shop_scroll;
	private NoScrollListView integral_shop_grid;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Holds the last page requested. Pull-up increments it before the request, and pull-down sets
	 * it back to 1.
	 */
	private int page = 1;
	private List<UserIntegralEntity> userEntities;
	/**
	 * Read from the "userId" preferences file; it is 0 when nothing has been stored.
	 */
	private int userId;
	/**
	 * Created and registered on the first onResume only, since the null check stops later resumes
	 * from registering a second receiver.
	 */
	private MyBroadCast broadCast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_integral_shop);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void initView() {
		SharedPreferences preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		userEntities = new ArrayList<UserIntegralEntity>();
		integral_shop_scroll = (PullToRefreshScrollView) findViewById(R.id.integral_shop_scroll);
		// BOTH allows pull-down to reload and pull-up to load more, until the last page narrows
		// this.
		integral_shop_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		integral_shop_grid = (NoScrollListView) findViewById(R.id.integral_shop_grid);
		title = (TextView) findViewById(R.id.title);
		title.setText("礼品商城");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		getIntegralGift(page);
	}

	private void addClick() {
		integral_shop_scroll.setOnRefreshListener(this);
		back.setOnClickListener(this);
	}
	private void getIntegralGift(int page){
		RequestParams params = new RequestParams();
		// The server reads the page number from the "page.currentPage" form field.
		params.put("page.currentPage", page);
		httpClient.post(Address.INTEGRAL_GIFT, params,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(result)) {
						PublicEntity publicEntity = JSON.parseObject(result,
								PublicEntity.class);
						String message = publicEntity.getMessage();
						boolean success = publicEntity.isSuccess();
						if (success) {
							List<UserIntegralEntity> list = (
									 publicEntity.getEntity()).getUserIntegralGiftList();
								// New items are appended, so gifts from earlier pages stay in the
								// list until a pull-down clears it.
								for (int i = 0; i < list.size(); i++) {
									userEntities.add(list.get(i));
								}
								// Once the current page equals the total, for example page 3 of 3,
								// only pull-down remains. onPullDownToRefresh restores BOTH.
								if (publicEntity.getEntity().getPage().getTotalPageSize() == publicEntity.getEntity().getPage().getCurrentPage()) {
									integral_shop_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								}
								// An empty page leaves the adapter unchanged; the refresh ends
								// either way.
								if(list != null && list.size() != 0){
									// A new adapter is built over the whole accumulated list each
									// time, not only the page just received.
									integral_shop_grid.setAdapter(new IntegralShopAdapter(IntegralShopActivity.this, userEntities,1));
								}
								integral_shop_scroll.onRefreshComplete();
					
						} else {
							HttpUtils.showMsg(IntegralShopActivity.this, message);
							integral_shop_scroll.onRefreshComplete();
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(IntegralShopActivity.this, "获取数据失败");
				integral_shop_scroll.onRefreshComplete();
			}
		});	
	}
		@Override
		protected void onResume() {
			super.onResume();
			//注册广播
			if(broadCast == null){
				broadCast = new MyBroadCast();
				IntentFilter filter = new IntentFilter();
				filter.addAction("duihuan");
				registerReceiver(broadCast, filter);
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(broadCast);
		}
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			page = 1;
			// The adapter is notified right after clearing, so it does not show rows that no
			// longer exist while page 1 loads.
			userEntities.clear();
			if (integral_shop_grid.getAdapter() != null) {
				((IntegralShopAdapter) integral_shop_grid.getAdapter()).notifyDataSetChanged();
			}
			integral_shop_scroll.setMode(PullToRefreshBase.Mode.BOTH);
			getIntegralGift(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			page += 1;
			getIntegralGift(page);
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}	
	private void  getIntegralCheck(int userId,int giftId,final int position){
		// The ids form the path after INTEGRAL_CHECK, so user 12 and gift 5 append "12/5".
		httpClient.get(Address.INTEGRAL_CHECK + userId + "/" +giftId , new TextHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(response)) {
						PublicEntity publicEntity = JSON.parseObject(response,
								PublicEntity.class);
						String message = publicEntity.getMessage();
						boolean success = publicEntity.isSuccess();
						if (success) {
							Intent intent = new Intent(IntegralShopActivity.this, ConvertGiftActivity.class);
							intent.putExtra("userId", IntegralShopActivity.this.userId);
							// The position refers to userEntities as it is when the response
							// arrives, and the receiver already checked it against the list size.
							intent.putExtra("entity", userEntities.get(position));
							
							startActivity(intent);
						} else {
							HttpUtils.showMsg(IntegralShopActivity.this, message);
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(IntegralShopActivity.this, "获取数据失败");			
			}
		});
	}
	
	//动态注册的广播
	class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("duihuan".equals(action)){
				// A missing extra yields 0. Positions outside the list are ignored, so with 4
				// gifts, position 4 returns without a request.
				int position = intent.getIntExtra("position", 0);
				if (position < 0 || position >= userEntities.size()) {
					return;
				}
				int giftId = userEntities.get(position).getId();
				getIntegralCheck(userId, giftId,position);
			}	
		}	
	}
}
