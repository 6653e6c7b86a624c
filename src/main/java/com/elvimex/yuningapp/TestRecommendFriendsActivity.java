/*
 * Fetches the friend list for the stored userId page by page, lets the user tick rows, and posts
 * the ticked friend ids to the recommend endpoint together with the id from the launching Intent.
 * readFriends appends each page to list, and BooleanList holds the tick flags by row position.
 * onItemClick flips those flags and recommendTest reads them. Pull-down clears both lists and
 * restarts at page 1, while pull-up asks for the next page. The pull control drops to pull-down
 * only once the server's total page count is reached, and pull-down restores both directions.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.TestRecommendFriendsAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/************* 推荐好友的界面 ********************/
public class TestRecommendFriendsActivity extends BaseActivity implements
		OnClickListener ,OnItemClickListener ,OnRefreshListener2<ScrollView>{

	/***********返回******************/
	private LinearLayout back ;
	/**
	 * Rows are toggled through onItemClick; the list sits inside the pull-to-refresh scroll view,
	 * which does the scrolling.
	 */
	private NoScrollListView test_list;

	/*********网络请求*********/
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	
	/*******实体类 ，适配器***********/
	private List<EntityPublic> list;
	private TestRecommendFriendsAdapter adapter;
	
	private PullToRefreshScrollView test_PullToRefreshScrollView;
	/**
	 * Page last requested: starts at 1, is reset to 1 by pull-down and is incremented by pull-up
	 * before readFriends runs.
	 */
	private int currentPage = 1;
	/**
	 * Read from the "userId" preferences in inieView; 0 when nothing is stored.
	 */
	private int userId;
	private Button test_button;	//按钮事件
	private TextView text_test;
	/**
	 * Sent unchanged as the "type" parameter of every recommend request.
	 */
	private int type = 2;
	/**
	 * Taken from the launching Intent's "id" extra (0 if absent) and sent as "id" with each
	 * recommendation.
	 */
	private int id;
	/**
	 * Tick flags indexed like list: true means the row at that position is selected for
	 * recommendation.
	 */
	private List<Boolean> BooleanList;
	private TextView title;	//标题
	private ImageView my_headimg;	//图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_recommend_friends_activity);
		inieView();
		addOnClick();
		
	}
	private void addOnClick() {
		
		//返回按钮
		back.setOnClickListener(this);
		
		//列表的点击事件
		test_list.setOnItemClickListener(this);
		
		//推荐按钮的点击事件
		test_button.setOnClickListener(this);
		
		//刷新事件
		test_PullToRefreshScrollView.setOnRefreshListener(this);
		
	}
	private void inieView() {
		
		id = getIntent().getIntExtra("id", 0);
		list = new ArrayList<EntityPublic>();
		BooleanList = new ArrayList<Boolean>();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		// The shared title bar's head image is hidden on this screen.
		my_headimg.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		test_button = (Button) findViewById(R.id.test_button);
		title.setText("好友分享");
		text_test = (TextView) findViewById(R.id.text_test);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		SharedPreferences pref = getSharedPreferences("userId", MODE_PRIVATE);
		userId = pref.getInt("userId", 0);
		test_list = (NoScrollListView) findViewById(R.id.test_list);
		test_PullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.test_PullToRefreshScrollView);
		test_PullToRefreshScrollView.setMode(Mode.BOTH);	//设置刷新同时加载和下拉刷新
		// The first page is requested during setup, after every view the response handler touches
		// has been looked up.
		readFriends(currentPage, userId);	//读取推荐好友的网络请求
		
	}
	/************读取好友列表**************/
	private void readFriends(final int currentPage, int userId) {
		// The server is asked for one page, selected by "page.currentPage", of the friends of
		// userId.
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("userId", userId);
		httpClient.post(Address.USERFRIEND_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (!TextUtils.isEmpty(responseString)) {
							HttpUtils.exitProgressDialog(progressDialog);

							try {
								PublicEntity entity = JSON.parseObject(
										responseString, PublicEntity.class);
									if (entity.isSuccess()) {
									int totalPageSize = entity.getEntity().getPage().getTotalPageSize();
									// Once this page is the last one, for example totalPageSize 3
									// and currentPage 3, only pull-down stays enabled, so no page
									// beyond the total is requested.
									if (totalPageSize <= currentPage) {
											test_PullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
									}
									List<EntityPublic> userFriendList = entity.getEntity().getUserFriendList();
									if (userFriendList != null) {
										// Rows accumulate across pages; only pull-down empties
										// list.
										list.addAll(userFriendList);
										// New rows start unticked; onItemClick and recommendTest
										// read these flags by position.
										for (int i = 0; i < list.size(); i++) {
											BooleanList.add(false);
										}
										// A fresh adapter is built over the whole accumulated list
										// after every page.
										adapter = new TestRecommendFriendsAdapter(list, TestRecommendFriendsActivity.this);
										test_list.setAdapter(adapter);
										test_PullToRefreshScrollView.onRefreshComplete();
									}else {
										// A response without a friend list shows text_test and
										// hides the recommend button.
										text_test.setVisibility(View.VISIBLE);
										test_button.setVisibility(View.GONE);
										test_PullToRefreshScrollView.onRefreshComplete(); 
									}

								}
							} catch (Exception e) {
								// A body that fails to parse or lacks the expected nested objects
								// only ends the refresh animation.
								test_PullToRefreshScrollView.onRefreshComplete(); 
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// On a network failure the loaded rows stay as they are; only the dialog
						// and the refresh animation end.
						HttpUtils.exitProgressDialog(progressDialog);
						test_PullToRefreshScrollView.onRefreshComplete(); 
					}
				});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.test_button:	//推荐按钮点击事件
			// Sends the Intent id and the fixed type together with the ticked friends.
			recommendTest(id , type);
			break;

		}
	}
	/***********推荐按钮点击事件**********/
	private void recommendTest(int id , int type) {
	    	                RequestParams params = new  RequestParams();
	    	                params.put("id", id);
	    	                params.put("type", type);
	    	                String s = null;
	    	                // Collects getUserFriendId of each ticked row in list order, each
	    	                // followed by a comma.
	    	                for (int i  = 0; i < BooleanList.size(); i++) {
	    	                	if (BooleanList.get(i)) {
		    	                	s = s + list.get(i).getUserFriendId()+",";
	    	                	}
	    	                }
	    	                // 没有选中好友时不发送请求
	    	                if (s == null) {
	    	                	return;
	    	                }
	    	                Log.i("devlog",s );
	    	                // 去掉开头的"null"和结尾的逗号
	    	                s = s.substring(4, s.length()-1);
	    	                // userId here carries the selected ids. For example, ticked ids 5 and
	    	                // 9 build "null5,9,", which the trim turns into "5,9".
	    	                params.put("userId", s);
	    	                httpClient.post(Address.USER_RECOMMEND, params, new TextHttpResponseHandler() {
	    	                	@Override
	    	                	public void onStart() {
	    	                		super.onStart();
	    	                		HttpUtils.showProgressDialog(progressDialog);
	    	                	}
	    					@Override
	    					public void onSuccess(int arg0, Header[] arg1,
	    							String responseString) {
	    						if (!TextUtils.isEmpty(responseString)) {
	    							HttpUtils.exitProgressDialog(progressDialog);
	    							try {
	    								PublicEntity entity = JSON.parseObject(responseString,PublicEntity.class);
	    								// On success the server message is shown and the screen
	    								// closes. Otherwise the message is shown and the screen
	    								// stays open so the selection can be retried.
	    								if (entity.isSuccess()) {
	    									HttpUtils.showMsg(TestRecommendFriendsActivity.this, entity.getMessage());
	    									finish();
	    								}else {
	    									HttpUtils.showMsg(TestRecommendFriendsActivity.this, entity.getMessage());
	    								}
	    							} catch (Exception e) {
	    							}
	    						}
	    					}

	    					@Override
	    					public void onFailure(int arg0, Header[] arg1,
	    							String arg2, Throwable arg3) {
	    						HttpUtils.exitProgressDialog(progressDialog);
	    					}
	    				});
	}
	
	/****************列表的点击事件*********************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView img_ch = (ImageView) view.findViewById(R.id.img_ch);
		// Flips the flag at the clicked position and swaps the row's check image to match, so the
		// image and BooleanList agree.
		if (BooleanList.get(position)) {
			img_ch.setImageResource(R.drawable.chooseround);
			BooleanList.set(position, false);
		}else {
			img_ch.setImageResource(R.drawable.chooseroundselected);
			BooleanList.set(position, true);
		}
	}
	
	/********************刷新事件**************************/
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads from scratch: page 1, both lists emptied, and both pull directions
		// enabled again.
		currentPage = 1;
		list.clear();
		BooleanList.clear();
		test_PullToRefreshScrollView.setMode(Mode.BOTH);
		readFriends(currentPage,userId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page number advances before the request, so the next page's rows are appended to
		// list.
		currentPage ++ ;
		readFriends(currentPage,userId);
	}
	
}
