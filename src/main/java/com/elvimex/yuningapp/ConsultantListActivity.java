/*
 * Shows a paged list of consultants that the user can filter by sex, consulting field, date and
 * hour slot, and city. On start it sends four asynchronous requests: consultation dates, cities,
 * consulting fields, and page one of the consultant list. Each response fills its own list and
 * adapter when it arrives. Tapping a header opens or closes one slide-up panel and hides the
 * others. Tapping a row in a panel only records the choice in fields; that panel's confirm button
 * applies it by clearing the list, going back to page one and requesting again with all current
 * filters. Pulling up at the bottom fetches the next page and appends it.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.AppointmentConsultantTimeListViewAdapter;
import com.elvimex.adapter.ConsultantAdapter;
import com.elvimex.adapter.SelectionCityAdapter;
import com.elvimex.adapter.SelectionSexAdapter;
import com.elvimex.adapter.SelectionTimeAdapter;
import com.elvimex.adapter.SelectionTypeAdapter;
import com.elvimex.adapter.TeacherSpecialAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.CityEntity;
import com.elvimex.entity.CityList;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PopListEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.entity.TimeEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *  咨询师列表页页面
 * ConsultantListActivity
 */
public class ConsultantListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	
	private PullToRefreshScrollView refreshScrollView; // 刷新控件
	private NoScrollListView fragment_consultant_listView;  // 列表ListView
	private TextView selectSex_tv; // 顶部性别
	private TextView selectType_tv; // 顶部类型
	private TextView selectTime_tv; // 顶部时间
	private TextView tv_location; // 顶部城市
	private TextView no_consultant_tv; // 没有数据
	private LinearLayout selection_sex_layout; // 顶部性别布局
	private LinearLayout selection_time_layout; // 顶部时间布局
	private LinearLayout selection_consultant_field_layout;// 顶部专业领域布局
	private LinearLayout location_layout; // 顶部城市
	private LinearLayout back_layout; // 返回
	private LinearLayout select_sex_btn; // 性别按钮
	private LinearLayout type_btn;// 类型按钮
	private LinearLayout time_btn; // 时间按钮
	private LinearLayout city_btn; // 城市按钮
	private LinearLayout layout_selection_sex; // 性别列表布局
	/**
	 * The date-and-hour panel. selectionTime shows and hides it, and the flag isTypeShow tracks
	 * it.
	 */
	private LinearLayout layout_selection_assortment; // 时间列表布局
	/**
	 * Bound to the consulting-field panel through the id layout_selection_type. selectionType and
	 * the type_btn case drive it, and the flag isTimeShow tracks it.
	 */
	private LinearLayout layout_selection_time; // 类型列表布局
	private LinearLayout layout_selection_city; // 城市列表布局
	private LinearLayout layout_outside_sex; // 灰色布局只做点击隐藏列表
	private LinearLayout layout_outside_type;
	private LinearLayout layout_outside_time;
	private LinearLayout layout_outside_city;
	private ListView sex_poplist; // 性别列表
	private ListView type_poplist; // 关键字列表
	/**
	 * Holds the view whose id is date_poplist, which shows the fixed hour slots. onItemClick
	 * switches on view ids, so taps on it arrive in the date_poplist case.
	 */
	private ListView time_poplist; // 时间列表
	/**
	 * Holds the view whose id is time_poplist, which shows the server's dates. Taps on it arrive
	 * in the time_poplist case.
	 */
	private ListView date_poplist; // 日期列表
	private ListView city_poplist; // 城市列表
	private SelectionSexAdapter sexAdapter; // 性别列表适配器
	private SelectionTypeAdapter typeAdapter; // 关键字列表适配器
	private SelectionTimeAdapter timeAdapter; // 时间 列表适配器
	private SelectionCityAdapter cityAdapter; // 城市 列表适配器
	private AppointmentConsultantTimeListViewAdapter dateAdapter; // 日期适配器
	private TeacherSpecialAdapter specialAdapter; //获取分类关键字适配器
	private ArrayList<PopListEntity> sexList; // 性别数据集合
	private ArrayList<ListEntity> teacherSpecialList;// 关键字数据集合
	private ArrayList<PopListEntity> timeList;// 获取时间集合
	/**
	 * Row 0 is a single 全部 entry added by getDate, and each later row is one server entry. On
	 * selection, only the first element of the tapped row is read.
	 */
	private ArrayList<List<TimeList>> dateList; // 获取日期
	private ConsultantAdapter adapter; // 咨询师适配器
	private List<CityList> cityList; // 城市数据
	private AsyncHttpClient httpClient; // 请求数据
	private ProgressDialog progressDialog; // 加载
	/**
	 * Page sent with the next list request. Each confirm button resets it to 1, and each pull-up
	 * adds 1.
	 */
	private int currentPage = 1; // 默认页
	/**
	 * Collects every loaded page. The list adapter is rebuilt over it after each response, and
	 * taps on consultant rows index into it.
	 */
	private List<TeacherListEntity> teacherList; // 咨询师列表数据
	private TranslateAnimation animationIn,animationOut; // 进入和出来的动画
	/**
	 * Each flag mirrors whether one panel is visible. The four selection methods leave at most one
	 * of them true.
	 */
	private boolean isSexShow,isTypeShow,isTimeShow,isCityShow; // 判断显示隐藏
	private String sexStatic, typeName, time, cityName; // 选中的性别、类型、时间的显示文字和城市名
	/**
	 * Row index picked in the date list. Row 0 is 全部, and the header label shows rows 1 and 2 as
	 * 今天 and 明天.
	 */
	private int datePosition; // 日期位置
	private int userId;
	/**
	 * Empty until a date row is tapped. The time button cuts it to its first ten characters before
	 * sending.
	 */
	private String dateString; // 日期
	/**
	 * Hour slot title as tapped, or 全部. It is emptied when both date and hour are 全部, so the
	 * request leaves the hour out.
	 */
	private String timeString; // 时间
	private int typeString; // 咨询领域
	/**
	 * Sent as consultTeacher.sex. The starting value -1 matches what tapping the 全部 row produces.
	 */
	private int sex = -1; // 性别
	/**
	 * Field id sent as consultTeacher.specialId. It stays 0 until a field row is tapped.
	 */
	private int type; // 关键字
	/**
	 * Area id sent as consultTeacher.city. It stays 0 until a city row is tapped.
	 */
	private int city; // 城市ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant);
		// Reads the stored user id from the userId preferences file, falling back to 0 when none
		// has been saved.
		SharedPreferences preferences = getSharedPreferences("userId", 0);
		userId = preferences.getInt("userId", 0);
		// initView must run first, because addOnClick registers listeners on the views that
		// initView looks up.
		initView();
		addOnClick();
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		fragment_consultant_listView = (NoScrollListView) findViewById(R.id.fragment_consultant_listView);
		selection_sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		selection_consultant_field_layout = (LinearLayout) findViewById(R.id.consultant_field_layout);
		selection_time_layout = (LinearLayout) findViewById(R.id.time_layout);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		tv_location = (TextView) findViewById(R.id.location_consultant_tv);
		no_consultant_tv = (TextView) findViewById(R.id.no_consultant_tv);
		selectSex_tv = (TextView) findViewById(R.id.selectSex_tv);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectType_tv = (TextView) findViewById(R.id.selectType_tv);
		selectTime_tv = (TextView) findViewById(R.id.selectTime_tv);
		select_sex_btn = (LinearLayout) findViewById(R.id.select_sex_btn);
		type_btn = (LinearLayout) findViewById(R.id.type_btn);
		time_btn = (LinearLayout) findViewById(R.id.time_btn);
		sex_poplist = (ListView) findViewById(R.id.sex_poplist);
		// The ids are crossed here: this field gets the date_poplist view, and date_poplist gets
		// the time_poplist view. This decides which onItemClick case handles each list.
		time_poplist = (ListView) findViewById(R.id.date_poplist);
		type_poplist = (ListView) findViewById(R.id.type_poplist);
		date_poplist = (ListView) findViewById(R.id.time_poplist);
		city_poplist = (ListView) findViewById(R.id.city_poplist);
		layout_outside_sex = (LinearLayout) findViewById(R.id.layout_outside_sex);
		layout_outside_type = (LinearLayout) findViewById(R.id.layout_outside_type);
		layout_outside_time = (LinearLayout) findViewById(R.id.layout_outside_time);
		layout_outside_city = (LinearLayout) findViewById(R.id.layout_outside_city);
		layout_selection_sex = (LinearLayout) findViewById(R.id.layout_selection_sex);
		layout_selection_assortment = (LinearLayout) findViewById(R.id.layout_selection_assortment);
		layout_selection_city = (LinearLayout) findViewById(R.id.layout_selection_city);
		dateList = new ArrayList<List<TimeList>>();
		teacherSpecialList = new ArrayList<ListEntity>();
		timeList = new ArrayList<PopListEntity>();
		cityList = new ArrayList<CityList>();
		httpClient = new AsyncHttpClient();
		layout_selection_time = (LinearLayout) findViewById(R.id.layout_selection_type);
		city_btn = (LinearLayout) findViewById(R.id.city_btn);
		// The list shows this text whenever its adapter has no rows, including before the first
		// response arrives.
		fragment_consultant_listView.setEmptyView(no_consultant_tv);
		refreshScrollView.setOnRefreshListener(this);
		progressDialog = new ProgressDialog(this);
		teacherList = new ArrayList<TeacherListEntity>();
		// These requests run asynchronously. Their callbacks fill the lists and adapters later, so
		// the code below runs before any data arrives.
		getDate(); // 获取咨询时间
		getCityList(); // 获取城市
		getTeacherSpecial(); // 获取咨询领域
		// Page one with no filters: timeString and dateString are still null, type and city are 0,
		// and sex is -1.
		getConsultantList(currentPage, timeString, dateString, type, sex, city);
		// Slides a panel up over 100 ms, starting one of its own heights below its resting place.
		animationIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0, TranslateAnimation.RELATIVE_TO_SELF, -0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, -0);
		animationIn.setDuration(100);
		// The reverse slide, from rest down by one own height. It is used whenever a panel is
		// hidden.
		animationOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0, 
				TranslateAnimation.RELATIVE_TO_SELF, -0, TranslateAnimation.RELATIVE_TO_SELF, -0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		animationOut.setDuration(100);
		// Row order sets the sex code: positions 0, 1 and 2 become -1, 0 and 1 in onItemClick.
		sexList = new ArrayList<PopListEntity>();
		sexList.add(new PopListEntity("全部"));
		sexList.add(new PopListEntity("男"));
		sexList.add(new PopListEntity("女"));
		sexAdapter = new SelectionSexAdapter(this, sexList);
		sex_poplist.setAdapter(sexAdapter);
		// Replaces the list created earlier. Row 0, 全部, means no hour filter; every other title is
		// sent as written as consultTeacher.times.
		timeList = new ArrayList<PopListEntity>();
		timeList.add(new PopListEntity("全部"));
		timeList.add(new PopListEntity("09:00-10:00"));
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
		timeAdapter = new SelectionTimeAdapter(this, timeList);
		time_poplist.setAdapter(timeAdapter);
		city_poplist.setOnItemClickListener(this);
		sex_poplist.setOnItemClickListener(this);
		time_poplist.setOnItemClickListener(this);
		type_poplist.setOnItemClickListener(this);
		date_poplist.setOnItemClickListener(this);
	}

	/**
	 * 点击事件
	 */
	private void addOnClick() {
		// Header layouts open panels, the grey outside layouts close them without applying
		// anything, and the four confirm buttons apply the chosen filter. All of them route to
		// onClick.
		selection_time_layout.setOnClickListener(this);
		selection_consultant_field_layout.setOnClickListener(this);
		selection_sex_layout.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		fragment_consultant_listView.setOnItemClickListener(this);
		layout_outside_city.setOnClickListener(this);
		layout_outside_time.setOnClickListener(this);
		layout_outside_type.setOnClickListener(this);
		layout_outside_sex.setOnClickListener(this);
		// initView already gave the pop lists this listener, so setting it again just replaces it
		// with the same object.
		sex_poplist.setOnItemClickListener(this);
		time_poplist.setOnItemClickListener(this);
		type_poplist.setOnItemClickListener(this);
		date_poplist.setOnItemClickListener(this);
		city_poplist.setOnItemClickListener(this);
		select_sex_btn.setOnClickListener(this);
		type_btn.setOnClickListener(this);
		time_btn.setOnClickListener(this);
		city_btn.setOnClickListener(this);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_layout: // 顶部选择城市或者地区
			selectionCity();
			break;
		case R.id.time_layout: // 顶部选择时间
			selectionTime();
			break;
		case R.id.consultant_field_layout: // 顶部选择咨询领域
			selectionType();
			break;
		case R.id.sex_layout: // 顶部选择性别
			selectionSex();
			break;
		case R.id.layout_outside_sex: // 隐藏性别列表
			// Closing through the grey area hides the panel but keeps the tapped row in the
			// fields, so that choice is still applied at the next confirm.
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow =false;
			break;
		case R.id.select_sex_btn: // 点击性别确定按钮
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow =false;
			// sexStatic is null until a sex row is tapped, so the label falls back to 全部.
			if (TextUtils.isEmpty(sexStatic)) {
				selectSex_tv.setText("全部");
			} else {
				selectSex_tv.setText(sexStatic);
			}
			// Clearing the list and resetting the page keeps results from the earlier filter out
			// of the new first page.
			teacherList.clear();
			currentPage = 1;
			getConsultantList(currentPage, timeString, dateString, type, sex, city);
			break;
		case R.id.layout_outside_type: // 隐藏关键字列表
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow =false;
			break;
		case R.id.type_btn: // 点击关键字确定按钮
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow =false;
			if (TextUtils.isEmpty(typeName)) {
				selectType_tv.setText("全部");
			} else {
				selectType_tv.setText(typeName);
			}
			teacherList.clear();
			currentPage = 1;
			getConsultantList(currentPage, timeString, dateString, type, sex, city);
			break;
		case R.id.layout_outside_time: // 隐藏时间列表
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
			break;
		case R.id.time_btn: // 点击时间按钮
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
			// When neither a date nor an hour has been tapped, nothing happens beyond hiding the
			// panel, and no request is sent.
			if (!TextUtils.isEmpty(dateString) || !TextUtils.isEmpty(timeString)) {
				// The list not picked counts as its "全部" row.
				if (TextUtils.isEmpty(dateString)) dateString = "全部";
				if (TextUtils.isEmpty(timeString)) timeString = "全部";
				// Both are 全部: the filters become empty strings, so the request sends an empty
				// date and no hour, and the label reads 全部.
				if (dateString.equals("全部") && timeString.equals("全部")) {
					dateString = "";
					timeString = "";
					time = "全部";
				} else if (!TextUtils.isEmpty(timeString) && timeString.equals("全部") && !TextUtils.isEmpty(dateString)) {
					dateString = dateString.substring(0, 10);
					if (datePosition == 1) {
						time = "今天";
					} else if (datePosition == 2) {
						time = "明天";
					} else {
						dateString = dateString.substring(0, 10);
						time = dateString;
					}
				} else if (dateString.equals("全部") && !TextUtils.isEmpty(timeString)) {
					time = timeString;
				} else {
					dateString = dateString.substring(0, 10);
					if (datePosition == 1) {
						time = "今天" + "  " + timeString;
					} else if (datePosition == 2) {
						time = "明天" + "  " + timeString;
					} else {
						time = dateString.substring(5, 10) + "  " + timeString;
					}
				}
				selectTime_tv.setText(time);
				teacherList.clear();
				currentPage = 1;
				getConsultantList(currentPage, timeString, dateString, type, sex, city);
			}
			break;
		case R.id.layout_outside_city: // 隐藏城市列表
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
			break;
		case R.id.city_btn: // 点击城市确定按钮
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
			// cityName holds the area name of the last tapped city row.
			tv_location.setText(cityName);
			teacherList.clear();
			currentPage = 1;
			getConsultantList(currentPage, timeString, dateString, type, sex, city);
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch goes by the id of the tapped list, so each case's adapter and data list must
		// match the view that owns that id.
		switch (parent.getId()) {
		case R.id.fragment_consultant_listView:
			Intent intent = new Intent(ConsultantListActivity.this, CopyOfConsultantDetailsActivity.class);
			// position indexes teacherList directly, and the consultant's id goes to the details
			// screen as the Id extra.
			intent.putExtra("Id", teacherList.get(position).getId());
			startActivity(intent);
			break;
		case R.id.sex_poplist: // 性别 条目选中
			sexAdapter.setSelection(position); 
			sexAdapter.notifyDataSetChanged();
			// sexStatic keeps the row title for the header label, while sex is adjusted below into
			// the code the request sends.
			sex = position;
			sexStatic = sexList.get(position).getTitle();
			if(sex == 0) { // 传入接口的性别值为position减一，全部为-1
				--sex;
			}else if(sex ==1) {
				--sex;
			}else if (sex ==2) {
				--sex;
			}
			break;
		case R.id.type_poplist: // 关键字 条目选中
			specialAdapter.setposition(position);
			specialAdapter.notifyDataSetChanged();
			// Row 0 is the local 全部 entry, so whatever id that ListEntity holds is sent when all
			// fields are chosen.
			type = teacherSpecialList.get(position).getId();
			typeName = teacherSpecialList.get(position).getName();
			break;
		case R.id.time_poplist: // 日期 条目选中
			dateAdapter.setposition(position);
			dateAdapter.notifyDataSetChanged();
			// Only the first TimeList of the tapped row supplies the day. For row 0 this is the 全部
			// placeholder, so whatever getDateDay returns for it is stored.
			dateString = dateList.get(position).get(0).getDateDay();
			datePosition = position;
			break;
		case R.id.date_poplist: // 时间 条目选中
			timeAdapter.setSelection(position);
			timeAdapter.notifyDataSetChanged();
			// The title is stored as shown, including 全部 for row 0, and the time button interprets
			// it on confirm.
			timeString = timeList.get(position).getTitle();
			break;
		case R.id.city_poplist: // 城市条目选中
			cityAdapter.setSelection(position);
			cityAdapter.notifyDataSetChanged();
			// Id and name come from the same row, and row 0 is the local 全部 entry.
			city = cityList.get(position).getAreaId();
			cityName = cityList.get(position).getAreaName();
			break;
		}
	}
		
	/**
	 * 获取咨询师列表
	 * @param currentPage 默认页
	 * @param times 		 时间
	 * @param dateDay 		 日期
	 * @param specialId		专业领域
	 * @param sex			性别
	 * @param city			城市ID
	 */
	private void getConsultantList(int currentPage, String times, String dateDay,
			int specialId, int sex, int city) {
		// times is added only when non-empty, so an empty string removes the hour filter. The
		// other five values are always put.
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		if (!TextUtils.isEmpty(times)) {
			params.put("consultTeacher.times", times);
		}
		params.put("consultTeacher.dateDay", dateDay);
		params.put("consultTeacher.specialId", specialId);
		params.put("consultTeacher.sex", sex);
		params.put("consultTeacher.city", city);
		Log.i("xm", Address.CONSULTANT_LIST + "?" + params);
		httpClient.post(Address.CONSULTANT_LIST, params,  new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// This dialog is shared with getDate and getTeacherSpecial, and each request's
				// callbacks show and dismiss it.
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (TextUtils.isEmpty(data)) {
					return;
				}
				try {
					PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
					if (publicEntity.isSuccess()) {
						// Uses the currentPage parameter captured by this callback, not the field.
						int totalPageSize = publicEntity.getEntity().getPage().getTotalPageSize();		
						// Pull-from-end is set while the requested page is not past the server's
						// total; for example, page 3 of 3 still sets it. Otherwise the mode is
						// left as it was.
						if (currentPage <= totalPageSize) {
							refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						List<TeacherListEntity> tempTeacherList = publicEntity.getEntity().getTeacherList();
						if (tempTeacherList != null && tempTeacherList.size() > 0) {
							// New rows are appended, so paging grows the list. A confirm button
							// clears it first for a fresh filter.
							teacherList.addAll(tempTeacherList);
						}
						// A new adapter over the same list is set each time, instead of notifying
						// the old one.
						adapter = new ConsultantAdapter(ConsultantListActivity.this, teacherList);
						fragment_consultant_listView.setAdapter(adapter);
						refreshScrollView.onRefreshComplete();
					} else { // 加载接口失败
						HttpUtils.showMsg(ConsultantListActivity.this, publicEntity.getMessage());
					}
				} catch (Exception e) { // 异常
					refreshScrollView.onRefreshComplete();
					Toast.makeText(ConsultantListActivity.this, "系统异常～", Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Uses the current filter fields, so every following page keeps the filters the first page
		// was loaded with.
		currentPage = currentPage + 1;
		getConsultantList(currentPage, timeString, dateString, type, sex, city); // 获取咨询师列表
	}

	/**
	 * 下拉刷新，不做处理
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
	
	/**
	 *获取咨询时间 
	 */
	private void getDate(){
		// Appends 15 to the address as it stands. The 全部 row added below comes first, so each
		// server entry sits one position later in dateList.
		httpClient.get(Address.CONSULTANTTIME + 15, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (TextUtils.isEmpty(data)) {
							return;
						}
						// Only a successful response adds rows. On any other result dateList stays
						// empty and the date list gets no adapter.
						TimeEntity entityList = JSON.parseObject(data, TimeEntity.class);
						if (entityList.isSuccess()) {
							List<List<TimeList>> tempDateList = entityList.getEntity();
							List<TimeList> tempdateList = new ArrayList<TimeList>();
							tempdateList.add(new TimeList("全部"));
							dateList.add(tempdateList);
							if (tempDateList != null && tempDateList.size() > 0) {
								for (int i = 0; i < tempDateList.size(); i++) {
									dateList.add(tempDateList.get(i));
								}
							}
							dateAdapter = new AppointmentConsultantTimeListViewAdapter(ConsultantListActivity.this,dateList);
							date_poplist.setAdapter(dateAdapter);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
		});
	}
	
	/**
	 *专业领域列表 
	 */
	private void getTeacherSpecial() {
		httpClient.get(Address.TEACHER_TYPE,new TextHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (TextUtils.isEmpty(data)) {
							return;
						}
						EntityList entityList = JSON.parseObject(data, EntityList.class);
						if (entityList.isSuccess()) {
							List<ListEntity> tempList = entityList.getEntity();
							// 全部 is added only on success, but the adapter below is set either
							// way, over an empty list if the call failed.
							teacherSpecialList.add(new ListEntity("全部"));
							if (tempList != null && tempList.size() > 0) {
								for (int i = 0; i < tempList.size(); i++) {
									teacherSpecialList.add(tempList.get(i));
								}
							}
						}
						specialAdapter = new TeacherSpecialAdapter(ConsultantListActivity.this, teacherSpecialList);
						type_poplist.setAdapter(specialAdapter);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
		});
	}
	
	/**
	 * 获取城市列表 
	 */
	private void getCityList() {
		// This request shows no progress dialog. Parse errors are caught and ignored, leaving the
		// city panel empty.
		httpClient.get(Address.CITY_LIST, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String data) {
					if (TextUtils.isEmpty(data)) {
						return;
					}
					try {
						CityEntity cityEntityList = JSON.parseObject(data, CityEntity.class);
						if (cityEntityList.isSuccess()) {
							List<CityList> tempCityListEntities  = cityEntityList.getEntity();
							// 全部 takes row 0, so the server's cities start at position 1 for
							// onItemClick.
							cityList.add(new CityList("全部"));
							if (tempCityListEntities != null && tempCityListEntities.size() > 0) {
								for (int i = 0; i < tempCityListEntities.size(); i++) {
									cityList.add(tempCityListEntities.get(i));
								}
							}
							cityAdapter= new SelectionCityAdapter(ConsultantListActivity.this, cityList);
							city_poplist.setAdapter(cityAdapter);
						}
					} catch (Exception e) {}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
		});
	}
	
	/**
	 * 选择性别
	 */
	public void selectionSex() {
		// Opens or closes the sex panel, then hides any other open panel, so at most one panel is
		// visible after the call.
		if(isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
		}else {
			layout_selection_sex.startAnimation(animationIn);
			layout_selection_sex.setVisibility(View.VISIBLE);
			isSexShow = true;
		}
		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow =false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow =false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow =false;
		}
	}
	
	/**
	 *选择咨询时间
	 */
	public void selectionTime() {
		// Opens or closes the date-and-hour panel, tracked by isTypeShow, and hides the other
		// three if they are open.
		if(isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
		}else {
			layout_selection_assortment.startAnimation(animationIn);
			layout_selection_assortment.setVisibility(View.VISIBLE);
			isTypeShow = true;
		}
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow =false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow =false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow =false;
		}
	}
	
	/**
	 *选择咨询领域
	 */
	public void selectionType() {
		// Opens or closes the consulting-field panel, tracked by isTimeShow, and hides the other
		// three if they are open.
		if(isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
		}else {
			layout_selection_time.startAnimation(animationIn);
			layout_selection_time.setVisibility(View.VISIBLE);
			isTimeShow = true;
		}
		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow =false;
		}
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow =false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow =false;
		}
	}
	
	/**
	 * 选择城市
	 */
	public void selectionCity() {
		// Opens or closes the city panel and hides the other three if they are open. Its confirm
		// button then applies cityName and city.
		if(isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
		}else {
			layout_selection_city.startAnimation(animationIn);
			layout_selection_city.setVisibility(View.VISIBLE);
			isCityShow = true;
		}
		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow =false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow =false;
		}
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow =false;
		}
	}

}
