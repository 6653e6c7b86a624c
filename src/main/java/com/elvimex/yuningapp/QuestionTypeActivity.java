/*
 * Shows the question categories fetched from the server and returns the one the user taps to the
 * calling activity. On creation it wires the back button and title, then starts an asynchronous
 * GET. The response handler shows a progress dialog, parses the JSON reply and, on success, binds
 * the returned category list to the ListView through an adapter. A tap records the position in the
 * adapter, puts the chosen id and name into an Intent, sets it as the result with code 1 and
 * closes the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.QuestionAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.QuestionTEntity;
import com.elvimex.entity.QuestionTypeEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QuestionTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private AsyncHttpClient httpClient;
	/**
	 * Starts empty and is replaced by the server's list on success; item clicks index into it with
	 * the same position the adapter uses, so both must refer to the same list.
	 */
	private List<QuestionTypeEntity> qTypeEntitie;
	/**
	 * Stays null until a successful load; rows exist only once it is set, so item clicks can rely
	 * on it.
	 */
	private QuestionAdapter adapter;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_choice_heart_type);
		super.onCreate(savedInstanceState);
		
		initView();
		
		addClick();
		
	}
	private void addClick() {
		
		mListView.setOnItemClickListener(this);
		
	}
	private void initView() {
		
		mListView = (ListView) findViewById(R.id.choice_listview);
		

		// The header's left area acts as a back button and ends the activity without setting a
		// result.
		findViewById(R.id.slidingMenuLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		
		((TextView) findViewById(R.id.title)).setText("问题类型");

		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		
		progressDialog = new ProgressDialog(QuestionTypeActivity.this);
		httpClient = new AsyncHttpClient();
		
		qTypeEntitie = new ArrayList<QuestionTypeEntity>();
		
		// The fetch starts only after the dialog and client exist, because the handler uses both.
		getQuestionClassify();
		
	}
	//获得首页问题分类
	private void getQuestionClassify() {
		
		Log.i("aa", Address.QUESTIONCLASSIFY);
		// onStart shows the dialog, then either onSuccess or onFailure runs, and each path through
		// them dismisses the dialog.
		httpClient.get(Address.QUESTIONCLASSIFY, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				Log.i("aa", "chenggong....");
				HttpUtils.showProgressDialog(progressDialog);
				
				// If the body is empty, parseObject returns null and the failure message is shown.
				QuestionTEntity questionTEntity = JSON.parseObject(responseString, QuestionTEntity.class);
				if (questionTEntity == null) {
					HttpUtils.showMsg(QuestionTypeActivity.this, "失败。。");
					HttpUtils.exitProgressDialog(progressDialog);
					return;
				}

				String msg = questionTEntity.getMessage();
				boolean success = questionTEntity.isSuccess();
				
				Log.i("aa", success+"");
				
				if (success) {
					
					qTypeEntitie = questionTEntity.getEntity();
					
					adapter = new QuestionAdapter(QuestionTypeActivity.this, qTypeEntitie);
					mListView.setAdapter(adapter);
					
					HttpUtils.exitProgressDialog(progressDialog);
					
				}else{
					
					HttpUtils.showMsg(QuestionTypeActivity.this, msg);
					HttpUtils.exitProgressDialog(progressDialog);
					
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
				HttpUtils.showMsg(QuestionTypeActivity.this, "失败。。");
				HttpUtils.exitProgressDialog(progressDialog);
				
			}
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.choice_listview:
			// 当前选择的索引
			adapter.setPosition(position); 
			String name = qTypeEntitie.get(position).getName();
			Intent intent = new Intent();
			// The id comes from the adapter's selection after setPosition, not from the clicked
			// entity; the receiver finds it under "id" and the name under "typeName".
			intent.putExtra("id", Integer.valueOf(adapter.getSelect()));
			intent.putExtra("typeName", name);
			setResult(1, intent);
			finish();
			break;

		default:
			break;
		}
			
	}
}
