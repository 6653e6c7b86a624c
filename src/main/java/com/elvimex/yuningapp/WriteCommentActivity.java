/*
 * Lets the user write a comment on an article and posts it with the stored user id and the article
 * id from the launching Intent. onCreate sets the layout, initView looks up the views, creates the
 * client and dialog and reads both ids, and addListener then wires the back area and the submit
 * button. A successful reply closes the screen, while a refusal shows the server's message and
 * keeps the text.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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
 * @function 文章评论页面
 */
public class WriteCommentActivity extends BaseActivity implements
		View.OnClickListener {
	// 网络请求
	private AsyncHttpClient httpClient;
	/**
	 * Shown when the request starts and dismissed on success or failure through HttpUtils.
	 */
	private ProgressDialog progressDialog;
	// 用户ID
	private int userId;
	// 文章ID
	private int sonId;
	// 返回控件
	private LinearLayout comment_back;
	// 输入评论文字控件
	private EditText comment_edit;
	// 提交按钮
	private Button comment_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_comments);
		initView();
		// addListener must follow initView, which assigns the views it registers on.
		addListener();
	}

	private void addListener() {
		comment_back.setOnClickListener(this);
		comment_out.setOnClickListener(this);
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

		comment_back = (LinearLayout) findViewById(R.id.comment_back);

		comment_edit = (EditText) findViewById(R.id.comment_edit);
		comment_out = (Button) findViewById(R.id.comment_out);

		SharedPreferences sp = getSharedPreferences("userId", 0);
		// If no id is stored, this falls back to 0, as WithdrawalsActivity does.
		userId = sp.getInt("userId", 0);

		Intent intent = getIntent();
		// The article id comes from the "id" extra, or 0 when the extra is missing.
		sonId = intent.getIntExtra("id", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:// 返回上一页
			finish();
			break;
		case R.id.comment_out:// 点击提交按钮
			String comment_str = comment_edit.getText().toString();
			// Only a zero-length comment is rejected; whitespace-only text is sent.
			if (TextUtils.isEmpty(comment_str)) {
				Toast.makeText(getApplication(), "您还没有评论，请评论", Toast.LENGTH_SHORT)
						.show();
			} else {
				WriteComment(userId, sonId, comment_str);
			}
			break;
		}
	}

	private void WriteComment(int userId, int sonId, String str) {
		RequestParams params = new RequestParams();
		// userId sits at top level while the text and article id go under the articleAssess
		// prefix.
		params.put("userId", userId);
		params.put("articleAssess.content", str);
		params.put("articleAssess.articleId", sonId);

		httpClient.post(Address.ADDARTICLEDISCUSS, params,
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
						// An empty body or a parse error leaves the screen open with no message,
						// since the catch does nothing.
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// The toast uses the application context, which stays valid
									// after finish closes this screen.
									Toast.makeText(getApplication(), "评论成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(getApplication(),
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure only hides the dialog, leaving the typed comment in place for
						// another try.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				}

		);

	}

}
