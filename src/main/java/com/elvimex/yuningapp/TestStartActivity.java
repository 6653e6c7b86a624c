/*
 * Shows one test's title, introduction and image with a paged list of its comments, and offers
 * buttons to comment, start the test or share it. onCreate reads the "id" extra and the stored
 * userId, then sends two separate requests. PAPER_INFO fills the header and stores name, picPath
 * and classifyName, which later feed the start Intent and the share sheet. ASSESS_LIST appends one
 * page of comments to listComment. Pull-up loads the next comment page. onRestart clears the
 * comments and reloads them from page 1 so a newly written comment appears. Starting the test
 * needs a non-zero userId; otherwise a login dialog is shown.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.TestCommentAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/******************** 心理测试开始界面*****************/
public class TestStartActivity extends BaseActivity implements OnClickListener {
	private Button comment_butt; // 评论的按钮
	private LinearLayout back_linear; // 返回按钮
	private Button test_start; // 测试按钮
	private TextView test_title_textview; // 标题，
	private ImageView test_img; // 图片
	private ImageLoader imageLoader; // 图片加载
	private ImageView test_share; // 分享
	private NoScrollListView noScrollListView; // 列表
	protected TestCommentAdapter adapter; // 适配器
	/**
	 * Comments accumulated across pages; they are cleared only in onRestart.
	 */
	private List<AnswerQuestion> listComment; // 评论列表
	private AsyncHttpClient httpClient; // 访问网络请求
	private ProgressDialog progressDialog; // 弹出窗口
	private TextView test_info; // 介绍
	private TextView test_num; // 评论数量
	/**
	 * info, name, picPath and classifyName are filled from the PAPER_INFO response and stay null
	 * until it succeeds.
	 */
	private String info; // 测试介绍
	private String name; // 测试题目
	/**
	 * Appended to Address.IMAGE_NET to load test_img, and passed to TestContentActivity as the
	 * "Url" extra.
	 */
	private String picPath; // 图片
	private String classifyName; // 题目分类
	private PullToRefreshScrollView pullToRefreshScrollView; // 上拉下拉刷新控件
	/**
	 * Comment page number. Pull-up increments it before each request, and onRestart resets it to 1.
	 */
	private int currentPage = 1; // 页数
	/**
	 * Test id from the Intent's "id" extra (0 if missing); it is sent with both requests and
	 * passed to the comment and test screens.
	 */
	private int id;
	/**
	 * 0 means no stored login. It is reread in onRestart so that a login made on another screen
	 * takes effect here.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_startactivity);
		readIntent();
		initView();
		// The test details and the first comment page are requested together and share the single
		// progressDialog.
		TestList(id);
		testComment(currentPage, id);
		addClick();
	}

	private void TestList(int id) {
		RequestParams params = new RequestParams();
		// Only the test id is sent; the response's entity carries name, info, picPath and
		// classifyName.
		params.put("id", id);
		httpClient.post(Address.PAPER_INFO, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						boolean isempty = TextUtils.isEmpty(responseString);

						try {
							if (!isempty) {
								PublicEntity entity = JSON.parseObject(
										responseString, PublicEntity.class);
								if (entity.isSuccess()) {
									EntityPublic entity2 = entity.getEntity();
									// A successful response without an entity leaves the header
									// and stored fields unchanged.
									if (entity2 != null) {
										name = entity2.getName();
										info = entity2.getInfo();
										picPath = entity2.getPicPath();
										classifyName = entity2.getClassifyName();
										test_title_textview.setText(name);
										test_info.setText(info);
										imageLoader.displayImage(
												Address.IMAGE_NET + picPath,
												test_img,
												HttpUtils.getDisPlay());
									}
								} else {
									// An unsuccessful response shows the server message and leaves
									// the header empty.
									HttpUtils.showMsg(TestStartActivity.this,
											entity.getMessage());
								}
							}
						} catch (Exception e) {

						}
					}
				});
	}

	private void addClick() {
		test_start.setOnClickListener(this);
		back_linear.setOnClickListener(this);
		comment_butt.setOnClickListener(this);
		test_share.setOnClickListener(this);
	}

	/**
	 * Requests one comment page, selected by "page.currentPage", for the test given as "paperId".
	 */
	private void testComment(final int currentPage, int id) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("paperId", id);
		httpClient.post(Address.ASSESS_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						pullToRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The dialog is closed before the body is checked, so it also closes on an
						// empty response.
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							PublicEntity entity = JSON.parseObject(
									responseString, PublicEntity.class);
							if (entity.isSuccess()) {
								List<AnswerQuestion> examPaperAssessesList = entity.getEntity().getExamPaperAssessesList();
								Page page = entity.getEntity().getPage();

								// Only a non-empty page is appended; an empty or missing list
								// leaves listComment unchanged.
								if (examPaperAssessesList != null
										&& examPaperAssessesList.size() > 0) {
									listComment.addAll(examPaperAssessesList);

								}
								// When the server returns no comments for the requested page,
								// pull-to-refresh is disabled, since no further pages remain.
								if (examPaperAssessesList == null
										|| examPaperAssessesList.size() == 0) {
									pullToRefreshScrollView.setMode(Mode.DISABLED);
								}
								// Shows the server's total comment count rather than the number
								// loaded so far; for example, a total of 12 gives "(12)".
								test_num.setText("(" + page.getTotalResultSize()
										+ ")");
								// A fresh adapter over all accumulated comments is built after
								// each page, using the application context.
								adapter = new TestCommentAdapter(listComment, getApplication());
								noScrollListView.setAdapter(adapter);
								pullToRefreshScrollView.onRefreshComplete();

							} else {
								// An unsuccessful response shows its message as a toast and keeps
								// the comments already loaded.
								Toast.makeText(getApplication(), entity.getMessage(), Toast.LENGTH_SHORT).show();
								pullToRefreshScrollView.onRefreshComplete();
							}
						}
					}
				});
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		listComment = new ArrayList<AnswerQuestion>();
		imageLoader = ImageLoader.getInstance();
		test_title_textview = (TextView) findViewById(R.id.test_title_textview);
		test_info = (TextView) findViewById(R.id.test_info);
		test_img = (ImageView) findViewById(R.id.test_img);
		test_share = (ImageView) findViewById(R.id.test_share);
		noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
		test_num = (TextView) findViewById(R.id.test_num);
		back_linear = (LinearLayout) findViewById(R.id.back_linear);
		comment_butt = (Button) findViewById(R.id.comment_butt);
		test_start = (Button) findViewById(R.id.test_start);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_END); //设置上拉加载
		// Each pull-up lands here, because the mode set above allows pulling from the end only.
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Increments the shared field before the request.
						currentPage++;
						testComment(currentPage, id); // 加载下一页评论
					}
				});

	}

	private void readIntent() {
		Intent intent2 = getIntent();
		id = intent2.getIntExtra("id", 0);

		// A missing preference gives 0, which onClick treats as not logged in.
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both navigation cases; only the chosen case sets its target class and
		// extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_linear:
			finish();
			break;
		// The comment screen gets the test id; the reload in onRestart shows the new comment on
		// return.
		case R.id.comment_butt: // 评论的按钮跳转
			intent.setClass(TestStartActivity.this, WriteTestActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.test_start:
			// Without a stored userId the test does not start and a login dialog appears instead.
			if (userId == 0) {
				//未登录网友提示登录
				ConstantUtils.LoginDialog(TestStartActivity.this);
			} else {
				intent.setClass(TestStartActivity.this, TestContentActivity.class);
				intent.putExtra("id", id);
				// Passes the image path and classifyName from PAPER_INFO under the keys "Url" and
				// "classfyName", which the test screen must read by these names.
				intent.putExtra("Url", picPath);
				intent.putExtra("classfyName", classifyName);
				startActivity(intent);
			}
			break;
		case R.id.test_share://分享
			showShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears comments before reloading so returning from WriteTestActivity does not duplicate
		// rows. The reload starts again from page 1 with pull-up enabled.
		listComment.clear();		//清空列表
		currentPage = 1;
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
		// Rereads userId so a login completed elsewhere unlocks the start button without reopening
		// the screen.
		SharedPreferences preferences = getSharedPreferences("userId",MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		testComment(currentPage, id);		//重新加载数据
	}

	// 分享
	private void showShare() {

		// The share SDK is initialised on each share before the sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();//关闭sso授权
		// title标题
		oks.setTitle(name);
		oks.setTitleUrl("https://app.campus.example/index/index.html");// titleUrl 标题链接
		oks.setText(name);// text是分享文本
		oks.setUrl("https://app.campus.example/index/index.html");
		oks.setComment("我正在看");// comment是对这条分享的评论
		oks.setSite(getString(R.string.app_name));  // site是分享此内容的网站名称
		oks.setSiteUrl("https://app.campus.example/index/index.html");// siteUrl是分享此内容的网站地址
		oks.setImageUrl("http://www.campus.example/static/edu/images/logo.png");
		// 启动分享GUI
		oks.show(this);
	}

}
