/*
 * Shows the user's score summary and a paged list of ratings fetched from
 * Address.TEACHER_ASSESSLIST inside a pull-to-refresh scroll view. initView finds the views, reads
 * the user id from preferences and requests page 1. Pulling down clears the list and resets to
 * page 1 with both pull directions enabled, and pulling up requests the next page. Each successful
 * response updates the score text and rating bar, appends the returned items to the list, rebuilds
 * the adapter, and may restrict pulling to refresh only.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyScoreAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的评分
 * 
 * 可下拉刷新
 */
public class MyScoreActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private LinearLayout back;

	private NoScrollListView my_list;

	private TextView title;

	private ImageView my_headimg;

	private PullToRefreshScrollView my_pulltorefreshscrollview;

	private RatingBar my_ratingBar;

	/** android-async-http **/
	private AsyncHttpClient httpClient;

	/** 进度条 **/
	private ProgressDialog progressDialog;

	/** 用户ID **/
	private int userId;

	/** 当前页数 **/
	private int currentPage = 1;

	/** 评分的总分 **/
	private TextView my_fraction;

	/** 数据源 **/
	private List<EntityPublic> list;

	/** 评分列表适配器 **/
	private MyScoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_activity);

		initView();

		addOnClick();
	}

	private void addOnClick() {
		back.setOnClickListener(this);
		my_pulltorefreshscrollview.setOnRefreshListener(this);
	}

	/** 初始化View **/
	private void initView() {

		list = new ArrayList<EntityPublic>();

		httpClient = new AsyncHttpClient();

		my_headimg = (ImageView) findViewById(R.id.my_headimg);

		my_headimg.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);

		title.setText("我的评分");

		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		my_list = (NoScrollListView) findViewById(R.id.my_list);

		my_pulltorefreshscrollview = (PullToRefreshScrollView) findViewById(R.id.my_pulltorefreshscrollview);

		// BOTH allows pull-down to refresh and pull-up to load the next page; the success handler
		// may narrow this later.
		my_pulltorefreshscrollview.setMode(Mode.BOTH);

		my_ratingBar = (RatingBar) findViewById(R.id.my_ratingBar);

		progressDialog = new ProgressDialog(this);
		// 获取用户ID
		SharedPreferences sp = getSharedPreferences("userId",Context.MODE_PRIVATE);

		// A missing stored id reads as 0.
		userId = sp.getInt("userId", 0);

		my_fraction = (TextView) findViewById(R.id.my_fraction);

		// Called last so that userId, httpClient and progressDialog are already set when the
		// request starts.
		myScore(userId, currentPage);

	}

	/**
	 * 我的评分的Http请求
	 * 
	 * @param userId
	 * @param currentPage
	 */
	private void myScore(int userId, final int currentPage) {

		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		params.put("page.currentPage", currentPage);
		
		// The final currentPage parameter shadows the field, so the callback checks the page that
		// was requested.
		httpClient.post(Address.TEACHER_ASSESSLIST, params,new TextHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int statusCode, Header[] headers,String data) {

						HttpUtils.exitProgressDialog(progressDialog);

						try {
							if (!TextUtils.isEmpty(data)) {
								
								PublicEntity publicEntity= JSON.parseObject(data, PublicEntity.class);
								
								if (publicEntity.isSuccess()) {
								
									EntityPublic entityPublic= publicEntity.getEntity().getConTeacher();
									
									// The text is the access score followed by "分".
									my_fraction.setText(entityPublic.getAccessScore()+"分");
									
									// The bar shows half of showScore; for example, 8 becomes 4.
									my_ratingBar.setRating(entityPublic.getShowScore()/2);
									
								   Page page=	publicEntity.getEntity().getPage();
								   
								    // Compares the total result count with the current page
								    // number. When the count is not larger, for example 1 result
								    // on page 1, pull-up is removed and only pull-down refresh
								    // stays.
								    if (page.getTotalResultSize()<=currentPage) {
										
								    	my_pulltorefreshscrollview.setMode(Mode.PULL_FROM_START);
										
									
									}
								    List<EntityPublic> entityPublics=publicEntity.getEntity().getAssessList();
									
								   if (entityPublics!=null&&entityPublics.size()>0) {
									
									   list.addAll(entityPublics);
								  }
								  
								  // The adapter is rebuilt over the full accumulated list on each
								  // successful response.
								  adapter=new MyScoreAdapter(MyScoreActivity.this,list);
								  
								  my_list.setAdapter(adapter);
								  
								  my_pulltorefreshscrollview.onRefreshComplete();
									
									
								}else {
									// On an unsuccessful response the server's message is shown
									// and the list keeps its current items.
									HttpUtils.showMsg(MyScoreActivity.this, publicEntity.getMessage());
							    my_pulltorefreshscrollview.onRefreshComplete();
								}
								
							}
						} 
						
						catch (Exception e) {
							 
						}

					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						 
						HttpUtils.exitProgressDialog(progressDialog);
						

						// Ends the pull animation so the view can be pulled again; the list is not
						// changed.
						my_pulltorefreshscrollview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.slidingMenuLayout:
			// 点击返回按钮
			this.finish();

			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		currentPage = 1;

		// Cleared before the request so page 1 replaces the list rather than extending it.
		list.clear();
		
		// Restores pull-up, which the success handler may have turned off on the last page.
		my_pulltorefreshscrollview.setMode(Mode.BOTH);
		//重新加载数据
		myScore(userId, currentPage);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// Advanced before the request so it asks for the page after the last one loaded.
		currentPage ++;
		
		//加载更多
		myScore(userId, currentPage);
	}

}
