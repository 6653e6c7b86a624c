/*
 * Shows one consultant's profile screen. The consultant id comes from the launching Intent, and
 * the logged-in user id comes from shared preferences. The screen builds a three-tab pager whose
 * fragments each get that id, then fetches the consultant's details to fill the header, rating,
 * booking count and specialty grid. The booking controls open the booking screen, back finishes,
 * and the follow control flips a local flag while posting a follow or unfollow request. All
 * requests share one AsyncHttpClient and one ProgressDialog; getIntentMessage must run before
 * initView and getConsultantDetails, because both read teacherId.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.MajorAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultSpecialsEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.AptitudeFragment;
import com.elvimex.fragment.CommentFragment;
import com.elvimex.fragment.PersonalIntroductionFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Id consultantName : 标题
 * @Id consultantLocation : 地址
 * @Id appointment_tv : 预约状态
 * @Id appointment_layout : 预约布局
 * @Id appointment_btn : 预约按钮
 * @Id consultant_details_score : 评分
 * @Id consultant_details_number_tv : 预约量
 * @Id icon_image : 头像
 * @Id consultant_details_gridView : 擅长
 * @Id titleName : 标题用户名字
 * @Id titleLocation : 矫正咨询师地址
 * @Id back_layout : 返回键
 * @Id is_focuson : 是否关注
 * @Id followCondultant_layout : 关注布局
 * */
