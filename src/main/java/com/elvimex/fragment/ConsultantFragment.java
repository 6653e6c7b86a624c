/*
 * Lists consultant teachers filtered by time, date, specialty, sex and city, and loads further
 * pages on pull-up. onAttach casts the host to MainActivity and hands this fragment to it; the
 * SetActivity passed back through setFragment receives the filter taps. The chosen filters come
 * back as a "Type" broadcast, whose receiver turns the extras into request values and label text,
 * clears teacherList, resets currentPage to 1 and requests page 1. A pull-up requests the next
 * page with the same stored filters. Each successful reply is appended to teacherList, and a new
 * ConsultantAdapter is set over that list.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultantAdapter;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.SetFragment;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 这个fragment是用来展示谈话引导师列表的
 */
public class ConsultantFragment extends Fragment implements View.OnClickListener, SetFragment, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener{

	/**
	 * Specialty id sent as consultTeacher.specialId; 0 until a broadcast sets it.
	 */
	private int type;
	private NoScrollListView fragment_consultant_listView;
	private TextView tv_location,no_consultant_tv,selectSex_tv,selectType_tv,selectTime_tv;
	private LinearLayout selection_time_layout,location_layout,selection_consultant_field_layout,selection_sex_layout,back_layout;
	private MainActivity activity;
	private SetActivity setActivity;
	private BroadcastReceiverTest broadCastReceiver;
	/**
	 * timeString and dateString are null for the first request, and later hold the values actually
	 * sent; time holds only the label shown in selectTime_tv.
	 */
	private String time,cityName,sexStatic,typeName,dateString,timeString,date;
	private int city;
	private AsyncHttpClient httpClient;
	private ConsultantAdapter adapter;
	private ProgressDialog progressDialog;
	private List<TeacherListEntity> teacherList;
	private PullToRefreshScrollView refreshScrollView;
	private View inflate;
	/**
	 * currentPage starts at 1, goes back to 1 on each filter broadcast and rises by one on each
	 * pull-up.
	 */
	private int datePosition,currentPage=1,userId;
	/**
	 * Filled lazily by getInstence; the public constructor can still create other instances.
	 */
	private static ConsultantFragment conFragment=null;
	/**
	 * The first request sends sex -1, the same value a broadcast without a "sex" extra leads to.
	 */
	private int sex=-1;
	/**
	 * @return 单例
	 */
	public static ConsultantFragment getInstence(){
		if(conFragment==null){
			conFragment=new ConsultantFragment();
		}
		return conFragment ;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		this.activity=(MainActivity)activity;
		// setActivity must receive a SetActivity through setFragment before any filter tap, since
		// onClick calls it without a null check.
		this.activity.setActivity(this);  //将自己的对象传给MainActivity
	}
	
