/*
 * Lists the gifts the user has redeemed, loaded one page at a time into a grid inside a
 * pull-to-refresh scroll view. initView reads the user id and requests page 1, and each successful
 * response is appended to userIntegral, after which the grid adapter is rebuilt over the whole
 * list. Pulling down resets to page 1 and clears the list, and pulling up requests the next page.
 * When the server reports the last page, pull-up is switched off until the next pull-down. Tapping
 * a gift linked to a course opens that course's details.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.elvimex.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用户兑换的礼物列表显示
 */
public class MyGiftListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		AdapterView.OnItemClickListener {
	private LinearLayout back;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private ImageView image;
	private int userId;
	/**
	 * Page to request, starting at 1; the refresh callbacks change it before each request.
	 */
	private int page = 1;
	/**
	 * Gifts from every page loaded so far; the grid adapter and onItemClick both index this list.
	 */
	private List<UserIntegralEntity> userIntegral;
	private PullToRefreshScrollView integral_shop_scroll;// 下拉刷新
	private NoScrollGridView integral_shop_grid;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygift_list);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
		integral_shop_scroll.setOnRefreshListener(this);
		integral_shop_grid.setOnItemClickListener(this);
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(MyGiftListActivity.this);
		userIntegral = new ArrayList<UserIntegralEntity>();

		title = (TextView) findViewById(R.id.title);
		title.setText("我兑换的礼品");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		userIntegral = new ArrayList<UserIntegralEntity>();
		integral_shop_scroll = (PullToRefreshScrollView) findViewById(R.id.integral_shop_scroll);
		// BOTH allows pull-down to reload and pull-up to load more.
		integral_shop_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		integral_shop_grid = (NoScrollGridView) findViewById(R.id.integral_shop_grid);

		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		// 0 when no user id has been stored; the value becomes part of the request URL.
		userId = sp.getInt("userId", 0);
		getIntegralMygift(userId, page);
	}

	/**
	 * 我兑换的礼品
	 * 
	 * @param userId
	 *            用户的Id
	 * @param page
	 *            当前页
	 */
	private void getIntegralMygift(int userId, int page) {
		RequestParams params = new RequestParams();
		// The page goes as a form field while the user id is appended to the URL, e.g. user 12
		// posts to INTEGRAL_MYGIFT followed by "12".
		params.put("page.currentPage", page);
		httpClient.post(Address.INTEGRAL_MYGIFT+userId, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						// Closed before parsing, so it is gone even if parsing throws.
						HttpUtils.exitProgressDialog(progressDialog);
						try {
							// An empty body leaves the list and grid as they were.
							if (!TextUtils.isEmpty(responseString)) {
								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								String message = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									List<UserIntegralEntity> list = publicEntity
											.getEntity()
											.getUserIntegralGiftList();
									// A null list means this page held no gifts, so a message is
									// shown and the refresh indicator is stopped.
									if (list != null) {
										userIntegral.addAll(list);
									} else {
										HttpUtils.showMsg(
												MyGiftListActivity.this,
												"您还没有兑换的礼品");
										integral_shop_scroll
												.onRefreshComplete();
									}

									// On the last page pull-up is turned off, e.g. total 3 and
									// current 3 leaves only pull-down; onPullDownToRefresh turns
									// it back on.
									if (publicEntity.getEntity().getPage()
											.getTotalPageSize() == publicEntity
											.getEntity().getPage()
											.getCurrentPage()) {
										integral_shop_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									}
									// The adapter is rebuilt over the full list, so earlier pages
									// stay shown after a load-more.
									if (userIntegral != null
											&& userIntegral.size() != 0) {
										integral_shop_grid
												.setAdapter(new IntegralShopAdapter(
														MyGiftListActivity.this,
														userIntegral, 2));
										integral_shop_scroll
												.onRefreshComplete();
									}
								} else {
									HttpUtils.showMsg(MyGiftListActivity.this,
											message);
									integral_shop_scroll.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							// Any exception from parsing or from a missing entity or page object
							// only stops the refresh indicator, with no message.
							integral_shop_scroll.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The dialog and the refresh indicator are both ended so the screen is not
						// left waiting.
						HttpUtils.exitProgressDialog(progressDialog);
						integral_shop_scroll.onRefreshComplete();
						HttpUtils.showMsg(MyGiftListActivity.this, "数据获取失败");
					}
				});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Starts over: the list is cleared and an empty adapter set so old rows vanish at once,
		// and BOTH restores pull-up in case the last page had disabled it.
		page = 1;
		userIntegral.clear();
		integral_shop_grid.setAdapter(new IntegralShopAdapter(
				MyGiftListActivity.this, userIntegral, 2));
		integral_shop_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		getIntegralMygift(userId, page);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The next page's gifts are appended to the list by the response handler.
		page++;
		getIntegralMygift(userId, page);
	}

	// 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A course id of 0 means the gift has no course, and then the tap does nothing.
		if (userIntegral.get(position).getCourseId() != 0) {
			Intent intent = new Intent(this, CopyOfCourseDetailsActivity.class);
			intent.putExtra("courseId",
					userIntegral.get(position).getCourseId());
			startActivity(intent);
		}

	}
}
