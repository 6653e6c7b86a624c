/*
 * Loads the comments for the article whose id arrives as "id" and lists them with a SimpleAdapter.
 * The reply is read as raw JSON. A false success shows the server message; otherwise each entry of
 * entity.articleAssessList becomes a row of name, content and time. An empty-state text appears
 * when no rows result.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @function 文章评论列表（文章id由 "id" 传入）
 */
public class CommentActivty extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView empty;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	// 文章ID
	private int articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_comment);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		listView = (ListView) findViewById(R.id.comment_listview);
		empty = (TextView) findViewById(R.id.comment_empty);
		findViewById(R.id.comment_list_back).setOnClickListener(this);
		// A missing extra gives 0, which is still sent to the server.
		articleId = getIntent().getIntExtra("id", 0);
		getDiscussList(articleId);
	}

	// 获取文章下的评论列表
	private void getDiscussList(int articleId) {
		RequestParams params = new RequestParams();
		params.put("articleId", articleId);
		// The dialog opens on start and is closed on both the success and failure paths.
		httpClient.post(Address.DISCUSS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (TextUtils.isEmpty(responseString)) {
					return;
				}
				JSONObject object = JSON.parseObject(responseString);
				// getBooleanValue gives false when success is absent, so such a reply is handled
				// as a failure.
				if (!object.getBooleanValue("success")) {
					HttpUtils.showMsg(CommentActivty.this, object.getString("message"));
					return;
				}
				// When articleAssessList is missing, the loop's null check yields an empty list.
				JSONArray array = object.getJSONObject("entity").getJSONArray("articleAssessList");
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (int i = 0; array != null && i < array.size(); i++) {
					JSONObject assess = array.getJSONObject(i);
					Map<String, Object> row = new HashMap<String, Object>();
					// An empty or missing user name is shown as 匿名.
					row.put("userName", TextUtils.isEmpty(assess.getString("userName")) ? "匿名" : assess.getString("userName"));
					row.put("content", assess.getString("content"));
					row.put("createTime", assess.getString("createTime"));
					data.add(row);
				}
				// Keys and view ids pair by position: userName, content and createTime fill the
				// name, content and time views.
				listView.setAdapter(new SimpleAdapter(CommentActivty.this, data, R.layout.item_article_comment,
						new String[] { "userName", "content", "createTime" },
						new int[] { R.id.comment_item_name, R.id.comment_item_content, R.id.comment_item_time }));
				// Toggled after every successful load, including a load with zero rows.
				empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				// A failure leaves any earlier list and empty state as they were.
				HttpUtils.showMsg(CommentActivty.this, "与服务器连接失败，请稍后再试~");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_list_back:
			finish();
			break;
		}
	}
}
