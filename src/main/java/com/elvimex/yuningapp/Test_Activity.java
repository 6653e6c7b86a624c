/*
 * Shows test papers in a paged list, with an auto-scrolling banner of recommended papers above it.
 * Tapping a list row or a banner slide opens TestStartActivity with the paper's id, picPath, name
 * and info. The list fetch and its pull gestures share currentPage, classifyId and testList.
 * Pull-up posts the next page and appends the results. Pull-down, or a category picked in the
 * right-hand side menu's fragment, clears the list and reloads from page 1 in BOTH mode. A
 * response whose page reaches the total page count narrows the mode to pull-from-start, which
 * stops further pull-up.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.infiniteindicator.InfiniteIndicatorLayout;
import cn.infiniteindicator.slideview.BaseSliderView;
import cn.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.elvimex.adapter.TestListAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.TestSlidingMenuFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 测试的主界面
 */
public class Test_Activity extends BaseActivity implements View.OnClickListener,
		TestSlidingMenuFragment.OnChageDataLisenner, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	// 轮播
	private InfiniteIndicatorLayout imagePager;
	// 侧滑
	private SlidingMenu slidingMenu;
	/**
	 * Per onClick, a tap on my_headLinear toggles the side menu and a tap on slidingMenuLayout
	 * finishes the activity.
	 */
	private LinearLayout my_headLinear, slidingMenuLayout;
	private ImageView my_headimg;
	private TextView title;
	private NoScrollListView noScrollListView;
	private TestListAdapter testListAdapter;
	/**
	 * Backing list for the adapter; onItemClick uses the clicked row position as a direct index
	 * into it.
	 */
	private List<AnswerQuestion> testList;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	// 默认为1 实现上拉加载更多
	private int currentPage = 1;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Set true only once banner slides have been added; pull-down re-requests the banner only
	 * while it is still false, because each request adds new slides without removing earlier ones.
	 */
	private boolean isBanner = false;
	private int select = 0;
	/**
	 * Banner entries from the recommend request. Cleared on pull-down when the banner is requested
	 * again, so that request starts from an empty list.
	 */
	private List<ListEntity> entity;
	/**
	 * 0 on first load, then replaced by the category from the side menu and reused by every pull
	 * refresh.
	 */
	private int classifyId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);

		// Must run first: it creates httpClient, testList, entity and the views that both requests
		// and addOnClick use.
		initView();
		// 测试列表
		TestListener(this.classifyId);
		// 轮播图
		testRecommend();
		// Both requests are asynchronous, so registering listeners after starting them is fine;
		// their callbacks run later on the UI thread.
		addOnClick();
	}

	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
		my_headLinear.setOnClickListener(this);
		noScrollListView.setOnItemClickListener(this);
		pullToRefreshScrollView.setOnRefreshListener(this);
	}

	private void testRecommend() {
		// GET with no parameters; the response is parsed into an EntityList whose entries become
		// slides.
		httpClient.get(Address.TESTRECOMMEND, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The dialog is dismissed before any checks, so it also closes when the body is
				// empty or parsing fails.
				HttpUtils.exitProgressDialog(progressDialog);
				String result = responseString;
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					EntityList entityList = JSON.parseObject(result,
							EntityList.class);
					if (entityList.isSuccess()) {
						entity = entityList.getEntity();

						if (entity == null || entity.size() <= 0) {
							return;
						}
						// 轮播图 头部的展示
						for (int i = 0; i < entity.size(); i++) {
							// Copied into a final local so each slide's listener reads its own
							// entry; the listener reads entity at click time, not when it was
							// built.
							final int position = i;
							DefaultSliderView textSliderView = new DefaultSliderView(
									Test_Activity.this);
							textSliderView
									.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
										@Override
										public void onSliderClick(
												BaseSliderView slider) {
											// 点击头部轮播的跳转试卷详情
											Intent intent = new Intent();
											intent.setClass(
													Test_Activity.this,
													TestStartActivity.class);
											intent.putExtra("id", entity
													.get(position).getId());
											intent.putExtra("picPath",
													entity.get(position)
															.getPicPath());
											intent.putExtra("name", entity
													.get(position).getName());
											intent.putExtra("info", entity
													.get(position).getInfo());
											startActivity(intent);
										}
									});
							// Image URL is the IMAGE_NET prefix followed by the entry's picPath.
							textSliderView
									.image(Address.IMAGE_NET
											+ entity.get(i).getPicPath())
									.setScaleType(
											BaseSliderView.ScaleType.Fit);
							textSliderView.getBundle().putString("extra",
									String.valueOf(entity.get(i).getName()));
							textSliderView.getBundle().putInt("id",
									entity.get(i).getId());
							imagePager.addSlider(textSliderView);
						}
						imagePager
								.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
						imagePager.startAutoScroll();
						isBanner = true;
					} else {
						Toast.makeText(getApplication(),
								entityList.getMessage(), Toast.LENGTH_SHORT)
								.show();
						pullToRefreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();
			}
		});

	}

	/**
	 * Posts classifyId and currentPage and appends the returned papers to testList. Callers must
	 * clear testList first when a fresh list is wanted.
	 */
	private void TestListener(int classifyId) {
		RequestParams params = new RequestParams();
		params.put("classifyId", classifyId);
		// The server reads the page as "page.currentPage"; the first request after a reset sends
		// 1.
		params.put("page.currentPage", currentPage);
		httpClient.post(Address.TESTLIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						String result = responseString;
						if (TextUtils.isEmpty(result)) {
							return;
						}
						try {
							PublicEntity publicEntity = JSON.parseObject(
									result, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								List<AnswerQuestion> examPaperList = publicEntity
										.getEntity().getExamPaperList();
								// For example, currentPage 3 with totalPageSize 3 switches to
								// PULL_FROM_START, so no page 4 is requested. A total of 0
								// triggers this already on page 1.
								if (currentPage >= publicEntity.getEntity()
										.getPage().getTotalPageSize()) {
									pullToRefreshScrollView
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								if (examPaperList != null
										&& examPaperList.size() > 0) {
									// Pages are appended in load order, so the list keeps all
									// loaded pages until a reset clears it.
									testList.addAll(examPaperList);
								}
								// The adapter is rebuilt over the same testList on every success,
								// so the view shows the accumulated pages.
								testListAdapter = new TestListAdapter(
										Test_Activity.this, testList);
								noScrollListView.setAdapter(testListAdapter);
								// Ends the pull indicator; the failure branch and onFailure do the
								// same so a pull never stays stuck.
								pullToRefreshScrollView.onRefreshComplete();
							} else {
								Toast.makeText(getApplication(),
										publicEntity.getMessage(),
										Toast.LENGTH_SHORT).show();
								pullToRefreshScrollView.onRefreshComplete();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						pullToRefreshScrollView.onRefreshComplete();
					}
				});
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		testList = new ArrayList<AnswerQuestion>();
		entity = new ArrayList<ListEntity>();
		noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
		imagePager = (InfiniteIndicatorLayout) findViewById(R.id.indicator_default_circle);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.classificationaa);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		title = (TextView) findViewById(R.id.title);
		title.setText("测试");
		title.setTextColor(getResources().getColor(R.color.GrennPlus));

		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initSlidingMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scroll runs only while the activity is in the foreground; onPause stops it.
		imagePager.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imagePager.stopAutoScroll();
	}

	/**
	 * Returns null for a null path, otherwise whatever HttpUtils.getBitmap returns for it.
	 */
	public Bitmap loadImageDisplay(String imagePath) {
		Bitmap bitmap_new = null;
		if (imagePath != null) {
			bitmap_new = HttpUtils.getBitmap(imagePath);
		}
		return bitmap_new;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.my_headLinear:// 开启侧滑
			slidingMenu.toggle(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化侧滑
	 */
	private void initSlidingMenu() {
		// 配置slidingMenu
		slidingMenu = new SlidingMenu(this);
		// The menu opens from the right. TOUCHMODE_NONE disables swipe-open, so only the header
		// tap in onClick shows it.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindScrollScale(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.3f);
		slidingMenu.setShadowWidth(5);
		// Behind width is the display height divided by 2.5, e.g. 1280 px gives 512 px.
		slidingMenu.setBehindWidth((int) (getWindowManager().getDefaultDisplay()
				.getHeight() / 2.5));
		slidingMenu.setMenu(R.layout.menu_sliding);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction transaction = mManager.beginTransaction();
		TestSlidingMenuFragment mFragment = new TestSlidingMenuFragment();
		// The menu fragment fills slidingMenu_layout and reports category choices back through
		// onChageData.
		transaction.replace(R.id.slidingMenu_layout, mFragment);
		transaction.commit();
	}

	@Override
	public void onChageData(int id) {
		// Closes the menu without animation, then performs the same list reset as pull-down. The
		// banner is left unchanged and the new category is requested from page 1.
		slidingMenu.toggle(false);
		this.classifyId = id;
		testList.clear();
		currentPage = 1;
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		TestListener(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		// Only rows of noScrollListView are handled; other parents fall through to default.
		switch (parent.getId()) {
		case R.id.noScrollListView:
			// 点击条目跳转到测试启动界面
			intent.setClass(getApplication(), TestStartActivity.class);
			intent.putExtra("id", testList.get(position).getId());
			intent.putExtra("picPath", testList.get(position).getPicPath());
			intent.putExtra("name", testList.get(position).getName());
			intent.putExtra("info", testList.get(position).getInfo());

			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Clears the paper list (and the banner list when the banner is requested again), resets the
	 * page and restores BOTH mode before reloading, so results are not duplicated and pull-up works
	 * again after reaching the last page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 刷新 清楚之前的数据 重新设置适配器
		testList.clear();
		currentPage = 1;
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The banner is re-requested only if it never loaded successfully.
		if (!isBanner) {
			entity.clear();
			testRecommend();
		}
		TestListener(classifyId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page is incremented before the request, so the post asks for the next page and the
		// results are appended.
		currentPage = currentPage + 1;
		TestListener(classifyId);
	}
}
