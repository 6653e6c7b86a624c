/*
 * Shows the user's test records from Address.USER_RECORD, filtered by a category chosen in a
 * right-hand sliding menu and paged by pulling up. onCreate builds the views and the menu and
 * requests page 1 of category 0. Pulling up advances currentPage and requests the same category.
 * Choosing a category in TestSlidingMenuFragment calls onChageData, which closes the menu, clears
 * the list and starts again at page 1. Every request reads the currentPage field, and each
 * successful response appends its records, rebuilds the adapter and disables pulling once the last
 * page is reached.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.elvimex.adapter.MyTestAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.TestSlidingMenuFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的测试
 */
public class MyTestActivity extends BaseActivity implements View.OnClickListener,
		TestSlidingMenuFragment.OnChageDataLisenner {

	private LinearLayout slidingMenuLayout;

	private TextView title;

	private ImageView my_headimg;

	private LinearLayout my_headLinear;

	private SlidingMenu slidingMenu;

	/** 可上啦刷新的view **/
	private PullToRefreshScrollView comment_PullToRefreshScrollView;

	/** 我的测试列表 **/
	private NoScrollListView comment_list;

	/** 测试列表适配器 **/
	private MyTestAdapter adapter;

	/** 进度条 **/
	private ProgressDialog progressDialog;

	/** 当前的分类ID **/
	private int classifyid = 0;

	/** 异步请求 **/
	private AsyncHttpClient httpClient;

	private List<AnswerQuestion> listTest;

	private int userId;

	/** 当前页数 **/
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytestactivity);

		initView();
		addOnClick();
		myTestList(userId, classifyid);
	}

	/** 添加点击事件 **/
	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
		my_headLinear.setOnClickListener(this);

	}

	/** 初始化View **/
	private void initView() {
		/** 异步请求 **/
		httpClient = new AsyncHttpClient();

		progressDialog = new ProgressDialog(this);

		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.classificationaa);

		title = (TextView) findViewById(R.id.title);

		title.setText("我的测试");

		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);

		// Mode 0 is Context.MODE_PRIVATE; a missing stored id reads as 0.
		SharedPreferences sp = getSharedPreferences("userId", 0);

		userId = sp.getInt("userId", 0);

		comment_list = (NoScrollListView) findViewById(R.id.comment_list);

		listTest = new ArrayList<AnswerQuestion>();
		comment_PullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.comment_PullToRefreshScrollView);
		// Only pull-up is offered; this screen has no pull-down refresh.
		comment_PullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
		comment_PullToRefreshScrollView.setOnRefreshListener(new LoadMoreRefreshListener());
		initSlidingMenu();
	}

	/** 上拉加载下一页 **/
	private class LoadMoreRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ScrollView> {

		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

			// The request below reads the currentPage field, so incrementing it first makes the
			// request ask for the next page of the current category.
			currentPage = currentPage + 1;
			
			myTestList(userId, classifyid);
		}
	}

	/**
	 * 我的测试
	 * 
	 * @param userId
	 *            用户ID
	 * @param classifyid
	 *            分类ID
	 */
	private void myTestList(int userId, final int classifyid) {
		// The page number comes from the field rather than a parameter, so callers must set
		// currentPage before calling this.
		RequestParams params = new RequestParams();
		params.put("examPaperRecord.userId", userId);
		params.put("examPaperRecord.classifyId", classifyid);
		params.put("page.currentPage", currentPage);

		httpClient.post(Address.USER_RECORD, params,
				new TextHttpResponseHandler() {

					public void onStart() {
						super.onStart();

						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						HttpUtils.exitProgressDialog(progressDialog);

						try {
							if (!TextUtils.isEmpty(response)) {
								PublicEntity publicEntity = JSON.parseObject(
										response, PublicEntity.class);

								if (publicEntity.isSuccess()) {
									EntityPublic entityPublic = publicEntity
											.getEntity();

								
									Page page = entityPublic.getPage();
									// Paging stops once the local counter reaches the last page.
									// After that, pull-up loading stays disabled until another
									// category is chosen.
									if (currentPage >= page.getTotalPageSize()) {
										comment_PullToRefreshScrollView
												.setMode(Mode.DISABLED);
									}

									List<AnswerQuestion> answerQuestions = entityPublic
											.getExamPaperRecords();
									if (answerQuestions != null
											&& answerQuestions.size() > 0) {

										// Appended so that earlier pages stay in the list;
										// onChageData clears it when the category changes.
										listTest.addAll(answerQuestions);

									}

									adapter = new MyTestAdapter(
											MyTestActivity.this, listTest);
									comment_list.setAdapter(adapter);
									// Ends the pull animation so the user can pull again; without
									// it the view would stay in its loading state.
									comment_PullToRefreshScrollView
											.onRefreshComplete();

								} else {
									HttpUtils.showMsg(MyTestActivity.this,
											publicEntity.getMessage());
									comment_PullToRefreshScrollView
											.onRefreshComplete();
								}
							}
						} catch (Exception e) {

						}

					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// On failure only the dialog and the pull state are cleared; the list is
						// not changed.
						HttpUtils.exitProgressDialog(progressDialog);

						comment_PullToRefreshScrollView.onRefreshComplete();
					}
				});

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			// 关闭Activity
			finish();
			break;
		case R.id.my_headLinear:
			// The menu cannot be dragged open because touch mode is TOUCHMODE_NONE, so this header
			// button is the only way to open and close it.
			slidingMenu.toggle(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化菜单
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindScrollScale(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.3f);
		slidingMenu.setShadowWidth(5);
		// The menu width is the screen height divided by 2.5 and truncated to int; for example, a
		// height of 1280 pixels gives 512.
		slidingMenu.setBehindWidth((int) (getWindowManager().getDefaultDisplay()
				.getHeight() / 2.5));
		// The menu layout is set before the transaction below, which places the category fragment
		// into R.id.slidingMenu_layout.
		slidingMenu.setMenu(R.layout.menu_sliding);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		//用 Fragment填充侧边栏
		FragmentTransaction f = getSupportFragmentManager().beginTransaction();
		f.replace(R.id.slidingMenu_layout, TestSlidingMenuFragment.getInstence());
		f.commit();
	}

	// 侧边栏选择分类的回调
	@Override
	public void onChageData(int id) {

		// 根据点击的ID重新加载数据
		slidingMenu.toggle(false);

		// The list is cleared before loading the new category. The classifyid field, currentPage
		// and pull-up are reset so later pull-up loads use the new category.
		listTest.clear();
		classifyid = id;
		currentPage = 1;
		comment_PullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
		
		// Passes the new id, which now matches the classifyid field that later pull-up loads use.
		myTestList(userId, id);
	}

}
