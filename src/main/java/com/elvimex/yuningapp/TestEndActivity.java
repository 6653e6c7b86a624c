/*
 * Shows the outcome of a finished test from the title, content, picture path and teacher id passed
 * by the launching screen, and lists comments on the same paper page by page. initView fills the
 * fixed views and loads page 1 through testComment. Pulling up at the end loads the next page, and
 * onRestart drops the list and reloads from page 1. Buttons open the teacher's details, a friends
 * screen, the test list, a comment editor or a share dialog, passing the paper id where the target
 * needs it.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.TestCommentAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TestEndActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 继续测试按钮
	 */
	private Button friends_test;
	/**
	 * 测试结果的题目和内容
	 */
	private TextView test_title_textview,test_content;
	private String testTitle,testContent,testPicPath;
	/**
	 * id is the paper id; it selects the comments and is forwarded to the friends and comment
	 * screens. A testTeacherId of 0 means no teacher and hides the teacher entry.
	 */
	private int testTeacherId,id=0;
	/**
	 * 侧边栏 
	 */
	private LinearLayout slidingMenuLayout;
	/**
	 * 测试结果
	 */
	private ImageView test_imge;
	/**
	 * 头像显示
	 */
	private ImageView my_headimg;
	private ImageLoader imageLoader;
	private NoScrollListView noScrollListView;
	protected TestCommentAdapter adapter;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * 存放数据
	 */
	private List<AnswerQuestion>listComment;
	/**
	 * 跳到分享的界面
	 */
	private String classfyName,path;
	/**
	 * 分享按钮
	 */
	private Button test_share;
	/**
	 * 咨询师详情入口
	 */
	private LinearLayout test_linear;
	/**
	 * 更多
	 */
	private LinearLayout test_more;
	/**
	 * 写评论的按钮
	 */
	private LinearLayout test_write;
	private TextView test_num;
	//分页
	private int currentPage=1;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result_activity);
		intentData();
		initView();
		addOnClick();
	}
	/**
	 * 获取上一个界面传递的数据
	 */
	private void intentData() {
		Intent intnet=getIntent();
		id=intnet.getIntExtra("id", 0);
		testTeacherId=intnet.getIntExtra("testTeacherId", 0);
		testTitle=intnet.getStringExtra("testTitle");
		testContent=intnet.getStringExtra("testContent");
		classfyName=intnet.getStringExtra("classfyName");
		testPicPath=intnet.getStringExtra("testPicPath");
		path=intnet.getStringExtra("Path");
	}
	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
		test_more.setOnClickListener(this);
		test_write.setOnClickListener(this);
		test_share.setOnClickListener(this);
		test_linear.setOnClickListener(this);
		friends_test.setOnClickListener(this);
	}
	/**
	 * Comment loading starts last, after every view the response handler touches has been found.
	 */
	private void initView() {
		SharedPreferences sp=getSharedPreferences("name", Context.MODE_PRIVATE);
		name=sp.getString("name", "");
		httpClient=new AsyncHttpClient();
		progressDialog=new ProgressDialog(this);
		listComment=new ArrayList<AnswerQuestion>();
		test_share=(Button) findViewById(R.id.test_share);
		my_headimg=(ImageView)findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		title=(TextView) findViewById(R.id.title);
		title.setText("育宁测试");
		friends_test=(Button) findViewById(R.id.friends_test);
		/** 左上角侧边栏 **/
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		test_title_textview=(TextView)findViewById(R.id.test_title_textview);
		test_title_textview.setText(testTitle);
		test_content=(TextView)findViewById(R.id.test_content);
		test_content.setText(testContent);
		imageLoader=ImageLoader.getInstance();
		test_imge=(ImageView) findViewById(R.id.test_imge);
		// With no picture path the image view is hidden; otherwise the path is appended to the
		// image host prefix.
		if(TextUtils.isEmpty(testPicPath)){
			test_imge.setVisibility(View.GONE);
		}else{
			imageLoader.displayImage(Address.IMAGE_NET + testPicPath,
					test_imge, HttpUtils.getDisPlay());
		}
		test_linear=(LinearLayout)findViewById(R.id.test_linear);
		if (testTeacherId==0) {
			test_linear.setVisibility(View.GONE);
		}
		test_more=(LinearLayout)findViewById(R.id.test_more);
		test_write=(LinearLayout)findViewById(R.id.test_write);
		test_num=(TextView)findViewById(R.id.test_num);
		noScrollListView=(NoScrollListView) findViewById(R.id.noScrollListView);
		pullToRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.pullToRefreshScrollView);
		// Only pulling from the bottom is enabled, as a load-more gesture, and each pull advances
		// currentPage before requesting that page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage++;
				testComment(currentPage,id);
			}
		});
		testComment(currentPage,id);
		
	}
	
	@Override
	public void onClick(View v) {
		// One intent is made per click and filled only by the branches that start a screen.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			TestEndActivity.this.finish();
			break;
		case R.id.test_linear:
			intent.setClass(this, CopyOfConsultantDetailsActivity.class);
			// The teacher screen receives the teacher id under the key Id with a capital I.
			intent.putExtra("Id", testTeacherId);
			startActivity(intent);
			break;
		case R.id.friends_test:
			intent.setClass(this, TestRecommendFriendsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.test_share:
			showShare();
			break;
		case R.id.test_more:
			intent.setClass(this, Test_Activity.class);
			startActivity(intent);
			break;
		case R.id.test_write:
			intent.setClass(this, WriteTestActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取测试评论列表
	 */
	private void testComment(int currentPage,int id) {
		// Appends one page of comments to listComment and rebuilds the adapter over the whole
		// list, so the view shows every page loaded so far. Inside the handler, currentPage is the
		// parameter, meaning the page just requested.
		RequestParams params=new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("paperId",id);
		httpClient.post(Address.ASSESS_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String date) {
				HttpUtils.exitProgressDialog(progressDialog);
				// The refresh indicator is stopped on both success and failure so that the next
				// pull can begin.
				pullToRefreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(date)){
					PublicEntity entity=JSON.parseObject(date, PublicEntity.class);
					if(entity.isSuccess()){
						List<AnswerQuestion> lists=entity.getEntity().getExamPaperAssessesList();
						Page page=entity.getEntity().getPage();
						if(lists !=null && lists .size()>0){
							listComment.addAll(lists);
						}
						/*
						 * 如果取完了直接锁
						 */
						if(currentPage>=page.getTotalPageSize()){
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// Shows the server's total comment count in brackets, not the number
						// loaded so far.
						test_num.setText("("+page.getTotalResultSize()+")");
						adapter=new TestCommentAdapter(listComment, TestEndActivity.this.getApplication());
						noScrollListView.setAdapter(adapter);
					}else {
						Toast.makeText(getApplication(), entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back, for example after writing a comment, the list is cleared and loading
		// starts again from the first page.
		listComment.clear();
		currentPage=1;
		// Re-enables pulling, since the earlier load may have disabled it after reaching the last
		// page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		testComment(currentPage,id);
	}
	/**
	 * 分享
	 */
	private void showShare() {
		 // Sets up the share dialog: the title puts the category name in brackets before the
		 // result title, and the image comes from the path received from the test screen.
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 // title标题
		 oks.setTitle("【"+classfyName+"】"+testTitle);
		 // titleUrl跳转链接
		 oks.setTitleUrl("https://app.sharehost.example/index/");
		 oks.setImageUrl(Address.IMAGE_NET+path);
		 // text是分享文本
		 oks.setText(testTitle);
		 oks.setUrl("https://app.sharehost.example/index");
		 // comment是对这条分享的评论
		 oks.setComment("成长保APP真的太好啦！");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("https://app.sharehost.example/index/");
		 // 启动分享GUI
		 oks.show(this);
	}
}
