/*
 * Posts a new heart entry made of the stored user id, the chosen classify id and the typed
 * content. The type comes back from ChoiceHeartTypeActivity through onActivityResult; until one is
 * chosen, classifyId stays 0 and is sent as it is. Only empty content blocks submission, and the
 * screen finishes once the server reports success.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 发心事：输入内容，在 ChoiceHeartTypeActivity 选类型，提交到 ADD_HEART
 */
public class AddHeartContentActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditText;
	private TextView mType;
	private ProgressDialog mProgressDialog;
	private int userId;
	private int classifyId = 0;// 0 = 未选类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_heart);
		// Read from the userId preferences file; it is 0 when nothing is stored and is sent
		// unchanged.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		mEditText = (EditText) findViewById(R.id.add_heart_edit);
		mType = (TextView) findViewById(R.id.add_heart_type_text);
		mProgressDialog = new ProgressDialog(this);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		findViewById(R.id.add_heart_type).setOnClickListener(this);
		findViewById(R.id.add_heart_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.add_heart_type:
			startActivityForResult(new Intent(this, ChoiceHeartTypeActivity.class), 1);
			break;
		case R.id.add_heart_commit:
			String content = mEditText.getText().toString();
			// TextUtils.isEmpty rejects only a zero-length string, so whitespace-only content is
			// still posted.
			if (TextUtils.isEmpty(content)) {
				HttpUtils.showMsg(this, "内容不能为空~");
			} else {
				addHeart(content);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChoiceHeartTypeActivity 返回 RESULT_OK，带 id 和 heartType
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// A missing id falls back to 0, the same value as no selection.
			classifyId = data.getIntExtra("id", 0);
			mType.setText(data.getStringExtra("heartType"));
		}
	}

	private void addHeart(String content) {
		RequestParams params = new RequestParams();
		params.put("heart.userId", userId);
		params.put("heart.classifyId", classifyId);
		params.put("heart.content", content);
		// The progress dialog opens in onStart and is closed on both success and failure.
		new AsyncHttpClient().post(Address.ADD_HEART, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				// The reply is parsed into PublicEntity; success toasts and finishes, otherwise
				// the server message is shown and the form stays open for another try.
				PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
				if (entity.isSuccess()) {
					HttpUtils.showMsg(AddHeartContentActivity.this, "发布成功");
					finish();
				} else {
					HttpUtils.showMsg(AddHeartContentActivity.this, entity.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				// Network or HTTP errors leave the screen open, so the user can resubmit.
				HttpUtils.showMsg(AddHeartContentActivity.this, "发布失败，请稍后再试~");
			}
		});
	}
}
