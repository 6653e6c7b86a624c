/*
 * Shows the signed-in user's profile and lets them change the nickname and avatar. onCreate reads
 * the user id from the "userId" preferences, builds the views, then posts that id to fetch the
 * nickname, mobile, email and avatar path. Tapping save posts a trimmed, non-empty nickname.
 * Tapping the avatar row opens the image picker, and onActivityResult hands the picked Uri to
 * uploadAvatar, which sends the image as a multipart file. All three requests share one
 * AsyncHttpClient and one ProgressDialog. Each handler shows the dialog in onStart and dismisses
 * it on both success and failure.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 修改我的资料（FourFragment 打开）：显示用户信息，保存昵称，上传新头像，
 * 并同步 LoginActivity 写的 "name"、"avatar" 偏好。
 */
public class UpdateMyDataActivity extends BaseActivity implements OnClickListener {
	/** 从相册选图的请求码 */
	private static final int PICK_IMAGE = 1;

	private LinearLayout back, avatarLayout;
	private TextView title, mobile, email;
	private ImageView avatar;
	private EditText nickname;
	private Button save;
	/**
	 * Created in initView, so initView must run before any of the three post calls, or they would
	 * dereference null.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * One dialog serves every request; a reply to any request dismisses it, even if another
	 * request is still pending.
	 */
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	/**
	 * Read once in onCreate and sent as the "userId" parameter of every request; it is 0 when the
	 * preference file holds no entry.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_my_data);
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		// Order matters: initView creates the client and dialog and finds the views, and the reply
		// to getUserInfo writes into those views.
		initView();
		addClick();
		getUserInfo();
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的资料");
		avatarLayout = (LinearLayout) findViewById(R.id.update_avatar_layout);
		avatar = (ImageView) findViewById(R.id.update_avatar);
		nickname = (EditText) findViewById(R.id.update_nickname);
		mobile = (TextView) findViewById(R.id.update_mobile);
		email = (TextView) findViewById(R.id.update_email);
		save = (Button) findViewById(R.id.update_save);
	}

	private void addClick() {
		back.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:// 返回
			finish();
			break;
		case R.id.update_avatar_layout:// 从相册选头像
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.update_save:// 保存昵称
			// Trimming means a nickname of only spaces counts as empty, so it is refused here and
			// no request is sent.
			String name = nickname.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				HttpUtils.showMsg(this, "昵称不能为空");
			} else {
				updateInfo(name);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a result other than RESULT_OK, and a null intent is skipped,
		// so nothing is uploaded in either case.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			uploadAvatar(data.getData());
		}
	}

	/**
	 * 获取用户信息：头像、昵称、手机、邮箱
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// fastjson maps the reply text onto PublicEntity; the success flag decides between filling
		// the views and showing the server's message.
		httpClient.post(Address.USERINFO, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// The dialog is dismissed before the reply is parsed, so it closes whatever the
				// reply holds.
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
				if (publicEntity.isSuccess()) {
					// The user's fields sit under entity.userExpandDto in the reply.
					EntityPublic user = publicEntity.getEntity().getUserExpandDto();
					nickname.setText(user.getShowname());
					// An empty mobile or email leaves the layout's own text in place rather than
					// blanking it.
					if (!TextUtils.isEmpty(user.getMobile())) {
						mobile.setText(user.getMobile());
					}
					if (!TextUtils.isEmpty(user.getEmail())) {
						email.setText(user.getEmail());
					}
					// 与 FourFragment 相同：头像路径前加 "/"
					if (!TextUtils.isEmpty(user.getAvatar())) {
						imageLoader.displayImage(Address.IMAGE_NET + "/" + user.getAvatar(), avatar,
								HttpUtils.getDisPlay());
					}
				} else {
					HttpUtils.showMsg(UpdateMyDataActivity.this, publicEntity.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(UpdateMyDataActivity.this, "获取数据失败，请稍后再试~");
			}
		});
	}

	/**
	 * 保存昵称，成功后更新 "name" 偏好
	 */
	private void updateInfo(final String name) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("nickname", name);
		httpClient.post(Address.FIXUSERINFO, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
				if (publicEntity.isSuccess()) {
					// The preference is written only when the server reports success, and commit()
					// writes it synchronously. The server's message is shown on both outcomes.
					getSharedPreferences("name", MODE_PRIVATE).edit().putString("name", name).commit();
				}
				HttpUtils.showMsg(UpdateMyDataActivity.this, publicEntity.getMessage());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(UpdateMyDataActivity.this, "提交数据失败，请稍后再试~");
			}
		});
	}

	/**
	 * 上传选中的图片作头像；服务器返回新头像路径，存入 "avatar" 偏好并显示
	 */
	private void uploadAvatar(Uri uri) {
		// An unreadable Uri makes openInputStream throw FileNotFoundException; the user sees a
		// read-failure toast and no request is made.
		InputStream in;
		try {
			in = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			HttpUtils.showMsg(this, "图片读取失败");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("file", in, uri.getLastPathSegment());
		// JsonHttpResponseHandler parses the reply into a JSONObject. The reply must carry a
		// boolean "success", a string "entity" holding the new avatar path, and a string
		// "message".
		httpClient.post(Address.FIXUSERICON, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (response.getBoolean("success")) {
						String path = response.getString("entity");
						// The path the server returned is stored and then displayed at IMAGE_NET
						// followed by that path.
						getSharedPreferences("avatar", MODE_PRIVATE).edit().putString("avatar", path).commit();
						imageLoader.displayImage(Address.IMAGE_NET + path, avatar, HttpUtils.getDisPlay());
					}
					HttpUtils.showMsg(UpdateMyDataActivity.this, response.getString("message"));
				} catch (JSONException e) {
					HttpUtils.showMsg(UpdateMyDataActivity.this, "上传失败，请稍后再试~");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(UpdateMyDataActivity.this, "提交数据失败，请稍后再试~");
			}
		});
	}
}