public class ConsultantDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Button appointment_btn;
	private TextView titleName, titleLocation, consultant_details_number_tv;
	private LinearLayout back_layout;
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerTabStrip;
	private PersonalIntroductionFragment personalIntroductionFragment;
	private AptitudeFragment aptitudeFragment;
	private CommentFragment commentFragment;
	private List<Fragment> fragments;
	/**
	 * Tab titles, matched to the fragments list by position: index 0 is the introduction, 1 the
	 * qualifications, 2 the reviews. The order here and in initView must stay the same.
	 */
	private final String[] title = { "个人介绍", "资质", "评价" };
	private AsyncHttpClient httpClient;
	private RatingBar consultant_details_score;
	private LinearLayout appointment_layout;
	private TextView appointment_tv;
	private GridView consultant_details_gridView;
	private MajorAdapter adapter;
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	private ImageView icon_image;
	private ImageView is_focuson;
	private LinearLayout followCondultant_layout;
	private TextView followCondultant_tv;
	private TextView name, consultantName, consultantLocation;
	// 判断是否关注
	private boolean isFollow;
	// 用户ID
	private int userId;
	// 咨询师ID
	private int teacherId;

	/**
	 * Backs the specialty grid's MajorAdapter. initView creates it empty and getConsultantDetails
	 * appends to it.
	 */
	private List<ConsultSpecialsEntity> specialsList;

	/**
	 * Reads the ids again each time the screen returns to the foreground, so userId follows the
	 * current preference value. The fragments and the detail request are not built again here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getIntentMessage();
	}

	/**
	 * The order matters here: the ids are read first, so initView can pass teacherId to the
	 * fragments and getConsultantDetails can build its URL from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_details);
		// 获取Id
		getIntentMessage();
		// 初始化控件
		initView();
		// 添加点击事件
		addOnClick();
		// 获取咨询师详情
		getConsultantDetails(teacherId);
	}

	// 获取Id
	private void getIntentMessage() {
		 // A missing preference gives 0, which onClick treats as "not logged in". A missing "Id"
		 // extra likewise leaves teacherId at 0.
		 userId = this.getSharedPreferences("userId", 0).getInt("userId", 0);  
		Intent intent = getIntent();
		teacherId = intent.getIntExtra("Id", 0);
	}

	// 初始化控件
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		appointment_btn = (Button) findViewById(R.id.appointment_btn);
		followCondultant_tv = (TextView) findViewById(R.id.followCondultant_tv);
		is_focuson = (ImageView) findViewById(R.id.is_focuson);
		followCondultant_layout = (LinearLayout) findViewById(R.id.followCondultant_layout);
		titleName = (TextView) findViewById(R.id.title_name_tv);
		titleLocation = (TextView) findViewById(R.id.title_location_tv);
		consultant_details_score = (RatingBar) findViewById(R.id.consultant_details_score);
		consultant_details_number_tv = (TextView) findViewById(R.id.consultant_details_number_tv);
		appointment_layout = (LinearLayout) findViewById(R.id.appointment_layout);
		appointment_tv = (TextView) findViewById(R.id.appointment_tv);
		name = (TextView) findViewById(R.id.name_tv);
		consultantName = (TextView) findViewById(R.id.consultantname_tv);
		consultantLocation = (TextView) findViewById(R.id.consultant_location_tv);
		icon_image = (ImageView) findViewById(R.id.icon_image);
		consultant_details_gridView = (GridView) findViewById(R.id.consultant_details_gridView);
		// 设置标签是否填满宽度
		pagerTabStrip.setShouldExpand(true);
		// 设置选中标签的文字颜色
		pagerTabStrip.setSelectedTextColorResource(R.color.more_green);
		// Three fragments whose order decides which tab shows which page, through
		// MyPagerAdapter.getItem.
		fragments = new ArrayList<Fragment>();
		personalIntroductionFragment = new PersonalIntroductionFragment();
		aptitudeFragment = new AptitudeFragment();
		commentFragment = new CommentFragment();
		// 添加Fragment
		fragments.add(personalIntroductionFragment);
		fragments.add(aptitudeFragment);
		fragments.add(commentFragment);
		// fragment传值
		Bundle bundle = new Bundle();
		// One Bundle instance is handed to all three fragments, so each reads the same "TeacherId"
		// value. It must be set before the fragments are attached by the adapter below.
		bundle.putInt("TeacherId", teacherId);
		personalIntroductionFragment.setArguments(bundle);
		aptitudeFragment.setArguments(bundle);
		commentFragment.setArguments(bundle);
		// 设置要加载的Fragment
		viewPager.setOffscreenPageLimit(fragments.size());
		// 添加Adapter
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// 绑定
		pagerTabStrip.setViewPager(viewPager);
		// Shared by the follow, unfollow and detail requests. The single progressDialog is
		// likewise shown and dismissed by each of them.
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		specialsList = new ArrayList<ConsultSpecialsEntity>();
		back_layout = (LinearLayout) findViewById(R.id.back_layout);

	}

	// 添加点击事件
	private void addOnClick() {
		// Every view registered here is routed to onClick below. This must run after initView, or
		// the fields would still be null.
		appointment_btn.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		appointment_layout.setOnClickListener(this);
		appointment_tv.setOnClickListener(this);
		followCondultant_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// The layout, the button and the text inside the layout all lead to the same booking
		// screen, passing teacherId under "Id". appointment_tv shares the case of the layout.
		case R.id.appointment_tv:
		case R.id.appointment_layout:
			// 预约咨询师
			intent.setClass(ConsultantDetailsActivity.this, ConsultantAppointmentActivity.class);
			intent.putExtra("Id", teacherId);
			startActivity(intent);
			break;
		// Does the same as the appointment_layout case: it opens the booking screen with teacherId
		// under the key "Id".
		case R.id.appointment_btn:
			// 预约咨询师
			intent.setClass(ConsultantDetailsActivity.this, ConsultantAppointmentActivity.class);
			intent.putExtra("Id", teacherId);
			startActivity(intent);
			break;
		// With userId 0 a login dialog is shown and nothing else happens. Otherwise isFollow
		// chooses between the follow and the unfollow request.
		case R.id.followCondultant_layout:
			if(userId == 0){
				ConstantUtils.LoginDialog(this);
			}else{
				// The icon, the text and isFollow switch at once, before the request completes;
				// the response handlers only show toasts. isFollow starts false and is changed
				// only in this branch.
				if (isFollow == false) {
					// 关注咨询师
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
			}
			
			break;
		default:
			break;

		}

	}

	// 关注矫正咨询师
	private void followCondultant(int teacherId, int userId) {
		// Posts teacherId and userId as form parameters. A reply is treated as success only when
		// isSuccess is true and the message equals "success"; a false isSuccess shows the server's
		// message instead.
		RequestParams requestParams = new RequestParams();
		requestParams.put("teacherId", teacherId);
		requestParams.put("userId", userId);
		httpClient.post(Address.FOLLOW_CONSULTANT, requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// An empty body dismisses the dialog and does nothing more. A body that
						// cannot be parsed, or whose message is null, falls into the catch and
						// shows a generic error toast.
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// 已添加关注
									if (publicEntity.getMessage().equals(
											"success")) {
										Toast.makeText(
												ConsultantDetailsActivity.this,
												"已添加关注!", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(
											ConsultantDetailsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(ConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_SHORT).show();

							}
						}
					}

					// On a failed request the dialog is dismissed without any message to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	// 取消关注
	private void cancelFollowCondultant(int teacherIds) {
		RequestParams requestParams = new RequestParams();
		// Only the consultant id is sent, under the key "teacherIds"; no user id goes with it.
		// Success and failure are handled the same way as in followCondultant, but with long
		// toasts.
		requestParams.put("teacherIds", teacherIds);
		httpClient.post(Address.CANCEL_FOLLOW_CONSULTANT, requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									if (publicEntity.getMessage().equals(
											"success")) {
										Toast.makeText(
												ConsultantDetailsActivity.this,
												"已取消关注!", Toast.LENGTH_LONG)
												.show();
									}
								} else {
									Toast.makeText(
											ConsultantDetailsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(ConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	// 获取咨询师详情
	private void getConsultantDetails(int teacherId) {
		// The consultant id is appended straight onto the CONSULTANTDETAILS address to form the
		// GET URL; for example, id 12 gives that address followed by "12".
		httpClient.get(Address.CONSULTANTDETAILS + teacherId,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Only a non-empty body with isSuccess true fills the views. A false
						// isSuccess leaves them as they are, and any exception, such as a null
						// entity, ends in a toast.
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// 头像
									imageLoader.displayImage(Address.IMAGE_NET
											+ publicEntity.getEntity()
													.getAvatarUrl(),
											icon_image, HttpUtils.getDisPlay());
									// 矫正咨询师名子
									titleName.setText(publicEntity.getEntity()
											.getName());
									// 地址
									titleLocation.setText(publicEntity
											.getEntity().getCityName());
									// 咨询师姓名
									name.setText(publicEntity.getEntity()
											.getName());
									// 咨询师姓名
									consultantName.setText(publicEntity
											.getEntity().getName());
									// 地址
									consultantLocation.setText(publicEntity
											.getEntity().getCityName());
									// 评分
									if (publicEntity.getEntity()
											.getShowScore() == 0) {
										// 初始值设为5颗星
										consultant_details_score.setRating(5);
									} else {
										// A nonzero showScore is halved to get the star rating, so
										// 8 shows 4 stars; a score of 0 shows the full 5 stars
										// instead.
										consultant_details_score
												.setRating(publicEntity
														.getEntity()
														.getShowScore() / 2);
									}
									// 预约量
									consultant_details_number_tv
											.setText(publicEntity.getEntity()
													.getConsultPerson() + "人预约");

									// 擅长

									List<ConsultSpecialsEntity> tempSpecialsList = publicEntity
											.getEntity().getConsultSpecials();
									// Copies each specialty into specialsList without clearing it
									// first. A null list from the entity throws and is caught as a
									// system error.
									for (int i = 0; i < tempSpecialsList.size(); i++) {
										specialsList.add(tempSpecialsList
												.get(i));
									}
									// A new adapter is built over the whole list on each
									// successful reply and set on the grid.
									adapter = new MajorAdapter(
											ConsultantDetailsActivity.this,
											specialsList);
									consultant_details_gridView
											.setAdapter(adapter);

								}
							} catch (Exception e) {
								Toast.makeText(ConsultantDetailsActivity.this,
										"系统异常～", Toast.LENGTH_SHORT).show();
							}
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
	 * Pages come from the activity's fragments list and titles from the title array. Both use the
	 * same position index and hold three entries each.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initView rather than creating a new one, so the
			// arguments set there are the ones each page sees.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position indexes the title array directly, so getCount and the array length must
			// agree.
			return title[position];
		}
	}
}
