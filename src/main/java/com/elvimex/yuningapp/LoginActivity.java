/*
 * Lets a user sign in either with an account and password or with a phone number plus an SMS code,
 * the two forms being pages of a ViewPager switched by a two-tab selector. onCreate inflates both
 * pages, wires the title bar and selector, then routes the form buttons through one onClick switch
 * by view id. Password login posts the credentials and on success saves the returned profile
 * fields and a seven-day expiry into SharedPreferences before closing. Code login first requests a
 * code, locking the send button for a countdown, then posts phone and code and on success saves
 * the profile and opens MainActivity. One AsyncHttpClient and one ProgressDialog serve every
 * request.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.application.DemoApplication;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.NetWorkUtils;
import com.elvimex.utils.ValidateUtil;
import com.elvimex.view.TextViewSelectLinearlayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private EditText phone,password;
	/**
	 * Phone number from the code-login page; both code-login branches re-read it from the field
	 * before using it.
	 */
	private String nr_Number;
	private Button mBtn;//登陆按钮
	private ViewPager mViewPager;
	private TextViewSelectLinearlayout mSelectLinearlayout;
	private AsyncHttpClient client;
	private ProgressDialog mProgressDialog;
	private TextView mTitle,rightTitle;
	private ImageView right_img;
	private View normal_login,noRegisterLayout;
	private EditText account;//登陆的账号
	private EditText nr_phone;//免注册登陆的电话号码
	private EditText nr_node;//免注册登陆的验证码
	private Button nr_btn;//登陆按钮
	private Button nr_sendCode;//发送验证码
	private Button btn_forget;//立即修改密码
	/**
	 * Pages served by MyPagerAdapter: index 0 is the password form and index 1 the code form,
	 * matching the setCurrentItem indices used by the selector tabs.
	 */
	private List<View> mViews=new ArrayList<View>();
	private LinearLayout _layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		addListener();
	}
	/**
	 * Must run before addListener, which dereferences the buttons found here. Form widgets are
	 * looked up inside the inflated page views rather than the activity layout, because those
	 * pages are not part of activity_login.
	 */
	private void initView(){
		client=new AsyncHttpClient();
		mProgressDialog=new ProgressDialog(this);
		mViewPager=(ViewPager)findViewById(R.id.login_viewpager);
		// Inflated without a parent; MyPagerAdapter.instantiateItem attaches it to the pager
		// container later.
		normal_login=getLayoutInflater().inflate(R.layout.login_normai_view, null);
		_layout=(LinearLayout)findViewById(R.id.slidingMenuLayout);
		_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noRegisterLayout=getLayoutInflater().inflate(R.layout.login_noregisterlogin_view, null);
		//将两个布局添加进来
		mViews.add(normal_login);
		mViews.add(noRegisterLayout);
		MyPagerAdapter adapter=new MyPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mSelectLinearlayout=(TextViewSelectLinearlayout)findViewById(R.id.login_selectlayout);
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
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("登录");
		mTitle.setTextColor(getResources().getColor(R.color.more_green));
		right_img=(ImageView)findViewById(R.id.my_headimg);
		right_img.setVisibility(View.GONE);
		rightTitle=(TextView)findViewById(R.id.right_title);
		rightTitle.setText("注册");
		btn_forget=(Button)normal_login.findViewById(R.id.login_forgetPwd);
		// Opens registration and finishes this activity, so Back from registration does not return
		// to the login screen.
		rightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		rightTitle.setVisibility(View.VISIBLE);
		account=(EditText)normal_login.findViewById(R.id.login_account);
		password=(EditText)normal_login.findViewById(R.id.login_password);
		mBtn=(Button)normal_login.findViewById(R.id.login_btn_login);
		nr_phone=(EditText)noRegisterLayout.findViewById(R.id.login_nr_phone);
		nr_node=(EditText)noRegisterLayout.findViewById(R.id.login_nr_code1);
		nr_btn=(Button)noRegisterLayout.findViewById(R.id.login_nr_login);
		nr_sendCode=(Button)noRegisterLayout.findViewById(R.id.login_nr_button);
	}
    private void addListener(){
    	mBtn.setOnClickListener(this);
    	nr_btn.setOnClickListener(this);
    	nr_sendCode.setOnClickListener(this);
    	btn_forget.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Checks emptiness before format so an empty field gets its own message; only a number
		// passing ValidateUtil.isMobile triggers the request.
		case R.id.login_nr_button://发送验证码
			nr_Number=nr_phone.getText().toString();
			if(TextUtils.isEmpty(nr_Number)){
				HttpUtils.showMsg(this, "手机号不能为空");
			}else if(!ValidateUtil.isMobile(nr_Number)){
				HttpUtils.showMsg(this, "请输入正确的手机号码");
			}else {
				SendVerification2UserPhone(nr_Number);
			}
			break;
		// An empty phone shows a message, but an empty code silently does nothing; the phone
		// format is not checked on this path.
		case R.id.login_nr_login://免注册登录
			String codeString=nr_node.getText().toString();
			nr_Number=nr_phone.getText().toString();
			if(TextUtils.isEmpty(nr_Number)){
				HttpUtils.showMsg(this, "手机号不能为空");
				break;
			}
			if(!TextUtils.isEmpty(codeString)){
				NoRegisterLogin(nr_Number, codeString);
			}
			break;
		case R.id.login_forgetPwd://修改密码
			showChangePasswrodDialog();
			break;
		case R.id.login_btn_login://登录按钮
			//登录
			String string= account.getText().toString();
			String pwd=password.getText().toString();
			// Network availability is checked before the fields, so with no connection only that
			// message appears.
			if(!NetWorkUtils.isNetworkAvailable(LoginActivity.this)){
				HttpUtils.showMsg(this, "无网络链接");
				break;
			}
			// Both fields must be non-empty, and the account must pass ValidateUtil.isEmail or
			// ValidateUtil.isPhoneNumberValid; this path uses isPhoneNumberValid, while the code
			// path uses isMobile.
			if(!(TextUtils.isEmpty(string)||TextUtils.isEmpty(pwd))){
				if(!ValidateUtil.isEmail(string)&&!ValidateUtil.isPhoneNumberValid(string)){
					HttpUtils.showMsg(this, "账号只能为邮箱和手机号~");
					break;
				}
				Login(string, pwd);
			}else {
				HttpUtils.showMsg(this, "账号或者密码不能为空~");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the account and userPassword fields to Address.LOGIN; the progress dialog opens in
	 * onStart and is dismissed on success, on a server-side refusal and on transport failure.
	 */
	private void Login(String account,String password) {
		RequestParams params=new RequestParams();
		params.add("account", account);
		params.add("userPassword", password);
		client.post(Address.LOGIN, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart(){
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				// The JSON body is mapped onto PublicEntity, and its isSuccess flag, not the HTTP
				// status, decides the outcome.
				PublicEntity mEntity=JSON.parseObject(response.toString(), PublicEntity.class);
				if(mEntity.isSuccess()){
					HttpUtils.showMsg(LoginActivity.this, mEntity.getMessage());
					// Each profile value goes into its own preferences file whose key equals the
					// file name, written synchronously with commit so it is stored before finish
					// runs.
					SharedPreferences mPreferences = getSharedPreferences("userId", MODE_PRIVATE);  
					mPreferences.edit().putInt("userId",mEntity.getEntity().getId()).commit(); 
					//存放图片。
					SharedPreferences spImages= getSharedPreferences("avatar", MODE_PRIVATE);
					spImages.edit().putString("avatar",mEntity.getEntity().getAvatarUrl()).commit();
					//存放名字
					SharedPreferences spTextView= getSharedPreferences("name", MODE_PRIVATE);
					spTextView.edit().putString("name",mEntity.getEntity().getNickname()).commit();
					//存邮箱
					SharedPreferences spEmail= getSharedPreferences("email", MODE_PRIVATE);
					spEmail.edit().putString("email", mEntity.getEntity().getEmail()).commit();
					// 七天的毫秒数
					long MaxLoginTime=604800000;
					SharedPreferences sp_exit= getSharedPreferences("exit", MODE_PRIVATE);
					// Stores an absolute epoch time: a login at time t stores t + 604800000, the
					// moment seven days later.
					long exitTime=System.currentTimeMillis()+MaxLoginTime;
					sp_exit.edit().putLong("exit", exitTime).commit();
					// Password login returns to the previous screen; unlike code login it does not
					// start MainActivity.
					finish();
				}else {
					HttpUtils.showMsg(LoginActivity.this, mEntity.getMessage());
					HttpUtils.exitProgressDialog(mProgressDialog);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
		});
	}

	/**
	 * Serves the fixed views in mViews; instantiateItem returns the view itself as the page key,
	 * so isViewFromObject reduces to an identity check.
	 */
	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Detaching is required because a View can have only one parent, and the same instance
			// is re-added when the page comes back into range.
			container.removeView(mViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the selector tabs in step when the user swipes instead of tapping a tab.
	 */
	public void onPageSelected(int arg0) {
		mSelectLinearlayout.setSelect(arg0);
	}
	//	向用户的手机号发送验证码
	private void SendVerification2UserPhone(String phoneNum){
		// The phone number is appended directly to the end of the base address.
		String url=Address.NOREGISTER_GETVERIFICATION+phoneNum;
		client.get(url, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				
				PublicEntity  mEntity=JSON.parseObject(arg2, PublicEntity.class);
				//根据值来判别是否返回成功
				if(mEntity.isSuccess()){
					//显示返回消息
					HttpUtils.showMsg(LoginActivity.this,mEntity.getMessage());
					//点击事件不响应
					nr_sendCode.setClickable(false);
					// Runs 59000 ms with 1000 ms ticks; each tick shows whole remaining seconds by
					// integer division (42500 ms left shows 42), and onFinish restores the label
					// and clickability.
					new CountDownTimer(1000*59, 1000) {
						@Override
						public void onFinish() {
							nr_sendCode.setText("获取验证码");
							nr_sendCode.setClickable(true);
						}
						@Override
						public void onTick(long millisUntilFinished) {
							nr_sendCode.setText("重新获取"+millisUntilFinished/1000+"秒");
						}
					}.start();
				}
				// Reached on both outcomes; when isSuccess is false the dialog closes but the
				// server message is not shown.
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.showMsg(LoginActivity.this, "提交数据失败，请稍后再试~");
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
			
		});
		
	}
	
	/**
	 * Posts mobile and mobileCode to Address.NOREGITSTER_LOGIN and on success stores userId,
	 * avatar, name and email like Login, but writes no "exit" expiry time.
	 */
	private void NoRegisterLogin(String phone,String verification){
		RequestParams params=new RequestParams();
		params.add("mobile", phone);
		params.add("mobileCode", verification);
		client.post(Address.NOREGITSTER_LOGIN, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				PublicEntity  mEntity=JSON.parseObject(arg2, PublicEntity.class);
				if(mEntity.isSuccess()){
					SharedPreferences mPreferences = getSharedPreferences("userId", MODE_PRIVATE);  
					mPreferences.edit().putInt("userId",mEntity.getEntity().getId()).commit(); 
					//存放图片。
					SharedPreferences spImages= getSharedPreferences("avatar", MODE_PRIVATE);
					spImages.edit().putString("avatar",mEntity.getEntity().getAvatarUrl()).commit();
					//存放名字
					SharedPreferences spTextView= getSharedPreferences("name", MODE_PRIVATE);
					spTextView.edit().putString("name",mEntity.getEntity().getNickname()).commit();
					//存邮箱
					SharedPreferences spEmail= getSharedPreferences("email", MODE_PRIVATE);
					spEmail.edit().putString("email", mEntity.getEntity().getEmail()).commit();
					//登录主界面
					Intent intent=new Intent();
					intent.setClass(LoginActivity.this, MainActivity.class);
					// Called before starting MainActivity, and this activity is not finished
					// explicitly here.
					DemoApplication.getInstance().exit();
					startActivity(intent);
					HttpUtils.exitProgressDialog(mProgressDialog);
				}else{
					HttpUtils.showMsg(LoginActivity.this, mEntity.getMessage());
					HttpUtils.exitProgressDialog(mProgressDialog);
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.showMsg(LoginActivity.this,"向服务器提交数据失败，请稍后再试~");
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
		});
		
	}
	//修改密码
	private void showChangePasswrodDialog(){
        // Back-button cancellation is enabled; RevisePwdDialog itself handles the password change.
        Dialog dialog = new RevisePwdDialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);//设置对话框是否可以按返回键取消  
        dialog.show();
	}
	
}
