/*
 * Lets the user create a new shipping address or edit an existing one, then saves it with a POST
 * to Address.SET_ADDRESS. When the intent carries an "entity" extra, initView pre-fills the form
 * and copies its region ids, and the save request then reuses that record's id, isFirst and
 * userId. The region is picked in SelectorCityActivity, which returns a display name and three ids
 * through onActivityResult. onClick checks every field on the form before calling
 * saveUpdataAddress, and a response with success true closes the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpManager;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.ValidateUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收货地址编辑页面
 */
public class UpdataActivity extends BaseActivity implements OnClickListener{
	private TextView title;
	private ImageView image;
	private LinearLayout back;//返回按钮
	private LinearLayout address_lin;//区域选择
	private LinearLayout address_save;//保存按钮
	
	private EditText address_person;//收货人
	private EditText address_phone;//手机号码
	private TextView address_address;//所在地区
	private EditText address_xxaddress;//详细地址
	private EditText address_yb;//邮编
	
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	
	/**
	 * Address being edited; it stays null when the screen is opened to add a new address, and
	 * saveUpdataAddress branches on this.
	 */
	private ListEntity address;
	private int userId;
	/**
	 * Region ids sent with the save request. They stay 0 for a new address until a region is
	 * picked, and a picker result that lacks an id also sets it to 0.
	 */
	private int provinceId;
	private int cityId;
	private int townId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}
	private void addClick() {
		back.setOnClickListener(this);
		address_lin.setOnClickListener(this);
		address_save.setOnClickListener(this);
	}
	private void initView() {
		// getSerializableExtra returns null when no entity was passed, which switches the screen
		// into add mode.
		address = (ListEntity) getIntent().getSerializableExtra("entity");
		SharedPreferences pres = getSharedPreferences("userId", MODE_PRIVATE);
		// The stored user id is used only when adding an address; it defaults to 0 when nothing is
		// stored.
		userId = pres.getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		
		title = (TextView) findViewById(R.id.title);
		title.setText("收货地址管理");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		address_lin = (LinearLayout) findViewById(R.id.address_lin);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		address_person = (EditText) findViewById(R.id.address_person);
		address_phone = (EditText) findViewById(R.id.address_phone);
		address_address = (TextView) findViewById(R.id.address_address);
		address_xxaddress = (EditText) findViewById(R.id.address_xxaddress);
		address_yb = (EditText) findViewById(R.id.address_yb);
		address_save = (LinearLayout) findViewById(R.id.address_save);
		
		if(address!=null){
			provinceId = address.getProvinceId();
			cityId = address.getCityId();
			townId = address.getTownId();
			address_person.setText(address.getReceiver());
			address_phone.setText(address.getMobile());
			address_address.setText(address.getProvinceStr()+" - "+address.getCityStr());
			// The town part is appended only when the entity's toString text contains "townStr",
			// so the label reads "province - city" or "province - city - town".
			if(address.toString().contains("townStr")){
				address_address.setText(address_address.getText().toString()+" - "+address.getTownStr());
			}
			address_xxaddress.setText(address.getAddress());
			address_yb.setText(address.getPostCode());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to the request code 1 used when the region picker is started, with result
		// code 1, updates the region; any other result leaves the label and the ids unchanged.
		if(requestCode == 1 && resultCode == 1){
			String areaName = data.getStringExtra("name");
			address_address.setText(areaName);
			
			provinceId = data.getIntExtra("provinceId",0);
			cityId = data.getIntExtra("cityId",0);
			townId = data.getIntExtra("townId",0);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout://返回按钮
			finish();
			break;
		case R.id.address_lin://区域选择
			Intent it = new Intent(this,SelectorCityActivity.class);
			startActivityForResult(it, 1);
			break;
		case R.id.address_save://保存按钮
			String name = address_person.getText().toString();
			String phone = address_phone.getText().toString();
			String quyu = address_address.getText().toString();
			String dizhi = address_xxaddress.getText().toString();
			String youbian = address_yb.getText().toString();
			// Checks run in form order and stop at the first failure, so the user sees one message
			// at a time.
			if(TextUtils.isEmpty(name)){
				HttpUtils.showMsg(this, "请填写收货人");
				return;
			}
			if(TextUtils.isEmpty(phone)){
				HttpUtils.showMsg(this, "请填写手机号码");
				return;
			}
			
			// A number shorter than 11 characters is rejected before ValidateUtil.isMobile is
			// called. For example, "1381234567" has 10 characters and goes straight to the error
			// message.
			if(phone.length()>=11){
				if(!ValidateUtil.isMobile(phone)){
					HttpUtils.showMsg(this, "手机号格式不正确");
					return;
				}
			}else{
				HttpUtils.showMsg(this, "手机号格式不正确");
				return;
			}
			
			// The region label is only checked for being non-empty. The request carries
			// provinceId, cityId and townId, not this text.
			if(TextUtils.isEmpty(quyu)){
				HttpUtils.showMsg(this, "所在区域不能为空");
				return;
			}
			if(TextUtils.isEmpty(dizhi)){
				HttpUtils.showMsg(this, "详细地址不能为空");
				return;
			}
			if(TextUtils.isEmpty(youbian)){
				HttpUtils.showMsg(this, "邮编不能为空");
				return;
			}
			if(HttpManager.isNetworkAvailable(this)){
				saveUpdataAddress(name,phone,dizhi,youbian);
			}else{
				HttpUtils.showMsg(this, "网络不可用");
			}
			break;
		}
	}
	/**
	 * 保存收货地址
	 * @param name 收货人
	 * @param phone 手机号
	 * @param dizhi 详细地址
	 * @param youbian 邮编
	 */
	private void saveUpdataAddress(String name, String phone, String dizhi, String youbian) {
		HttpUtils.showProgressDialog(progressDialog);
		RequestParams params = new RequestParams();
		// Editing sends the record's own id, isFirst and userId. Adding sends no id, sets isFirst
		// to 2 and uses the logged-in userId.
		if(address!=null){
			params.put("userAddress.id", address.getId());
			params.put("userAddress.isFirst", address.getIsFirst());
			params.put("userAddress.userId", address.getUserId());
		}else{
			params.put("userAddress.isFirst", 2);
			params.put("userAddress.userId", userId);
		}
		
		params.put("userAddress.receiver", name);
		params.put("userAddress.address", dizhi);
		params.put("userAddress.postCode", youbian);
		params.put("userAddress.mobile", phone);
		params.put("userAddress.provinceId", provinceId);
		params.put("userAddress.cityId", cityId);
		params.put("userAddress.townId", townId);
		httpClient.post(Address.SET_ADDRESS, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// The progress dialog is dismissed first, so it closes even when the body is empty
				// or cannot be parsed.
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					// A body without "message" or "success", or one that is not valid JSON, ends
					// up in the empty catch, and the user sees nothing.
					try {
						JSONObject json = new JSONObject(data);
						String message = json.getString("message");
						boolean success = json.getBoolean("success");
						// The server's message is shown in both branches; the screen closes only
						// on success, so the user can correct the form and retry after a failure.
						if (success) {
							HttpUtils.showMsg(UpdataActivity.this, message);
							UpdataActivity.this.finish();
						} else {
							HttpUtils.showMsg(UpdataActivity.this, message);
						}
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog); 
				HttpUtils.showMsg(UpdataActivity.this, "获取数据失败");
			}
		});
		
	}
}
