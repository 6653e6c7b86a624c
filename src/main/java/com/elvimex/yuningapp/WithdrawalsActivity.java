/*
 * Collects a withdrawal request for either a bank card or Alipay, checks the form, asks the server
 * to text a verification code, and then posts the request. onCreate reads the balance and phone
 * from the launching Intent and the user id from shared preferences before initView fills the
 * views and addOnClick wires the listeners, so that order must hold. onItemSelected keeps
 * selectType, payType and selectBank in step with the two spinners. getEditTextInfo copies the
 * text boxes into fields before each button's checks. All three network calls share one
 * AsyncHttpClient and one ProgressDialog, shown on start and dismissed on success or failure.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

public class WithdrawalsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	// 用户ID
	private int userId;
	// 账户余额
	private String userMoney;
	// 手机号
	private String userPhone;
	// 账户余额
	private TextView keyong;
	// 手机号
	private TextView phone_num;
	// 用户输入的提现金额
	private EditText want_tixian;
	// 提现的银行卡号
	private EditText bank_num;
	// 开户行名称
	private EditText bank_name;
	// 开户人姓名
	private EditText user_name;
	// 短信验证码
	private EditText phone_code_tixian;
	// 提现方式
	private Spinner tixian_type;
	// 选择银行
	private Spinner select_bank;
	//返回布局
	private LinearLayout withdrawals_back_layout;

	// 获取验证码按钮
	private Button tixian_code_btn;
	// 提现按钮
	private Button tixian_next_btn;

	// 网络请求
	private AsyncHttpClient httpClient;
	/**
	 * Shared by every request below: HttpUtils shows it in onStart and dismisses it in onSuccess
	 * and onFailure.
	 */
	private ProgressDialog progressDialog;
	// 存放输入进的信息
	private String cashoutMoney;
	/**
	 * bankCard holds the account box's text in both modes: the bank card number, or the Alipay
	 * account when Alipay is chosen.
	 */
	private String bankCard;
	private String openBankName;
	private String bankAccountName;
	private String code;
	/**
	 * selectType is the spinner's label text and is set only in onItemSelected; the submit button
	 * compares it against the two Chinese labels.
	 */
	private String selectType;
	private String selectBank;
	/**
	 * payType is the value sent as cashOut.cashType, either "alipay" or "bank", also set only in
	 * onItemSelected.
	 */
	private String payType;

	/**
	 * Label in front of the account box; onItemSelected switches its text between the Alipay and
	 * bank wording.
	 */
	private TextView account_bank_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Balance and phone arrive as strings from the launching screen; the phone is later
		// appended to the code request address.
		userMoney = intent.getStringExtra("Money");
		userPhone = intent.getStringExtra("Phone");
		// The user id is read from the "userId" preferences file under the same key, with 0 when
		// nothing is stored.
		SharedPreferences sp = getSharedPreferences("userId", 0);
		userId = sp.getInt("userId", 0);
		// setContentView must run before initView, because initView looks up views and writes the
		// Intent values into them.
		setContentView(R.layout.activity_withdrawal);
		initView();
		addOnClick();
	}

	private void initView() {
		withdrawals_back_layout=(LinearLayout) findViewById(R.id.withdrawals_back_layout);
		keyong = (TextView) findViewById(R.id.keyong);
		phone_num = (TextView) findViewById(R.id.phone_num);
		account_bank_tv = (TextView) findViewById(R.id.account_bank_tv);

		want_tixian = (EditText) findViewById(R.id.want_tixian);
		bank_num = (EditText) findViewById(R.id.bank_num);
		bank_name = (EditText) findViewById(R.id.bank_name);
		user_name = (EditText) findViewById(R.id.user_name);
		phone_code_tixian = (EditText) findViewById(R.id.phone_code_tixian);

		tixian_type = (Spinner) findViewById(R.id.tixian_type);
		select_bank = (Spinner) findViewById(R.id.select_bank);

		tixian_code_btn = (Button) findViewById(R.id.tixian_code_btn);
		tixian_next_btn = (Button) findViewById(R.id.tixian_next_btn);
		// 设置输入框类型为数字
		bank_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		phone_code_tixian.setInputType(InputType.TYPE_CLASS_NUMBER);

		keyong.setText(userMoney);
		phone_num.setText(userPhone);

		// One client and one dialog are created here and reused by every request this activity
		// sends.
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
	}

	private void addOnClick() {
		withdrawals_back_layout.setOnClickListener(this);
		// Both spinners share this activity as listener; onItemSelected tells them apart by view
		// id.
		select_bank.setOnItemSelectedListener(this);
		tixian_type.setOnItemSelectedListener(this);
		tixian_code_btn.setOnClickListener(this);
		tixian_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawals_back_layout://返回按钮布局，点击返回上一个
			finish();
			break;
		case R.id.tixian_code_btn:// 获取验证码按钮
			// Refresh the cached inputs before checking. The code button checks the same fields as
			// submit except the code itself, and reads the mode straight from the spinner; if the
			// label matches neither mode, nothing is shown or sent.
			getEditTextInfo();
			if (TextUtils.isEmpty(cashoutMoney)) {
				Toast.makeText(this, "请输入提现金额.", Toast.LENGTH_SHORT).show();
			} else if (tixian_type.getSelectedItem().toString()
					.equals("银行卡提现")) {
				// Bank mode needs card number, branch name and holder name, checked in that order
				// so only the first empty one is reported.
				if (TextUtils.isEmpty(bankCard)) {
					Toast.makeText(this, "请输入提现账号.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(openBankName)) {
					Toast.makeText(this, "请输入开户行名称.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(bankAccountName)) {
					Toast.makeText(this, "请输入开户人姓名.", Toast.LENGTH_SHORT).show();
				} else {
					// The code request uses the phone number from the Intent, not anything typed
					// on this screen.
					getMoneyCode(userPhone);
				}
			} else if (tixian_type.getSelectedItem().toString()
					.equals("支付宝提现")) {
				// Alipay mode only needs the account, which is typed into the same box as the card
				// number.
				if (TextUtils.isEmpty(bankCard)) {
					Toast.makeText(this, "请输入支付宝账号.", Toast.LENGTH_SHORT).show();
				} else {
					getMoneyCode(userPhone);
				}
			}
			break;
		case R.id.tixian_next_btn:// 提现按钮
			// Submit rechecks every field, now including the verification code, and branches on
			// selectType rather than on the spinner itself.
			getEditTextInfo();

			if (TextUtils.isEmpty(cashoutMoney)) {
				Toast.makeText(this, "请输入提现金额.", Toast.LENGTH_SHORT).show();
			} else if (selectType.equals("银行卡提现")) {
				if (TextUtils.isEmpty(bankCard)) {
					Toast.makeText(this, "请输入提现账号.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(openBankName)) {
					Toast.makeText(this, "请输入开户行名称.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(bankAccountName)) {
					Toast.makeText(this, "请输入开户人姓名.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(this, "请输入验证码.", Toast.LENGTH_SHORT).show();
				} else {
					// selectBank is the bank spinner's last selection, passed with the typed
					// branch name and holder name.
					applyForCashByBank(userId, code, payType, bankCard,
							selectBank, bankAccountName, cashoutMoney,
							openBankName);
				}
			} else if (selectType.equals("支付宝提现")) {
				if (TextUtils.isEmpty(bankCard)) {
					Toast.makeText(this, "请输入支付宝账号.", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(this, "请输入验证码.", Toast.LENGTH_SHORT).show();
				} else {
					// Alipay submission sends only amount, account, code and type, so anything
					// left in the bank fields is not sent.
					applyForCashByAlipay(userId, code, payType, cashoutMoney,
							bankCard);
				}
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.tixian_type:
			selectType = tixian_type.getSelectedItem().toString();
			// Choosing Alipay disables the bank spinner and the branch and holder boxes and greys
			// their backgrounds; any other label restores them and sets payType to "bank".
			if (tixian_type.getSelectedItem().toString().equals("支付宝提现")) {
				payType = "alipay";
				select_bank.setClickable(false);
				bank_name.setEnabled(false);
				user_name.setEnabled(false);

				select_bank
						.setBackgroundResource(R.drawable.spinner_bg_stroke_half_transparenc);
				bank_name
						.setBackgroundResource(R.drawable.spinner_bg_stroke_half_transparenc);
				user_name
						.setBackgroundResource(R.drawable.spinner_bg_stroke_half_transparenc);

				account_bank_tv.setText("支付宝账号：");
			} else {
				select_bank.setClickable(true);
				bank_name.setEnabled(true);
				user_name.setEnabled(true);

				select_bank.setBackgroundResource(R.drawable.button_null_grenn);
				bank_name
						.setBackgroundResource(R.drawable.button_null_grenn);
				user_name.setBackgroundResource(R.drawable.button_null_grenn);
				
				account_bank_tv.setText("银行卡号：");
				payType = "bank";
			}
			break;
		case R.id.select_bank:
			selectBank = select_bank.getSelectedItem().toString();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * @function 请求验证码服务器接口
	 * @param phoneNum
	 *            用户手机号
	 */
	private void getMoneyCode(String phoneNum) {
		// The phone number is appended directly to the MONEYCODE address and sent as a GET; the
		// reply is parsed as a PublicEntity JSON object.
		httpClient.get(Address.MONEYCODE + phoneNum,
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
						// An empty body just dismisses the dialog with no message; a body that
						// fails to parse lands in the catch and shows the generic error toast.
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON
										.parseObject(
												responseString,
												PublicEntity.class);
								if (publicEntity.isSuccess()) {
									Toast.makeText(WithdrawalsActivity.this,
											"验证码已发到您的手机!",
											Toast.LENGTH_SHORT).show();
									// Locks the code button for 200 seconds, ticking each second:
									// with 199999 ms left the label reads 199s 重新获取, and onFinish
									// later restores the green, clickable button.
									new CountDownTimer(200000, 1000) {

										@Override
										public void onTick(
												long millisUntilFinished) {
											tixian_code_btn
													.setText(millisUntilFinished
															/ 1000
															+ "s 重新获取");
											tixian_code_btn
													.setBackgroundResource(R.drawable.btn_bg_solid_gray);
											tixian_code_btn
													.setClickable(false);
										}

										@Override
										public void onFinish() {
											tixian_code_btn.setText("获取验证码");
											tixian_code_btn
													.setBackgroundResource(R.drawable.btn_bg_solid_grenn);
											tixian_code_btn.setClickable(true);
										}
									}.start();
								} else {
									Toast.makeText(WithdrawalsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(WithdrawalsActivity.this, "系统异常.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network or HTTP failure only dismisses the dialog; the user sees no
						// message.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * @function 银行卡提现
	 * @param userId
	 *            用户ID
	 * @param randomCode
	 *            验证码
	 * @param cashType
	 *            提现方式
	 * @param bankCard
	 *            提现账号
	 * @param BankName
	 *            所属银行
	 * @param openBankPerson
	 *            开户人姓名
	 * @param cashoutMoney
	 *            提现金额
	 * @param openBankName
	 *            开户行名称
	 */
	private void applyForCashByBank(int userId, String randomCode,
			String cashType, String bankCard, String BankName,
			String openBankPerson, String cashoutMoney, String openBankName) {
		// userId and randomCode go at top level, while the withdrawal fields carry the cashOut.
		// prefix.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("randomCode", randomCode);
		params.put("cashOut.cashType", cashType);
		params.put("cashOut.bankCard", bankCard);
		// The spinner's bank is sent as cashOut.openBankName and the typed branch name as
		// cashOut.bankName.
		params.put("cashOut.openBankName", BankName);
		params.put("cashOut.openBankPerson", openBankPerson);
		params.put("cashOut.cashoutMoney", cashoutMoney);
		params.put("cashOut.bankName", openBankName);

		httpClient.post(Address.APPLYFORCASH, params,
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
								PublicEntity publicEntity = JSON
										.parseObject(responseString,
												PublicEntity.class);
								// Success and refusal both show the server's message, and the
								// screen stays open either way.
								if (publicEntity.isSuccess()) {
									Toast.makeText(WithdrawalsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(WithdrawalsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								Toast.makeText(WithdrawalsActivity.this, "系统异常.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure only hides the dialog; the filled-in form stays for another try.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});

	}

	/**
	 * @function 支付宝提现
	 * @param userId
	 *            用户ID
	 * @param randomCode
	 *            验证码
	 * @param cashType
	 *            提现方式
	 * @param cashoutMoney
	 *            提现金额
	 * @param alipayAccount
	 *            支付宝账号
	 */
	private void applyForCashByAlipay(int userId, String randomCode,
			String cashType, String cashoutMoney, String alipayAccount) {
		// Same request shape as the bank path, but the account goes under cashOut.alipayAccount.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("randomCode", randomCode);
		params.put("cashOut.cashType", cashType);
		params.put("cashOut.cashoutMoney", cashoutMoney);
		params.put("cashOut.alipayAccount", alipayAccount);
		httpClient.post(Address.APPLYFORCASH, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
						// Logs the target address under the "xm" tag each time the request starts.
						Log.i("xm", Address.APPLYFORCASH);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								PublicEntity publicEntity = JSON
										.parseObject(responseString,
												PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// Only a success whose message is exactly "success" gets the
									// fixed confirmation; other success messages are shown as
									// sent, and a null message throws into the catch and shows the
									// generic error.
									if (publicEntity.getMessage().equals(
											"success")) {
										Toast.makeText(WithdrawalsActivity.this,
												"您的请求已成功提交!",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(WithdrawalsActivity.this,
												publicEntity.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(WithdrawalsActivity.this,
											publicEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								Toast.makeText(WithdrawalsActivity.this, "系统异常.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure only hides the dialog, with no message to the user.
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});

	}

	/**
	 * 获取输入框中的信息内容
	 */
	private void getEditTextInfo() {
		// Reads raw text without trimming, so a box holding only spaces passes the emptiness
		// checks in onClick.
		cashoutMoney = want_tixian.getText().toString();
		bankCard = bank_num.getText().toString();
		openBankName = bank_name.getText().toString();
		bankAccountName = user_name.getText().toString();
		code = phone_code_tixian.getText().toString();
	}

}
