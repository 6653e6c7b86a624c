/*
 * Shows one consultant's profile screen. onCreate reads the signed-in user id from shared
 * preferences and the consultant id from the launching intent, binds the views, then requests the
 * profile and the first page of comments over HTTP. The response handlers fill the header, the
 * HTML introduction in a WebView, the qualification image, the specialty grid and the comment list
 * from parsed PublicEntity objects. The three tabs (details, qualifications, comments) exist
 * twice, once inline and once in a pinned copy that the scroll listener shows, and Show keeps both
 * rows in step. The follow button, pull-to-refresh paging and the share action all reuse the ids
 * and fields these requests store.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.ConsultantCommentAdapter;
import com.elvimex.adapter.MajorAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultSpecialsEntity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.model.OnScrollChangeListener;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.AddListenerScollView;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 咨询师详情
 * 
 * */
public class CopyOfConsultantDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Follow icon and label; onClick changes their drawable and text together with isFollow so
	 * that the three agree.
	 */
	private ImageView is_focuson;
	private TextView followCondultant_tv;
	private LinearLayout followCondultant_layout;

	private TextView appointment_tv;
	private TextView consultantName;
	private TextView consultantLocation;
	private ImageView icon_image;

	private TextView name;
	private RatingBar consultant_details_score;
	private TextView consultant_details_number_tv;

	private TextView appointment_btn;

	/* teacherId 咨询师Id，userId 用户Id. */
	private int teacherId, userId;
	/**
	 * A single client sends every request from this screen; it is created in initView, so initView
	 * must run before any request method.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * A single dialog serves all four request kinds; each onStart shows it and each onSuccess or
	 * onFailure dismisses it through HttpUtils.
	 */
	private ProgressDialog progressDialog;
	/* 是否关注. */
	private boolean isFollow;

	private WebView good_webView;
	private TextView majorAcademy_tv;
	private ImageLoader imageLoader;

	private NoScrollListView consultant_comment_listView;
	private PullToRefreshScrollView refreshScrollView;
	/**
	 * Comment page to request next, starting at 1; a pull from the end increments it and a pull
	 * from the start resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Accumulates comments across pages; getComment appends each page and rebuilds the adapter
	 * from the whole list, and a pull from the start clears it first.
	 */
	private List<EntityPublic> assessList = new ArrayList<EntityPublic>();
	/* 没有评论. */
	private TextView no_comment_listview_tv;
	private ImageView image;
	/**
	 * Qualification image path from the profile response, appended to Address.IMAGE_NET for both
	 * the qualification ImageView and the share image; it stays null until the profile loads.
	 */
	private String teacherUrl;
	/**
	 * Set from the profile response and used both as the title text and in the share text.
	 */
	private String teacherName;
	private TextView title;

	private LinearLayout layout_details;

	private LinearLayout layout_discuess;
	private TextView tv_shanchang;

	private TextView tv_zizhi;

	/**
	 * Scroll container whose listener toggles the pinned tab bar.
	 */
	private AddListenerScollView mScollView;
	private Button mButton;
	private LinearLayout layout_zizhi;
	/**
	 * Pinned copy of the tab row; it is visible only while the content is scrolled past mLayout.
	 */
	private LinearLayout gone_layout;
	private TextView tv_discuss, gone_discuss;
	private TextView gone_details;
	private TextView tv_details;
	private View view1;
	private View view2;
	private View view3;

	private TextView gone_zizhi;
	/**
	 * Inline tab row; its top edge is the scroll threshold for showing gone_layout.
	 */
	private LinearLayout mLayout;

	/**
	 * Underlines of the pinned tabs, matching view1 to view3 of the inline row; Show colors one of
	 * them green and clears the others.
	 */
	private View gone_v1;
	private View gone_v3;
	private View gone_v2;
	/**
	 * Specialties shown in the grid; entries from each successful profile response are appended to
	 * it rather than replacing it.
	 */
	private List<ConsultSpecialsEntity> specialsList;
	private GridView consultant_details_gridView;
	private MajorAdapter adapter;

	/**
	 * Reads the preferences again on resume, so a user id saved while this screen was in the
	 * background is used by later follow clicks; the loaded profile is not requested again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getIntentMessage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_consult_details);
		getIntentMessage();
		// initView must come before the other steps and the requests, because it creates
		// httpClient, progressDialog, imageLoader and specialsList.
		initView();
		initTeacherInfo();
		initaCommentInfo();
		initZizhi();
		// Listeners are attached only after all views are found, because addOnClick dereferences
		// fields that initView sets.
		addOnClick();
		// Both requests run asynchronously; their callbacks fill the views later on the main
		// thread.
		getConsultantDetails(teacherId, userId);
		getComment(teacherId, currentPage);
	}

	/**
	 * userId comes from the "userId" preferences file and is 0 when absent, which onClick treats
	 * as no signed-in user; teacherId comes from the "Id" extra and is also 0 when missing.
	 */
	private void getIntentMessage() {
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId",
				0);
		teacherId = getIntent().getIntExtra("Id", 0);
	}

	private void initView() {
		appointment_btn = (TextView) findViewById(R.id.appointment_btn);
		followCondultant_tv = (TextView) findViewById(R.id.followCondultant_tv);
		is_focuson = (ImageView) findViewById(R.id.is_focuson);

		followCondultant_layout = (LinearLayout) findViewById(R.id.followCondultant_layout);

		consultant_details_score = (RatingBar) findViewById(R.id.consultant_details_score);
		consultant_details_number_tv = (TextView) findViewById(R.id.consultant_details_number_tv);
		appointment_tv = (TextView) findViewById(R.id.appointment_tv);

		name = (TextView) findViewById(R.id.name_tv);
		title = (TextView) findViewById(R.id.title);
		consultantName = (TextView) findViewById(R.id.consultantname_tv);
		tv_details = (TextView) findViewById(R.id.tv_details);
		layout_details = (LinearLayout) findViewById(R.id.consult_details);
		layout_discuess = (LinearLayout) findViewById(R.id.consult_comment);
		tv_shanchang = (TextView) findViewById(R.id.tv_shanchang);
		mButton = (Button) findViewById(R.id.appointment);
		layout_zizhi = (LinearLayout) findViewById(R.id.consult_zizhi);
		gone_layout = (LinearLayout) findViewById(R.id.gone_layout);
		tv_zizhi = (TextView) findViewById(R.id.tv_catalogue);
		mScollView = (AddListenerScollView) findViewById(R.id.consult_scrollview);

		// Tapping the header opens the share panel, which uses teacherName and teacherUrl; both
		// stay null until the profile loads.
		findViewById(R.id.my_headLinear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShare();
					}
				});

		mScollView.setOnScrollListener(new OnScrollChangeListener() {

			@Override
			public void onScrollChange(AddListenerScollView scrollView, int x,
					int y, int oldx, int oldy) {
				// Compares the scroll offset with the inline tab row's top. For example, with the
				// row at 600 px the pinned copy appears once y reaches 601 and hides again at 600
				// or less.
				int mtop = mLayout.getTop();
				if (y > mtop) {
					gone_layout.setVisibility(View.VISIBLE);
				} else {
					gone_layout.setVisibility(View.GONE);
				}
			}
		});

		tv_discuss = (TextView) findViewById(R.id.tv_discuss);
		view1 = findViewById(R.id.view_bg_1);
		view2 = findViewById(R.id.view_bg_2);
		view3 = findViewById(R.id.view_bg_3);
		gone_details = (TextView) findViewById(R.id.gone_details);
		gone_discuss = (TextView) findViewById(R.id.gone_discuss);
		gone_zizhi = (TextView) findViewById(R.id.gone_zizhi);
		mLayout = (LinearLayout) findViewById(R.id.tab_layout);
		gone_v1 = (View) findViewById(R.id.gone_v1);
		gone_v2 = (View) findViewById(R.id.gone_v2);
		gone_v3 = (View) findViewById(R.id.gone_v3);

		consultantLocation = (TextView) findViewById(R.id.consultant_location_tv);
		icon_image = (ImageView) findViewById(R.id.icon_image);
		consultant_details_gridView = (GridView) findViewById(R.id.consultant_details_gridView);
		// The objects the request methods rely on are created here, so no request can be sent
		// before initView.
		httpClient = new AsyncHttpClient();

		progressDialog = new ProgressDialog(this);

		imageLoader = ImageLoader.getInstance();
		specialsList = new ArrayList<ConsultSpecialsEntity>();
		// The menu-area view acts as a back button and closes this activity.
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CopyOfConsultantDetailsActivity.this.finish();
			}
		});
	}

	/**
	 * Each listed view routes to onClick below; both tab rows share the same handlers.
	 */
	private void addOnClick() {
		appointment_btn.setOnClickListener(this);
		appointment_tv.setOnClickListener(this);
		followCondultant_layout.setOnClickListener(this);
		gone_details.setOnClickListener(this);
		gone_discuss.setOnClickListener(this);
		gone_zizhi.setOnClickListener(this);
		tv_details.setOnClickListener(this);
		tv_discuss.setOnClickListener(this);
		tv_zizhi.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	private void initZizhi() {
		image = (ImageView) findViewById(R.id.image_aptitude);
	}

	private void initTeacherInfo() {
		good_webView = (WebView) findViewById(R.id.good_webView);
		majorAcademy_tv = (TextView) findViewById(R.id.majorAcademy_tv);
		// Single-column layout and overview mode make the introduction HTML fit the screen width.
		good_webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持自适应
		good_webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to a browser.
		good_webView.setWebViewClient(new WebViewClient());
	}

	private void initaCommentInfo() {
		consultant_comment_listView = (NoScrollListView) findViewById(R.id.consultant_comment_listView);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.comt_refreshScrollView);
		// A pull from the end loads the next page onto assessList; a pull from the start restarts
		// at page 1.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					currentPage++;
					getComment(teacherId, currentPage);
				} else {
					currentPage = 1;

					// Clearing the list before the request makes the first page replace the shown
					// comments instead of extending them.
					assessList.clear();
					getComment(teacherId, currentPage);
				}

			}
		});
		// BOTH allows pulling in either direction at first; getComment later narrows this to
		// PULL_FROM_END.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		no_comment_listview_tv = (TextView) findViewById(R.id.no_comment_tv);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and filled per case; the three appointment ids open the
		// appointment screen with teacherId as the "Id" extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// 跳转预约
		case R.id.appointment_layout:
			intent.setClass(CopyOfConsultantDetailsActivity.this,
					ConsultantAppointmentActivity.class);
			intent.putExtra("Id", teacherId);
			startActivity(intent);
			break;
		case R.id.appointment_btn:
			intent.setClass(CopyOfConsultantDetailsActivity.this,
					ConsultantAppointmentActivity.class);
			intent.putExtra("Id", teacherId);
			startActivity(intent);
			break;
		// 顶部字体切换
		case R.id.tv_details:
		// Each inline tab and its pinned twin map to the same Show index: 0 for details, 1 for
		// qualifications, 2 for comments.
		case R.id.gone_details:
			Show(0);
			break;
		case R.id.tv_catalogue:
		case R.id.gone_zizhi:
			Show(1);
			break;
		case R.id.tv_discuss:
		case R.id.gone_discuss:
			Show(2);
			break;
		case R.id.appointment_tv:// 拨打电话
			// ACTION_CALL dials directly without the dialer asking first, which on Android
			// requires the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + "4000000000");
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.followCondultant_layout:

			// A userId of 0 means no saved user, so a login dialog is shown instead of a request.
			if (userId == 0) {
				ConstantUtils.LoginDialog(this);
			} else if (!isFollow) {
				// The icon, label and isFollow change as soon as the request is sent, without
				// waiting for the response; the response only produces a toast.
				followCondultant(teacherId, userId);
				is_focuson.setBackgroundResource(R.drawable.focusona);
				followCondultant_tv.setText("已关注");
				isFollow = true;
			} else {
				cancelFollowCondultant(teacherId);
				is_focuson.setBackgroundResource(R.drawable.focuson);
				followCondultant_tv.setText("关注");
				isFollow = false;
			}
			// Every click here, including the case with no signed-in user, switches to the details
			// tab.
			Show(0);
			break;
		case R.id.appointment:
			intent.setClass(CopyOfConsultantDetailsActivity.this,
					ConsultantAppointmentActivity.class);
			intent.putExtra("Id", teacherId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Selects position 0 (details), 1 (qualifications) or any other value (comments). The chosen
	 * tab's text turns more_green in both rows, its two underlines get the green background, the
	 * other underlines are cleared, and only its content layout is visible.
	 */
	private void Show(int position) {
		if (position == 0) {
			gone_details.setTextColor(getResources().getColor(
					R.color.more_green));
			gone_discuss.setTextColor(getResources().getColor(
					R.color.text_color_normal));
			gone_zizhi.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			tv_details.setTextColor(getResources()
					.getColor(R.color.more_green));
			tv_discuss.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			tv_zizhi.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			view1.setBackgroundColor(getResources()
					.getColor(R.color.more_green));
			view2.setBackground(null);

			view3.setBackground(null);
			layout_details.setVisibility(View.VISIBLE);

			layout_discuess.setVisibility(View.GONE);
			layout_zizhi.setVisibility(View.GONE);

			gone_v1.setBackgroundColor(getResources().getColor(
					R.color.more_green));
			gone_v3.setBackground(null);
			gone_v2.setBackground(null);
		} else if (position == 1) {

			gone_zizhi.setTextColor(getResources().getColor(
					R.color.more_green));
			gone_discuss.setTextColor(getResources().getColor(
					R.color.text_color_normal));
			gone_details.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			view2.setBackgroundColor(getResources()
					.getColor(R.color.more_green));

			view1.setBackground(null);
			view3.setBackground(null);
			tv_zizhi.setTextColor(getResources()
					.getColor(R.color.more_green));
			tv_discuss.setTextColor(getResources().getColor(
					R.color.text_color_normal));
			tv_details.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			layout_zizhi.setVisibility(View.VISIBLE);
			layout_details.setVisibility(View.GONE);
			layout_discuess.setVisibility(View.GONE);

			gone_v2.setBackgroundColor(getResources().getColor(
					R.color.more_green));
			gone_v1.setBackground(null);
			gone_v3.setBackground(null);
		} else {
			view3.setBackgroundColor(getResources()
					.getColor(R.color.more_green));
			view2.setBackground(null);
			view1.setBackground(null);

			gone_discuss.setTextColor(getResources().getColor(
					R.color.more_green));
			gone_zizhi.setTextColor(getResources().getColor(
					R.color.text_color_normal));
			gone_details.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			tv_discuss.setTextColor(getResources()
					.getColor(R.color.more_green));
			tv_zizhi.setTextColor(getResources().getColor(
					R.color.text_color_normal));
			tv_details.setTextColor(getResources().getColor(
					R.color.text_color_normal));

			layout_details.setVisibility(View.GONE);
			layout_discuess.setVisibility(View.VISIBLE);
			layout_zizhi.setVisibility(View.GONE);

			gone_v3.setBackgroundColor(getResources().getColor(
					R.color.more_green));
			gone_v1.setBackground(null);
			gone_v2.setBackground(null);
		}
	}

	/* 关注某个咨询师. */
	private void followCondultant(int teacherId, int userId) {
		// Posts teacherId and userId. The success toast appears only when the server reports
		// success with the message exactly "success"; a reported failure shows the server's
		// message, and a parse error shows a generic error toast. An empty body only dismisses the
		// dialog.
		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("userId", userId);
		httpClient.post(Address.FOLLOW_CONSULTANT, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										data, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									if (publicEntity.getMessage().equals(
											"success")) {
										Toast.makeText(
												CopyOfConsultantDetailsActivity.this,
												"已添加关注!", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(
											CopyOfConsultantDetailsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										CopyOfConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						Toast.makeText(CopyOfConsultantDetailsActivity.this,
								"网络异常～", Toast.LENGTH_LONG).show();
					}
				});
	}

	/* 取消关注咨询师. */
	private void cancelFollowCondultant(int teacherIds) {
		// Sends the id under the plural key "teacherIds" with no userId; the response handling
		// mirrors followCondultant but uses long toasts.
		RequestParams params = new RequestParams();
		params.put("teacherIds", teacherIds);
		httpClient.post(Address.CANCEL_FOLLOW_CONSULTANT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										data, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									if (publicEntity.getMessage().equals(
											"success")) {
										Toast.makeText(
												CopyOfConsultantDetailsActivity.this,
												"已取消关注!", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											CopyOfConsultantDetailsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										CopyOfConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						Toast.makeText(CopyOfConsultantDetailsActivity.this,
								"网络异常～", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Posts both ids and, on a success response, fills the whole profile; the handler's own fields
	 * hold intermediate values for this response only.
	 */
	private void getConsultantDetails(int teacherId, int userId) {

		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("userId", userId);
		httpClient.post(Address.CONSULTANTDETAILS, params,
				new TextHttpResponseHandler() {

					private List<ConsultSpecialsEntity> tempSpecialsList;
					private String introduction;

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							PublicEntity publicEntity = JSON.parseObject(data,
									PublicEntity.class);
							if (publicEntity.isSuccess()) {
								// Each image path from the response is appended to
								// Address.IMAGE_NET and loaded asynchronously with the shared
								// display options.
								imageLoader.displayImage(Address.IMAGE_NET
										+ publicEntity.getEntity()
												.getAvatarUrl(), icon_image,
										HttpUtils.getDisPlay());
								introduction = publicEntity.getEntity()
										.getIntroduction();
								teacherName = publicEntity.getEntity().getName();
								title.setText(teacherName);
								// With a null base URL, the introduction string is rendered as
								// HTML decoded as UTF-8.
								good_webView.loadDataWithBaseURL(null,
										introduction, "text/html", "utf-8",
										null);
								teacherUrl = publicEntity.getEntity()
										.getQualificationsUrl();
								imageLoader.displayImage(Address.IMAGE_NET
										+ teacherUrl, image,
										HttpUtils.getDisPlay());
								majorAcademy_tv.setText(publicEntity
										.getEntity().getMajorAcademy());
								name.setText(publicEntity.getEntity().getName());
								consultantName.setText(publicEntity.getEntity()
										.getName());
								consultantLocation.setText(publicEntity
										.getEntity().getCityName());
								// A score of 0 shows the full five stars; any other score is
								// halved, so 8 gives 4 stars.
								if (publicEntity.getEntity().getShowScore() == 0) {
									consultant_details_score.setRating(5L);
								} else {
									consultant_details_score.setRating(publicEntity
											.getEntity().getShowScore() / 2);
								}
								consultant_details_number_tv
										.setText(publicEntity.getEntity()
												.getConsultPerson() + "人预约");
								tempSpecialsList = publicEntity.getEntity()
										.getConsultSpecials();
								// Builds the comma-joined specialty text: names A and B give
								// "A,B," before the trim below, and a null or empty list leaves
								// the text empty.
								StringBuffer mBuffer = new StringBuffer();
								if (tempSpecialsList != null) {
									for (ConsultSpecialsEntity consultSpecialsEntity : tempSpecialsList) {
										mBuffer.append(consultSpecialsEntity
												.getSpecialName());
										mBuffer.append(",");
									}
								}
								// 去掉末尾多余的逗号
								if (mBuffer.length() > 0) {
									mBuffer.deleteCharAt(mBuffer.length() - 1);
								}
								if (tempSpecialsList != null) {
									specialsList.addAll(tempSpecialsList);
								}

								// A new adapter is built over the shared specialsList each time,
								// so it shows every entry collected so far.
								adapter = new MajorAdapter(
										CopyOfConsultantDetailsActivity.this,
										specialsList);

								consultant_details_gridView.setAdapter(adapter);
								tv_shanchang.setText(mBuffer.toString());
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						Toast.makeText(CopyOfConsultantDetailsActivity.this,
								"网络异常～", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/* 咨询师评论. */
	private void getComment(int teacherId, final int currentPage) {
		// The currentPage parameter shadows the field, so the handler checks the page this request
		// asked for; the page number is sent under the form key "page.currentPage".
		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("page.currentPage", currentPage);
		// Logs the request URL with its query string.
		Log.i("lrannn", Address.CONSULTANT_COMMENT + "?" + params.toString());
		httpClient.post(Address.CONSULTANT_COMMENT, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {

						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							PublicEntity publicEntity = JSON.parseObject(data,
									PublicEntity.class);
							try {
								if (publicEntity.isSuccess()) {
									// When the requested page is within totalPageSize, the pull
									// mode narrows to PULL_FROM_END so that only loading more
									// stays available; page 1 of 3 does this. Past the last page
									// the mode is left unchanged.
									int totalPageSize = publicEntity.getEntity()
											.getPage().getTotalPageSize();
									if (currentPage <= totalPageSize) {
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									}

									List<EntityPublic> tempAssessList = publicEntity
											.getEntity().getAssessList();
									// An empty or null page shows the "no comment" text and hides
									// the list only when no earlier page filled assessList.
									if (tempAssessList != null
											&& tempAssessList.size() > 0) {
										assessList.addAll(tempAssessList);
									} else if (assessList.isEmpty()) {
										no_comment_listview_tv
												.setVisibility(View.VISIBLE);
										consultant_comment_listView
												.setVisibility(View.GONE);
									}
									// The list adapter is rebuilt from the full assessList each
									// time, so earlier pages stay visible after an append.
									ConsultantCommentAdapter adapter = new ConsultantCommentAdapter(
											CopyOfConsultantDetailsActivity.this,
											assessList);
									consultant_comment_listView.setAdapter(adapter);

									// Ends the pull-to-refresh spinner on a success response; a
									// body reporting failure leaves it running, and a network
									// failure ends it in onFailure.
									refreshScrollView.onRefreshComplete();
								}
							} catch (Exception e) {
								Toast.makeText(
										CopyOfConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						// A network failure also ends the refresh, so the pull gesture is released
						// even though no page was added.
						refreshScrollView.onRefreshComplete();
						Toast.makeText(CopyOfConsultantDetailsActivity.this,
								"网络异常～", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Initializes the share SDK and opens a one-key share sheet. Its title link, link and site
	 * link all point to this consultant's page by teacherId, with teacherName in the text and the
	 * qualification image attached.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("成长保");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.consult-app.example/mobile/consult/teacher/info/"
				+ teacherId);
		// text是分享文本
		oks.setText("咨询师—" + teacherName);
		oks.setUrl("http://www.consult-app.example/mobile/consult/teacher/info/"
				+ teacherId);
		oks.setComment("我正在看");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.consult-app.example/mobile/consult/teacher/info/"
				+ teacherId);
		// teacherUrl is the qualification path saved by getConsultantDetails, so the image refers
		// to a real file only after that response has arrived.
		String teacher_url = Address.IMAGE_NET + teacherUrl;
		oks.setImageUrl(teacher_url);
		oks.show(CopyOfConsultantDetailsActivity.this);
	}
}
