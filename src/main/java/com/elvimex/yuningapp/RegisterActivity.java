/*
 * Registration screen with two sign-up routes, phone and email, shown as two pages of a ViewPager
 * that stays in step with a two-tab selector. onClick reads and checks the fields of the page
 * whose button was tapped. It then either asks for a verification code through sendVerification
 * (GET) or submits the form through REGISTER (POST), and both show the shared ProgressDialog while
 * the request runs. The int flag picks the route: 1 means phone and any other value means email,
 * which sets the URL in one method and the parameter names in the other. initView must run before
 * addListener, because the listeners attach to views that initView looks up.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.ValidateUtil;
import com.elvimex.view.TextViewSelectLinearlayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextViewSelectLinearlayout mSelectLinearlayout;
	private ViewPager mViewPager;
	/**
	 * The two inflated pages, phone at index 0 and email at index 1; the adapter and the tab
	 * selector's indices both rely on this order.
	 */
	private List<View> views = new ArrayList<View>();
	private View regPhoneView, regEmaillView;
	private TextView mTitle, rightTitle;
	private Button btn_register, mBtn,email_button,email_register;
	private EditText et_phone, et_password, et_affirmPwd, et_code,email_phone, email_pwd,email_code,email_affirmPwd;
	/**
	 * Last phone number read in onClick, overwritten on each get-code or register tap on the phone
	 * page.
	 */
	private String phone;
	private CheckBox mCheckBox,email_checkBox;
	private ImageView right_img;
	private TextView mLayout,email_layout;
	/**
	 * One dialog shared by both requests; each request's handlers show it on start and dismiss it
	 * when a response or failure arrives.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		addListener();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("注册");
		mTitle.setTextColor(getResources().getColor(R.color.more_green));
		right_img = (ImageView) findViewById(R.id.my_headimg);
		right_img.setVisibility(View.GONE);
		rightTitle = (TextView) findViewById(R.id.right_title);
		rightTitle.setText("登录");
		// The back area and the right-hand title both just finish this activity, returning to
		// whichever screen opened it.
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitle.setVisibility(View.VISIBLE);
		mSelectLinearlayout = (TextViewSelectLinearlayout) findViewById(R.id.register_selectlayout);
		// Tapping a tab moves the pager, and the pager's page changes call onPageSelected to move
		// the tab, so the two stay in step whichever one the user touches.
		mSelectLinearlayout.setOnFirstClickListener(new TextViewSelectLinearlayout.onFirstClickListener() {
			@Override
			public void onClick() {
				mViewPager.setCurrentItem(0);
			}

		});
		mSelectLinearlayout.setOnSeccondClickListener(new TextViewSelectLinearlayout.onSeccondClickListener() {
			@Override
			public void onClick() {
				mViewPager.setCurrentItem(1);
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.register_viewpager);
		mViewPager.setOnPageChangeListener(this);
		// Inflated with no parent so the pages can be attached later by the adapter's
		// instantiateItem.
		regPhoneView = getLayoutInflater().inflate(R.layout.resiger_phone, null);
		regEmaillView = getLayoutInflater().inflate(R.layout.register_email, null);
		// 注册——手机号码
		et_phone = (EditText) regPhoneView.findViewById(R.id.register_phone);
		et_password = (EditText) regPhoneView.findViewById(R.id.register_password);
		et_affirmPwd = (EditText) regPhoneView.findViewById(R.id.register_affirmPwd);
		mLayout = (TextView) regPhoneView.findViewById(R.id.register_check);
		et_code = (EditText) regPhoneView.findViewById(R.id.register_code);
		btn_register = (Button) regPhoneView.findViewById(R.id.register_button);
		mBtn = (Button) regPhoneView.findViewById(R.id.register_getverification);
		mCheckBox = (CheckBox) regPhoneView.findViewById(R.id.register_checkBox);
		// 邮箱
		email_phone = (EditText) regEmaillView.findViewById(R.id.email_address);
		email_pwd = (EditText) regEmaillView.findViewById(R.id.email_password);
		email_code = (EditText) regEmaillView.findViewById(R.id.email_code);
		email_affirmPwd = (EditText) regEmaillView.findViewById(R.id.email_affirmPwd);
		email_button = (Button) regEmaillView.findViewById(R.id.email_button);
		email_register = (Button) regEmaillView.findViewById(R.id.emaill_register);
		email_layout = (TextView) regEmaillView.findViewById(R.id.email_layout);
		email_checkBox = (CheckBox) regEmaillView.findViewById(R.id.email_checkBox);
		
		// The order of these adds sets the page index: phone is 0 and email is 1.
		views.add(regPhoneView);
		views.add(regEmaillView);
		MyPagerAdapter adapter = new MyPagerAdapter();
		mViewPager.setAdapter(adapter);
	}

	private void addListener() {
		mBtn.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		mLayout.setOnClickListener(this);
		email_button.setOnClickListener(this);
		email_register.setOnClickListener(this);
		email_layout.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the newly shown page index, 0 or 1, which the selector uses to highlight the
		// matching tab.
		mSelectLinearlayout.setSelect(arg0);
	}

	/**
	 * Serves the two views built in initView instead of creating pages; the object returned for a
	 * page is the view itself, so isViewFromObject can compare by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager; it stays in views and is re-added later, so
			// text typed into the page is kept.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Phone get-code: the number must be non-empty and pass ValidateUtil.isMobile before any
		// request is sent.
		case R.id.register_getverification:
			phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone) || !ValidateUtil.isMobile(phone)) {
				HttpUtils.showMsg(this, "请输入正确的手机号码");
				return;
			}
			sendVerification(1, phone);
			break;
		case R.id.register_check:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.register_button:
			phone = et_phone.getText().toString();
			// Checks run in order (number, both passwords, code, length, match, agreement box),
			// and the first failure shows its message and stops with no request.
			if (TextUtils.isEmpty(phone)) {
				HttpUtils.showMsg(this, "请输入正确的手机号码");
				return;
			}
			String password = et_password.getText().toString();
			String affirmPwd = et_affirmPwd.getText().toString();
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(affirmPwd)) {
				HttpUtils.showMsg(this, "密码不能为空~");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				HttpUtils.showMsg(this, "验证码不能为空~");
				return;
			}
			// Inclusive range: 5 characters is rejected, 6 and 20 pass, 21 is rejected.
			if (password.length() < 6 || password.length() > 20) {
				HttpUtils.showMsg(this, "密码长度须在6-20位之间~");
				return;
			}
			if (!password.equals(affirmPwd)) {
				HttpUtils.showMsg(this, "两次输入密码不一致~");
				return;
			}
			if (!mCheckBox.isChecked()) {
				HttpUtils.showMsg(this, "");
				return;
			}
			// Flag 1 makes REGISTER send registerType mobile and put the number under the mobile
			// key.
			REGISTER(1, phone, password, affirmPwd, code);
			break;
		case R.id.email_button://邮箱验证码
			String address=email_phone.getText().toString();
			if(TextUtils.isEmpty(address))
			{
				HttpUtils.showMsg(this, "邮箱地址不能为空");
				return;
			}
			// Only emptiness is checked here; the email format is checked when registering.
			sendVerification(2, address);
			break;
		case R.id.emaill_register:
			String email=email_phone.getText().toString();
			String password_email=email_pwd.getText().toString();
			String affirmPwd_email=email_affirmPwd.getText().toString();
			String code_email=email_code.getText().toString();
			if(!ValidateUtil.isEmail(email)|| TextUtils.isEmpty(email))
			{
				HttpUtils.showMsg(this, "请输入正确的邮箱地址~");
				return;
			}
			if(TextUtils.isEmpty(password_email) || TextUtils.isEmpty(affirmPwd_email))
			{
				HttpUtils.showMsg(this, "密码不能为空~");
				return;
			}
			if (TextUtils.isEmpty(code_email)) {
				HttpUtils.showMsg(this, "验证码不能为空~");
				return;
			}
			if (password_email.length() < 6 || password_email.length() > 20) {
				HttpUtils.showMsg(this, "密码长度须在6-20位之间~");
				return;
			}
			if (!password_email.equals(affirmPwd_email)) {
				HttpUtils.showMsg(this, "两次输入密码不一致~");
				return;
			}
			if (!email_checkBox.isChecked()) {
				HttpUtils.showMsg(this, "请先阅读并同意用户协议~");
				return;
			}
			// Flag 2 makes REGISTER send registerType email and put the address under the email
			// key.
			REGISTER(2, email, password_email, affirmPwd_email, code_email);
			break;
		case R.id.email_layout:
			Intent intent1 = new Intent(this, UserAgreementActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private void sendVerification(final int flag,final String str) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(flag==1?Address.REGISTER_GETVERIFICATION + str:Address.SENDEMAILVERIFICATION+"?email="+str, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is parsed into PublicEntity, and its success flag decides between
				// starting the countdown and showing the server message.
				PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
				if (entity.isSuccess()) {
					HttpUtils.showMsg(RegisterActivity.this, entity.getMessage());
					// mBtn stays unclickable for 59 seconds, so another code cannot be requested
					// until onFinish restores it.
					mBtn.setClickable(false);
					new CountDownTimer(59000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							// Whole seconds by integer division: 45,300 ms left shows 45, and 999
							// ms shows 0.
							mBtn.setText("重新获取" + (millisUntilFinished / 1000) + "秒");
						}

						@Override
						public void onFinish() {
							mBtn.setText("获取验证码");
							mBtn.setClickable(true);
						}
					}.start();
				} else {
					// The server message is shown with a suffix pointing the user to the login
					// screen.
					HttpUtils.showMsg(RegisterActivity.this, entity.getMessage() + "，现在就去登录吧！");
				}
				// Runs after either branch, so the dialog closes whatever the server answered.
				HttpUtils.exitProgressDialog(mProgressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network or HTTP failure only closes the dialog; no message is shown.
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
		});
	}

	/**
	 * Builds a form POST: the flag sets both registerType and the key under which name is sent,
	 * and the code is always sent as mobileCode for either route.
	 */
	private void REGISTER(final int flag,final String name, String password, String affirmPwd, String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("registerType", flag==1?"mobile":"email");
		params.add(flag==1?"mobile":"email", name);
		params.add("password", password);
		params.add("confirmPwd", affirmPwd);
		params.add("mobileCode", code);

		// Both routes post to the same address; the server tells them apart by registerType.
		String url = Address.REGISTER;
		// params hold the password, so only the url is logged
		Log.i("xm", url + "+++111111");
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.showMsg(RegisterActivity.this, "服务器提交数据失败，请稍后再试~");
				HttpUtils.exitProgressDialog(mProgressDialog);
			}

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The dialog is closed before parsing, so it is gone on both result branches.
				HttpUtils.exitProgressDialog(mProgressDialog);
				PublicEntity entity = JSON.parseObject(arg2, PublicEntity.class);
				if (entity.isSuccess()) {
					HttpUtils.showMsg(RegisterActivity.this, entity.getMessage());
					// On success the login screen opens and finish removes this screen, so
					// pressing back from login does not return to the filled-in form.
					Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					HttpUtils.showMsg(RegisterActivity.this, entity.getMessage());
				}
			}
		});
	}

}
