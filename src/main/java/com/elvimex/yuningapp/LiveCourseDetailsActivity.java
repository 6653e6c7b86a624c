/*
 * Shows a live course and walks the user through joining it. The course comes from the intent or
 * from COURSE_DETAILS, and showCourse stores it in the course field that onClick relies on. The
 * action button has three paths. A free course is subscribed first and then checked with
 * ISLIVEPLAY, a bought paid course goes straight to that check, and an unbought paid course goes
 * to OrderInfoActivity. A positive check opens WatchLiveActivity with the live URL and join
 * password from the response.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.TeacherAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课详情：图片、名字、主讲、直播时间、价格、授课老师。
 * 打开时带"isLogin"为true和"CourseInfo"，或只带"courseId"（此时自己取课程详情）。
 * 公开课先预约（SUBSCRIPTION_COURSE），再问服务器能否上课（ISLIVEPLAY），能上课就带直播地址
 * "domain"和口令"joinPwd"打开WatchLiveActivity；收费课已购买的直接问能否上课，未购买的去购买。
 */
public class LiveCourseDetailsActivity extends BaseActivity implements View.OnClickListener {
	private PublicEntity publicEntity;
	/**
	 * Set only by showCourse; while null, taps on the action button do nothing.
	 */
	private EntityCourse course;
	private int courseId, userId;
	private ImageView logo;
	private TextView name, teacher, time, price, action;
	private NoScrollListView teacherList;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_course_details);
		initView();
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		// Three starts: a course passed in the intent, a fetch by a nonzero courseId, or, with
		// neither, a message and an immediate close.
		if (getIntent().getBooleanExtra("isLogin", false)) {
			publicEntity = (PublicEntity) getIntent().getSerializableExtra("CourseInfo");
			showCourse();
		} else if (courseId != 0) {
			getCourseDetails();
		} else {
			HttpUtils.showMsg(this, "课程详情获取失败，请稍后再试~");
			finish();
		}
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		((TextView) findViewById(R.id.title)).setText("直播详情");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.live_details_logo);
		name = (TextView) findViewById(R.id.live_details_name);
		teacher = (TextView) findViewById(R.id.live_details_teacher);
		time = (TextView) findViewById(R.id.live_details_time);
		price = (TextView) findViewById(R.id.live_details_price);
		teacherList = (NoScrollListView) findViewById(R.id.live_details_teachers);
		action = (TextView) findViewById(R.id.live_details_action);
		action.setOnClickListener(this);
	}

	private void getCourseDetails() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		// On success the response is kept and shown; a refusal or network failure shows a message
		// and closes the screen.
		httpClient.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				if (entity.isSuccess()) {
					publicEntity = entity;
					showCourse();
				} else {
					HttpUtils.showMsg(LiveCourseDetailsActivity.this, entity.getMessage());
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(LiveCourseDetailsActivity.this, "与服务器连接失败，请稍后再试~");
				finish();
			}
		});
	}

	private void showCourse() {
		course = publicEntity.getEntity().getCourse();
		courseId = course.getId();
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + course.getMobileLogo(), logo, HttpUtils.getDisPlay());
		name.setText(course.getName());
		teacher.setText(course.getTitle());
		// 时间精确到分钟，如 2016-03-08 19:00
		time.setText("直播时间：" + course.getLiveBeginTime().substring(0, 16) + " 至 " + course.getLiveEndTime().substring(0, 16));
		// A price of 0 reads 免费; any other value follows ￥.
		price.setText(course.getCurrentprice() == 0 ? "免费" : "￥" + course.getCurrentprice());
		teacherList.setAdapter(new TeacherAdapter(this, course.getTeacherList()));
		// The label mirrors the branches in onClick: free or already bought means join, anything
		// else means buy.
		action.setText(course.getCurrentprice() == 0 || course.getIsPay() == 1 ? "进入直播" : "购买课程");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.live_details_action:
			// Ignores taps made before the course has loaded.
			if (course == null) {
				return;
			}
			// The free check comes first, so a free course is subscribed before the play check
			// even if isPay is 1.
			if (course.getCurrentprice() == 0) {
				subscribe();
			} else if (course.getIsPay() == 1) {
				checkPlay();
			} else {
				Intent intent = new Intent(this, OrderInfoActivity.class);
				intent.putExtra("publicEntity", publicEntity);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 预约公开课，成功后再看能否上课
	private void subscribe() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		httpClient.post(Address.SUBSCRIPTION_COURSE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				// Only a successful subscription leads on to checkPlay; a refusal shows the
				// server's message and stops there.
				if (entity.isSuccess()) {
					checkPlay();
				} else {
					HttpUtils.showMsg(LiveCourseDetailsActivity.this, entity.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				// A network failure only closes the dialog, without a message.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	// 能否上课：能就带直播地址和口令进入直播间
	private void checkPlay() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		httpClient.post(Address.ISLIVEPLAY, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// Parsed with org.json by key names: success, entity.liveUrl, entity.joinPwd and
				// message. A missing key throws JSONException, which is only logged, so nothing
				// opens.
				try {
					JSONObject json = new JSONObject(data);
					if (json.getBoolean("success")) {
						JSONObject entity = json.getJSONObject("entity");
						Intent intent = new Intent(LiveCourseDetailsActivity.this, WatchLiveActivity.class);
						// The live URL is passed under the key domain.
						intent.putExtra("domain", entity.getString("liveUrl"));
						intent.putExtra("joinPwd", entity.getString("joinPwd"));
						startActivity(intent);
					} else {
						HttpUtils.showMsg(LiveCourseDetailsActivity.this, json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
}
