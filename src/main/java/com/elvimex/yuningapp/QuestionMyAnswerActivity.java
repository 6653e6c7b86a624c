/*
 * Lets the user write an answer to a question and post it as a reply. The question id comes from
 * the launching intent and the user id from shared preferences. Tapping the right title text sends
 * both along with the typed text, and a reported success closes the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.QuestiondetailsListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

public class QuestionMyAnswerActivity extends BaseActivity implements OnClickListener {

	private List<QuestiondetailsListEntity> quListEntities;
	private LinearLayout back;
	private int questionId;
	private TextView title;
	private ImageView send;
	private EditText myAnswer;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private TextView issue;
	private int userId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_question_myanswer);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
		getIntentMessage();
	}

	private void addClick() {
		back.setOnClickListener(this);
		issue.setOnClickListener(this);
	}

	private void initView() {
		myAnswer = (EditText)findViewById(R.id.q_myAnswer);
		httpClient= new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		send = (ImageView)findViewById(R.id.my_headimg);
		// The title bar's image slot is hidden and its right text shown instead, so that text acts
		// as the send button.
		send.setVisibility(View.GONE);
		
		issue = (TextView)findViewById(R.id.right_title);
		issue.setVisibility(View.VISIBLE);
		issue.setText("发布");
		issue.setTextSize(13);
		title = (TextView)findViewById(R.id.title);
		title.setText("问题回答");
		back = (LinearLayout)findViewById(R.id.slidingMenuLayout);
		// If no id is stored, this falls back to 0, as WriteCommentActivity does.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
	}
	private void getSugSuggestReplyAdd(int userId,int suggestId,String content){
		RequestParams params = new RequestParams();
		// Every field carries the "sugSuggestReply." prefix; e.g. content "ok" is sent as
		// sugSuggestReply.content=ok.
		params.put("sugSuggestReply.userId", userId);
		params.put("sugSuggestReply.suggestId", suggestId);
		params.put("sugSuggestReply.content", content);
		
		httpClient.post(Address.SUGSUGGEST_REPLY_ADD, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog stays up for the whole request and is closed first in both
				// the success and the failure path.
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					// An empty body closes the dialog but shows nothing, and a parse error is
					// caught without any message.
					if(!TextUtils.isEmpty(responseString)){
						PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
						boolean isSuccess = publicEntity.isSuccess();
						if(isSuccess){
							ConstantUtils.showMsg(QuestionMyAnswerActivity.this, "回复添加成功");
							// Only a reported success closes the screen, returning to the one that
							// opened it.
							finish();
						}else{
							ConstantUtils.showMsg(QuestionMyAnswerActivity.this, "回复添加失败");
						}
					}
				} catch (Exception e) {
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				ConstantUtils.showMsg(QuestionMyAnswerActivity.this, "与服务器连接失败，请稍后再试~");
			}
		});
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		// A missing extra gives 0, which is still posted as the suggest id.
		questionId = intent.getIntExtra("questionId", 0);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.right_title:
			String toString = myAnswer.getText().toString();
			// Only an empty field is rejected; text made of spaces alone is still posted.
			if(!TextUtils.isEmpty(toString)){
				getSugSuggestReplyAdd(userId, questionId, toString);
			}else {
				HttpUtils.showMsg(QuestionMyAnswerActivity.this, "回答内容不可以为空");
			}
			break;
		default:
			break;
		}
	}

}
