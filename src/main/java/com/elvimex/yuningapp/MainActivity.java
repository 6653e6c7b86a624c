/*
 * Runs the app's main screen, where a bottom radio bar switches between four fragments that are
 * added once to one container and then only shown or hidden. Four filter panels collect choices
 * from five lists: sex, specialty, date, hour slot and city. When a panel's confirm button is
 * pressed, the current values go out in a broadcast with action "Type". onCreate builds the views
 * and fragments, then starts requests that fill the server-backed lists, each headed by an "all"
 * row, and compares the server's app version with the installed one. The four selection methods
 * implement ConsultantFragment.SetActivity, and each opens or closes one panel while closing the
 * other three. A receiver registered in onResume lets "CONSULT" and "MINE" broadcasts switch tabs,
 * and a stored expiry time logs the user out at launch.
 */
package com.elvimex.yuningapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.elvimex.adapter.AppointmentConsultantTimeListViewAdapter;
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
import com.elvimex.entity.TimeEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.fragment.ConsultantFragment;
import com.elvimex.fragment.FourFragment;
import com.elvimex.fragment.HomeFragment2;
import com.elvimex.fragment.OrderSlidingmenuFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One instance serves as the radio group, list item and view click listener for all its widgets,
 * and each callback dispatches on the id of the view it receives.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		ConsultantFragment.SetActivity, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Built in initSlidingMenu as a right-hand menu attached to this activity's content.
	 */
	public SlidingMenu slidingMenu;

	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press is always
	 * far more than 2000 ms after it and only shows the hint.
	 */
	private long exitTime = 0;
	private RadioGroup mRadioGroup;
	private Fragment currentFragment;
	/**
	 * Used only for the first transaction that adds the fragments; each tab switch opens a fresh
	 * transaction.
	 */
	private FragmentTransaction ft;
	private Fragment home, order, mine;
	private ConsultantFragment consultant;
	private FrameLayout mLayout;
	private LinearLayout select_sex_btn, type_btn, time_btn, city_btn;
	/**
	 * Item clicks are told apart by view id in onItemClick, so each field must stay paired with
	 * the adapter set on it in initView.
	 */
	private ListView sex_poplist, time_poplist, type_poplist, date_poplist, city_poplist;
	private SelectionSexAdapter sexAdapter;
	private SelectionTypeAdapter typeAdapter;
	private SelectionTimeAdapter timeAdapter;
	private SelectionCityAdapter cityAdapter;
	private TeacherSpecialAdapter specialAdapter;
	private AppointmentConsultantTimeListViewAdapter dateAdapter;
	private ArrayList<PopListEntity> sexList;
	private List<List<TimeList>> dateList;
	private List<ListEntity> teacherSpecialList;
	private List<PopListEntity> timeList;
	private List<CityList> cityList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * kHeight is the bottom bar's measured height and wHeight the screen height in pixels; both
	 * are passed to the popup built in showPopUp.
	 */
	private int kHeight, wHeight;
	private LinearLayout layout_selection_sex, layout_outside_sex, layout_selection_assortment, layout_outside_type,
			layout_selection_time, layout_outside_time, layout_selection_city, layout_outside_city;
	private Animation animationIn, animationOut;
	/**
	 * Each flag mirrors whether one filter panel is visible; the toggle methods and onClick decide
	 * whether to animate in or out from these flags, so each setVisibility call must update its
	 * flag too.
	 */
	private boolean isSexShow, isTypeShow, isTimeShow, isCityShow;
	/**
	 * sex and datePosition are row indexes, where 0 is the "all" row; typeString holds the int id
	 * of the chosen specialty.
	 */
	private int sex, typeString, datePosition;
	/**
	 * timeString holds the chosen hour-slot title and dateString the chosen day; both go into the
	 * "Type" broadcast.
	 */
	private String timeString, dateString; // 筛选用
	private String sexStatic; // 用户可见
	private String typeName; // 用户可见
	private String cityName; // 用户可见
	private int city;
	private ImageView among; // 加号
	private boolean isRote = false;
	private CustomReceiver mReceiver;
	/**
	 * Loaded from the "userId" preferences on every resume and set to 0 by unLogin.
	 */
	private int userId;
	private HomePopupwindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before the three requests, because it creates httpClient, the lists
		// that the callbacks append to, and the list views that receive their adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		getCityList();
		getDate();
		getTeacherSpecial();
		addClick();
		getUpdateInfo();
	}

	/**
	 * Stores the callback object handed in by other code; in this class it is only kept, not
	 * called.
	 */
	public void setActivity(SetFragment setFragment) {
		this.setFragment = setFragment;
	}

	private SetFragment setFragment;


	@SuppressWarnings("deprecation")
	private void initView() {
		ft = getSupportFragmentManager().beginTransaction();
		layout_outside_sex = (LinearLayout) findViewById(R.id.layout_outside_sex);
		layout_outside_type = (LinearLayout) findViewById(R.id.layout_outside_type);
		layout_outside_time = (LinearLayout) findViewById(R.id.layout_outside_time);
		layout_outside_city = (LinearLayout) findViewById(R.id.layout_outside_city);

		select_sex_btn = (LinearLayout) findViewById(R.id.select_sex_btn);
		type_btn = (LinearLayout) findViewById(R.id.type_btn);
		time_btn = (LinearLayout) findViewById(R.id.time_btn);
		city_btn = (LinearLayout) findViewById(R.id.city_btn);

		mLayout = (FrameLayout) findViewById(R.id.fragment_layout);
		sex_poplist = (ListView) findViewById(R.id.sex_poplist);
		// The field time_poplist is bound to the view with id date_poplist and shows the fixed
		// hour slots, while date_poplist is bound to id time_poplist and shows server dates.
		// onItemClick matches on view ids, so the case for R.id.time_poplist handles dates and the
		// case for R.id.date_poplist handles hours.
		time_poplist = (ListView) findViewById(R.id.date_poplist);
		type_poplist = (ListView) findViewById(R.id.type_poplist);
		date_poplist = (ListView) findViewById(R.id.time_poplist);
		city_poplist = (ListView) findViewById(R.id.city_poplist);
		// These lists are created empty before any request starts, so the network callbacks can
		// append to them.
		dateList = new ArrayList<List<TimeList>>();
		teacherSpecialList = new ArrayList<ListEntity>();
		timeList = new ArrayList<PopListEntity>();

		// Bound to the view with id layout_selection_type. selectionType, type_btn and
		// layout_outside_type toggle or close it under the isTimeShow flag.
		layout_selection_time = (LinearLayout) findViewById(R.id.layout_selection_type);
		mRadioGroup = (RadioGroup) findViewById(R.id.home_radioGroup);
		// 获得底部单选栏的高度
		ViewTreeObserver vto = mRadioGroup.getViewTreeObserver();
		// The measured height stays 0 until layout has run, so it is read in a pre-draw listener.
		// Returning true lets each frame draw, and because the listener is never removed, kHeight
		// is refreshed on every draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				kHeight = mRadioGroup.getMeasuredHeight();
				return true;
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wHeight = dm.heightPixels;
		// 加号
		among = (ImageView) findViewById(R.id.home_popUp);

		// 获取各属性提示框
		layout_selection_sex = (LinearLayout) findViewById(R.id.layout_selection_sex);
		layout_selection_assortment = (LinearLayout) findViewById(R.id.layout_selection_assortment);
		layout_selection_city = (LinearLayout) findViewById(R.id.layout_selection_city);

		mRadioGroup.setOnCheckedChangeListener(this);

		cityList = new ArrayList<CityList>();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

		// All four fragments are added once and later only hidden or shown, so each keeps its
		// views and state across tab switches; order holds a HeartActivity, which this assignment
		// shows to be a Fragment.
		home = new HomeFragment2();
		consultant = new ConsultantFragment();
		order = new HeartActivity();
		mine = new FourFragment();
		ft.add(mLayout.getId(), home);
		currentFragment = home;
		ft.add(mLayout.getId(), consultant);
		ft.add(mLayout.getId(), mine);
		ft.add(mLayout.getId(), order);
		// Everything is hidden first so that only home is visible when the first transaction
		// commits.
		HideAll(ft);
		ft.show(home).commit();
		// Slides a panel up from one full own-height below into place in 100 ms; the X offset
		// stays at 0.
		animationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -0.0f);
		animationIn.setDuration(100);

		// The reverse move: from its place down by one own-height in 100 ms.
		animationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.0f,
				Animation.RELATIVE_TO_SELF, -0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animationOut.setDuration(100);

		// Hands this activity to the consultant fragment, which reaches the selection methods
		// through it.
		consultant.setFragment(this);
		// Row indexes are stored as the sex filter: 0 for all, 1 for male and 2 for female.
		sexList = new ArrayList<PopListEntity>();
		sexList.add(new PopListEntity("全部"));
		sexList.add(new PopListEntity("男"));
		sexList.add(new PopListEntity("女"));
		sexAdapter = new SelectionSexAdapter(this, sexList);
		sex_poplist.setAdapter(sexAdapter);
		
		// Replaces the empty list made above with 13 rows: "all" plus twelve one-hour slots from
		// 09:00 to 21:00.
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

		// Defaults the slot filter to the "all" title, so a broadcast sent before any pick still
		// carries a time value.
		timeString = timeList.get(0).getTitle();
		timeAdapter = new SelectionTimeAdapter(this, timeList);
		time_poplist.setAdapter(timeAdapter);

		city_poplist.setOnItemClickListener(this);
		sex_poplist.setOnItemClickListener(this);
		time_poplist.setOnItemClickListener(this);
		type_poplist.setOnItemClickListener(this);
		date_poplist.setOnItemClickListener(this);

		initSlidingMenu();
		// 取出退出时间
		SharedPreferences shardPreferences = getSharedPreferences("exit", Context.MODE_PRIVATE);
		Long exitTime = shardPreferences.getLong("exit", 0);

		if (exitTime > 0 && exitTime < System.currentTimeMillis()) {
			unLogin();
			Validation();
			shardPreferences.edit().putLong("exit", 0).commit();
		}
	}

	/**
	 * Clears the stored login by writing 0, empty or null values into separate preference files,
	 * each using its file name as its key.
	 */
	private void unLogin() {
		SharedPreferences shardPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shardPreferences.edit();
		edit.putInt("userId", 0);
		edit.commit();
		userId = 0;
		getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit().putInt("subjectId", 0).commit();
		getSharedPreferences("subName", Context.MODE_PRIVATE).edit().putString("subName", "").commit();
		getSharedPreferences("name", Context.MODE_PRIVATE).edit().putString("name", null).commit();
		getSharedPreferences("avatar", Context.MODE_PRIVATE).edit().putString("avatar", null).commit();
		getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("email", null).commit();
		getSharedPreferences("exit", Context.MODE_PRIVATE).edit().putLong("exit", 0);
	}

	/**
	 * Null checks let this run with any fragment not yet created; callers then show exactly one
	 * fragment in the same transaction.
	 */
	private void HideAll(FragmentTransaction ft) {
		if (home != null) {

			ft.hide(home);
		}
		if (order != null) {

			ft.hide(order);
		}
		if (consultant != null) {

			ft.hide(consultant);
		}
		if (mine != null) {

			ft.hide(mine);
		}
	}

	/**
	 * A click only highlights the row and stores the choice; nothing is sent until a panel's
	 * confirm button is pressed in onClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.sex_poplist:
			sexAdapter.setSelection(position);
			sexAdapter.notifyDataSetChanged();
			sex = position;
			sexStatic = sexList.get(position).getTitle();
			break;
		case R.id.type_poplist:
			specialAdapter.setposition(position);
			specialAdapter.notifyDataSetChanged();
			typeString = teacherSpecialList.get(position).getId();
			typeName = teacherSpecialList.get(position).getName();
			break;
		case R.id.time_poplist:
			dateAdapter.setposition(position);
			dateAdapter.notifyDataSetChanged();
			// The day string is taken from the first entry of that day's slot list; for row 0 this
			// is the placeholder "all" entry added in getDate.
			dateString = dateList.get(position).get(0).getDateDay();
			datePosition = position;
			break;
		case R.id.date_poplist:
			timeAdapter.setSelection(position);
			timeAdapter.notifyDataSetChanged();
			timeString = timeList.get(position).getTitle();
			break;
		case R.id.city_poplist:
			cityAdapter.setSelection(position);
			cityAdapter.notifyDataSetChanged();
			// The city filter keeps the numeric area id, and cityName keeps the label that users
			// see.
			city = cityList.get(position).getAreaId();
			cityName = cityList.get(position).getAreaName();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		// Loads the cities once at startup. An "all" row is added first, even when the server list
		// is null or empty. The adapter is created only when the response is non-empty and marked
		// successful, and any exception while parsing is caught and ignored. A failed request does
		// nothing.
		httpClient.get(Address.CITY_LIST, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				boolean empty = TextUtils.isEmpty(data);
				try {
					if (!empty) {
						CityEntity cityEntityList = JSON.parseObject(data, CityEntity.class);
						if (cityEntityList.isSuccess()) {
							List<CityList> tempCityListEntities = cityEntityList.getEntity();
							cityList.add(new CityList("全部"));
							if (tempCityListEntities != null && tempCityListEntities.size() > 0) {
								for (int i = 0; i < tempCityListEntities.size(); i++) {
									cityList.add(tempCityListEntities.get(i));
								}
							}
							// Defaults the visible city name to row 0, the "all" row added just
							// above.
							cityName = cityList.get(0).getAreaName();
							cityAdapter = new SelectionCityAdapter(MainActivity.this, cityList);
							city_poplist.setAdapter(cityAdapter);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * Each tab builds its own transaction, hides all four fragments and shows one.
	 * commitAllowingStateLoss lets a tab change, such as one from CustomReceiver, go through after
	 * the activity state has been saved.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home_rb1: // 查找

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			HideAll(ft);
			ft.show(home).commitAllowingStateLoss();
			break;
		case R.id.home_rb2: // 咨询
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			HideAll(ft2);
			ft2.show(consultant).commitAllowingStateLoss();
			break;
		case R.id.home_rb3: // 预约
			FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
			HideAll(ft3);
			ft3.show(order).commitAllowingStateLoss();

			break;

		case R.id.home_rb4: // 我的
			FragmentTransaction ft4 = getSupportFragmentManager().beginTransaction();
			HideAll(ft4);
			ft4.show(mine).commitAllowingStateLoss();
			break;
		}

	}

	/**
	 * A new popup is built on each click. Its bottom edge is placed at the button's top: with the
	 * button's top at screen y and a popup height h, it shows at y - h. The plus icon rotates on
	 * show and rotates back on dismiss.
	 */
	private void showPopUp(View v) {
		LinearLayout layout = new LinearLayout(this);
		menuWindow = new HomePopupwindow(this, layout, 120, 120, wHeight, kHeight);
		// 显示窗口
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				exitRotateAnim(among);
			}
		});
		menuWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - menuWindow.getHeight());
		startRotateAnim(among);
	}

	/**
	 * 性别属性筛选
	 */

	@Override
	public void selectionSex() {
		// Toggles the sex panel from its flag, then closes whichever other panels are open, so at
		// most one panel stays visible.
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
		} else {
			layout_selection_sex.startAnimation(animationIn);
			layout_selection_sex.setVisibility(View.VISIBLE);
			isSexShow = true;
		}

		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
		}

	}

	/**
	 * 日期、时间属性筛选
	 */
	@Override
	public void selectionTime() {
		// Toggles the panel held in layout_selection_assortment under isTypeShow, the same pair
		// that time_btn and layout_outside_time close, and closes the other three.
		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
		} else {
			layout_selection_assortment.startAnimation(animationIn);
			layout_selection_assortment.setVisibility(View.VISIBLE);
			isTypeShow = true;
		}

		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
		}
	}

	/**
	 * 类型属性筛选
	 */

	@Override
	public void selectionType() {
		// Toggles the panel held in layout_selection_time under isTimeShow, the same pair that
		// type_btn and layout_outside_type close, and closes the other three.
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
		} else {
			layout_selection_time.startAnimation(animationIn);
			layout_selection_time.setVisibility(View.VISIBLE);
			isTimeShow = true;
		}

		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
		}
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
		}
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
		}
	}

	/**
	 * 城市属性筛选
	 */

	@Override
	public void selectionCity() {
		// Toggles the city panel and closes the other three, following the same pattern as the
		// methods above.
		if (isCityShow) {
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
		} else {
			layout_selection_city.startAnimation(animationIn);
			layout_selection_city.setVisibility(View.VISIBLE);
			isCityShow = true;
		}

		if (isTypeShow) {
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
		}
		if (isTimeShow) {
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
		}
		if (isSexShow) {
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
		}
	}

	/**
	 * A tap outside a panel closes it without sending. A confirm button broadcasts all nine
	 * current filter values with action "Type" and then closes its own panel.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_outside_sex:

			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
			
			break;

		case R.id.select_sex_btn:
			// sex, type, city and datePosition are ints, while the other extras are strings that
			// stay null until set; sexStatic and typeName are only set by a click.
			intent.setAction("Type");
			intent.putExtra("sex", sex);
			intent.putExtra("type", typeString);
			intent.putExtra("time", timeString);
			intent.putExtra("date", dateString);
			intent.putExtra("city", city);
			intent.putExtra("cityName", cityName);
			intent.putExtra("sexStatic", sexStatic);
			intent.putExtra("typeName", typeName);
			intent.putExtra("datePosition", datePosition);
			sendBroadcast(intent);
			layout_selection_sex.startAnimation(animationOut);
			layout_selection_sex.setVisibility(View.GONE);
			isSexShow = false;
			break;

		case R.id.layout_outside_type:
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
			break;
		case R.id.type_btn:
			intent.setAction("Type");
			intent.putExtra("sex", sex);
			intent.putExtra("type", typeString);
			intent.putExtra("time", timeString);
			intent.putExtra("date", dateString);
			intent.putExtra("city", city);
			intent.putExtra("cityName", cityName);
			intent.putExtra("sexStatic", sexStatic);
			intent.putExtra("typeName", typeName);
			intent.putExtra("datePosition", datePosition);
			sendBroadcast(intent);
			layout_selection_time.startAnimation(animationOut);
			layout_selection_time.setVisibility(View.GONE);
			isTimeShow = false;
			break;
		case R.id.layout_outside_time:
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
			break;
		case R.id.time_btn:
			intent.setAction("Type");
			intent.putExtra("sex", sex);
			intent.putExtra("type", typeString);
			intent.putExtra("time", timeString);
			intent.putExtra("date", dateString);
			intent.putExtra("city", city);
			intent.putExtra("cityName", cityName);
			intent.putExtra("sexStatic", sexStatic);
			intent.putExtra("typeName", typeName);
			intent.putExtra("datePosition", datePosition);
			sendBroadcast(intent);
			layout_selection_assortment.startAnimation(animationOut);
			layout_selection_assortment.setVisibility(View.GONE);
			isTypeShow = false;
			break;
		case R.id.layout_outside_city:
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
			break;
		case R.id.city_btn:
			intent.setAction("Type");
			intent.putExtra("sex", sex);
			intent.putExtra("type", typeString);
			intent.putExtra("time", timeString);
			intent.putExtra("date", dateString);
			intent.putExtra("city", city);
			intent.putExtra("cityName", cityName);
			intent.putExtra("sexStatic", sexStatic);
			intent.putExtra("typeName", typeName);
			intent.putExtra("datePosition", datePosition);
			sendBroadcast(intent);
			layout_selection_city.startAnimation(animationOut);
			layout_selection_city.setVisibility(View.GONE);
			isCityShow = false;
			break;
		case R.id.home_popUp:
			showPopUp(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after initView, because every view used here is looked up there.
	 */
	private void addClick() {
		among.setOnClickListener(this);

		layout_outside_city.setOnClickListener(this);
		layout_outside_time.setOnClickListener(this);
		layout_outside_type.setOnClickListener(this);
		layout_outside_sex.setOnClickListener(this);

		select_sex_btn.setOnClickListener(this);
		type_btn.setOnClickListener(this);
		time_btn.setOnClickListener(this);
		city_btn.setOnClickListener(this);

	}

	/**
	 * 获取可预约日期的数据
	 */

	private void getDate() {
		// Loads the bookable dates, with 15 appended to the address. The response is a list of
		// days, each a list of slots. A placeholder day holding one "all" slot is put first, so
		// row 0 means all. dateString gets a default only when the server sends at least one day.
		httpClient.get(Address.CONSULTANTTIME + 15, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				// The dialog is closed first on success, and also on failure below.
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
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
							dateString = dateList.get(0).get(0).getDateDay();
						}
						dateAdapter = new AppointmentConsultantTimeListViewAdapter(MainActivity.this, dateList);
						date_poplist.setAdapter(dateAdapter);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * 获取老师专长分类的数据
	 */

	private void getTeacherSpecial() {
		// Loads the specialty categories with "all" as row 0. typeString gets a default only if
		// the server returns entries. The adapter is built whenever the body is non-empty, even
		// when the response is not marked successful, so a failed parse leaves an empty list view.
		httpClient.get(Address.TEACHER_TYPE, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					EntityList entityList = JSON.parseObject(data, EntityList.class);
					if (entityList.isSuccess()) {
						List<ListEntity> tempList = entityList.getEntity();

						teacherSpecialList.add(new ListEntity("全部"));

						if (tempList != null && tempList.size() > 0) {
							for (int i = 0; i < tempList.size(); i++) {
								teacherSpecialList.add(tempList.get(i));
							}
							typeString = teacherSpecialList.get(0).getId();
						}
					}
					specialAdapter = new TeacherSpecialAdapter(MainActivity.this, teacherSpecialList);
					type_poplist.setAdapter(specialAdapter);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * Touch mode NONE means the menu does not open by swiping over the content. The menu width
	 * comes from the display height divided by 2.5; for example, 1920 px gives 768 px.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindScrollScale(0.35f);
		// 设置滑动菜单视图的偏移量
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		// 设置渐入渐出效果的值
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.3f);
		slidingMenu.setShadowWidth(5);
		slidingMenu.setBehindWidth((int) (getWindowManager().getDefaultDisplay().getHeight() / 2.5));
		slidingMenu.setMenu(R.layout.menu_sliding);
		// 设置SlidingMenu划出的View依附的Activity
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Puts the order menu fragment into the menu's container and commits it in a transaction
		// of its own.
		transaction.replace(R.id.slidingMenu_layout, OrderSlidingmenuFragment.getInstence());

		transaction.commit();
	}

	/**
	 * 获取服务器版本号
	 */
	private void getUpdateInfo() {
		// Uses its own client, not httpClient. The server version string is compared to the
		// manifest versionName by exact equality, so any difference opens UpdateEditionActivity
		// with the new name, the download url and flag 2. For example, "1.2" against "1.2.0"
		// counts as different.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.UPDATE, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				PublicEntity parseObject = JSON.parseObject(arg2, PublicEntity.class);
				if (parseObject.isSuccess()) {
					String android_v = parseObject.getEntity().getAndroid_v();
					// 获取Manifest版本号
					String versionName = ConstantUtils.getVersionName(MainActivity.this);
					String updataUrl = parseObject.getEntity().getAndroid_url();
					if (!android_v.equals(versionName)) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, UpdateEditionActivity.class);
						intent.putExtra("name", android_v);
						intent.putExtra("url", updataUrl);
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				} else {
					// When the server reports no success, its message is shown; a network failure
					// shows a fixed "connection failed" toast.
					HttpUtils.showMsg(MainActivity.this, parseObject.getMessage());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.showMsg(MainActivity.this, "与服务器连接失败~");
			}
		});

	}

	/**
	 * A second back press within 2000 ms of the first ends the process. For example, presses at
	 * 10000 and 11500 ms are 1500 ms apart and exit, while a gap of 2500 ms shows the hint again.
	 * Returning true consumes the key, so the default back handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * userId is re-read on each resume to pick up logins made on other screens. The null check
	 * registers the receiver only once, and onDestroy unregisters it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = this.getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = sharedPreferences.getInt("userId", 0);
		if (mReceiver == null) {
			mReceiver = new CustomReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("CONSULT");
			filter.addAction("MINE");
			registerReceiver(mReceiver, filter);
		}
	}

	/*
	 * 接收广播用
	 */
	class CustomReceiver extends BroadcastReceiver {
		/**
		 * Checking a radio button fires onCheckedChanged, which swaps the visible fragment, so
		 * other components can switch tabs by broadcasting.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("CONSULT")) {
				mRadioGroup.check(R.id.home_rb2);
			} else if (action.equals("MINE")) {
				mRadioGroup.check(R.id.home_rb4);
			}
		}
	}

	/**
	 * Public way to jump to the consultant tab; it has the same effect as a "CONSULT" broadcast.
	 */
	public void Go2ConsultFragment() {
		mRadioGroup.check(R.id.home_rb2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 登录过期提示
	 */
	private void Validation() {
		// Shown after unLogin has already cleared the stored login. OK opens LoginActivity on top
		// of this screen, and Cancel only closes the dialog, leaving the user logged out.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("您的登录已经过期，为了保证账号安全，请您重新登录")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Loads the animation resource on every call; it starts when the popup opens.
	 */
	private void startRotateAnim(View v) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.home_add_anim);
		v.startAnimation(animation);
	}
	
	/**
	 * Played from the popup's dismiss listener to turn the icon back after startRotateAnim.
	 */
	private void exitRotateAnim(View v){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.reverse_anim2);
		v.startAnimation(animation);
	}

}
