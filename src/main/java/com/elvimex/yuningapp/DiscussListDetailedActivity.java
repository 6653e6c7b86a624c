/*
 * Shows one discussion post, picked by the "heartDId" intent extra, with its author, like count,
 * teacher replies, liking users and paged user replies, and lets the signed-in user like the post
 * or reply to it or to another reply. onCreate reads the user id from preferences and the post id
 * from the intent, then initView wires the views and calls getMyHeartInfo, which fills the header
 * and appends replies to the shared lists that the adapters display. Replies are sent on a plain
 * thread through mRunnable using the pairs field, and mHandler reports the result on the UI
 * thread, clearing the lists and reloading the detail after a success. Likes and further reply
 * pages go through the shared AsyncHttpClient, whose callbacks update the views directly.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.HeartUserReplyAdapter;
import com.elvimex.adapter.TeacherLikeAdpater;
import com.elvimex.adapter.TeacherReplyAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.HeartDetailedEntity;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.Page;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.RidiculedetailedEntity;
import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.entity.UserReplyEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpManager;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的心事 主题 帖子
 */
public class DiscussListDetailedActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Lists user replies; its item clicks go to onItemClick, which picks the reply target from
	 * userListeEntity.
	 */
	private NoScrollListView mylListView;
	private NoScrollListView teatcherListView;
	private HeartUserReplyAdapter userAdapter;
	private TeacherReplyAdapter teAdapter;
	/**
	 * Backing list for the teacher replies; getMyHeartInfo appends to it and mHandler clears it
	 * before a reload.
	 */
	private List<TeacherGoodsList> teacherListEntity;
	/**
	 * Backing list for userAdapter; getMyHeartInfo and ViewMore append to it and mHandler clears
	 * it before a reload, so list view positions match indexes here.
	 */
	private List<UserReplyEntity> userListeEntity;
	private TextView userName, time, upNum, title, content, type, assessNum;
	private ImageView userHead, image;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private ImageView assessimg;
	private TextView more, tv_more, teacher_more;
	private ImageLoader imageLoader;
	private List<HeartEntity> heartEntities;
	private List<UserReplyEntity> userReplyEntities;
	private LinearLayout userLin, teacherLin, comment_layout, like_layout,
			teacher_avatar_layout;
	private RelativeLayout mLayout;
	/**
	 * userId is the signed-in user read in onCreate, or 0 when none is stored.
	 */
	private int userId, discussId;
	private Button mButton;
	/**
	 * heartDId is the post id from the intent (0 if absent), heartUserID is the author's id from
	 * the detail response, and reUserId is the reply target, where 0 means the reply goes to the
	 * post itself.
	 */
	private int heartDId, heartUserID, reUserId;
	/**
	 * 自定义输入栏
	 */
	private LinearLayout et_layout;
	private EditText mEditText;
	private ScrollView mScrollView;
	private NoScrollGridView mGridView;
	/**
	 * likeNumber holds the like count from the last detail load; currentPage is the last user
	 * reply page loaded and is reset to 1 on reload.
	 */
	private int likeNumber, currentPage = 1, teacher_pager = 1;
	private String heartUserName, avatar, reUserName;
	private RidiculedetailedEntity entity;
	/**
	 * Form fields for the reply request. ReplyContent builds them on the UI thread and mRunnable
	 * reads them on its worker thread, so each send replaces them before its thread starts.
	 */
	private ArrayList<NameValuePair> pairs;
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_detailed);
		// Preferences file and key are both named "userId"; mode 0 is private.
		SharedPreferences preferences = getSharedPreferences("userId", 0);
		userId = preferences.getInt("userId", 0);

		// Must run before initView, because initView ends by loading the detail for heartDId.
		getIntentMessage();
		initView();
		addClick();
	}

	private void addClick() {
	}

	private void initView() {
		// imm must be set before any showEditText or hideEditText call, which the touch listener
		// and the click handlers make.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		heartEntities = new ArrayList<HeartEntity>();
		userReplyEntities = new ArrayList<UserReplyEntity>();
		userName = (TextView) findViewById(R.id.heartHot_userName);
		time = (TextView) findViewById(R.id.heartHot_time_tv);
		upNum = (TextView) findViewById(R.id.heartHot_upnum);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mScrollView = (ScrollView) findViewById(R.id.details_scrollview);
		// Any touch on the scroll view hides an open comment bar; see listener.
		mScrollView.setOnTouchListener(listener);
		type = (TextView) findViewById(R.id.heartHot_type);
		mLayout = (RelativeLayout) findViewById(R.id.activity_heart_layout);
		content = (TextView) findViewById(R.id.heartHot_content);
		teacher_avatar_layout = (LinearLayout) findViewById(R.id.teacher_avatar_layout);
		assessNum = (TextView) findViewById(R.id.heartHot_assessNum);
		et_layout = (LinearLayout) findViewById(R.id.comment_edit_layout);
		mGridView = (NoScrollGridView) findViewById(R.id.teacher_avatar);
		assessimg = (ImageView) findViewById(R.id.heartHot_assessimg);
		like_layout = (LinearLayout) findViewById(R.id.like_layout);
		teacher_more = (TextView) findViewById(R.id.teacher_more);

		teacher_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				teacher_pager++;
			}
		});
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		comment_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Targets the post itself, clearing any reply target left by an earlier item
				// click.
				reUserId = 0;
				showEditText();
			}
		});
		like_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Passes likeNumber and the count view so the success callback can show the count
				// plus one.
				Like(userId, heartDId, likeNumber,upNum);
			}
		});
		mButton = (Button) findViewById(R.id.comment_send);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString();
				// Empty text only shows a toast; a request goes out only with non-empty content.
				if (!TextUtils.isEmpty(content)) {
					ReplyContent(content, heartDId, userId, reUserId);
				} else {
					HttpUtils.showMsg(DiscussListDetailedActivity.this,
							"回复内容不能为空~");
				}
			}
		});
		mEditText = (EditText) findViewById(R.id.comment_edit);
		tv_more = (TextView) findViewById(R.id.tv_viewmore);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is advanced before the request, so with currentPage 1 the first click
				// asks for page 2.
				currentPage += 1;
				ViewMore(currentPage, heartDId, 1, userListeEntity);
			}
		});
		userHead = (ImageView) findViewById(R.id.heartHot_head);
		userHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens AddFriendsActivity with the author's id, name and avatar, except when the
				// author is the signed-in user.
				if (userId != heartUserID) {
					Intent intent = new Intent();
					intent.setClass(DiscussListDetailedActivity.this,
							AddFriendsActivity.class);
					intent.putExtra("userId", heartUserID);
					intent.putExtra("UserName", heartUserName);
					intent.putExtra("Avatar", avatar);
					startActivity(intent);
				}
			}
		});
		imageLoader = ImageLoader.getInstance();
		teatcherListView = (NoScrollListView) findViewById(R.id.item_heart_list);
		mylListView = (NoScrollListView) findViewById(R.id.item_heart_reply);
		mylListView.setOnItemClickListener(this);
		userListeEntity = new ArrayList<UserReplyEntity>();
		teacherListEntity = new ArrayList<TeacherGoodsList>();
		teacherLin = (LinearLayout) findViewById(R.id.teachers_reply);
		userLin = (LinearLayout) findViewById(R.id.friends_reply);
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("评论详情");
		more = (TextView) findViewById(R.id.teacher_reaply_more);
		// Initial load; both lists are still empty here, so the appended results make up the whole
		// first page.
		getMyHeartInfo(heartDId);
	}

	/**
	 * 让输入框软件自动隐藏
	 */
	View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hides only while the bar is visible, because hideEditText toggles the keyboard and
			// would otherwise bring it up.
			if (et_layout.getVisibility() == View.VISIBLE) {
				hideEditText();
			}
			// Returning false leaves the event to the scroll view, so scrolling still works.
			return false;
		}
	};

	/**
	 * 获取从前一页传递的数据
	 */
	private void getIntentMessage() {
		// Defaults to 0 when the extra is missing.
		heartDId = getIntent().getIntExtra("heartDId", 0);
	}

	/**
	 * 运行线程
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread started by ReplyContent; the result reaches the views only
			// through mHandler.
			String replyResult = HttpManager.getStringContents(
					Address.REPLY_HEART, pairs);
			// The literal "ERROR" result and a parsed response whose success flag is false both
			// send message 2; only a successful response sends 1.
			if (!replyResult.equals("ERROR")) {
				PublicEntity publicEntity = JSON.parseObject(replyResult,
						PublicEntity.class);
				if (publicEntity.isSuccess()) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * 处理回复结果，成功后重新加载详情
	 */
	Handler mHandler = new Handler() {
		// Created in a field initializer while the activity is built on the main thread, so
		// messages from the worker thread are handled on the UI thread.
		@Override
		public void handleMessage(Message mMessage) {
			// The dialog shown by ReplyContent is dismissed for both outcomes.
			HttpUtils.exitProgressDialog(progressDialog);
			if (mMessage.what == 1) {
				hideEditText();
				mEditText.setText("");
				HttpUtils
						.showMsg(DiscussListDetailedActivity.this, "回复成功");
				// Lists are cleared and paging reset because getMyHeartInfo appends instead of
				// replacing; without this, each reload would repeat the earlier replies.
				userListeEntity.clear();
				currentPage = 1;
				teacherListEntity.clear();
				getMyHeartInfo(heartDId);
			} else {
				HttpUtils.showMsg(DiscussListDetailedActivity.this,
						"回复失败，请稍后再试~");
			}
		}
	};

	/**
	 * 根据传递的id数据查看详情信息
	 * 
	 * @param heartId
	 */
	private void getMyHeartInfo(int heartId) {
		RequestParams params = new RequestParams();
		params.put("heartId", heartId);

		httpClient.post(Address.MY_HEART_INFO, params,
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
						// An empty body is ignored and the screen stays as it was.
						if (!TextUtils.isEmpty(responseString)) {
							HeartDetailedEntity heartDetailed = JSON
									.parseObject(responseString,
											HeartDetailedEntity.class);
							String message = heartDetailed.getMessage();
							boolean success = heartDetailed.isSuccess();
							if (success) {
								entity = heartDetailed.getEntity();
								heartUserName = entity.getUserName();
								// An empty user name shows the anonymous label instead of a name.
								if (heartUserName.equals("")) {
									userName.setText("匿名");
								} else {
									userName.setText(heartUserName);
								}
								avatar = entity.getAvatar();
								// The avatar path is appended to the image host; a null avatar
								// leaves the head view as it was.
								if (avatar != null) {
									imageLoader.displayImage(Address.IMAGE_NET
											+ avatar, userHead,
											HttpUtils.getDisPlay());
								}
								heartUserID = entity.getUserId();
								time.setText(entity.getCreateTime());
								type.setText(entity.getClassifyName());
								// Stored so that Like can show the incremented count.
								likeNumber=entity.getUpNum();
								upNum.setText(entity.getUpNum()+"");
								content.setText(entity.getContent());
								assessNum.setText(String.valueOf(entity
										.getAssessNum()));
								// The teacher section shows only when there is at least one
								// teacher reply; each load builds a new adapter over the shared
								// list.
								if (heartDetailed.getEntity()
										.getHeartReplyTeachers() != null
										&& heartDetailed.getEntity()
												.getHeartReplyTeachers().size() >= 1) {
									teacherLin.setVisibility(View.VISIBLE);
									List<TeacherGoodsList> teacherList = heartDetailed
											.getEntity()
											.getHeartReplyTeachers();
									if (teacherList != null) {
										teacherListEntity.addAll(teacherList);
									}
									teAdapter = new TeacherReplyAdapter(
											teacherListEntity,
											DiscussListDetailedActivity.this);
									teatcherListView.setAdapter(teAdapter);
								} else {
									teacherLin.setVisibility(View.GONE);
								}
								// Liking users fill the grid; when there are none, the whole
								// avatar row is hidden.
								if (entity.getHeartUpUsers() != null
										&& entity.getHeartUpUsers().size() >= 1) {
									TeacherLikeAdpater gAdpater = new TeacherLikeAdpater(
											entity.getHeartUpUsers(),
											DiscussListDetailedActivity.this);
									mGridView.setAdapter(gAdpater);
								} else {
									teacher_avatar_layout
											.setVisibility(View.GONE);
								}
								if (entity.getHeartReplys() != null
										&& entity.getHeartReplys().size() >= 1) {
									// Exactly two replies shows the view-more link, and one reply
									// or more than two hides it. For example, 2 replies leave the
									// link visible so page 2 can be requested.
									if (entity.getHeartReplys().size() == 2) {
										tv_more.setVisibility(View.VISIBLE);
									} else {
										tv_more.setVisibility(View.GONE);
									}

									userLin.setVisibility(View.VISIBLE);
									List<UserReplyEntity> userList = heartDetailed
											.getEntity().getHeartReplys();
									if (userList != null) {
										userListeEntity.addAll(userList);
									}
									userAdapter = new HeartUserReplyAdapter(
											DiscussListDetailedActivity.this,
											userListeEntity);
									mylListView.setAdapter(userAdapter);
								} else {
									userLin.setVisibility(View.GONE);
								}
							} else {
								HttpUtils.showMsg(
										DiscussListDetailedActivity.this,
										message);
							}
						}
					}

					// A network failure only dismisses the dialog and shows no message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * 分页加载更多回复
	 */
	private void ViewMore(int currentPage, int heartId, int type,
			final List<UserReplyEntity> datas) {
		RequestParams params = new RequestParams();
		// Sends the page number, post id and reply type as form strings.
		params.add("page.currentPage", currentPage + "");
		params.add("heartReply.heartId", heartId + "");
		params.add("heartReply.type", type + "");

		httpClient.post(Address.REPLYLIST_MORE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							boolean isSuccess = response.getBoolean("success");
							JSONObject jsonObject;
							if (isSuccess) {
								jsonObject = response.getJSONObject("entity");
								JSONObject pageJson = jsonObject
										.getJSONObject("page");
								Page p = JSON.parseObject(pageJson.toString(),
										Page.class);
								// Hides the link when the page just loaded is the last one; for
								// example, totalPageSize 3 with currentPage 3 hides it after the
								// third page.
								if (p.getTotalPageSize() == p.getCurrentPage()) {
									tv_more.setVisibility(View.GONE);
								}
								JSONArray array = jsonObject
										.getJSONArray("heartReplyList");
								List<UserReplyEntity> infos = JSON.parseArray(
										array.toString(), UserReplyEntity.class);
								// Appends to the list that userAdapter wraps, then notifies it.
								// userAdapter exists once the first load returned replies, which
								// is also when the link can be visible.
								datas.addAll(infos);
								userAdapter.notifyDataSetChanged();
								// Asks the root layout to lay out again after rows are added to
								// the non-scrolling list.
								mLayout.requestLayout();
							} else {
								HttpUtils.showMsg(
										DiscussListDetailedActivity.this,
										"获取数据失败，请稍后再试~");
							}
							// Dismissed in both branches, and the catch also dismisses it, so a
							// malformed response does not leave the dialog up.
							HttpUtils.exitProgressDialog(progressDialog);
						} catch (JSONException e) {
							HttpUtils.exitProgressDialog(progressDialog);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(DiscussListDetailedActivity.this,
								"查看数据失败，请稍后再试~");
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * 列表适配器方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes userListeEntity, the list the adapter shows; the next send replies
		// to that user, and the hint names them.
		reUserId = userListeEntity.get(position).getUserId();
		reUserName = userListeEntity.get(position).getUserName();
		mEditText.setHint("回复" + reUserName + ":");
		showEditText();
	}

	private InputMethodManager imm;

	/**
	 * 设置键盘弹出
	 */
	private void showEditText() {
		// toggleSoftInput flips the keyboard state instead of setting it, so show and hide calls
		// must alternate to stay in step with the bar.
		et_layout.setVisibility(View.VISIBLE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		isShow = true;
	}

	/**
	 * 设置键盘隐藏
	 */
	private void hideEditText() {
		et_layout.setVisibility(View.GONE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		isShow = false;
	}

	/**
	 * 对该心事进行回复
	 * 
	 * @param content   评论内容
	 * @param heartId  帖子id
	 * @param userId   用户id
	 * @param RyUserId  回复人id
	 */
	private void ReplyContent(String content, int heartId, int userId,
			int RyUserId) {
		// A fresh list on each call, read later by mRunnable on its own thread.
		pairs = new ArrayList<NameValuePair>();
		HttpUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		params.add("heartReply.heartId", heartId + "");
		params.add("heartReply.userId", userId + "");
		// The target is added only when it is nonzero, so a target of 0 makes a reply to the post.
		if (RyUserId != 0) {
			params.add("heartReply.reUserId", RyUserId + "");
		}
		params.add("heartReply.content", content);

		NameValuePair pair1 = new BasicNameValuePair("heartReply.heartId",
				heartId + "");
		pairs.add(pair1);
		NameValuePair pair2 = new BasicNameValuePair("heartReply.userId", userId
				+ "");
		pairs.add(pair2);
		NameValuePair pair3 = new BasicNameValuePair("heartReply.content",
				content + "");
		pairs.add(pair3);
		// Same rule for the pairs actually sent: a target of 0 leaves out reUserId.
		if (RyUserId != 0) {
			NameValuePair pair4 = new BasicNameValuePair(
					"heartReply.reUserId", RyUserId + "");
			pairs.add(pair4);
		}

		// The request runs on a new thread; the dialog stays up until mHandler handles the result.
		Thread mThread=new Thread(mRunnable);
		mThread.start();
	}

	/**
	 * 给心事点赞
	 * 
	 * @param userId
	 * @param heartId
	 * @param number
	 * @param tv
	 */
	private void Like(int userId, final int heartId, final int number, final TextView tv) {

		RequestParams params = new RequestParams();
		params.add("heartPraiseProfile.heartId", heartId + "");
		params.add("heartPraiseProfile.userId", userId + "");
		// The type is fixed at "1" for liking this post.
		params.add("heartPraiseProfile.type", "1");

		httpClient.post(Address.HEART_LIKE, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						PublicEntity	info= JSON.parseObject(
								response.toString(), PublicEntity.class);
						if (info.isSuccess()) {
							// Shows number + 1 from the value passed in, without changing
							// likeNumber. For example, a loaded count of 5 shows 6 after a
							// success, and likeNumber stays 5 until the next detail load.
							tv.setText(number+1+"");
						} else {
							HttpUtils.showMsg(DiscussListDetailedActivity.this,
									info.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(DiscussListDetailedActivity.this,
								"请求失败，请稍后再试~");
					}
				});
	}
}