	public ConsultantFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_consultant, container, false);
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		initView();
		addOnClick();
		return inflate;
	}

	private void initView(){
		//注册广播
		broadCastReceiver=new BroadcastReceiverTest();
		IntentFilter intentFilter=new IntentFilter("Type");
		// Registered here and unregistered in onDestroy.
		getActivity().registerReceiver(broadCastReceiver, intentFilter);
		//下拉更新
		refreshScrollView=(PullToRefreshScrollView)inflate.findViewById(R.id.refreshScrollView);
		
		fragment_consultant_listView=(NoScrollListView)inflate.findViewById(R.id.fragment_consultant_listView);
		
		selection_sex_layout=(LinearLayout)inflate.findViewById(R.id.sex_layout);
		selection_consultant_field_layout=(LinearLayout)inflate.findViewById(R.id.consultant_field_layout);
		selection_time_layout=(LinearLayout)inflate.findViewById(R.id.time_layout);
		location_layout=(LinearLayout)inflate.findViewById(R.id.location_layout);
		
		tv_location=(TextView)inflate.findViewById(R.id.location_consultant_tv);
		no_consultant_tv=(TextView)inflate.findViewById(R.id.no_consultant_tv);
		
		selectSex_tv=(TextView)inflate.findViewById(R.id.selectSex_tv);
		selectType_tv=(TextView)inflate.findViewById(R.id.selectType_tv);
		selectTime_tv=(TextView)inflate.findViewById(R.id.selectTime_tv);
		
		// no_consultant_tv is shown while the adapter has no rows.
		fragment_consultant_listView.setEmptyView(no_consultant_tv);
		
		httpClient = new AsyncHttpClient();
		refreshScrollView.setOnRefreshListener(this);
		progressDialog = new ProgressDialog(getActivity());
		teacherList=new ArrayList<TeacherListEntity>();
		// The first request uses the default filters.
		getConsultantList(currentPage,timeString,dateString,type,sex,city);
	}
	
	private void addOnClick(){
		selection_time_layout.setOnClickListener(this);
		selection_consultant_field_layout.setOnClickListener(this);
		selection_sex_layout.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		fragment_consultant_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_layout:
			setActivity.selectionCity();
			break;
		case R.id.time_layout:
			setActivity.selectionTime();
			break;
		case R.id.consultant_field_layout:
			setActivity.selectionType();
			break;
		case R.id.sex_layout:
			setActivity.selectionSex();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.fragment_consultant_listView:
			Intent intent2 = new Intent(getActivity(), CopyOfConsultantDetailsActivity.class);
			// The position indexes teacherList directly, unlike the order list, which subtracts
			// one.
			intent2.putExtra("Id", teacherList.get(position).getId());
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Required by SetFragment; it does nothing here.
	 */
	@Override
	public void City() {
		
	}
	
	public class BroadcastReceiverTest extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing int extra becomes 0.
			type = intent.getIntExtra("type", 0);
			dateString = intent.getStringExtra("date");
			timeString = intent.getStringExtra("time");
			city = intent.getIntExtra("city", 0);
			sex = intent.getIntExtra("sex", 0);
			cityName = intent.getStringExtra("cityName");
			sexStatic = intent.getStringExtra("sexStatic");
			typeName = intent.getStringExtra("typeName");
			datePosition = intent.getIntExtra("datePosition", 0);
			
			// The sender must supply both "date" and "time" extras, since equals is called on
			// them. Both "全部" means no date filter. Only the time "全部" gives a date cut to ten
			// characters. Only the date "全部" uses the time as the label. Otherwise the label joins
			// a day word, or characters 5 to 9 of the date, with the time.
			if(dateString.equals("全部") && timeString.equals("全部")) {
				dateString = "";
				time = "全部";
			} else if(timeString.equals("全部") && !TextUtils.isEmpty(dateString)) {
				dateString = dateString.substring(0, 10);
				// datePosition 1 and 2 choose the two fixed day words, and any other value shows
				// the date itself.
				if (datePosition == 1) {
					time = "今天";
				} else if (datePosition == 2) {
					time = "明天";
				} else {
					dateString = dateString.substring(0, 10);
					time = dateString;
				}
			} else if(dateString.equals("全部") && !TextUtils.isEmpty(timeString)) {
				time = timeString;
			} else {
				dateString = dateString.substring(0, 10);
				if (datePosition == 1) {
					time = "今天" + "  " + timeString;
				} else if (datePosition == 2) {
					time = "明天" + "  " + timeString;
				} else {
					// Characters 5 to 9 of the ten-character date, without its first five
					// characters, are shown before the time.
					time = dateString.substring(5, 10) + "  " + timeString;
				}
			}
			
			// Turning "全部" into an empty string makes getConsultantList leave consultTeacher.times
			// out of the request.
			if(timeString.equals("全部")) {
				timeString = "";
			}
			
			if(dateString.equals("全部")) {
				dateString = "";
			}
			
			// Only 0, 1 and 2 are lowered by one, to -1, 0 and 1; any other value is sent
			// unchanged.
			if(sex == 0) {
				sex = sex - 1;
			} else if(sex == 1){
				sex = sex - 1;
			} else if(sex == 2){
				sex = sex - 1;
			}
			
			if(TextUtils.isEmpty(sexStatic)) {
				selectSex_tv.setText("全部");
			} else {
				selectSex_tv.setText(sexStatic);
			}
			
			if(TextUtils.isEmpty(typeName)) {
				selectType_tv.setText("全部");
			} else {
				selectType_tv.setText(typeName);
			}
			
			tv_location.setText(cityName);
			
			selectTime_tv.setText(time);
			
			// Clearing and resetting before the request makes the reply rebuild the list from page
			// 1.
			teacherList.clear();
			currentPage = 1;
			//确定信息
			Log.i("xm", type+"---type");
			Log.i("xm", dateString+"---dateString");
			Log.i("xm", timeString+"---timeString");
			Log.i("xm", city+"---city");
			Log.i("xm", sex+"---sex");
			Log.i("xm", cityName+"---cityName");
			Log.i("xm", sexStatic+"---sexStatic");
			Log.i("xm", typeName+"---typeName");
			Log.i("xm", datePosition+"---datePosition");
			
			getConsultantList(currentPage,timeString,dateString,type,sex,city);
		}
	}
	
	public interface SetActivity{
		public void selectionTime();
		public void selectionType();
		public void selectionSex();
		public void selectionCity();
	}
	
	public void setFragment(SetActivity setActivity) {
		this.setActivity = setActivity;
	}
	
	/**
	 * 根据查询的条件来查询谈话引导师列表
	 */
	private void getConsultantList(final int currentPage,String times,String dateDay,int specialId,int sex,int city) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		if (!TextUtils.isEmpty(times)) {
			params.put("consultTeacher.times", times);
		}
		params.put("consultTeacher.dateDay", dateDay);
		params.put("consultTeacher.specialId", specialId);
		params.put("consultTeacher.sex", sex);
		params.put("consultTeacher.city", city);
		Log.i("lrannn", Address.CONSULTANT_LIST+ "?" + params+"---address");
		httpClient.post(Address.CONSULTANT_LIST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(arg2)) {
					try {
						final PublicEntity publicEntity=JSON.parseObject(arg2, PublicEntity.class);
						if(publicEntity.isSuccess()){
							int totalPageSize = publicEntity.getEntity().getPage().getTotalPageSize();
							// Only this line sets the mode, switching to pull-from-end while
							// currentPage is at most totalPageSize. With 3 total pages, replies
							// for pages 1 to 3 set it, and page 4 leaves it unchanged.
							if(currentPage<=totalPageSize) { //判断当前页是否在总页数之内,如果是,则显示上拉加载下一页
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							List<TeacherListEntity> tempTeacherList = publicEntity.getEntity().getTeacherList();
							if (tempTeacherList!=null && tempTeacherList.size()>0) {
								teacherList.addAll(tempTeacherList);
							}
							// A new adapter is built over the same teacherList after every
							// successful reply.
							adapter=new ConsultantAdapter(getActivity(), teacherList);
							fragment_consultant_listView.setAdapter(adapter);
							refreshScrollView.onRefreshComplete();
						}else {
							// A reply with success false also ends the pull indicator.
							refreshScrollView.onRefreshComplete();
							HttpUtils.showMsg(activity, publicEntity.getMessage());
						}
					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
						Toast.makeText(getActivity(), "系统异常～",Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
		});
	}

	/**
	 * Pulling down does not reload; only the filter broadcast restarts from page 1.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page is raised before the request and stays raised whether the request succeeds or
		// fails.
		this.currentPage++;
		getConsultantList(currentPage, timeString, dateString, type, sex, city);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//销毁广播
		getActivity().unregisterReceiver(broadCastReceiver);
	}
}
