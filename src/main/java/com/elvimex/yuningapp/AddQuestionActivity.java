/*
 * Lets a user pick a question type, enter a title and body, and post them with the stored user id.
 * QuestionTypeActivity answers with result code 1 carrying id and typeName, which set classifyId
 * and the type label. The fields are sent as typed; the server message is shown, and only a
 * successful reply closes the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 我要提问：选问题类型(QuestionTypeActivity)、填标题和内容，提交到ADDQUESTION
 */
public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {
	private TextView typeText;
	private EditText titleEdit, contentEdit;
	private Button submit;
	/**
	 * One client is reused for every submit from this screen.
	 */
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Stays 0 until a type is chosen.
	 */
	private int classifyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_question);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		((TextView) findViewById(R.id.title)).setText("我要提问");
		typeText = (TextView) findViewById(R.id.add_question_type);
		titleEdit = (EditText) findViewById(R.id.add_question_title);
		contentEdit = (EditText) findViewById(R.id.add_question_content);
		submit = (Button) findViewById(R.id.add_question_submit);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		typeText.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.add_question_type:
			startActivityForResult(new Intent(this, QuestionTypeActivity.class), 1);
			break;
		case R.id.add_question_submit:
			addQuestion();
			break;
		}
	}

	// QuestionTypeActivity 以结果码1返回所选类型
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode; this screen starts just one activity
		// for a result, with request code 1.
		if (resultCode == 1 && data != null) {
			classifyId = data.getIntExtra("id", 0);
			typeText.setText(data.getStringExtra("typeName"));
		}
	}

	private void addQuestion() {
		RequestParams params = new RequestParams();
		// Read at submit time; it is 0 when no user id is stored.
		params.put("sugSuggest.userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0));
		params.put("sugSuggest.classifyId", classifyId);
		params.put("sugSuggest.title", titleEdit.getText().toString());
		params.put("sugSuggest.content", contentEdit.getText().toString());
		httpClient.post(Address.ADDQUESTION, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body closes the dialog with no message and keeps the screen open.
				if (TextUtils.isEmpty(data)) {
					return;
				}
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				// The message is shown for both outcomes; only success finishes the screen.
				HttpUtils.showMsg(AddQuestionActivity.this, entity.getMessage());
				if (entity.isSuccess()) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				// Failure only closes the dialog; no message is shown, and the form keeps its
				// input.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
}
