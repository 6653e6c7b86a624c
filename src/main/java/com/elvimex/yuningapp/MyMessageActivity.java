/*
 * Shows the user's message list, loaded page by page from Address.MYMESSAGE with the user id kept
 * in the "userId" preferences file. onCreate wires the views and requests page 1. Pulling down
 * through onRefresh clears letterList and starts again at page 1, while onLoadMore asks for the
 * next page. Each successful response appends its letters to letterList, rebuilds the adapter and
 * turns pull-up loading on or off from the reported total page count. Tapping a row reads a link
 * embedded in that message's content and opens a course, consultant, test or question screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyMessageAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.LetterList;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private AsyncHttpClient httpClient;

	private ProgressDialog progressDialog;

	private ImageView my_message_back;

	private XListView message_list;

	private MyMessageAdapter adapter;

	/** 用户ID **/
	private int userId;

	/** 当前页数 **/
	private int currentPage = 1;

	/**
	 * Shared state: the request callback appends to it, onRefresh clears it, and onItemClick
	 * indexes into it by row.
	 */
	private List<LetterList> letterList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);

		SharedPreferences sp=getSharedPreferences("userId", Context.MODE_PRIVATE);
		// A missing stored id reads as 0, and that 0 is still sent as the userId parameter.
		userId=sp.getInt("userId", 0);

		initView();

		addOnCilck();

		getMessage(userId,currentPage);
	}

	private void initView() {

		my_message_back = (ImageView) findViewById(R.id.my_message_back);

		message_list = (XListView) findViewById(R.id.message_list);

		httpClient = new AsyncHttpClient();

		progressDialog = new ProgressDialog(this);

		letterList = new ArrayList<LetterList>();
	}

	private void addOnCilck() {
		my_message_back.setOnClickListener(this);
		message_list.setXListViewListener(this);
		message_list.setOnItemClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_message_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List row positions run one ahead of letterList indices, so row 1 maps to the first
		// letter; this subtraction keeps the lookup aligned.
		position-=1;
		
		// Only messages whose content holds both "<a" and "val" are treated as links; taps on any
		// other row do nothing.
		if (letterList.get(position).getContent().contains("<a")&&letterList.get(position).getContent().contains("val")) {

			// Finds "val" after the start of the link and adds 2, so lIndex lands on its final
			// 'l'; hIndex is the first 'h' from there on.
			int lIndex = letterList.get(position).getContent().indexOf("val", letterList.get(position).getContent().indexOf("<a")) + 2;

			int hIndex = letterList.get(position).getContent().indexOf("h", lIndex);

			// The text between three characters after the 'l' of the link's "val" and two before
			// the next 'h' is read as "type,id". A message with no comma in that span, or an id
			// that is not an integer, throws here.
			String typeString=letterList.get(position).getContent().substring(lIndex + 3, hIndex - 2);

			String type=typeString.substring(0, typeString.indexOf(","));

			// Example: a span of "1,42" gives type "1" and id 42, which opens the consultant
			// screen with extra "Id" set to 42.
			int myId=Integer.parseInt(typeString.substring(typeString.indexOf(",")+1, typeString.length()));

			Intent intent=new Intent();

			// Each target reads a different extra name, so the key must match the screen it goes
			// with; any type other than "0", "1" or "2" falls through to question details.
			if (type.equals("0")) {

				intent.setClass(this, CopyOfCourseDetailsActivity.class);
				intent.putExtra("courseId", myId);
				startActivity(intent);

			}else if(type.equals("1")) {

				intent.setClass(this, CopyOfConsultantDetailsActivity.class);
				intent.putExtra("Id", myId);
				startActivity(intent);

			}else if(type.equals("2")){

				intent.setClass(this, TestStartActivity.class);
				intent.putExtra("id", myId);
				startActivity(intent);

			}else{

				intent.setClass(this, QuestionDetailsActivity.class);
				intent.putExtra("questionId", myId);
				startActivity(intent);

			}

		}

	}

	/**
	 * 获取消息列表
	 * @param userId
	 * @param currentPage
	 */
	private void getMessage(int userId, final int currentPage) {

		// Marked final so the anonymous handler can log it in onStart.
		final RequestParams params=new RequestParams();

		params.put("userId", userId);
		params.put("page.currentPage", currentPage);


		// The currentPage parameter is final and shadows the field, so the callback compares
		// against the page that was requested, not a value changed later.
		httpClient.post(Address.MYMESSAGE, params, new TextHttpResponseHandler() {

			public void onStart() {
				super.onStart();

				HttpUtils.showProgressDialog(progressDialog);

				Log.i("xm", Address.MYMESSAGE+params.toString()+"---MyMessage");

		}


			public void onSuccess(int statusCode, Header[] headers, String data) {

				HttpUtils.exitProgressDialog(progressDialog);

				try {
					if (!TextUtils.isEmpty(data)) {

						PublicEntity publicEntity=JSON.parseObject(data, PublicEntity.class);
						if(publicEntity.isSuccess()){

							int totalPageSize=publicEntity.getEntity().getPage().getTotalPageSize();
							// Example: page 2 of 3 keeps pull-up loading on, while page 3 of 3, or
							// a total of 0, turns it off.
							if (currentPage<totalPageSize) {
								message_list.setPullLoadEnable(true);
							}else {
								message_list.setPullLoadEnable(false);
							}

						   List<LetterList> letterLists=	publicEntity.getEntity().getLetterList();

						   if (letterLists!=null&&letterLists.size()>0) {
							for (int i=0;i<letterLists.size();i++) {
								letterList.add(letterLists.get(i));
							}
						   }

							// A new adapter is built over the whole accumulated letterList on
							// every successful response and set on the list.
							adapter=new MyMessageAdapter(letterList,MyMessageActivity.this);

							message_list.setAdapter(adapter);
						}

					}
					// This runs after every response, so the list header and footer always
					// leave their refreshing state.
					RefreshCompleted();
				} catch (Exception e) {
					// A parse failure or a null field in the response lands here; the list keeps
					// whatever it already held.
					HttpUtils.showMsg(MyMessageActivity.this, "系统异常");
				     RefreshCompleted();
				}
			}


			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				HttpUtils.exitProgressDialog(progressDialog);
				// On failure the list is not touched; only the dialog and the refreshing state are
				// cleared.
				RefreshCompleted();
			}

		});

	}

	/** 刷新完成 **/
	private void RefreshCompleted() {
		// Both states are stopped whichever kind of load ran, and the time shown is the moment the
		// response arrived, formatted as yyyy-MM-dd HH:mm:ss.
		message_list.stopRefresh();
		message_list.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		message_list.setRefreshTime(format.format(new Date()));
	}

	@Override
	public void onRefresh() {
		currentPage=1;
		// Cleared before the request so the first page replaces the old content instead of being
		// appended to it.
		letterList.clear();
		getMessage(userId, currentPage);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so it asks for the page after the last one loaded.
		currentPage++;
		getMessage(userId, currentPage);
	}

}
