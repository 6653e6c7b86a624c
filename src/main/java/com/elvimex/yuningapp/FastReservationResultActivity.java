/*
 * Shows consultants matching the reservation saved by FastReservationFristActivity and lets the
 * user open one of them. onCreate reads date, slot and type id from the "reservationTime"
 * preferences, builds the views, and POSTs them to Address.FASTRESERVATION. The response is
 * appended to recommendTeacherList, which backs a freshly set adapter. The change button clears
 * the list and repeats the same request. Tapping a row passes that consultant's name, area, level,
 * id and avatar address to FastReservationSecondActivity.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.FastReservationAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FastReservationResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/** 返回按钮 **/
	private LinearLayout back_layout;
	/** 顾问数据适配器 **/
	private FastReservationAdapter adapter;
	/** 推荐顾问列表集合 **/
	private List<ListEntity> recommendTeacherList;
	/** 筛选结果列表控件 **/
	private ListView screeningconsultant_listView;
	/** 换一批按钮 **/
	private Button change_btn;
	/** 预约时间 **/
	private String times;
	/** 预约日期 **/
	private String dateDay;
	/** 顾问类型 ID **/
	private int consultTypeId;
	/** 如果没有顾问显示的 控件 **/
	private TextView null_consultant_tv;
	/** 老师 ID **/
	private int teacherId;
	/** 头像地址 **/
	private String avatarUrl;
	/** 网络请求处理对象 **/
	private AsyncHttpClient httpClient;
	/** 进度条控件 **/
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If nothing has been saved yet, the request is sent with empty date and slot strings and
		// type id 0.
		SharedPreferences reservationTime = getSharedPreferences("reservationTime", MODE_PRIVATE);  
		dateDay = reservationTime.getString("dateDay", "");
		times = reservationTime.getString("times", "");
		consultTypeId = reservationTime.getInt("typeId", 0);
		setContentView(R.layout.activity_fast_reservation_result);
		initView();
		addOnClick();
		// This runs after initView, because the request uses the client, dialog, list and views
		// that initView creates.
		getScreeningResult(times, dateDay, consultTypeId);
	}
	/**
	 * 添加点击事件
	 * 
	 */
	private void addOnClick() {
		back_layout.setOnClickListener(this);
		change_btn.setOnClickListener(this);
		screeningconsultant_listView.setOnItemClickListener(this);
	}

	/**
	 * 初始化页面数据、初始化控件
	 * 
	 */
	private void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		change_btn = (Button) findViewById(R.id.change_btn);
		screeningconsultant_listView = (ListView) findViewById(R.id.screeningconsultant_listView);
		null_consultant_tv = (TextView) findViewById(R.id.null_consultant_tv);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		recommendTeacherList = new ArrayList<ListEntity>();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.change_btn:
			// The list is cleared before refetching, and a new adapter is set at once so that the
			// list view matches the emptied list if the request fails.
			recommendTeacherList.clear();
			adapter = new FastReservationAdapter(this, recommendTeacherList);
			screeningconsultant_listView.setAdapter(adapter);
			getScreeningResult(times, dateDay, consultTypeId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes recommendTeacherList, which is the same list the current adapter
		// shows, so the tapped row and the extras match.
		Intent intent = new Intent(this,
				FastReservationSecondActivity.class);
		intent.putExtra("teacherName", recommendTeacherList.get(position).getName());
		intent.putExtra("teacherLocation", recommendTeacherList.get(position).getAreaName());
		intent.putExtra("teacherLevel", recommendTeacherList.get(position).getLevel());
		intent.putExtra("teacherId", recommendTeacherList.get(position).getId());
		intent.putExtra("avatarUrl", recommendTeacherList.get(position).getAvatarUrl());
		startActivity(intent);
	}
	
	/**
	 * 根据选中发送请求获取符合条件的推荐顾问
	 * 
	 * @param times
	 *            预约时间
	 * @param dateDay
	 *            预约天
	 * @param consultTypeId
	 *            顾问类型
	 */
	private void getScreeningResult(String times, String dateDay,
			int consultTypeId) {

		RequestParams params = new RequestParams();
		// The three parameter names carry the "consultTeacher." prefix, and the values come from
		// the saved preferences.
		params.put("consultTeacher.times", times);
		params.put("consultTeacher.dateDay", dateDay);
		params.put("consultTeacher.consultTypeId", consultTypeId);
		
		
		httpClient.post(Address.FASTRESERVATION, params,new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
						// The log line writes the request address followed by the encoded
						// parameters.
						Log.i("xm", Address.FASTRESERVATION+params.toString()+"---jiegou");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								EntityList entityList = JSON.parseObject(
										data, EntityList.class);
								if (entityList.isSuccess()) {
									List<ListEntity> tempRecommendTeacherList = entityList
											.getEntity();
									// A successful response with no consultants makes the "no
									// consultant" text visible.
									if (tempRecommendTeacherList != null
											&& tempRecommendTeacherList.size() > 0) {
										// Results are appended, so a repeat request depends on the
										// clear in onClick to avoid duplicates.
										for (int i = 0; i < tempRecommendTeacherList
												.size(); i++) {
											recommendTeacherList
													.add(tempRecommendTeacherList
															.get(i));
										}
									}else {
										null_consultant_tv.setVisibility(View.VISIBLE);
									}
								}
							} catch (Exception e) {
								Toast.makeText(FastReservationResultActivity.this, "系统异常～", Toast.LENGTH_SHORT).show();
							}
							// The adapter is rebuilt after any non-empty body, even when parsing
							// threw, so the list shows whatever was collected.
							adapter = new FastReservationAdapter(
									FastReservationResultActivity.this,
									recommendTeacherList);
							screeningconsultant_listView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// On failure the list keeps its current contents, which is empty after a
						// change button refresh.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
}
