/*
 * Builds the home screen: it inflates a layout, binds its views, and starts several independent
 * asynchronous HTTP requests for banner slides, recommended consultants, the course list and the
 * unread-message flag. Each response callback fills its own views when the response arrives. A
 * location client started during view setup writes the city name into a text view and stops itself
 * after the first non-null result. Taps on tiles, grid cells, list rows and the search box open
 * other activities, sometimes after a further request that decides which extras the next screen
 * receives. The user id comes from shared preferences in onCreateView and again in onResume, and
 * it gates the message query and the logged-in course and insurance flows.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.infiniteindicator.InfiniteIndicatorLayout;
import cn.infiniteindicator.slideview.BaseSliderView;
import cn.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.HomeCourseAdapter;
import com.elvimex.adapter.HorizontalListViewAdapter;
import com.elvimex.entity.BannerEntity;
import com.elvimex.entity.ChangePwdEntity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.MessageEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.FastReservationFristActivity;
import com.elvimex.yuningapp.GrowthInsuranceActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.MatchingTeacherActivity;
import com.elvimex.yuningapp.MyMessageActivity;
import com.elvimex.yuningapp.PersonRcdActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.SearchResultAct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页
 * 
 */
public class HomeFragment2 extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Tile that opens the personal recommendation screen from onClick.
	 */
	private LinearLayout recommend;
	/**
	 * Holds the consultant entries behind the horizontal grid; its size also marks the position of
	 * the extra trailing cell that onItemClick treats specially.
	 */
	private List<ListEntity> list;// 定制顾问list
	/**
	 * One client serves every request in this fragment; initView creates it, so initView must run
	 * before any request method.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * The grid is shown as a single row; Recommended sets its pixel width and column count once
	 * the data arrives.
	 */
	private GridView TuiJianGrid;
	private HorizontalListViewAdapter adapter;
	private NoScrollListView noScrollListView;
	/**
	 * Holds the course entries behind noScrollListView; list click positions index into this list.
	 */
	private List<ListEntity> listCourse;

	private HomeCourseAdapter homeCourseAdapter;
	private LinearLayout growth_insurance_linear;// 成长保险.
	private ImageView my_message; // 我的消息.
	protected String mobile;
	protected String price;
	// 图片轮播
	private InfiniteIndicatorLayout imagePager;

	/**
	 * A single dialog instance is shared by all requests, and most of them show it in onStart and
	 * dismiss it in their callbacks.
	 */
	private ProgressDialog progressDialog;// 弹出框加载

	/**
	 * 0 means no logged-in user, because 0 is the default when no id is stored.
	 */
	private int userId;
	/**
	 * 设置中的 Agree 项，为0时查询消息
	 * 
	 */
	private int isAgree;

	// 定位
	public LocationClient mLocationClient = null;

	/**
	 * Filled with the city name by the location callback registered in initView.
	 */
	private TextView baidu_city;

	private ScrollView mScrollView;

	private float xDistance, yDistance, xLast, yLast;

	/**
	 * 快速预约
	 */
	private LinearLayout fastReservation_layout;

	private LinearLayout question_matching;
	
	private EditText search;

	/**
	 * Inflated root; every findViewById in initView goes through it, so it must be assigned before
	 * initView runs.
	 */
	private View homeRoot;
	/**
	 * Host activity captured once and used by the banner, search and message callbacks for intents
	 * and toasts.
	 */
	private Activity mActivity;

	/**
	 * The order matters: initView creates the lists, the HTTP client and the progress dialog that
	 * the three request methods use, and addListener needs the views already bound. The requests
	 * are asynchronous, so they run concurrently and finish in any order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeRoot = inflater.inflate(R.layout.flag_homepage, null);
		mActivity = getActivity();
		initView();

		
		Recommended();// 推荐顾问
		CourseList();// 课程推荐
		addListener();

		getBannerData();

		// A missing stored id yields 0, which the rest of the class reads as logged out.
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);

		// A missing setting yields 0, so by default the message query runs for a logged-in user.
		isAgree = getActivity().getSharedPreferences("setting",
				getActivity().MODE_PRIVATE).getInt("Agree", 0);

		// 查询消息
		if (isAgree == 0 && userId != 0) {
			getMessage(userId);
		}

		return homeRoot;
	}

	/**
	 * 获取banner数据
	 */
	private void getBannerData() {
		// Requests the banner list and adds one slider per banner to imagePager, then starts
		// auto-scroll. It only adds slides, so calling it twice on the same pager would add the
		// slides twice.
		httpClient.get(Address.BANNER, new TextHttpResponseHandler() {

			// Kept as a handler field so the click listeners created inside the loop can read the
			// same list when a slide is tapped later.
			private List<BannerEntity> centerBanner;

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(response)) {
					// Any parse failure, or a null nested entity, is swallowed here and leaves the
					// pager without slides.
					try {
						PublicEntity entity = JSON.parseObject(response,
								PublicEntity.class);
						if (entity.isSuccess()) {
							centerBanner = entity.getEntity()
									.getIndexCenterBanner();
							if (centerBanner != null && centerBanner.size() > 0) {
								for (int i = 0; i < centerBanner.size(); i++) {
									// The loop index is copied into a final local because the
									// anonymous listener can only capture effectively final
									// variables.
									final int position=i;
									DefaultSliderView textSliderView = new DefaultSliderView(
											getActivity());
									textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
										
										@Override
										public void onSliderClick(BaseSliderView slider) {
											// Only banners with a positive course id respond to
											// taps. They always open the details screen in
											// logged-out mode, whatever the current userId is.
											if(centerBanner.get(position).getCourseId()>0){
												Intent intent = new Intent();
												intent.setClass(mActivity,CopyOfCourseDetailsActivity.class);
												intent.putExtra("isLogin", false);
												intent.putExtra("courseId", centerBanner.get(position).getCourseId());
												mActivity.startActivity(intent);
											}
										}
									});
									// The image URL is the IMAGE_NET prefix joined to the banner's
									// relative image path.
									textSliderView
											.image(Address.IMAGE_NET
													+ centerBanner.get(i)
															.getImagesUrl())
											.setScaleType(BaseSliderView.ScaleType.Fit);
									// Concatenating with an empty string turns a null title into
									// the text "null" instead of storing a null.
									textSliderView.getBundle().putString(
											"extra",
											centerBanner.get(i).getTitle() + "");
									textSliderView.getBundle().putInt(
											"id",
											centerBanner.get(i).getId());
									imagePager.addSlider(textSliderView);
								}
								// The indicator position and auto-scroll are set only when at
								// least one banner was added.
								imagePager.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
								imagePager
										.startAutoScroll();
							}
						}
					} catch (Exception e) {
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
	 * Auto-scroll stops here and restarts in onResume, so the pager only scrolls while the
	 * fragment is resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		imagePager.stopAutoScroll();
	}

	// 设置监听器
	private void addListener() {
		// The grid and the course list share this fragment's onItemClick, which tells them apart
		// by the parent view id.
		noScrollListView.setOnItemClickListener(this);
		growth_insurance_linear.setOnClickListener(this);
		my_message.setOnClickListener(this);
		// 快速预约
		fastReservation_layout.setOnClickListener(this);
		question_matching.setOnClickListener(this);
		recommend.setOnClickListener(this);
		TuiJianGrid.setOnItemClickListener(this);
		//搜索框
		search.setOnClickListener(this);
		
		// The search button on the soft keyboard opens the result screen directly with the typed
		// text and makes no request here.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the search IME action is handled; other editor actions fall through to the
				// return.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String content = search.getText().toString();
					if(!TextUtils.isEmpty(content)){
						Intent intent = new Intent();
						intent.setClass(mActivity, SearchResultAct.class);
						// Here "result" carries the raw query string, while getSearchResult puts a
						// parsed PublicEntity under the same key.
						intent.putExtra("result", content);
						startActivity(intent);
					}else{
						ConstantUtils.showMsg(mActivity, "搜索内容不能为空~");
					}
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}
	
	/**
	 * 获取搜索内容
	 * @param content
	 */
	private void getSearchResult(String content){
		RequestParams params = new RequestParams();
		params.add("searchName", content);
		httpClient.post(Address.SEARCH,params,new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				PublicEntity entity = JSON.parseObject(response,PublicEntity.class);
				if(entity.isSuccess()){
					if(null==entity.getEntity().getCourseList()&&null==entity.getEntity().getConsultTeacherList()){
						ConstantUtils.showMsg(mActivity, "该关键字没有内容~");
						HttpUtils.exitProgressDialog(progressDialog);
					}else if((entity.getEntity().getCourseList()==null||entity.getEntity().getCourseList().size()<1)&&(entity.getEntity().getConsultTeacherList()==null||entity.getEntity().getConsultTeacherList().size()<1)){
						ConstantUtils.showMsg(mActivity, "该关键字没有内容~");
						HttpUtils.exitProgressDialog(progressDialog);
					}else{
						Intent intent = new Intent();
						intent.setClass(mActivity, SearchResultAct.class);
						intent.putExtra("result", entity);
						startActivity(intent);
						HttpUtils.exitProgressDialog(progressDialog);
					}
				}else{
					ConstantUtils.showMsg(mActivity, entity.getMessage());
					HttpUtils.exitProgressDialog(progressDialog);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ConstantUtils.showMsg(mActivity, "与服务连接失败，请稍后再试~");
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * Loads the recommended courses, appends them to listCourse, and sets a new HomeCourseAdapter
	 * on each successful response.
	 */
	private void CourseList() {
		httpClient.get(Address.COURSE, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(response)) {
					try {
						EntityList entity = JSON.parseObject(response,EntityList.class);
						if (entity.isSuccess()) {
							List<ListEntity> list = entity.getEntity();
							if (list != null && list.size() > 0) {
								// initView creates a fresh listCourse each time the view is
								// created, so entries do not pile up across view recreation.
								listCourse.addAll(list);
							}
							homeCourseAdapter = new HomeCourseAdapter(getActivity(), listCourse);
							noScrollListView.setAdapter(homeCourseAdapter);
						} else {
							Toast.makeText(getActivity(),entity.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * Loads the recommended consultants into list, then sizes the grid so all of them and one
	 * extra cell fit in a single row.
	 */
	private void Recommended() {
		httpClient.get(Address.RECOMMEND,new TextHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								HttpUtils.showProgressDialog(progressDialog);
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,String response) {
								HttpUtils.exitProgressDialog(progressDialog);
								if (!TextUtils.isEmpty(response)) {
									try {
										EntityList entity = JSON.parseObject(response,EntityList.class);
										if (entity.isSuccess()) {
											List<ListEntity> list = entity.getEntity();
											if (list != null && list.size() > 0) {
												HomeFragment2.this.list.addAll(list);
											}

											// 获取图片的宽度.
											DisplayMetrics dm = new DisplayMetrics();
											getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
											float density = dm.density; // 屏幕密度（1:1-->1,1:1.5-->1.5,1:2-->2）

											// Width is one third of the screen per cell, plus one
											// extra cell. With 4 consultants on a 1080 px screen:
											// (4 + 1) * (1080 / 3) = 5 * 360 = 1800 px. The
											// integer division happens before the multiplication.
											int gridviewWidth = (int) ((HomeFragment2.this.list.size() + 1) * (dm.widthPixels / 3));
											// 100 dp converted to pixels; at density 2.0 this is
											// 200 px.
											int itemWidth = (int) (100 * density);

											// A multiplier of 1 leaves the computed grid width
											// unchanged.
											int filpperX = 1;
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth * filpperX,
													LinearLayout.LayoutParams.MATCH_PARENT);
											TuiJianGrid.setLayoutParams(params);

											TuiJianGrid.setColumnWidth(itemWidth);
											// There is one more column than there are entries;
											// onItemClick treats position == list.size() as that
											// trailing cell.
											TuiJianGrid.setNumColumns(HomeFragment2.this.list.size() + 1);

											adapter = new HorizontalListViewAdapter(getActivity(),HomeFragment2.this.list);
											TuiJianGrid.setAdapter(adapter);
										} else {
											Toast.makeText(getActivity(),
													entity.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
									}
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								HttpUtils.exitProgressDialog(progressDialog);
							}
						});
	}

	/**
	 * Binds the views, creates the two backing lists, the HTTP client and the progress dialog, and
	 * starts location updates.
	 */
	private void initView() {
		TuiJianGrid = (GridView) homeRoot.findViewById(R.id.TuiJianGrid);
		baidu_city = (TextView) homeRoot.findViewById(R.id.baidu_city);

		my_message = (ImageView) homeRoot.findViewById(R.id.my_message);
		// 推荐顾问.
		list = new ArrayList<ListEntity>();
		// 推荐课程.
		listCourse = new ArrayList<ListEntity>();

		httpClient = new AsyncHttpClient();

		// 轮播.
		imagePager = (InfiniteIndicatorLayout) homeRoot.findViewById(R.id.indicator_default_circle);

		progressDialog = new ProgressDialog(getActivity());

		recommend = (LinearLayout) homeRoot.findViewById(R.id.recommend);

		mScrollView = (ScrollView) homeRoot.findViewById(R.id.flag_hp_scrollview);

		noScrollListView = (NoScrollListView) homeRoot.findViewById(R.id.noScrollListView);
		// 成长保险.
		growth_insurance_linear = (LinearLayout) homeRoot.findViewById(R.id.growth_insurance_linear);
		// 问题匹配.
		question_matching = (LinearLayout) homeRoot.findViewById(R.id.question_matching);
		search = (EditText) homeRoot.findViewById(R.id.search_edit);

		fastReservation_layout = (LinearLayout) homeRoot.findViewById(R.id.fastReservation_layout);

		// 定位相关
		// 初始化定位
		mLocationClient = new LocationClient(getActivity());
		// The callback stops the client after the first non-null location. The 1000 ms scan span
		// set in initLocation therefore yields a single city update unless the results are null.
		mLocationClient.registerLocationListener(new BDLocationListener() // 注册监听函数
		{
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					baidu_city.setText(location.getCity());
					// 停止定位
					mLocationClient.stop();
				}
			}
		});

		// Options must be applied before start so the first request uses them.
		initLocation();
		mLocationClient.start();
	}

	/**
	 * Dispatches on the id of the clicked AdapterView, because the grid and the course list share
	 * this listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.TuiJianGrid:
			// The trailing extra grid cell switches to the consultant tab. This casts the host to
			// MainActivity, so the fragment must be hosted by that activity.
			if (position == list.size()) {
				MainActivity activity = (MainActivity) getActivity();
				activity.Go2ConsultFragment();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CopyOfConsultantDetailsActivity.class);
				intent.putExtra("Id", list.get(position).getTeacherId());
				startActivity(intent);
			}
			break;

		case R.id.noScrollListView:
			// A logged-out user opens course details directly. A logged-in user first fetches the
			// details with their user id.
			if (userId == 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CopyOfCourseDetailsActivity.class);
				intent.putExtra("isLogin", false);
				intent.putExtra("courseId", listCourse.get(position)
						.getCourseId());
				startActivity(intent);
			} else {
				getCourseDetails(listCourse.get(position).getCourseId(), userId);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 课程详情
	 * 
	 * @param courseId
	 *            课程Id
	 * @param userId
	 *            用户Id
	 */
	private void getCourseDetails(int courseId, int userId) {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		// Logs the full request as URL plus the encoded parameters.
		Log.i("lrannn", Address.COURSE_DETAILS + "?" + params.toString());
		httpClient.post(Address.COURSE_DETAILS, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								PublicEntity entity = JSON.parseObject(
										response, PublicEntity.class);
								if (entity.isSuccess()) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),CopyOfCourseDetailsActivity.class);
									intent.putExtra("isLogin", true);
									intent.putExtra("CourseInfo", entity);
									startActivity(intent);

								} else {
									ConstantUtils.showMsg(getActivity(), "课程详情获取失败，请稍后再试~");
								}
								HttpUtils.exitProgressDialog(progressDialog);
							} catch (Exception e) {
								HttpUtils.exitProgressDialog(progressDialog);
								ConstantUtils.showMsg(getActivity(), "课程详情获取失败，请稍后再试~");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						ConstantUtils.showMsg(getActivity(), "与服务器连接失败，请稍后再试~");
					}
				});
	}

	/**
	 * One Intent is created up front; each case sets its target class before starting it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_message:
			intent.setClass(getActivity(), MyMessageActivity.class);
			startActivity(intent);
			break;

		case R.id.growth_insurance_linear:
			//判断用户有没有登陆
			if(userId==0){
				intent.setClass(getActivity(), GrowthInsuranceActivity.class);
				startActivity(intent);
			}else{
				GrowthInformation(userId);	
			}
			break;
		case R.id.question_matching:
			intent.setClass(getActivity(), MatchingTeacherActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend:
			intent.setClass(getActivity(), PersonRcdActivity.class);
			startActivity(intent);
			break;
		case R.id.fastReservation_layout:
			intent.setClass(getActivity(), FastReservationFristActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 查询消息
	 * 
	 * @param userId
	 */
	private void getMessage(int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.ISMESSAGE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(response)) {
							MessageEntity reg = JSON.parseObject(response,MessageEntity.class);
							if (reg.isSuccess()) {
								// Only the exact string "0" counts as no messages; any other
								// returned value shows the badge.
								if (reg.getEntity().equals("0")) {
									my_message.setBackgroundResource(R.drawable.message_a);
								} else {
									my_message.setBackgroundResource(R.drawable.message_a_puls);
								}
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
	 * 点击给个人推荐,获取手机号
	 */
	private void personRecommend() {
		httpClient.get(Address.RECOMMEND_INFO,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {	
				HttpUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(response)){
					PublicEntity entity = JSON.parseObject(response, PublicEntity.class);
					showCallDialog(entity.getEntity().getMobile());
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);	
			}
		});
	}

	/**
	 * 点击成长保险
	 * @param userId
	 */
	private void GrowthInformation(final int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.PROGRESS_USER, params,
				new TextHttpResponseHandler() {

					// 开始执行前
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {

						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(response)) {
							ChangePwdEntity reg = JSON.parseObject(response,
									ChangePwdEntity.class);
							//Y 是, N 否,
							Intent intent = new Intent();
							intent.setClass(getActivity(),GrowthInsuranceActivity.class);
							if(reg.getEntity().equals("Y")){
								intent.putExtra("isPay", true);
							}else if(reg.getEntity().equals("N")){
								intent.putExtra("PayType", GrowthProtect);
								intent.putExtra("userId", userId);
							}
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
	/**
	 * 加载图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap loadImageDisplay(String imgUrl) {
		Bitmap bitmap_new = null;
		if (imgUrl != null) {
			bitmap_new = HttpUtils.getBitmap(imgUrl);
		}
		return bitmap_new;
	}

	/**
	 * Value sent as the PayType extra when the server reports that the user has not paid.
	 */
	public final static String GrowthProtect = "GrowthProtect";
	public final static String PersonSearch = "ManualSearching";

	/**
	 * Re-reads userId so that a login made in another screen takes effect on return. isAgree is
	 * not re-read here. On first display this runs right after onCreateView, so the message query
	 * is issued from both places.
	 */
	@Override
	public void onResume() {
		super.onResume();
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		// 查询消息
		if (isAgree == 0 && userId != 0) {
			getMessage(userId);
		}
		imagePager
				.startAutoScroll();
	}

	/**
	 * 设置相关参数
	 */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要

		option.setOpenGps(true);// 可选，默认false,设置是否使用gps

		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果

		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死

		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集

		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要

		mLocationClient.setLocOption(option);

	}
	
	/**
	 * 拨打电话dialog
	 */
	private void showCallDialog(final String phoneNumber) {
		final Dialog mDialog = new Dialog(getActivity(),R.style.custom_dialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_call, null);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();

		// The window attributes are changed after show, resizing the already visible dialog.
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);

		LinearLayout call = (LinearLayout) view.findViewById(R.id.call_callPhone);
		LinearLayout cancle = (LinearLayout) view.findViewById(R.id.call_cancle);

		// 绑定事件
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		//拨打电话
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL dials immediately rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:" + phoneNumber);
				intent.setData(data);
				startActivity(intent);
				mDialog.cancel();
				// After the call starts, the dialog is cancelled and the host activity is
				// finished.
				getActivity().finish();
			}
		});
	}

}
