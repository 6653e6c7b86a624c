/*
 * Lets the user pick a consultant type, a day and an hourly time slot, saves that choice and opens
 * the result screen. Creating the activity builds the views, starts two asynchronous GET requests
 * (consultant types and the list of days), and fills a fixed grid of twelve one-hour slots. Each
 * response appends into a list created in initView and then sets a new adapter. Tapping a type or
 * a day only updates the selection fields. Tapping a time slot reads the selected day's date and
 * the slot's start hour, and writes date, slot, type id and type name to the "reservationTime"
 * preferences. For the first day it checks the hour against the current clock before it opens
 * FastReservationResultActivity.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.AppointmentConsultantTimeListViewAdapter;
import com.elvimex.adapter.FastReservationTimeAdapter;
import com.elvimex.adapter.FastReservationWaysAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultTypesList;
import com.elvimex.entity.PopListEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TimeEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.HorizontalListView;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class FastReservationFristActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 顾问类型列表控件 **/
	private NoScrollListView fastreservation_ways_type_listView;
	/** 顾问数据适配器 **/
	private FastReservationWaysAdapter waysAdapter;
	/** 顾问类型列表集合 **/
	private List<ConsultTypesList> consultTypesList;
	/** 日期数据适配器 **/
	private AppointmentConsultantTimeListViewAdapter dateAdapter;
	/** 日期列表控件 **/
	private HorizontalListView fastreservation_date_listView;
	/** 日期列表集合 **/
	private List<List<TimeList>> dateList;
	/** 返回按钮 **/
	private LinearLayout back_layout;
	/** 时间数据适配器 **/
	private FastReservationTimeAdapter timeAdapter;
	/** 时间列表控件 **/
	private NoScrollGridView fastreservation_time_gridView;
	/** 时间列表集合 **/
	private List<PopListEntity> timeList;
	/** 网络请求对象 **/
	private AsyncHttpClient httpClient;
	/** 进度条控件 **/
	private ProgressDialog progressDialog;
	/** 预约时间 **/
	private String times;
	/** 预约日期 **/
	private String dateDay;
	/** 默认的日期列表选中Item **/
	private int selectDatePosition = 0;
	/** 预约时间 **/
	private int selectTime = 0;
	/** 系统时间 **/
	private int systemTime = 0;
	/** 顾问类型 ID **/
	private int typeId;
	/** 顾问类型名称 **/
	private String typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_reservation_first);
		// initView must run first, because setReservationDateTime uses the http client, progress
		// dialog, time list and grid view that it creates, and addOnClick needs the views it looks
		// up.
		initView();
		setReservationDateTime();
		addOnClick();
	}

	/**
	 * 添加点击事件
	 * 
	 */
	private void addOnClick() {
		back_layout.setOnClickListener(this);
		fastreservation_ways_type_listView.setOnItemClickListener(this);
		fastreservation_time_gridView.setOnItemClickListener(this);
		// The day list view has the id fastreservation_time_listView, which is how onItemClick
		// tells it apart from the slot grid.
		fastreservation_date_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加页面初始 控件数据、初始化数据
	 * 
	 */
	private void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		fastreservation_ways_type_listView = (NoScrollListView) findViewById(R.id.fastreservation_ways_type_listView);
		fastreservation_date_listView = (HorizontalListView) findViewById(R.id.fastreservation_time_listView);
		fastreservation_time_gridView = (NoScrollGridView) findViewById(R.id.fastreservation_time_gridView);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		// The lists exist before either request starts, so the response callbacks can append to
		// them.
		consultTypesList = new ArrayList<ConsultTypesList>();
		timeList = new ArrayList<PopListEntity>();
		dateList = new ArrayList<List<TimeList>>();
		getConsultantList();
	}

	/**
	 * 请求顾问数据
	 * 
	 */
	private void getConsultantList() {
		// This request and the date request in setReservationDateTime share the same progress
		// dialog object.
		httpClient.get(Address.CONSULTANT_TYPE, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body is ignored, so no adapter is set and the type list stays blank.
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity = JSON
								.parseObject(data, PublicEntity.class);
						if (publicEntity.isSuccess()) {
							List<ConsultTypesList> tempConsultTypesList = publicEntity
									.getEntity().getConsultTypeList();
							if (tempConsultTypesList != null
									&& tempConsultTypesList.size() > 0) {
								// Results are appended to the existing list rather than replacing
								// it.
								for (int i = 0; i < tempConsultTypesList.size(); i++) {
									consultTypesList.add(tempConsultTypesList
											.get(i));
								}
								// The first type becomes the default, so a slot tapped before any
								// type is chosen still saves a type. With no types, typeId stays 0
								// and typeName stays null.
								typeId = consultTypesList.get(0).getId();
								typeName = consultTypesList.get(0).getName();
							}
							// The adapter is set whenever the server reports success, even with an
							// empty list.
							waysAdapter = new FastReservationWaysAdapter(
									FastReservationFristActivity.this,
									consultTypesList);
							fastreservation_ways_type_listView
									.setAdapter(waysAdapter);
						}
					} catch (Exception e) {
						// Any exception while parsing or reading the entity ends up here, for
						// example a null entity.
						Toast.makeText(FastReservationFristActivity.this, "系统异常～", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * 设置 预约时间、日
	 * 
	 */
	private void setReservationDateTime() {
		// The grid position indexes this list, so the order of these twelve slots from 9:00 to
		// 21:00 decides which slot a tap selects.
		timeList.add(new PopListEntity("9:00-10:00"));
		timeList.add(new PopListEntity("10:00-11:00"));
		timeList.add(new PopListEntity("11:00-12:00"));
		timeList.add(new PopListEntity("12:00-13:00"));
		timeList.add(new PopListEntity("13:00-14:00"));
		timeList.add(new PopListEntity("14:00-15:00"));
		timeList.add(new PopListEntity("15:00-16:00"));
		timeList.add(new PopListEntity("16:00-17:00"));
		timeList.add(new PopListEntity("17:00-18:00"));
		timeList.add(new PopListEntity("18:00-19:00"));
		timeList.add(new PopListEntity("19:00-20:00"));
		timeList.add(new PopListEntity("20:00-21:00"));

		timeAdapter = new FastReservationTimeAdapter(this, timeList);
		fastreservation_time_gridView.setAdapter(timeAdapter);

		// The request address is Address.CONSULTANTTIME with 15 appended. Unlike the consultant
		// type request, the parsing here has no try block.
		httpClient.get(Address.CONSULTANTTIME + 15,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							TimeEntity entityList = JSON.parseObject(data,
									TimeEntity.class);
							if (entityList.isSuccess()) {
								// Each inner list holds the entries for one day, and its index in
								// dateList is the day position that the horizontal list reports.
								List<List<TimeList>> tempDateList = entityList
										.getEntity();
								if (tempDateList != null
										&& tempDateList.size() > 0) {
									for (int i = 0; i < tempDateList.size(); i++) {
										dateList.add(tempDateList.get(i));
									}
								}
								dateAdapter = new AppointmentConsultantTimeListViewAdapter(FastReservationFristActivity.this, dateList);
								fastreservation_date_listView.setAdapter(dateAdapter);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.fastreservation_ways_type_listView:
			// The chosen type is only held in fields, and it is written to preferences only when a
			// time slot is tapped later.
			waysAdapter.setposition(position);
			typeId = consultTypesList.get(position).getId();
			typeName = consultTypesList.get(position).getName();
			break;
		case R.id.fastreservation_time_listView:
			// Position 0 is the first day in the list, which the slot check below treats as today.
			selectDatePosition = position;
			dateAdapter.setposition(position);
			dateAdapter.notifyDataSetChanged();
			break;
		case R.id.fastreservation_time_gridView:
			// The date of the selected day is read from the first entry of its inner list. Nothing
			// happens while the date list has not loaded or the day has no entries. substring(0, 10)
			// requires at least 10 characters, for example a "yyyy-MM-dd" prefix.
			if (selectDatePosition >= dateList.size() || dateList.get(selectDatePosition).isEmpty()) {
				break;
			}
			dateDay = dateList.get(selectDatePosition).get(0)
					.getDateDay();
			dateDay = dateDay.substring(0, 10);
			
			// The start hour is the text before the first colon: "9:00-10:00" gives indexOf 1,
			// then "9", then 9. If parsing fails, selectTime keeps its previous value.
			times = timeList.get(position).getTitle();
			// 取开始时间的小时部分（"9:00" 只有一位）
			String cutTimesString = times.substring(0, times.indexOf(':'));
			try {
				selectTime = Integer.parseInt(cutTimesString);
			} catch (Exception e) {
			}
			
			// "HH" is a zero-padded 24-hour hour, so the first two characters are always the hour:
			// "08:35" gives 8 and "14:35" gives 14.
			SimpleDateFormat dateTime = new SimpleDateFormat("HH:mm"); 
			String nowTime =  dateTime.format(new Date());  
			String cutNowTimeString = nowTime.substring(0, 2);
			try {
				systemTime = Integer.parseInt(cutNowTimeString);
			} catch (Exception e) {
			}
			
			// Preferences are written before the hour check, so a slot rejected below still
			// replaces the stored values.
			saveReservationInformation();
			timeAdapter.setposition(position);
			if(selectDatePosition == 0){
				// On the first day a slot is accepted only if its start hour is at least the
				// current hour plus 3. At 14:35, systemTime is 14, so the 16:00 slot (16 < 17) is
				// refused and the 17:00 slot is accepted.
				if (selectTime < systemTime+3) {
					Toast.makeText(this, "只能预约两小时以后的时间～", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent();
					intent.setClass(this,FastReservationResultActivity.class);
					startActivity(intent);
				}
				break;
			}else {
				// For any later day, every slot opens the result screen without a time check.
				Intent intent = new Intent();
				intent.setClass(this,FastReservationResultActivity.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 把填写的预约信息保存到本地
	 * 
	 */
	private void saveReservationInformation(){
		// FastReservationResultActivity reads the same file name and keys in its onCreate. commit
		// writes synchronously, so the values are stored before the next activity is started.
		SharedPreferences reservationTime = getSharedPreferences("reservationTime", MODE_PRIVATE);  
		SharedPreferences.Editor editor = reservationTime.edit();  
		editor.putString("dateDay",dateDay);
		editor.putString("times",times);
		editor.putInt("typeId",typeId);
		editor.putString("typeName",typeName);
		editor.commit(); 
	}
}
