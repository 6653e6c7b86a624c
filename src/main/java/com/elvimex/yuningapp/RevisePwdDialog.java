/*
 * Dialog for resetting a forgotten password by SMS code. The user enters a phone number and
 * requests a code, which starts a 59-second lockout on the send button. The user then enters the
 * code and submits it with the phone number. If the server accepts it, the returned entity string
 * is passed to ChangePasswordActivity. Both requests share one AsyncHttpClient and one progress
 * dialog created in initView.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.entity.ChangePwdEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

public class RevisePwdDialog extends Dialog implements View.OnClickListener {
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private Button changepwd;
	private Button sendCode;
	private EditText phoneNum;
	Context context;
	private EditText login_code;
	private String entity;

	/**
	 * The theme goes to Dialog; the context is kept for toasts, for the progress dialog and for
	 * starting the next activity.
	 */
	public RevisePwdDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_passwrod_dialog_layout);
		initView();
		addClick();
	}

	private void initView() {
		progressDialog = new ProgressDialog(context);
		httpClient = new AsyncHttpClient();
		sendCode = (Button) findViewById(R.id.change_pwd_button);
		phoneNum = (EditText) findViewById(R.id.login_dia_phone);
		changepwd = (Button) findViewById(R.id.change_pwd);
		login_code = (EditText) findViewById(R.id.login_nr_code);
	}

	private void addClick() {
		sendCode.setOnClickListener(this);
		changepwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_button:
			// Only emptiness is checked; the number's format is left to the server.
			String phone = phoneNum.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				PwdVerification(phone);
			} else {
				Toast.makeText(context, "请填写手机号码！", 0).show();
			}
			break;
		case R.id.change_pwd:
			// Only the code must be non-empty, so an empty phone number can still be submitted.
			String phone1 = phoneNum.getText().toString();
			String randomCode = login_code.getText().toString();
			if (!TextUtils.isEmpty(randomCode)) {
				FofgetPwd(randomCode, phone1);
			} else {
				Toast.makeText(context, "验证码不可以为空", 0).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Appends the phone number to PWD_VERIFICATION in a GET request. The server's message is shown
	 * whether or not it succeeded, but only success disables the send button and starts the
	 * countdown.
	 */
	private void PwdVerification(String phone) {
		httpClient.get(Address.PWD_VERIFICATION + phone,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						Log.i("lala", data);
						PublicEntity publicEntity = JSON.parseObject(data,
								PublicEntity.class);
						boolean success = publicEntity.isSuccess();
						if (success) {
							HttpUtils.showMsg(context,
									publicEntity.getMessage());
							sendCode.setClickable(false);
							// Ticks every 1000 ms for 59000 ms. Integer division gives whole
							// seconds, e.g. 58999 / 1000 shows 58. onFinish restores the label and
							// makes the button clickable again.
							new CountDownTimer(59000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									sendCode.setText("重新获取"
											+ (millisUntilFinished / 1000) + "秒");
								}

								@Override
								public void onFinish() {
									sendCode.setText("获取验证码");
									sendCode.setClickable(true);
								}
							}.start();
						} else {
							HttpUtils.showMsg(context,
									publicEntity.getMessage());
						}
						HttpUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {

						HttpUtils.showMsg(context, "提交数据失败，请稍后再试~");
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Posts the code and mobile number. On success the entity string is forwarded as the "codePwd"
	 * extra. A response that is not a success shows nothing beyond closing the progress dialog,
	 * while a network failure shows a toast.
	 */
	private void FofgetPwd(String randomCode, String mobile) {
		RequestParams params = new RequestParams();
		params.put("randomCode", randomCode);
		params.put("mobile", mobile);
		httpClient.post(Address.FOFGETPWD, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						// The response is parsed once just for this log line and again below for
						// use.
						Log.i("aa", "" + JSON.parseObject(data, ChangePwdEntity.class));
						ChangePwdEntity pwdEntity = JSON.parseObject(data,
								ChangePwdEntity.class);
						boolean success = pwdEntity.isSuccess();
						if (success) {
							entity = pwdEntity.getEntity();
							Intent intent = new Intent(context,
									ChangePasswordActivity.class);
							intent.putExtra("codePwd", entity);
							context.startActivity(intent);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						HttpUtils.showMsg(context, "提交数据失败，请稍后再试~");
					}
				});
	}
}
