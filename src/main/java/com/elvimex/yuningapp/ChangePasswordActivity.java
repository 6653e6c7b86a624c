/*
 * Lets the user set a new password, using a code passed in by the screen that launched it, by
 * posting both to the server's forget-password endpoint. onCreate reads the code from the
 * "codePwd" extra and then binds the views and the button listener. A click checks the two fields,
 * stores them in pwd and xPwd, and calls UpdatePwd. Its reply handler either closes the screen or
 * shows a message.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvimex.application.BaseActivity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener{
	
	private EditText newPwd , confirmPwd;
	private Button changePwd ;
	private AsyncHttpClient httpClient;
	private  ProgressDialog progressDialog;
	/**
	 * Read once in onCreate and sent unchanged with every request; null if the launching intent
	 * has no "codePwd" extra.
	 */
	private String code;
	
	/**
	 * Hold the last values read in onClick, which sets them just before calling UpdatePwd.
	 */
	private String pwd , xPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd); 
		Intent intent = getIntent();
		code = intent.getStringExtra("codePwd");
		initView();
		addClick();
	}
	private void initView(){
		progressDialog = new  ProgressDialog(ChangePasswordActivity.this);
		httpClient = new AsyncHttpClient();
		changePwd = (Button) findViewById(R.id.changePwd);
		newPwd = (EditText) findViewById(R.id.new_password);
		confirmPwd = (EditText) findViewById(R.id.password_resumeLoad);
	}
	private void addClick(){
		changePwd.setOnClickListener(this);
	}
	
	/**
	 * Posts the pwd and xPwd fields, which onClick has just filled, together with code.
	 */
	private void UpdatePwd(String password,String confirmPwd,String code){
		// parameters are passed through RequestParams so they get URL-encoded
		RequestParams params = new RequestParams();
		params.put("password", pwd);
		params.put("confirmPwd", xPwd);
		params.put("code", code);
		// The password, confirmation and code are sent in the body of a POST request.
		httpClient.post(Address.HOST+"user/forget/updatePwd", params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i("yy", response+" ==获取到的数据");
						try {
							// A reply without a boolean "success" throws JSONException and ends in
							// the generic failure message.
							boolean isSuccess = response.getBoolean("success");
							if(isSuccess){
								Log.i("yy", isSuccess+"");
								HttpUtils.showMsg(ChangePasswordActivity.this, "密码修改成功！");
								// Only a true success flag closes this activity; a false one keeps
								// it open and shows the server's "message" text.
								finish();
							}else{
								HttpUtils.showMsg(ChangePasswordActivity.this, response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtils.showMsg(ChangePasswordActivity.this, "失败，请稍后再试~");
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i("yy", "shibai....");
						HttpUtils.exitProgressDialog(progressDialog);
						HttpUtils.showMsg(ChangePasswordActivity.this,"提交数据失败，请稍后再试~");
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.changePwd:
			pwd = newPwd.getText().toString();
			xPwd = confirmPwd.getText().toString();
			// Both entries must match and be 6 to 20 characters long; for example "abc12" typed
			// twice fails on length (5) and gets the same message as a mismatch.
			if(pwd.equals(xPwd)&&pwd.length()>=6&&pwd.length()<=20){
				UpdatePwd(pwd,xPwd,code);
			}
			else{
				HttpUtils.showMsg(ChangePasswordActivity.this, "密码和确认密码不同");
			}
			break;
		}
	}

}
