/*
 * Shows a paged, pull-to-refresh list of articles for one category id, with a sliding side menu
 * and an auto-scrolling banner of recommended articles above the list. onCreate builds the views
 * and the menu, requests the banner, wires the listeners, and then loads page 1 of category 0.
 * Pull-down, pull-up and the menu's category callback each change the shared currentPage and
 * classifyId fields and then call ReadConsultation. ReadConsultation appends each response to the
 * list field that backs the adapter. Tapping a list row or a banner slide opens
 * AdvisoryDetailsActivity with that article's id, picture path and title.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.slidingmenu.lib.SlidingMenu;
import com.elvimex.adapter.ConsultationAdapter;
import com.elvimex.application.DemoApplication;
import com.elvimex.entity.Article;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.SlidingMenuFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ConsultationActivity extends FragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>, SlidingMenuFragment.OnChageDataLisenner,
		AdapterView.OnItemClickListener {
	private NoScrollListView listView;
	private SlidingMenu slidingMenu;
	private LinearLayout my_headLinear;
	private TextView title;// 头文件 标题
	private ImageView my_headimg;// 头像 图片
	private LinearLayout slidingMenuLayout;
	/**
	 * Holds the page last requested. It starts at 1, goes up by one on each pull-up, and is set
	 * back to 1 by pull-down or a category change.
	 */
	private int currentPage = 1; // 页数
	/**
	 * Category 0 is loaded at startup. Later it is replaced by the id passed to onChageData.
	 */
	private int classifyId = 0;// 咨询分类id
	private AsyncHttpClient httpCilent;
	/**
	 * Collects articles across pages. The adapter is built on this same list object, so the list
	 * is cleared and refilled in place and never replaced.
	 */
	private List<Article> list;
	private ConsultationAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Holds the banner articles. Slide click listeners read from it by index.
	 */
	private List<Article> articleList;
	private ArrayList<ImageView> imageList;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private InfiniteIndicatorLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
		DemoApplication.getInstance().addActivity(this);
		initview();
		getRecommendlist();
		addListener();
		ReadConsultation(classifyId, currentPage);
	}

	// 读取资讯
	private void ReadConsultation(int classfyId, final int currentPage) {
		// The currentPage parameter shadows the field, so each response handler knows which page
		// it requested even if the field has moved on since.
		RequestParams params = new RequestParams();
		params.put("classifyId", classfyId);
		params.put("page.currentPage", currentPage);
		httpCilent.post(Address.ARTICLE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					PublicEntity publicEntity = JSON.parseObject(arg2, PublicEntity.class);
					boolean success = publicEntity.isSuccess();
					if (success) {
						EntityPublic entity = publicEntity.getEntity();
						Page page = entity.getPage();
						List<Article> articleList = entity.getArticleList();
						if (articleList != null && articleList.size() > 0) {
							list.addAll(articleList);
							// When the requested page reaches the server's total page count, only
							// pull-from-start is allowed, which turns off pull-up. For example,
							// page 3 of 3 leaves only pull-down, and pull-down restores BOTH.
							if (currentPage >= page.getTotalPageSize()) {
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
						// The adapter is created once, on the first successful response. After
						// that it is only notified, because it already shares the list.
						if (adapter == null) {
							adapter = new ConsultationAdapter(ConsultationActivity.this, list);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getApplicationContext(), publicEntity.getMessage(), Toast.LENGTH_SHORT).show();
						pullToRefreshScrollView.onRefreshComplete();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every path after a successful HTTP response, including a parse
					// exception, so the refresh indicator is released each time.
					pullToRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				// Steps the field back only for a failed later page, and only if no newer request
				// has changed the page. For example, a pull-up to page 3 fails, the field returns
				// to 2, and the next pull-up asks for page 3 again.
				if (currentPage > 1 && ConsultationActivity.this.currentPage == currentPage) {
					ConsultationActivity.this.currentPage--;
				}
				pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}

	// 监听
	private void addListener() {
		pullToRefreshScrollView.setOnRefreshListener(this);
		my_headLinear.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		slidingMenuLayout.setOnClickListener(this);
	}

	// 初始化
	private void initview() {
		// The list is created before any request, because both response handlers and the adapter
		// write to it.
		list = new ArrayList<Article>();
		imageList = new ArrayList<ImageView>();
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.consultation_PullToRefreshScrollView);
		// BOTH allows pull-down to reload and pull-up to load the next page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = (NoScrollListView) findViewById(R.id.consultant_listView); // 列表
		// The image loader pauses while the list scrolls and while it flings, and resumes when
		// scrolling stops.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		httpCilent = new AsyncHttpClient();
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		title = (TextView) findViewById(R.id.title);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		mLayout = (InfiniteIndicatorLayout) findViewById(R.id.indicator_default_circle);	
		title.setText(R.string.special);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.classificationaa);
		progressDialog = new ProgressDialog(this);
		initSlidingMenu();
	}

	// 初始化侧滑布局
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(1); // 设置滑动方向
		slidingMenu.setTouchModeAbove(2);// 设置触摸屏幕的模式
		slidingMenu.setBehindScrollScale(0.35f); // 设置主界面视图缩放的效果
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with); // 设置主视图露出的宽度
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.3f);
		slidingMenu.setShadowWidth(5);
		// The menu width comes from the screen height. For example, a display 1280 pixels tall
		// gives 1280 / 2.5 = 512 pixels.
		int width = (int) (getWindowManager().getDefaultDisplay().getHeight() / 2.5);
		slidingMenu.setBehindWidth(width);
		slidingMenu.setMenu(R.layout.menu_sliding);// 菜单布局
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		// Places the fragment returned by getInstence into the slidingMenu_layout container. The
		// commit is carried out asynchronously.
		beginTransaction.replace(R.id.slidingMenu_layout, SlidingMenuFragment.getInstence());
		beginTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This layout closes the screen; the header layout below opens or closes the menu.
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.my_headLinear:// 头像布局的点击响应事件
			slidingMenu.toggle(true);// 开启或闭合侧滑布局
			break;

		}
	}

	// 下滑刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Empties the list and notifies the adapter at once, so the old rows disappear before page
		// 1 arrives.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		currentPage = 1;
		// Turns pull-up back on in case the last page had turned it off.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		ReadConsultation(classifyId, currentPage);
	}

	// 上滑加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Moves the page forward before the request. If the request fails, the failure handler
		// moves it back.
		currentPage++;
		ReadConsultation(classifyId, currentPage);
	}

	// 侧滑栏数据改变的回调函数
	@Override
	public void onChageData(String str, int id) {
		// Switches to the chosen category id: closes the menu, restarts at page 1 with pull-up
		// enabled, and reloads into an empty list.
		currentPage = 1;
		slidingMenu.toggle(false);// 开启或闭合侧滑布局
		classifyId = id;
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ReadConsultation(classifyId, currentPage);
	}

	// 点击响应事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent();
		intent.setClass(getApplication(), AdvisoryDetailsActivity.class);
		// position indexes list directly, and that matches the rows because the adapter is built
		// on the same list.
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("path", list.get(position).getPicture());
		intent.putExtra("title", list.get(position).getTitle());
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner scrolls on its own only while the screen is in the foreground; onPause stops
		// it.
		mLayout.startAutoScroll();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// 停止轮播
		mLayout.stopAutoScroll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to the application's activity registry.
		DemoApplication.getInstance().removeActivity(this);
	}
	
	private void getRecommendlist() {
		// Loads the recommended articles once for the banner. Each article becomes a slide whose
		// image URL is IMAGE_NET followed by the article's picture path.
		httpCilent.get(Address.HEART_RECOMMENDLIST, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				PublicEntity publicEntity = JSONObject.parseObject(arg2, PublicEntity.class);
				boolean success = publicEntity.isSuccess();
				if (success) {
					EntityPublic entity = publicEntity.getEntity();
					articleList = entity.getArticleList();
					if (articleList != null && articleList.size() > 0) {
						for (int i = 0; i < articleList.size(); i++) {
							// Copies the loop index into a final local so that each listener opens
							// its own article. For example, the third slide always reads index 2.
							final int position=i;
							DefaultSliderView	textSliderView = new DefaultSliderView(ConsultationActivity.this);
							textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
								
								@Override
								public void onSliderClick(BaseSliderView arg0) {
									// 监听
									Intent intent = new Intent();
									intent.setClass(getApplication(), AdvisoryDetailsActivity.class);
									intent.putExtra("id", articleList.get(position).getId());
									intent.putExtra("path", articleList.get(position).getPicture());
									intent.putExtra("title", articleList.get(position).getTitle());
									startActivity(intent);
									
								}
							});
						// 设置轮播图片
							textSliderView.image(Address.IMAGE_NET + articleList.get(i).getPicture()).setScaleType(BaseSliderView.ScaleType.Fit);
							// Tags each slide with a one-based label, so index 0 gets "image1".
							textSliderView.getBundle().putString("extra", "image" + (i + 1));
							mLayout.addSlider(textSliderView);
						}
						// Scrolling starts here because the slides can arrive after onResume has
						// already run.
						mLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
						// 开始轮播
						mLayout.startAutoScroll();
					}
				}
			
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
			}
		});
	}
	
}
