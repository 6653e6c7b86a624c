/*
 * Shows one heart post together with its teacher and user replies. The heartId extra is read
 * first, then initView binds the views and posts that id to the detail address. The text response
 * is parsed into a HeartDetailedEntity, whose entity fills the header fields. Each reply list
 * appears in its own section only when it holds at least one item; otherwise that section is
 * hidden. A progress dialog covers the request from its start until it either succeeds or fails.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.HeartUserReplyAdapter;
import com.elvimex.adapter.TeacherReplyAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.HeartDetailedEntity;
import com.elvimex.entity.RidiculedetailedEntity;
import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.entity.UserReplyEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HeartListDetailedActivity extends BaseActivity {
	private ImageView image, assessimg, userHead;
	private int heartId;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private TextView userName, time, type, upNum, content, assessNum;
	private NoScrollListView teatcherListView;

	private HeartUserReplyAdapter userAdapter;
	// 吐槽
	private RidiculedetailedEntity entity;
	// 老师互动
	private TeacherReplyAdapter teAdapter;
	// 老师
	private List<TeacherGoodsList> teacherListEntity;
	// 其它用户
	private List<UserReplyEntity> userListeEntity;
	private int page = 1;
	private ImageLoader imageLoader;
	private NoScrollListView mylListView;
	// 当前页面标题
	private TextView title;
	private LinearLayout teacherLin, userLin;// teacher=老师，user=用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_heart_detailed);
		super.onCreate(savedInstanceState);
		// heartId must be read before initView, which sends it at once in the detail request;
		// without a heartId extra it is 0.
		getIntentMessage();
		initView();
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

		// Placeholder until the response arrives; a successful parse replaces it with the post's
		// entity.
		entity = new RidiculedetailedEntity();// 实体
		userName = (TextView) findViewById(R.id.heartHot_userName);
		time = (TextView) findViewById(R.id.heartHot_time_tv);
		upNum = (TextView) findViewById(R.id.heartHot_upnum);
		type = (TextView) findViewById(R.id.heartHot_type);
		content = (TextView) findViewById(R.id.heartHot_content);
		assessNum = (TextView) findViewById(R.id.heartHot_assessNum);
		// The reply count, its icon and the my_headimg view are all hidden on this screen.
		assessNum.setVisibility(View.GONE);
		assessimg = (ImageView) findViewById(R.id.heartHot_assessimg);
		assessimg.setVisibility(View.GONE);
		userHead = (ImageView) findViewById(R.id.heartHot_head);
		imageLoader = ImageLoader.getInstance();
		teatcherListView = (NoScrollListView) findViewById(R.id.item_heart_list);
		mylListView = (NoScrollListView) findViewById(R.id.item_heart_reply);
		userListeEntity = new ArrayList<UserReplyEntity>();
		teacherListEntity = new ArrayList<TeacherGoodsList>();

		teacherLin = (LinearLayout) findViewById(R.id.teachers_reply);
		userLin = (LinearLayout) findViewById(R.id.friends_reply);
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("吐槽详情");
		getMyHeartInfo(heartId);

	}

	private void getIntentMessage() {
		heartId = getIntent().getIntExtra("heartId", 0);
	}

	/**
	 * 获取吐槽详情
	 * 
	 * @param heartId
	 */
	private void getMyHeartInfo(int heartId) {
		RequestParams param = new RequestParams();
		param.put("heartId", heartId);
		httpClient.post(Address.MY_HEART_INFO, param,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// The dialog shown here is closed in both onSuccess and onFailure, so it
						// stays up for the whole request.
						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						HttpUtils.exitProgressDialog(progressDialog);
						// An empty body is ignored after the dialog closes, which leaves every
						// field blank.
						if (!TextUtils.isEmpty(response)) {
							Log.i("ss", response);
							try {
								HeartDetailedEntity bean = JSON.parseObject(
										response, HeartDetailedEntity.class);
								String s = bean.getMessage();
								boolean b = bean.isSuccess();
								if (b) {
									entity = bean.getEntity();
									// An empty user name is shown as "匿名" (anonymous).
									if (entity.getUserName().equals("")) {
										userName.setText("匿名");
									} else {
										userName.setText(entity.getUserName());
									}

									time.setText(entity.getCreateTime());
									type.setText(entity.getClassifyName());
									upNum.setText(entity.getUpNum() + "");
									content.setText(entity.getContent());

									// The avatar URL is the image base address followed by the
									// value of getHeartUpUsers.
									String str = Address.IMAGE_NET
											+ entity.getHeartUpUsers();
									imageLoader.displayImage(str, userHead,
											HttpUtils.getDisPlay());
									// 老师评论
									if (bean.getEntity()
											.getHeartReplyTeachers() != null
											&& bean.getEntity()
													.getHeartReplyTeachers()
													.size() >= 1) {
										// The section appears only when the list holds at least
										// one reply; a missing or empty list hides it. Replies are
										// appended to teacherListEntity, which the new adapter
										// wraps.
										teacherLin.setVisibility(View.VISIBLE);
										List<TeacherGoodsList> teacherList = bean
												.getEntity()
												.getHeartReplyTeachers();
										if (teacherList != null) {
											teacherListEntity
													.addAll(teacherList);
										}

										teAdapter = new TeacherReplyAdapter(
												teacherListEntity,
												HeartListDetailedActivity.this);
										teatcherListView.setAdapter(teAdapter);

									} else {
										teacherLin.setVisibility(View.GONE);
									}

									// 用户互动评论
									if (entity.getHeartReplys() != null
											&& entity.getHeartReplys().size() >= 1) {
										// Same rule as the teacher section: shown for one or more
										// user replies, hidden otherwise.
										userLin.setVisibility(View.VISIBLE);
										List<UserReplyEntity> userList = bean
												.getEntity().getHeartReplys();
										if (userList != null) {
											userListeEntity.addAll(userList);
										}

										userAdapter = new HeartUserReplyAdapter(
												HeartListDetailedActivity.this,
												userListeEntity);
										mylListView.setAdapter(userAdapter);

									} else {
										userLin.setVisibility(View.GONE);
									}

								} else {
									// When the success flag is false, the server's message is
									// shown as is.
									HttpUtils.showMsg(
											HeartListDetailedActivity.this, s);
								}
							} catch (Exception e) {

								// 出现异常
							}
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Only closes the dialog; no message is shown and the fields stay empty.
						HttpUtils.exitProgressDialog(progressDialog);

					}
				});
	}

}
