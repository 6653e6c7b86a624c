/*
 * Lists the online courses. onCreate sets up the header and list, then a single GET to COURSE_LIST
 * fills courseList and attaches a HomeCourseAdapter over it. Tapping a row opens
 * CopyOfCourseDetailsActivity with isLogin false and that course's id, so the details screen
 * fetches the course itself.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.HomeCourseAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 在线课程列表 (首页加号菜单打开), 点一门课进课程详情
 */
public class CourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView emptyText;
	private List<ListEntity> courseList = new ArrayList<ListEntity>();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("在线课程");
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.course_listView);
		emptyText = (TextView) findViewById(R.id.course_empty);
		// ListView shows this view whenever its adapter is null or empty, so it covers both the
		// wait before loading and an empty result.
		listView.setEmptyView(emptyText);
		listView.setOnItemClickListener(this);
		progressDialog = new ProgressDialog(this);
		getCourseList();
	}

	private void getCourseList() {
		new AsyncHttpClient().get(Address.COURSE_LIST, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body returns silently, with no message and no adapter.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				EntityList entity = JSON.parseObject(response, EntityList.class);
				if (entity.isSuccess()) {
					if (entity.getEntity() != null) {
						// Adds to the existing list; a null entity still reaches setAdapter, which
						// then leaves the empty view showing.
						courseList.addAll(entity.getEntity());
					}
					listView.setAdapter(new HomeCourseAdapter(CourseListActivity.this, courseList));
				} else {
					HttpUtils.showMsg(CourseListActivity.this, entity.getMessage());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(CourseListActivity.this, "与服务器连接失败~");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CopyOfCourseDetailsActivity.class);
		intent.putExtra("isLogin", false);
		// The row position indexes courseList directly, which matches because the adapter was
		// built over this same list.
		intent.putExtra("courseId", courseList.get(position).getCourseId());
		startActivity(intent);
	}
}
