/*
 * Collects a visitor's personal details for booking a consultant and submits the booking. onCreate
 * reads the consultant's name, place, level, id and avatar from the launching intent, and the
 * chosen day, time and consult way from the "reservationTime" preferences. It then sends two GET
 * requests to the same consultant-details address: one fills the goods list and one fills the
 * specialties grid. The user picks gender and marital status in dialogs, asks for a phone
 * verification code (which locks the code button for a countdown), and taps next. A successful
 * submit opens the payment screen when the server returns a positive order id, and otherwise the
 * success screen or the server's message.
 */
package com.elvimex.yuningapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.AppointmentConsultantTypeAdapter;
import com.elvimex.adapter.MajorAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultSpecialsEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 快速预约第二个界面
 * 
 */
public class FastReservationSecondActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout back_layout;// 返回键布局
	private GridView consultant_details_gridView;
	private NoScrollListView fast_reservation_second_shangpin_listView;// 商品内容
	private TextView fast_reservation_second_name;// 预约的名称
	private TextView fast_reservation_second_location;// 预约的地点
	private TextView fast_consultant_second_level_tv;// 顾问等级
	private TextView fast_reservation_second_type;// 预约的方式
	private TextView fast_reservation_second_time;// 预约的时间
	private EditText fast_reservation_second_userName_ed;// 用户名称
	private EditText fast_reservation_second_userAge_ed;// 用户年龄
	private EditText fast_reservation_second_userphone_ed;// 用户的手机号码
	private EditText fast_reservation_second_code_ed;// 验证码
	private Button fast_reservation_second_sex_btn;// 性别按钮
	private Button fast_reservation_second_marry_btn;// 婚否按钮
	private Button fast_reservation_second_code_btn;// 验证码按键
	private Button fast_reservation_second_next_btn;// 下一步按键
	private ImageView fast_reservation_second_icon_image;// 顾问头像
	/**
	 * Taken from the intent; stays 0 when the extra is missing, and both detail requests then go
	 * to the address with 0 appended.
	 */
	private int teacherId;// 老师的ID号
	private int userId;// 用户的Id
	private String teacherName;// 老师的名字
	private String avatarUrl;// 老师的头像
	private String teacherLocation;// 老师所在的地址
	private String teacherLevel;// 老师的等级
	private String dateDay;// 日期
	private String times;// 时间
	/**
	 * Read from the "typeId" preference and sent as consultBespeak.consultTypeId.
	 */
	private int consultantWays;// 预约的方式的Id
	/**
	 * Set to the first goods id when the goods list loads and replaced on each list tap; stays 0
	 * if no goods arrive, and 0 is then submitted as goodsId.
	 */
	private int consultantType;// 预约商品的Id
	private String typeName;// 方式名称
	private String userName;// 用户名称
	/**
	 * Parsed from userAgeString in getEdEditTextString; keeps its previous value, initially 0,
	 * when parsing fails.
	 */
	private int userAge;// 用户的年龄
	private String userAgeString;// 用户的年龄
	/**
	 * Index of the checked item in the gender dialog, 0 for 男 and 1 for 女; it is also the
	 * preselected item when the dialog reopens and is sent as gender.
	 */
	private int selectSex = 0;// 性别选择
	/**
	 * Index of the checked item in the marital dialog; 1 maps to "married" and anything else to
	 * "unmarried" when next is pressed.
	 */
	private int isMarry = 0;// 婚否选择
	private String phoneNum;// 手机号码
	private String code;// 验证码
	private String marryStatus;// 婚否
	private String consultantNameString;// 提交预约信息成功的时候需要从服务器获取的老师的名字
	private String consultantDateString;// 提交预约信息成功的时候需要从服务器获取的日期
	private String consultantTimeString;// 提交预约信息成功的时候需要从服务器获取的时间
	private String consultantWaysString;// 提交预约信息成功的时候需要从服务器获取的形式
	private String consultantTypeString;// 提交预约信息成功的时候需要从服务器获取的类型
	/**
	 * Passed unchanged to PayActivity as the "PayType" extra.
	 */
	private String payType = "teacherPay";// 支付的方式
	/**
	 * Reset to 0 at the start of every submit response; only a positive value leads to the payment
	 * screen.
	 */
	private int orderId;// 支付的订单号
	private AsyncHttpClient httpClient;
	private AppointmentConsultantTypeAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Backing list of the goods adapter; onItemClick indexes into it directly, so positions in the
	 * list view and in this list must match.
	 */
	private List<TeacherGoodsList> teacherGoodsLists;
	private MajorAdapter majorAdapter;// 专长adapter
	private List<ConsultSpecialsEntity> specialsList;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which copies the teacher fields, time fields and way name into
		// the views.
		getInformation();
		setContentView(R.layout.activity_fast_reservation_second);
		// Creates httpClient, progressDialog and both lists, so the two requests below must follow
		// it.
		initView();
		addOnClick();
		// Both requests hit the same address and each shows and dismisses the one shared progress
		// dialog on its own.
		getTeacherGoods(teacherId);
		getConsultantMajor(teacherId);
	}

	private void getInformation() {
		Intent intent = getIntent();
		teacherName = intent.getStringExtra("teacherName");
		teacherLocation = intent.getStringExtra("teacherLocation");
		teacherLevel = intent.getStringExtra("teacherLevel");
		// The default is the field's current value, which is still 0 here.
		teacherId = intent.getIntExtra("teacherId", teacherId);
		avatarUrl = intent.getStringExtra("avatarUrl");
		// Day, time and consult way come from preferences, not from the intent; missing keys give
		// empty strings and way id 0.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"reservationTime", MODE_PRIVATE);
		dateDay = sharedPreferences.getString("dateDay", "");
		times = sharedPreferences.getString("times", "");
		consultantWays = sharedPreferences.getInt("typeId", 0);
		typeName = sharedPreferences.getString("typeName", "");
	}

	private void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		consultant_details_gridView = (GridView) findViewById(R.id.consultant_details_gridView);
		fast_reservation_second_shangpin_listView = (NoScrollListView) findViewById(R.id.fast_reservation_second_shangpin_listView);
		fast_reservation_second_name = (TextView) findViewById(R.id.fast_reservation_second_name);
		fast_reservation_second_location = (TextView) findViewById(R.id.fast_reservation_second_location);
		fast_consultant_second_level_tv = (TextView) findViewById(R.id.fast_consultant_second_level_tv);
		fast_reservation_second_type = (TextView) findViewById(R.id.fast_reservation_second_type);
		fast_reservation_second_time = (TextView) findViewById(R.id.fast_reservation_second_time);
		fast_reservation_second_userName_ed = (EditText) findViewById(R.id.fast_reservation_second_userName_ed);
		fast_reservation_second_userAge_ed = (EditText) findViewById(R.id.fast_reservation_second_userAge_ed);
		fast_reservation_second_userphone_ed = (EditText) findViewById(R.id.fast_reservation_second_userphone_ed);
		fast_reservation_second_code_ed = (EditText) findViewById(R.id.fast_reservation_second_code_ed);
		// The phone input type brings up a dial-pad keyboard for the age, phone and code fields.
		fast_reservation_second_userAge_ed.setInputType(InputType.TYPE_CLASS_PHONE);
		fast_reservation_second_userphone_ed.setInputType(InputType.TYPE_CLASS_PHONE);
		fast_reservation_second_code_ed.setInputType(InputType.TYPE_CLASS_PHONE);
		fast_reservation_second_sex_btn = (Button) findViewById(R.id.fast_reservation_second_sex_btn);
		fast_reservation_second_marry_btn = (Button) findViewById(R.id.fast_reservation_second_marry_btn);
		fast_reservation_second_code_btn = (Button) findViewById(R.id.fast_reservation_second_code_btn);
		fast_reservation_second_next_btn = (Button) findViewById(R.id.fast_reservation_second_next_btn);
		fast_reservation_second_icon_image = (ImageView) findViewById(R.id.fast_reservation_second_icon_image);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		teacherGoodsLists = new ArrayList<TeacherGoodsList>();
		specialsList = new  ArrayList<ConsultSpecialsEntity>();
		// The avatar path from the intent is appended to the image base address.
		imageLoader.displayImage(Address.IMAGE_NET+avatarUrl,
				fast_reservation_second_icon_image, HttpUtils.getDisPlay());
		fast_reservation_second_name.setText(teacherName);
		fast_reservation_second_location.setText(teacherLocation);
		fast_consultant_second_level_tv.setText(teacherLevel);
		fast_reservation_second_type.setText(typeName);
		// Day and time are joined by one space; with both preferences missing, only the space is
		// shown.
		fast_reservation_second_time.setText(dateDay + " " + times);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume rather than once in onCreate, so a user id saved while this
		// screen was in the background is picked up; the default 0 makes the next button open the
		// login dialog instead of submitting.
		SharedPreferences userId_sp = getSharedPreferences("userId",
				MODE_PRIVATE);
		userId = userId_sp.getInt("userId", 0);
	}

	private void addOnClick() {
		fast_reservation_second_sex_btn.setOnClickListener(this);
		fast_reservation_second_marry_btn.setOnClickListener(this);
		fast_reservation_second_code_btn.setOnClickListener(this);
		fast_reservation_second_next_btn.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		fast_reservation_second_shangpin_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:// 返回键布局
			finish();
			break;
		case R.id.fast_reservation_second_sex_btn:// 性别按钮
			// Choosing an item dismisses the dialog and stores its index; 取消 closes it and leaves
			// selectSex and the button text unchanged.
			new AlertDialog.Builder(FastReservationSecondActivity.this)
					.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)

					.setSingleChoiceItems(new String[] { "男", "女" }, selectSex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Index 0 is 男 and index 1 is 女, matching the item array
									// above.
									if (which == 0) {
										selectSex = which;
										fast_reservation_second_sex_btn
												.setText("男");
									} else {
										selectSex = which;
										fast_reservation_second_sex_btn
												.setText("女");
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.fast_reservation_second_marry_btn:// 婚否按钮
			// Works like the gender dialog: the chosen index goes to isMarry and the button label
			// follows it.
			new AlertDialog.Builder(FastReservationSecondActivity.this)
					.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)

					.setSingleChoiceItems(new String[] { "未婚", "已婚" }, isMarry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == 0) {
										isMarry = which;
										fast_reservation_second_marry_btn
												.setText("未婚");
									} else {
										isMarry = which;
										fast_reservation_second_marry_btn
												.setText("已婚");
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.fast_reservation_second_code_btn:// 验证码按键
			// Only emptiness is checked before the code request; the phone number is sent as
			// typed.
			phoneNum = fast_reservation_second_userphone_ed.getText()
					.toString();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(FastReservationSecondActivity.this,
						"请输入您的手机号～", Toast.LENGTH_SHORT).show();
			} else {
				getCode(phoneNum);
			}
			break;
		case R.id.fast_reservation_second_next_btn:// 下一步按钮
			// Refreshes userName, userAgeString and userAge from the fields before validation.
			getEdEditTextString();
			phoneNum = fast_reservation_second_userphone_ed.getText()
					.toString();
			code = fast_reservation_second_code_ed.getText().toString();
			if (isMarry == 1) {
				marryStatus = "married";
			} else {
				marryStatus = "unmarried";
			}
			// Fields are checked in order and only the first missing one is reported; the login
			// check comes last, so a logged-out user must fill every field before the login dialog
			// appears.
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(FastReservationSecondActivity.this, "请输入您的姓名～",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(userAgeString)) {
				Toast.makeText(FastReservationSecondActivity.this, "请输入您的年龄～",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(FastReservationSecondActivity.this, "请输入您的手机号～",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(FastReservationSecondActivity.this,
						" 请输入您的验证码～", Toast.LENGTH_SHORT).show();
			} else if(userId==0){
				ConstantUtils.LoginDialog(FastReservationSecondActivity.this);
			}else {
				/*
				 * 提交预约信息
				 */
				submitReservationDetails(userId, teacherId, code, userName,
						userAge, marryStatus, selectSex, consultantWays,
						consultantType, dateDay, times, phoneNum);
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// Items exist only after getTeacherGoods has set the adapter, so adapter is
				// non-null whenever a row can be tapped; the adapter is told the position, and the
				// goods id at that position becomes the one submitted.
				adapter.setposition(position);
				consultantType = teacherGoodsLists.get(position).getId();
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 *            用户的手机号
	 */
	private void getCode(String phoneNum) {
		// 验证码接口地址
		String url = Address.PHONECODE + phoneNum;
		// The phone number is appended straight to the code address as a GET request.
		httpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body only dismisses the dialog and shows nothing.
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(data,
								PublicEntity.class);
						if (publicEntity.isSuccess()) {
							Toast.makeText(FastReservationSecondActivity.this,
									"验证码已发的您的手机!", Toast.LENGTH_LONG).show();
							// Counts down 200000 ms in 1000 ms steps; integer division makes the
							// label read, for example, "199s 重新获取" when 199500 ms remain.
							new CountDownTimer(200000, 1000) {
								public void onTick(long millisUntilFinished) {

									fast_reservation_second_code_btn
											.setText(millisUntilFinished / 1000
													+ "s 重新获取");
									fast_reservation_second_code_btn
									.setBackgroundResource(R.drawable.btn_bg_solid_gray);
									// Each tick keeps the button grey and unclickable until
									// onFinish restores the green background, the label and
									// clicks.
									fast_reservation_second_code_btn.setClickable(false);

								}

								public void onFinish() {

									fast_reservation_second_code_btn
											.setText("获取验证码");
									fast_reservation_second_code_btn
									.setBackgroundResource(R.drawable.btn_bg_solid_grenn);
									fast_reservation_second_code_btn.setClickable(true);
								}
							}.start();
						} else {
							Toast.makeText(FastReservationSecondActivity.this,
									publicEntity.getMessage(), Toast.LENGTH_LONG)
									.show();
						}

					} catch (Exception e) {
						Toast.makeText(FastReservationSecondActivity.this,
								"系统异常～", Toast.LENGTH_LONG).show();
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String data,
					Throwable arg3) {
				// A network or HTTP failure only closes the dialog; no message is shown.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/**
	 * 用户需要输入的信息
	 */
	private void getEdEditTextString() {
		userName = fast_reservation_second_userName_ed.getText().toString();
		userAgeString = fast_reservation_second_userAge_ed.getText().toString();
		// Non-numeric text such as "abc" keeps the previous age, because the non-empty check in
		// onClick looks only at the string.
		try {
			userAge = Integer.parseInt(userAgeString);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取顾问的商品
	 * 
	 * @param teacherId
	 */
	private void getTeacherGoods(int teacherId) {
		// Goods come from the consultant-details response for this teacher id.
		String url = Address.CONSULTANTDETAILS + teacherId;
		httpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					PublicEntity publicEntity = JSON.parseObject(data,
							PublicEntity.class);
					if (publicEntity.isSuccess()) {
						List<TeacherGoodsList> tempConsultTypesLists = publicEntity
								.getEntity().getTeacherGoods();
						// Items are appended without clearing, so a repeated response would add
						// them to what is already in the list.
						if (tempConsultTypesLists != null
								&& tempConsultTypesLists.size() > 0) {
							for (int i = 0; i < tempConsultTypesLists.size(); i++) {
								teacherGoodsLists.add(tempConsultTypesLists
										.get(i));
							}
							// The first item becomes the default goods, so a user who taps nothing
							// still submits a goods id.
							consultantType = teacherGoodsLists.get(0).getId();
						}
					}
					// The adapter is set whenever the body is non-empty, even when success is
					// false, so the list shows whatever teacherGoodsLists already holds.
					adapter = new AppointmentConsultantTypeAdapter(
							FastReservationSecondActivity.this,
							teacherGoodsLists);
					fast_reservation_second_shangpin_listView
							.setAdapter(adapter);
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
	 * 提交预约信息
	 * 
	 * @param userId
	 *            用户的id
	 * @param teacherId
	 *            老师的id
	 * @param randomCode
	 *            验证码
	 * @param userName
	 *            用户的名字
	 * @param userAge
	 *            用户的年龄
	 * @param marryStatus
	 *            婚否
	 * @param gender
	 *            性别
	 * @param consultTypeId
	 *            咨询的方式
	 * @param goodsId
	 *            商品的Id
	 * @param bespeakDay
	 *            日期
	 * @param bespeakTimes
	 *            时间
	 * @param mobile
	 *            用户的手机号
	 */
	private void submitReservationDetails(int userId, int teacherId,
			String randomCode, String userName, int userAge,
			String marryStatus, int gender, int consultTypeId, int goodsId,
			String bespeakDay, String bespeakTimes, String mobile) {
		// Booking fields use the consultBespeak. prefix, while the verification code, day and
		// times are sent as top-level keys.
		RequestParams params = new RequestParams();
		params.put("consultBespeak.userId", userId);
		params.put("consultBespeak.teacherId", teacherId);
		params.put("randomCode", randomCode);
		params.put("consultBespeak.userName", userName);
		params.put("consultBespeak.userAge", userAge);
		params.put("consultBespeak.marryStatus", marryStatus);
		params.put("consultBespeak.gender", gender);
		params.put("consultBespeak.consultTypeId", consultTypeId);
		params.put("consultBespeak.goodsId", goodsId);
		params.put("bespeakDay", bespeakDay);
		params.put("bespeakTimes", bespeakTimes);
		params.put("consultBespeak.mobile", mobile);
		httpClient.post(Address.ADDRESERVATION, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Both are cleared so that values from an earlier response cannot steer
						// the branch choice below.
						orderId = 0;
						consultantNameString = null;
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(
										data, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									consultantNameString = publicEntity
											.getEntity().getConsultBespeak()
											.getTeacherName();
									consultantDateString = publicEntity
											.getEntity().getConsultBespeak()
											.getBespeakDay();
									consultantTimeString = publicEntity
											.getEntity().getConsultBespeak()
											.getBespeakTimes();
									consultantWaysString = publicEntity
											.getEntity().getConsultBespeak()
											.getConsultTypeName();
									consultantTypeString = publicEntity
											.getEntity().getConsultBespeak()
											.getConsultGoodsName();
									// If the order id is not a number, the exception lands in the
									// catch after the teacher name was already set; orderId stays
									// 0 and the flow goes to the success screen after the error
									// toast.
									orderId = Integer.parseInt(publicEntity
											.getEntity().getOrderId());
								}
							} catch (Exception e) {
								Toast.makeText(
										FastReservationSecondActivity.this,
										"系统异常～", Toast.LENGTH_SHORT).show();
							}

						}
						// Three outcomes: a positive order id means payment, an empty teacher name
						// means failure, and a name without an order id means a booking that needs
						// no payment.
						if (orderId > 0) {
							/*
							 * 购买后返回的订单号大于零说明操作成功，
							 */
							Intent intent = new Intent();
							intent.setClass(
									FastReservationSecondActivity.this,
									PayActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("PayType", payType);
							startActivity(intent);
						} else if (TextUtils.isEmpty(consultantNameString)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(data,
										PublicEntity.class);
								Toast.makeText(FastReservationSecondActivity.this,
										publicEntity.getMessage(),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
						} else {
							// Passes the five strings read from the server's consultBespeak
							// object, not the values the user entered.
							Intent intent = new Intent();
							intent.setClass(
									FastReservationSecondActivity.this,
									AppointmentSuccessActivity.class);
							intent.putExtra("consultantNameString",
									consultantNameString);
							intent.putExtra("consultantDateString",
									consultantDateString);
							intent.putExtra("consultantTimeString",
									consultantTimeString);
							intent.putExtra("consultantWaysString",
									consultantWaysString);
							intent.putExtra("consultantTypeString",
									consultantTypeString);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// A failed request only closes the dialog.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * 获取顾问的专业
	 * 
	 * @param teacherId
	 */
	private void getConsultantMajor(int teacherId) {
		// Same address as getTeacherGoods; this response is parsed again, this time for the
		// specialties.
		String url = Address.CONSULTANTDETAILS + teacherId;
		httpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(data,
								PublicEntity.class);
						// Unlike the goods list, the grid gets an adapter only when the server
						// reports success.
						if (publicEntity.isSuccess()) {
							List<ConsultSpecialsEntity> tempSpecialsList = publicEntity
									.getEntity().getConsultSpecials();
							// Items are appended without clearing, as in getTeacherGoods.
							if (tempSpecialsList != null
									&& tempSpecialsList.size() > 0) {
								for (int i = 0; i < tempSpecialsList.size(); i++) {
									specialsList.add(tempSpecialsList.get(i));
								}
							}
							majorAdapter = new MajorAdapter(
									FastReservationSecondActivity.this,
									specialsList);
							consultant_details_gridView.setAdapter(majorAdapter);
						}
					} catch (Exception e) {
						Toast.makeText(FastReservationSecondActivity.this,
								"系统异常～", Toast.LENGTH_SHORT).show();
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
}
