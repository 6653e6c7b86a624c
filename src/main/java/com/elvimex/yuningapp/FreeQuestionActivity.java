/*
 * Shows a paged list of free questions from the server inside a pull-to-refresh scroll view.
 * initView wires the views and requests the first page. Pulling down resets page to 1 and clears
 * the shared listEntities before refetching; pulling up increments page and appends. Each response
 * in QuestionList adds to that same list, then either creates the adapter or notifies it, and ends
 * the pull indicator. Returning to the screen reloads page 1, and tapping a row opens its details
 * from the list entry at that position.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.elvimex.adapter.QuestionListAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.QuestionListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click and item-click listener; addClick registers it, and onClick and
 * onItemClick dispatch by view id.
 */
public class FreeQuestionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	
	private ProgressDialog progressDialog;
	private NoScrollListView myListView;
	private QuestionListAdapter adapter;
	private AsyncHttpClient httpClient;
	private List<QuestionListEntity> listEntities;
	private LinearLayout addQuestion;
	private LinearLayout expertsLayout;
	/**
	 * Page number sent to the server: it starts at 1, is reset to 1 on pull-down and on restart,
	 * and goes up by one on each pull-up.
	 */
	private int page = 1;
	private PullToRefreshScrollView mScrollView;
	
	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.activity_free_question);
		super.onCreate(bundle);
		
		// initView must run before addClick, because addClick uses the views that initView looks
		// up.
		initView();
		addClick();
	}
	
	

	private void addClick() {
		addQuestion.setOnClickListener(this);
		myListView.setOnItemClickListener(this);
		expertsLayout.setOnClickListener(this);
		
	}



	private void initView() {
		progressDialog=new ProgressDialog(this);
		httpClient=new AsyncHttpClient();
		myListView=(NoScrollListView)findViewById(R.id.freeQ_listView);
		// Pauses image loading while the list is scrolled or flung; both flags are true.
		myListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		listEntities=new ArrayList<QuestionListEntity>();
		expertsLayout=(LinearLayout)findViewById(R.id.experts_help);
		// 获取ScrollView
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.question_scroll);
		// 设置拉动模式
		mScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		// 刷新监听
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing first makes the list restart from page 1; the adapter holds this same
				// list object, so it sees the change once notified.
				page = 1;
				listEntities.clear();
				QuestionList(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// After the first load page is 1, so the first pull-up asks for page 2 and appends
				// its items to what is shown.
				page+=1;
				QuestionList(page);
			}
		});
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addQuestion=(LinearLayout)findViewById(R.id.freeq_addQuestion);
		// The dialog is dismissed again in the response callbacks.
		HttpUtils.showProgressDialog(progressDialog);
		QuestionList(page);
	}

	/**
	 * Sends the page as form parameter "page.currentPage" and appends the result to listEntities
	 * rather than replacing it, so callers clear the list when they want a fresh start.
	 */
	private void QuestionList(int page) {
		RequestParams params=new RequestParams();
		params.put("page.currentPage", page);
		httpClient.post(Address.QUESTIONLIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				// A null or empty body is ignored apart from dismissing the dialog.
				if (!TextUtils.isEmpty(arg2)) {
					try {
						PublicEntity publicEntity=JSON.parseObject(arg2, PublicEntity.class);
						String msg=publicEntity.getMessage();
						boolean isSuccess=publicEntity.isSuccess();
						if (isSuccess) {
							// A null list adds nothing, but the adapter is still created or
							// notified below.
							List<QuestionListEntity> listLE=publicEntity.getEntity().getSugSuggests();
							if (listLE!=null) {
								listEntities.addAll(listLE);
							}
							// The adapter is built once on the shared list; later pages only need
							// notifyDataSetChanged.
							if (adapter==null) {
								adapter=new QuestionListAdapter(FreeQuestionActivity.this, listEntities);
								myListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}else {
							HttpUtils.exitProgressDialog(progressDialog);
							ConstantUtils.showMsg(FreeQuestionActivity.this, msg);
						}
						// Stops the pull indicator after both a successful response and a
						// server-reported failure.
						mScrollView.onRefreshComplete();
					} catch (Exception e) {
						HttpUtils.exitProgressDialog(progressDialog);
						mScrollView.onRefreshComplete();
					}

				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				mScrollView.onRefreshComplete();
			}
		});
	}



	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.freeq_addQuestion:
			intent.setClass(this, AddQuestionActivity.class);
			startActivity(intent);
			
			break;
		case R.id.experts_help:
			intent.setClass(this, ConsultantListActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Coming back from another screen, such as AddQuestionActivity, reloads from page 1.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		page = 1;
		listEntities.clear();
		QuestionList(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		switch (parent.getId()) {
		case R.id.freeQ_listView:
			// position indexes listEntities directly, because the adapter shows this same list.
			int questionId=listEntities.get(position).getId();
			String avatar=listEntities.get(position).getAvatar();
			String userName=listEntities.get(position).getUserName();
			intent.setClass(FreeQuestionActivity.this, QuestionDetailsActivity.class);
			// The details screen receives the id, user name, avatar and the getUpNum value under
			// "likeCount".
			intent.putExtra("questionId", questionId);
			intent.putExtra("userName", userName);
			intent.putExtra("avatar", avatar);
			intent.putExtra("likeCount", listEntities.get(position).getUpNum());
			startActivity(intent);
			break;
		}
		
	}

}
