/*
 * Builds the home screen: a rotating banner pager with dot indicators, a horizontal row of
 * recommended teachers, a course list inside a pull-to-refresh scroll view, a search box, shortcut
 * tiles and a city label filled from Baidu location. onCreateView wires the views in initView,
 * then starts three asynchronous loads whose handlers fill the shared lists (list, listCourse,
 * centerBanner, imageList) and attach adapters as replies arrive. Banner images are fetched on a
 * worker thread; once they land, scoPic starts a thread that posts page indices to mhandler, which
 * moves the pager and the title, while onPageSelected keeps the dots and title in step with manual
 * swipes. Taps either open another activity directly or, for a logged-in user (a nonzero stored
 * userId), first query the server and pass its parsed reply along. onDestroyView stops the
 * rotation thread and drops queued messages.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.elvimex.view.HorizontalListView;
import com.elvimex.view.MeViewPager;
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
 * 首页fragment
 */
public class HomeFragment extends Fragment implements OnItemClickListener,
		OnClickListener, OnPageChangeListener {

	protected String price;

	protected String mobile;
	private Activity mActivity;
	private View homeRoot;
	private LinearLayout recommend;
	private List<ListEntity> list;
	/**
	 * Banner pages in display order; filled on the worker thread in getBannerData and served by
	 * meViewAdapter.
	 */
	private List<ImageView> imageList;
	private List<BannerEntity> centerBanner;
	/**
	 * Courses shown in the list view; a tapped position indexes it directly in onItemClick.
	 */
	private List<ListEntity> listCourse;
	/**
	 * One dialog shared by the requests in this fragment, so overlapping requests show and close
	 * the same instance.
	 */
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private HorizontalListViewAdapter adapter;
	private HomeCourseAdapter homeCourseAdapter;
	private HorizontalListView horizon_listview;
	private NoScrollListView noScrollListView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private LinearLayout growth_insurance_linear;
	/**
	 * Sent as the PayType extra when the server reports growth insurance as unpaid.
	 */
	public static final String GrowthProtect = "GrowthProtect";
	public static final String PersonSearch = "ManualSearching";
	private LinearLayout question_matching;
	private TextView bannerText;
	private EditText search;
	private LinearLayout fastReservation_layout;
	/**
	 * One dot per banner from the first response, created in getBannerData; stays null until then.
	 */
	private ImageView[] roundViews;
	private MeViewPager meViewPager;
	/**
	 * Index of the banner to show next; advanced by the rotation thread and handed to mhandler
	 * through the message's arg1.
	 */
	private int select = 0;
	private ImageView my_message;
	/**
	 * Read once in onCreateView from the setting preferences; getMessage runs only while it is 0.
	 */
	private int isAgree;
	private boolean isBanner;
	/**
	 * Identity of the rotation thread; volatile so the loop in scoPic sees the null written by
	 * onDestroyView and exits.
	 */
	private volatile Thread scoThread;
	/**
	 * Zero means no logged-in user; reread in onResume so a login made elsewhere takes effect.
	 */
	private int userId;
	private TextView baidu_city;
	public LocationClient mLocationClient = null;
	private final String PhoneNumber = "4001234567";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeRoot = inflater.inflate(R.layout.fragment_home, null);
		mActivity = getActivity();
		// Must run before the request methods and addListener, because it creates the HTTP client,
		// lists, dialog and view references they use.
		initView();
		// The three loads run concurrently; each shows the shared progress dialog on start and
		// closes it when its own reply or failure arrives.
		Recommended();
		CourseList();
		addListener();
		getBannerData();
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		isAgree = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE).getInt("Agree", 0);
		// The unread-message check is skipped for guests and whenever the Agree setting is
		// nonzero.
		if (isAgree == 0 && userId != 0) {
			getMessage(userId);
		}
		return homeRoot;
	}

	/**
	 * Fetches banner metadata, builds the dot indicators at once, then loads each image off the
	 * main thread before attaching the pager adapter and starting rotation.
	 */
	private void getBannerData() {
		httpClient.get(Address.BANNER, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				try {
					HttpUtils.exitProgressDialog(progressDialog);
					// An empty body, a failed flag or an empty banner list leaves the pager
					// unconfigured, and rotation never starts.
					if (TextUtils.isEmpty(response)) {
						return;
					}
					PublicEntity publicEntity = JSON.parseObject(response,
							PublicEntity.class);
					if (!publicEntity.isSuccess()) {
						return;
					}
					// 请求成功
					centerBanner = publicEntity.getEntity()
							.getIndexCenterBanner();
					if (null == centerBanner || centerBanner.size() <= 0) {
						return;
					}
					meViewPager.setType(1);
					bannerText.setText(centerBanner.get(0).getTitle());
					ViewGroup roundLayout = (ViewGroup) homeRoot
							.findViewById(R.id.roundLayout);
					// The dot count follows the banner list as received, before any image has been
					// tried.
					roundViews = new ImageView[centerBanner.size()];
					for (int i = 0; i < centerBanner.size(); i++) {
						ImageView imageView = new ImageView(mActivity);
						// These 10x10 params are replaced by the wrap-content params passed to
						// addView below.
						imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
						roundViews[i] = imageView;
						// The first dot starts highlighted to match the pager's initial page 0.
						if (i == 0) {
							roundViews[0]
									.setBackgroundResource(R.drawable.switchgreen);
						} else {
							roundViews[i]
									.setBackgroundResource(R.drawable.switchgrey);

						}
						LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						p.leftMargin = 10;
						p.rightMargin = 10;
						roundLayout.addView(imageView, p);
					}
					// loadImageDisplay returns each bitmap synchronously, so the loop runs on this
					// worker thread to keep those calls off the UI thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							isBanner = true;
							final List<BannerEntity> loadedBanners = new ArrayList<BannerEntity>();
							for (int i = 0; i < centerBanner.size(); i++) {
								Bitmap bitmap_image = loadImageDisplay(Address.IMAGE_NET
										+ centerBanner.get(i).getImagesUrl());
								// A banner whose image fails to load is skipped, and only the
								// banners that loaded are kept as centerBanner.
								if (bitmap_image != null) {
									ImageView imageView = new ImageView(
											mActivity);
									imageView
											.setScaleType(ScaleType.FIT_XY);
									imageView.setImageBitmap(bitmap_image);
									// imageList and loadedBanners grow together, so once
									// centerBanner is swapped, pager page i and title i refer to
									// the same banner.
									imageList.add(imageView);
									loadedBanners.add(centerBanner.get(i));
								}
							}
							if (null != imageList) {
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The swap, adapter attach and rotation start run on the
										// UI thread because they touch the pager, and mhandler
										// reads centerBanner there.
										centerBanner = loadedBanners;
										meViewPager.setAdapter(meViewAdapter);
										scoPic();
									}
								});
							}
						}
					}).start();
				} catch (Exception e) {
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
	 * Serves the preloaded ImageViews by position; each page object is the view itself, which
	 * isViewFromObject matches by identity.
	 */
	private PagerAdapter meViewAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public int getCount() {
			// Read once the adapter is attached, so the count reflects only images that loaded.
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageList.get(position));
		}
	};

	/**
	 * Routes course-list taps, the shortcut tiles and page changes to this fragment's own
	 * handlers; the search box gets its own editor listener.
	 */
	private void addListener() {
		noScrollListView.setOnItemClickListener(this);

		growth_insurance_linear.setOnClickListener(this);

		my_message.setOnClickListener(this);

		question_matching.setOnClickListener(this);

		meViewPager.setOnPageChangeListener(this);

		fastReservation_layout.setOnClickListener(this);

		recommend.setOnClickListener(this);
		search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				// Only the keyboard's search action starts a request; returning false in both
				// branches leaves the key event unconsumed.
				if (id == EditorInfo.IME_ACTION_SEARCH) {
					String searchCentent = search.getText().toString();
					if (!TextUtils.isEmpty(searchCentent)) {
						getSearchResult(searchCentent);// 搜索结果
					} else {
						ConstantUtils.showMsg(mActivity, "搜索内容不能为空~");
					}
					return false;
				}
				return false;
			}

		});

	}

	/**
	 * Posts the query as searchName and opens SearchResultAct with the whole parsed reply only if
	 * at least one of its two lists has an entry.
	 */
	private void getSearchResult(String searchCentent) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("searchName", searchCentent);
		httpClient.post(Address.SEARCH, requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						PublicEntity searchResult = JSON.parseObject(response,
								PublicEntity.class);
						if (searchResult.isSuccess()) {
							// 验证
							if (searchResult.getEntity().getCourseList() == null && searchResult.getEntity()
									.getConsultTeacherList() == null) {
								ConstantUtils.showMsg(mActivity, "该关键字没有内容~");
								HttpUtils.exitProgressDialog(progressDialog);
							} else if ((searchResult.getEntity().getCourseList() == null || searchResult.getEntity().getCourseList().size() < 1) && (searchResult
									.getEntity().getConsultTeacherList() == null || searchResult.getEntity().getConsultTeacherList().size() < 1)) {
								ConstantUtils.showMsg(mActivity, "该关键字没有内容~");
								HttpUtils.exitProgressDialog(progressDialog);
							} else {
								Intent intent = new Intent();
								intent.setClass(mActivity, SearchResultAct.class);
								intent.putExtra("result", searchResult);
								startActivity(intent);
								HttpUtils.exitProgressDialog(progressDialog);
							}
						} else {
							ConstantUtils.showMsg(mActivity,
									searchResult.getMessage());
							HttpUtils.exitProgressDialog(progressDialog);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String response, Throwable arg3) {
						ConstantUtils.showMsg(mActivity, "与服务连接失败，请稍后再试~");
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Appends fetched courses to listCourse and builds a fresh adapter over it; the
	 * pull-to-refresh handler clears listCourse first, so a refresh replaces the list rather than
	 * duplicating it.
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
				try {
					HttpUtils.exitProgressDialog(progressDialog);
					if (TextUtils.isEmpty(response)) {
						return;
					}
					EntityList listData = JSON.parseObject(response,
							EntityList.class);
					if (listData.isSuccess()) {
						// 成功
						List<ListEntity> getListCourse = listData.getEntity();
						if (getListCourse != null && getListCourse.size() > 0) {
							listCourse.addAll(getListCourse);
						}
						homeCourseAdapter = new HomeCourseAdapter(
								getActivity(), listCourse);
						noScrollListView.setAdapter(homeCourseAdapter);
						// Ends the pull-to-refresh animation whether the server reports success or
						// failure.
						pullToRefreshScrollView.onRefreshComplete();
					} else {
						// 失败
						Toast.makeText(getActivity(), listData.getMessage(),
								Toast.LENGTH_SHORT).show();
						pullToRefreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();

			}
		});
	}

	/**
	 * Same flow as CourseList but fills list with recommended teachers; nothing clears list,
	 * because a pull refresh reloads only courses.
	 */
	private void Recommended() {
		httpClient.get(Address.RECOMMEND, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				try {
					HttpUtils.exitProgressDialog(progressDialog);
					if (TextUtils.isEmpty(response)) {
						return;
					}
					EntityList listData = JSON.parseObject(response,
							EntityList.class);
					if (listData.isSuccess()) {
						// 成功
						List<ListEntity> getList = listData.getEntity();
						if (getList != null && getList.size() > 0) {
							list.addAll(getList);
						}
						adapter = new HorizontalListViewAdapter(getActivity(),
								list);
						horizon_listview.setAdapter(adapter);
						pullToRefreshScrollView.onRefreshComplete();
					} else {
						// 失败
						Toast.makeText(getActivity(), listData.getMessage(),
								Toast.LENGTH_SHORT).show();
						pullToRefreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				pullToRefreshScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * Creates the shared lists, HTTP client and progress dialog, finds the views, and wires the
	 * teacher row, the pull refresh and the location client.
	 */
	private void initView() {
		baidu_city = (TextView) homeRoot.findViewById(R.id.baidu_city);
		my_message = (ImageView) homeRoot.findViewById(R.id.my_message);
		list = new ArrayList<ListEntity>();
		listCourse = new ArrayList<ListEntity>();
		httpClient = new AsyncHttpClient();
		imageList = new ArrayList<ImageView>();
		progressDialog = new ProgressDialog(getActivity());
		meViewPager = (MeViewPager) homeRoot.findViewById(R.id.meViewPager);
		meViewPager.setMyContext(getActivity());
		recommend = (LinearLayout) homeRoot.findViewById(R.id.recommend);
		horizon_listview = (HorizontalListView) homeRoot
				.findViewById(R.id.horizon_listview);
		horizon_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A position equal to list.size() lies past the last teacher and switches the
				// host, which must be MainActivity for the cast, to its consult fragment; other
				// positions open that teacher's details by teacherId.
				if (arg2 == list.size()) {
					MainActivity activity = ((MainActivity) getActivity());
					activity.Go2ConsultFragment();
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							CopyOfConsultantDetailsActivity.class);
					intent.putExtra("Id", list.get(arg2).getTeacherId());
					startActivity(intent);
				}
			}
		});

		noScrollListView = (NoScrollListView) homeRoot
				.findViewById(R.id.noScrollListView);
		pullToRefreshScrollView = (PullToRefreshScrollView) homeRoot
				.findViewById(R.id.pullToRefreshScrollView);
		growth_insurance_linear = (LinearLayout) homeRoot
				.findViewById(R.id.growth_insurance_linear);
		question_matching = (LinearLayout) homeRoot
				.findViewById(R.id.question_matching);
		search = (EditText) homeRoot.findViewById(R.id.search_edit);
		fastReservation_layout = (LinearLayout) homeRoot
				.findViewById(R.id.fastReservation_layout);
		bannerText = (TextView) homeRoot.findViewById(R.id.bannerText);

		// Only the pull-down gesture is enabled, and it refreshes the course list alone.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						listCourse.clear();
						CourseList();
					}
				});
		
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The first non-null fix sets the city label and stops further location requests.
				if(location != null){
					baidu_city.setText(location.getCity());
					mLocationClient.stop();
				}
			}
			
		});
		// Options are set before start so the first request already uses them.
		initLocation();
		
		mLocationClient.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only taps on the course list are handled; a guest opens details with just the courseId,
		// while a logged-in user goes through getCourseDetails first.
		switch (arg0.getId()) {
		case R.id.noScrollListView:
			if (userId == 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CopyOfCourseDetailsActivity.class);
				intent.putExtra("isLogin", false);
				intent.putExtra("courseId", listCourse
						.get(arg2).getCourseId());
				startActivity(intent);
			} else {
				getCourseDetails(listCourse.get(arg2)
						.getCourseId(), userId);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches course details for this user and hands the parsed reply to the details screen as
	 * CourseInfo, with isLogin true.
	 */
	private void getCourseDetails(int courseId, int userId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("courseId", courseId);
		requestParams.put("userId", userId);
		Log.i("lrannn", Address.COURSE_DETAILS + "?"
				+ requestParams.toString());
		httpClient.post(Address.COURSE_DETAILS, requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// 等待动画展示
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						try {
							if (TextUtils.isEmpty(response)) {
								return;
							}
							PublicEntity publicEntity = JSON.parseObject(
									response, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										CopyOfCourseDetailsActivity.class);
								intent.putExtra("isLogin", true);
								intent.putExtra("CourseInfo", publicEntity);
								startActivity(intent);
							} else {
								ConstantUtils.showMsg(getActivity(),
										"课程详情获取失败，请稍后再试~");
							}
							// The dialog is closed on both the accepted and the rejected branch,
							// and in the catch when parsing throws.
							HttpUtils.exitProgressDialog(progressDialog);
						} catch (Exception e) {
							HttpUtils.exitProgressDialog(progressDialog);
							ConstantUtils.showMsg(getActivity(),
									"课程详情获取失败，请稍后再试~");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						ConstantUtils.showMsg(getActivity(),
								"与服务器连接失败，请稍后再试~");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; each case sets its own target before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_message:
			intent.setClass(getActivity(), MyMessageActivity.class);
			startActivity(intent);
			break;

		case R.id.growth_insurance_linear:
			// A guest goes straight in as unpaid; for a logged-in user the paid status is asked
			// from the server first.
			if (userId == 0) {
				intent.setClass(getActivity(), GrowthInsuranceActivity.class);
				intent.putExtra("isPay", false);
				startActivity(intent);
			} else {
				GrowthInformation(userId);
			}
			break;
		case R.id.question_matching:
			intent.setClass(getActivity(), MatchingTeacherActivity.class);
			startActivity(intent);
			break;

		case R.id.recommend:
			intent.setClass(mActivity, PersonRcdActivity.class);
			// userId 0 is passed here whoever is logged in.
			intent.putExtra("userId", 0);
			startActivity(intent);
			break;
		case R.id.fastReservation_layout:
			intent.setClass(getActivity(), FastReservationFristActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks whether the user has unread messages and swaps the icon: an entity of "0" shows the
	 * plain icon, any other value the badge icon.
	 */
	private void getMessage(int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.ISMESSAGE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) {
						// This request has no onStart, so it closes the shared dialog but never
						// opens it.
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(response)) {
							MessageEntity me = JSON.parseObject(response,
									MessageEntity.class);
							if (me.isSuccess()) {
								if (me.getEntity().equals("0")) {
									my_message.setBackgroundResource(R.drawable.message_a);
								} else {
									my_message
											.setBackgroundResource(R.drawable.message_a_puls);
								}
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
	 * Asks the server whether the user has paid for growth insurance, then opens
	 * GrowthInsuranceActivity accordingly.
	 */
	private void GrowthInformation(int userId) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", userId);
		httpClient.post(Address.PROGRESS_USER, requestParams,
				new TextHttpResponseHandler() {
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
							ChangePwdEntity cpe = JSON.parseObject(response,
									ChangePwdEntity.class);
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									GrowthInsuranceActivity.class);
							// "Y" opens it as paid; "N" opens it as unpaid with the PayType and
							// userId needed to pay; any other value opens it with no extras.
							if (cpe.getEntity().equals("Y")) {
								intent.putExtra("isPay", true);
							} else if (cpe.getEntity().equals("N")) {
								intent.putExtra("isPay", false);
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
	 * A null URL returns null without calling HttpUtils; getBannerData treats null as a failed
	 * image and skips that banner.
	 */
	public Bitmap loadImageDisplay(String url) {

		Bitmap bitmap_new = null;
		if (url != null) {
			bitmap_new = HttpUtils.getBitmap(url);
		}
		return bitmap_new;

	}

	/**
	 * Starts a worker that, until the view is destroyed, posts the current banner index every
	 * 5000 ms and wraps past the last banner: with 3 banners it sends 0, 1, 2, 0, 1 and so on.
	 */
	public void scoPic() {
		scoThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop runs only while this thread is still the one stored in scoThread;
				// clearing or replacing the field ends it after the current pass.
				while (Thread.currentThread() == scoThread) {
					try {
						// The index is posted before sleeping, so the current banner shows at once
						// and the next one 5000 ms later.
						Message message = mhandler.obtainMessage();
						message.arg1 = select;
						mhandler.sendMessage(message);
						Thread.sleep(5000);
						select++;
						if (select > (centerBanner.size() - 1)) {
							select = 0;
						}
					} catch (Exception e) {
						// An interrupt from onDestroyView lands here during sleep; the loop
						// condition then ends the thread.
						e.printStackTrace();
					}
				}
			}
		});
		scoThread.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The field is nulled before interrupting, so the woken loop fails its identity check and
		// exits.
		Thread thread = scoThread;
		scoThread = null;
		if (thread != null) {
			thread.interrupt();
		}
		// Drops queued page messages so none reaches the pager after its view is gone.
		mhandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created without a Looper, so it runs on the looper of the thread that constructs the
	 * fragment; it moves the pager to arg1 and shows that banner's title.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			meViewPager.setCurrentItem(msg.arg1);
			if(centerBanner != null && centerBanner.size() > 0){
			bannerText.setText(centerBanner.get(msg.arg1).getTitle());}
		};
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Before banners load, roundViews is null; that exception, or one from an index outside
		// centerBanner, is caught and printed.
		try {
			for (int i = 0; i < roundViews.length; i++) {
				if (i == arg0) {
					roundViews[i]
							.setBackgroundResource(R.drawable.switchgreen);
				} else {
					roundViews[i].setBackgroundResource(R.drawable.switchgrey);
				}
			}
			if(centerBanner.size()>0){
				bannerText.setText(centerBanner.get(arg0).getTitle());
			}
			if(centerBanner.size()>0){
					// The pager is given the courseId of the banner now visible, so it matches the
					// page the user sees.
					meViewPager.setCourseId(centerBanner.get(arg0).getCourseId());
					meViewPager.setType(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// userId is reread because login can change while this fragment is in the background;
		// isAgree is not reread.
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		Log.i("xm", isAgree + "---getIsAgree");
		Log.i("xm", userId + "---getUserId");
		if (isAgree == 0 && userId != 0) {
			getMessage(userId);
		}
	}
	
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // The listener in initView stops the client after its first non-null fix, so requests at
        // this interval repeat only until then.
        int span=1000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
	}
	
	/**
	 * 拨打电话弹出的dialog
	 * @param phoneNumber 要拨打的电话号码
	 */
	private void showCallDialog(String phoneNumber){
		// Builds a bottom-anchored dialog showing the given number; back presses and outside taps
		// are disabled, so only its two buttons close it.
		final Dialog mDialog = new Dialog(getActivity(), R.style.custom_dialog);
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_call, null);
		mDialog.setContentView(rootView);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		TextView pn = (TextView) rootView.findViewById(R.id.call_phoneNum);
		pn.setText(phoneNumber);
		final Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
		// content.
		lp.width = -1;
		lp.height = -2;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		LinearLayout call = (LinearLayout) rootView.findViewById(R.id.call_callPhone);
		LinearLayout cancle = (LinearLayout) rootView.findViewById(R.id.call_cancle);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				
			}
		});
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the PhoneNumber field with ACTION_CALL, which needs the CALL_PHONE
				// permission; the phoneNumber argument is only displayed. After dialing, the
				// dialog closes and the host activity finishes.
				Intent intent = new Intent("android.intent.action.CALL");
				Uri uri = Uri.parse("tel:"+PhoneNumber);
				intent.setData(uri);
				startActivity(intent);
				mDialog.cancel();
				getActivity().finish();
			}
		});
	}
}
