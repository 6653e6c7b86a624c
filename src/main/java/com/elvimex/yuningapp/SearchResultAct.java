/*
 * Shows the results of a keyword search as either a course list or a consultant list, both filled
 * from one server response. onCreate reads the keyword from the launching intent and posts it to
 * the search address. A usable response is kept in infos and drawn by initData. Two header buttons
 * flip the temp flag and call initData again, so switching tabs redraws from the stored response
 * without another request. A row tap opens the matching detail screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultantAdapter;
import com.elvimex.adapter.CourseAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

public class SearchResultAct extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView title,goto_teacheriList;
	private ListView course_List,consult_List;
	private AsyncHttpClient httpClient;
	private List<EntityCourse> courseList;
	private List<TeacherListEntity> teacherList;
	private ProgressDialog progressDialog;
	// true 显示课程列表，false 显示咨询师列表
	private boolean temp = false;
	private LinearLayout my_headLinear;
	private String content;
	/**
	 * Last search response that had at least one course or consultant; it stays null until such a
	 * response arrives.
	 */
	private PublicEntity infos;
	private TextView chongxin_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		addListener();
		getMessageIntent();
		// Must run after getMessageIntent, because content is only filled from the "result" extra
		// there; a missing extra leaves content null.
		getSearchResult(content);
	}

	private void getMessageIntent() {
		content = getIntent().getStringExtra("result");
	}

	private void addListener() {
		backLayout.setOnClickListener(this);
		goto_teacheriList.setOnClickListener(this);
		chongxin_tv.setOnClickListener(this);
		
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		backLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		goto_teacheriList = (TextView) findViewById(R.id.goto_teacheriList);
		chongxin_tv = (TextView) findViewById(R.id.chongxin_tv);
		title = (TextView) findViewById(R.id.title);
		title.setText("搜索结果");
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		my_headLinear.setVisibility(View.GONE);
		course_List = (ListView) findViewById(R.id.result_course);
		consult_List = (ListView) findViewById(R.id.result_consult);
	}

	private void initData() {
		// Tab clicks before a usable response arrives do nothing here, so both lists stay as the
		// layout left them.
		if(infos == null) {
			return;
		}
		if(temp) {
			courseList = infos.getEntity().getCourseList();
			consult_List.setVisibility(View.GONE);
			course_List.setVisibility(View.VISIBLE);
			if(courseList!=null){
				CourseAdapter adapter = new CourseAdapter(this, courseList);
				course_List.setAdapter(adapter);
			}
			// The click handler reads the courseList field, so positions map onto the list drawn
			// by the most recent initData call.
			course_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(SearchResultAct.this, CopyOfCourseDetailsActivity.class);
					// The course detail screen is always opened with isLogin set to false from
					// this screen.
					intent.putExtra("courseId", courseList.get(position).getId());
					intent.putExtra("isLogin", false);
					startActivity(intent);
				}
			});
		}else {
			teacherList = infos.getEntity().getConsultTeacherList();
			course_List.setVisibility(View.GONE);
			consult_List.setVisibility(View.VISIBLE);
			// With a null consultant list the previous adapter, if any, stays in place; only the
			// visibility switch happens.
			if(teacherList!=null){
				ConsultantAdapter adapter = new ConsultantAdapter(this, teacherList);
				consult_List.setAdapter(adapter);
			}
			consult_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(SearchResultAct.this, CopyOfConsultantDetailsActivity.class);
					intent.putExtra("Id", teacherList.get(position).getId());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.chongxin_tv:
			// chongxin_tv selects the course tab and goto_teacheriList the consultant tab; temp
			// starts as false, so the first render shows consultants.
			temp = true;
			initData();
			break;
		case R.id.goto_teacheriList:
			temp = false;
			initData();
			break;
		}
	}

	private void getSearchResult(String content) {
		RequestParams params = new RequestParams();
		// The keyword is sent as the "searchName" form field of a POST to Address.SEARCH.
		params.add("searchName", content);
		httpClient.post(Address.SEARCH,params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The dialog is closed before parsing, so a message shown below appears without
				// the spinner.
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity parseObject = JSON.parseObject(responseString, PublicEntity.class);
				if(parseObject.isSuccess()){
					// Both lists null means nothing was found; the next check also treats empty
					// lists as nothing, e.g. courses [] and consultants null gives the same
					// message.
					if(parseObject.getEntity().getCourseList() == null && parseObject.getEntity().getConsultTeacherList() == null) {
						ConstantUtils.showMsg(SearchResultAct.this, "该关键字没有内容~");
					}else {
						if((parseObject.getEntity().getCourseList() == null || parseObject.getEntity().getCourseList().size() < 1)
								&& (parseObject.getEntity().getConsultTeacherList() == null || parseObject.getEntity().getConsultTeacherList().size() < 1)) {
							ConstantUtils.showMsg(SearchResultAct.this, "该关键字没有内容~");
						}else {
							// Reached when either list has at least one item, e.g. two courses and
							// no consultants; the default consultant tab then shows no adapter
							// until the course tab is picked.
							infos = parseObject;
							initData();
						}
					}
					
				}else{
					ConstantUtils.showMsg(SearchResultAct.this, parseObject.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Any transport failure or error status shows a generic connection message instead
				// of the server's text.
				ConstantUtils.showMsg(SearchResultAct.this, "与服务连接失败，请稍后再试~");
				HttpUtils.exitProgressDialog(progressDialog);
			}

		});
	}

}
