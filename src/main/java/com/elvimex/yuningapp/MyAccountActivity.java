/*
 * Shows the user's account balance and a paged list of account records, and starts the withdrawal
 * flow. onCreate reads the stored user id, binds the views, attaches listeners and requests page
 * 1. Each response appends its records to accList, updates the balance text and decides whether
 * the withdraw button is shown. Pulling up from the end increments currentPage and requests the
 * next page into the same list. The withdraw button first fetches the balance and mobile number
 * from a second endpoint, then passes both as string extras to WithdrawalsActivity.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.elvimex.adapter.MyAccountAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.AccList;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的账户
 * */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private LinearLayout my_account_back_layout;
	private TextView myAccount_accountcash;
	private NoScrollListView myAccount_listView;
	private PullToRefreshScrollView myAccount_refreshScrollView;
	private MyAccountAdapter accountAdapter;
	/**
	 * Accumulates records across every page loaded; each new MyAccountAdapter is built over this
	 * same list.
	 */
	private List<AccList> accList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private Button tixian_btn;
	private String userMoney;
	private String userPhone;//用户手机号
	/**
	 * currentPage starts at 1 and is changed only in onPullUpToRefresh, so it always names the
	 * most recently requested page.
	 */
	private int userId,currentPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when no id was stored under key userId in the private userId preferences
		// file.
		userId=getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		setContentView(R.layout.activity_my_account);
		initView();
		addOnClick();
		getAccountDetails(userId,currentPage);
	}
	
	private void initView(){
		my_account_back_layout=(LinearLayout) findViewById(R.id.my_account_back_layout);
		myAccount_accountcash=(TextView) findViewById(R.id.myAccount_accountcash);
		tixian_btn=(Button) findViewById(R.id.tixian_btn);
		myAccount_listView=(NoScrollListView) findViewById(R.id.myAccount_listView);
		myAccount_refreshScrollView=(PullToRefreshScrollView) findViewById(R.id.myAccount_refreshScrollView);
		httpClient=new AsyncHttpClient();
		progressDialog=new ProgressDialog(MyAccountActivity.this);
		accList=new ArrayList<AccList>();
	}
	
	/*************************  给view添加监听 ******************************/
	private void addOnClick(){
		my_account_back_layout.setOnClickListener(this);
		myAccount_refreshScrollView.setOnRefreshListener(this);
		tixian_btn.setOnClickListener(this);
	}
	/**
	 *  返回或提现
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_back_layout:
			MyAccountActivity.this.finish();
			break;
		case R.id.tixian_btn:
			getInfo(userId);
			break;

		default:
			break;
		}
	}
	
	/**
	 *  获取账户详情
	 * */
	private void getAccountDetails(int userId,int currentPage){
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", currentPage);
		httpClient.post(Address.ACCOUNYDETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(json)) {
						PublicEntity publicEntity=JSON.parseObject(json, PublicEntity.class);
						boolean success=publicEntity.isSuccess();
						if (success) {
							int totalSize=publicEntity.getEntity().getPage().getTotalPageSize();
							// currentPage here is the method parameter, the page just requested.
							// Example: requesting page 1 with totalPageSize 3 gives 1<=3, so
							// pulling from the end is enabled and a pull-up will ask for page 2.
							if (currentPage<=totalSize) {
								myAccount_refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							List<AccList> list=publicEntity.getEntity().getAccList();
							// A null or empty page adds no records, but the button, balance and
							// adapter below are still refreshed.
							if(list!=null&&list.size()>0){
								for (int i = 0; i < list.size(); i++) {
									accList.add(list.get(i));
								}
							}
							 int teacherStatus=publicEntity.getEntity().getTeacherStatus();
							 // The withdraw button is shown only when teacherStatus is 2 and
							 // hidden for any other value.
							 if (teacherStatus==2) {
								 tixian_btn.setVisibility(View.VISIBLE);
							 }else{
								 tixian_btn.setVisibility(View.GONE);
							 }
							// Concatenating with "" turns the balance into its string form for the
							// TextView.
							myAccount_accountcash.setText(publicEntity.getEntity().getUserAccount().getBalance()+"");
							// A new adapter is created for each page, built over the full
							// accumulated accList.
							accountAdapter=new MyAccountAdapter(accList,MyAccountActivity.this);
							myAccount_listView.setAdapter(accountAdapter);
							myAccount_refreshScrollView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					// A parse error, or a missing nested object such as a null entity, page or
					// userAccount, lands here; it resets the refresh state and shows a short
					// toast.
					myAccount_refreshScrollView.onRefreshComplete();
					Toast.makeText(MyAccountActivity.this, "系统异常.", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String error, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				myAccount_refreshScrollView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Advances the page before requesting it; the PULL_FROM_END mode set in the response
		// handler is what makes this gesture available.
		currentPage++;
		getAccountDetails(userId, currentPage);
	}
	
	/**
	 *  去提现
	 * */
	private void getInfo(int userId){
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.CONSULTANTACCOUNTINFO, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(json)) {
					try {
						PublicEntity publicEntity=JSON.parseObject(json, PublicEntity.class);
						boolean success=publicEntity.isSuccess();
						if (success) {
							// The balance is converted to a String, so the withdrawal screen
							// receives it as a string extra under Money, and the mobile number
							// under Phone.
							userMoney=publicEntity.getEntity().getUserAccountBalance()+"";
							userPhone=publicEntity.getEntity().getUserMobile();
							Intent intent=new Intent(MyAccountActivity.this , WithdrawalsActivity.class);
							intent.putExtra("Money", userMoney);
							intent.putExtra("Phone", userPhone);
							startActivity(intent);
						}
					} catch (Exception e) {
						Toast.makeText(MyAccountActivity.this, "系统异常.", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable arg3) {
				// On network failure the dialog is dismissed; no message is shown and no screen
				// opens.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	
}
