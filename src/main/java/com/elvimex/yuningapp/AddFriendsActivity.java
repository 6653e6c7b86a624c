/*
 * Shows another user's name and avatar, asks the server whether that user is already a friend, and
 * sends a friend request when the button is tapped. The target's id, name and avatar come from the
 * launching intent, and the current user's id comes from the userId preferences, defaulting to 0.
 * Both requests share one AsyncHttpClient and one progress dialog, which is shown on start and
 * dismissed on success or failure. Each reply is parsed as PublicEntity, and its message drives
 * the button text, a dialog, or a message through HttpUtils.showMsg.
 */
package com.elvimex.yuningapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.CircleImageView;

import org.apache.http.Header;

public class AddFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private TextView title;
	private ImageView my_headimg;
	private int userId;
	private String userName;
	private String avatar;
	/**
	 * Id of the user being added, read from the intent's userId extra; 0 if absent.
	 */
	private int userFriendId;
	private TextView user_name;
	private AsyncHttpClient httpCilent;
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	private CircleImageView user_img;
	private Button user_butt;
	private AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends_activity);
		// Must run before initView, which uses the name, avatar and friend id read here.
		intentData();
		initView();
		addOnClick();
	}

	private void addOnClick() {

		user_butt.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initView() {
		httpCilent = new AsyncHttpClient();
		alertDialog = new AlertDialog.Builder(this);
		progressDialog = new ProgressDialog(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText(userName);
		imageLoader = ImageLoader.getInstance();
		user_img = (CircleImageView) findViewById(R.id.user_img);
		// The avatar path is prefixed with Address.IMAGE_NET; without one no image is loaded.
		if (avatar != null) {
			imageLoader
					.displayImage(Address.IMAGE_NET + avatar, user_img,
							HttpUtils.getDisPlay());
		}
		user_butt = (Button) findViewById(R.id.user_butt);

		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
				"userId", 0);
		// The check is asynchronous, so the views found below are set up before its reply arrives.
		addFriend(userId, userFriendId);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		title = (TextView) findViewById(R.id.title);
		title.setText("添加好友");
	}

	/**
	 * 判断是否已经是好友
	 */
	private void addFriend(int userId, final int userFriendId) {

		RequestParams rp = new RequestParams();
		rp.put("userFriend.userId", userId);
		rp.put("userFriend.userFriendId", userFriendId);

		// Logs the endpoint with its parameters as a query string.
		Log.i("lrannn", Address.USERFRIEND_CHECK + "?" + rp.toString());
		httpCilent.post(Address.USERFRIEND_CHECK, rp,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Whether or not the check succeeds, the server's message becomes the
						// button text; an empty body leaves the button unchanged.
						if (!TextUtils.isEmpty(responseString)) {
							PublicEntity publicEntity = JSON.parseObject(
									responseString, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								user_butt.setText(publicEntity.getMessage());
							} else {
								user_butt.setText(publicEntity.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure only the progress dialog is closed, and the button keeps
						// whatever text it had.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	private void intentData() {
		Intent intent = getIntent();
		userFriendId = intent.getIntExtra("userId", 0);
		userName = intent.getStringExtra("UserName");
		avatar = intent.getStringExtra("Avatar");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.user_butt:
			// Sends the request whatever the check reported, using the ids set in onCreate.
			addUserFriend(userId, userFriendId);
			break;

		default:
			break;
		}
	}

	private void addUserFriend(int userId, int userFriendId) {
		RequestParams rp = new RequestParams();
		// The target user goes in userId and the requester in userApplyId, the reverse of the
		// order used by the check request.
		rp.put("userFriendApply.userId", userFriendId);
		rp.put("userFriendApply.userApplyId", userId);

		httpCilent.post(Address.USERFRIENDAPPLY_ADD, rp,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							PublicEntity publicEntity = JSON.parseObject(
									responseString, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								// The builder is shared, so each success overwrites its title,
								// message and buttons before a new dialog is created; both buttons
								// close the activity.
								alertDialog.setTitle("添加好友").setMessage(
										publicEntity.getMessage());
								alertDialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
								alertDialog
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												});
								alertDialog.create().show();
							} else {
								// A refused request shows the server's message and leaves the
								// screen open.
								HttpUtils.showMsg(AddFriendsActivity.this,
										publicEntity.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

}
