/*
 * Shows the user's favourite courses page by page, filtered by subject through a spinner and by a
 * course-name search, and opens a course's details when a row is tapped. All fetches go through
 * myCourse, which posts user id, page, subject id and name and appends the returned courses to
 * list. The temp flag decides whether a response also rebuilds the subject spinner and makes a new
 * adapter, so dataList, intNum and listSubject must be cleared before it is set to true.
 * Pull-down, search and spinner selection restart at page 1, while pull-up loads the next page
 * into the same list.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyCourseAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏
 */
public class MyCourseActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ScrollView>,OnItemClickListener{
	private ImageView my_headimg;
	private Spinner my_spinner;
	private NoScrollListView my_list;
	private LinearLayout back;
	private TextView title;
	/**
	 * Accumulated courses of all loaded pages; row positions in my_list index into it.
	 */
	private List<EntityPublic> list;
	private List<String> dataList;
	/**
	 * Subject ids parallel to dataList: spinner position i sends subject id intNum.get(i).
	 */
	private List<Integer> intNum;
	private int currentPage = 1;
	private AsyncHttpClient httpClient;
	private PullToRefreshScrollView my_PullToRefreshScrollView;
	private List<EntityPublic> listSubject;
	private MyCourseAdapter adapter; 
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Subject filter sent with every request; 0 matches the all-courses entry at position 0.
	 */
	private int subjectId = 0;
	private Boolean temp = true;
	/**
	 * Name filter; set only by the search button and reset to empty by pull-down.
	 */
	private String courseName = "";
	private EditText course_edit;
	private ProgressDialog progressDialog;
	private ImageView course_img;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		initView();
		addOnClick();
	}

	private void addOnClick() {
		back.setOnClickListener(this);
		my_PullToRefreshScrollView.setOnRefreshListener(this);
		my_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position is looked up in intNum, which spinnerAdapter fills in the same
				// order as the labels; for subjects with ids 5 and 7, choosing position 2 sends
				// subjectId 7.
				subjectId = intNum.get(arg2);
				temp = false;
				list.clear();
				currentPage = 1;
				myCourse(userId,currentPage, courseName, subjectId);
			}
		});
		course_img.setOnClickListener(this);
		my_list.setOnItemClickListener(this);
	}

	private void initView() {
		dataList = new ArrayList<String>();
		intNum = new ArrayList<Integer>();
		list = new ArrayList<EntityPublic>();
		listSubject = new ArrayList<EntityPublic>();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("收藏的课程");
		course_edit = (EditText) findViewById(R.id.course_edit);
		course_edit.setHint("搜索课程名称");
		course_img = (ImageView)findViewById(R.id.course_img);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		my_spinner = (Spinner) findViewById(R.id.my_spinner);
		my_PullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.my_PullToRefreshScrollView);
		my_PullToRefreshScrollView.setMode(Mode.BOTH);
		my_list = (NoScrollListView) findViewById(R.id.my_list);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"userId", MODE_PRIVATE);
		// User id read from preferences, 0 when absent, sent as the userId parameter.
		userId = sharedPreferences.getInt("userId", 0);
		myCourse(userId,currentPage,courseName,subjectId);
	}

	private void myCourse(int userId,int currentPage,String courseName,int subjectId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", currentPage);
		params.put("subjectId", subjectId);
		params.put("courseName", courseName);
		httpClient.post(Address.COLLECTION_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				if(!TextUtils.isEmpty(data)){
					HttpUtils.exitProgressDialog(progressDialog);
					try {
			    		PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
			    		if(publicEntity.isSuccess()){
			    			List<EntityPublic> entities = publicEntity.getEntity().getFavouriteCourses();
			    			// When the current page is the last one or beyond, for example page 2
			    			// of totalPageSize 2, only pull-from-start stays enabled so no further
			    			// page is requested.
			    			if(publicEntity.getEntity().getPage().getTotalPageSize()<=currentPage){
			    				my_PullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			    				my_PullToRefreshScrollView.onRefreshComplete();
			    			}
			    			// Courses are appended, so callers that want a fresh first page clear
			    			// list before calling.
			    			if(entities!=null&&entities.size()>0){
			    				list.addAll(entities);
			    			}else{
			    				HttpUtils.showMsg(MyCourseActivity.this, "没有查到相关课程");
			    			}
			    			// Only a full reload rebuilds the spinner and makes a new adapter;
			    			// paging and spinner changes keep both.
			    			if (temp) {
			    				List<EntityPublic> entities2 = publicEntity.getEntity().getSubjectList();
								if(entities2!=null&&entities2.size()>0){
									listSubject.addAll(entities2);
								}
								spinnerAdapter(listSubject);
								adapter = new MyCourseAdapter(list,MyCourseActivity.this);
							}
			    			// The adapter is set again even when unchanged so the list view lays
			    			// out its rows after list grew or was cleared.
			    			my_list.setAdapter(adapter);
			    			my_PullToRefreshScrollView.onRefreshComplete();
			    		}else{
			    			HttpUtils.showMsg(MyCourseActivity.this, publicEntity.getMessage());
			    			my_PullToRefreshScrollView.onRefreshComplete();
			    		}
					} catch (Exception e) {
						
					} 
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Ending the refresh lets the user pull again after a network error.
				HttpUtils.exitProgressDialog(progressDialog);
				my_PullToRefreshScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
			
		case R.id.course_img:
			// A search starts again at page 1, keeps the subject and takes the name from the text field.
			// It rebuilds the subject spinner from the response.
			list.clear();
			intNum.clear();
			dataList.clear();
			listSubject.clear();
			temp = true;
			currentPage = 1;
			courseName = course_edit.getText().toString();
			myCourse(userId,currentPage,courseName,subjectId);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Scrollview下拉刷新,重新获取数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		currentPage = 1;
		list.clear();
		intNum.clear();
		dataList.clear();
		listSubject.clear();
		// Restores pull-up, which onSuccess may have removed on the last page.
		my_PullToRefreshScrollView.setMode(Mode.BOTH);
		temp = true;
		// Pull-down clears the name search but keeps subjectId, then reloads page 1 and rebuilds
		// the spinner.
		courseName = "";
		myCourse(userId,currentPage, courseName, subjectId);
	}
	/***
	 * Scrollview上拉加载页数递增加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// temp=false keeps the existing spinner and adapter, so the subject selection stays.
		// The course list is kept, so the new page is appended to it.
		currentPage++;
		temp = false;
		myCourse(userId,currentPage,courseName,subjectId);
	}
	/**
	 * spinner适配器
	 */
	private void spinnerAdapter(List<EntityPublic> list) {
		// Position 0 is the all-courses entry with subject id 0, followed by one entry per subject
		// in response order, which keeps dataList and intNum aligned.
		dataList.add("全部课程");
		intNum.add(0);
		for (int i = 0; i < list.size(); i++) {
			dataList.add(list.get(i).getSubjectName());
			intNum.add(list.get(i).getSubjectId());
		}
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dataList);
		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 第四步：将适配器添加到下拉列表上
		my_spinner.setAdapter(arrayAdapter);
		// The second argument turns off the animation when the first entry is selected after the
		// spinner is rebuilt.
		my_spinner.setSelection(0, false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// The row position indexes list directly, so the adapter has to show list in the same
		// order.
		intent.putExtra("courseId", list.get(arg2).getCourseId());
		intent.setClass(this, CopyOfCourseDetailsActivity.class);
		startActivity(intent);
	}
}
