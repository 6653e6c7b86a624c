/*
 * Shows an application form prefilled with the real name and mobile from the Consultant passed as
 * "datas". Picking a city opens ConsultantCityActivity under request code CITY; a reply with that
 * same result code stores the province and city ids and names and shows them. Submit posts the
 * trimmed text fields, the ids and the applicant's user id. A non-empty reply shows its message,
 * and the screen closes only on success.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.Consultant;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 咨询师入驻：申请成为咨询师的表单。FourFragment 在 TEACHER_TOAPPLY 通过后打开，"datas" 为申请人
 * (Consultant)；填姓名、电话、所在城市（ConsultantCityActivity 选择）和个人介绍后提交（CONSULT_TEACHER）
 */
public class ConsultantOccupancyAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the request code and as the expected result code.
	 */
	private static final int CITY = 5;// ConsultantCityActivity 的返回码
	private EditText name, phone, introduction;
	private TextView city;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private Consultant consultant;
	/**
	 * These stay 0 until a city is picked, and are posted as 0 if none is.
	 */
	private int provinceId, cityId;
	private String provinceName, cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_occupancy);
		consultant = (Consultant) getIntent().getSerializableExtra("datas");
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		((TextView) findViewById(R.id.title)).setText("咨询师入驻");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		name = (EditText) findViewById(R.id.occupancy_name);
		phone = (EditText) findViewById(R.id.occupancy_phone);
		city = (TextView) findViewById(R.id.occupancy_city);
		introduction = (EditText) findViewById(R.id.occupancy_introduction);
		findViewById(R.id.occupancy_city_layout).setOnClickListener(this);
		findViewById(R.id.occupancy_submit).setOnClickListener(this);
		// Prefill only; the user may edit both fields before submitting.
		name.setText(consultant.getRealName());
		phone.setText(consultant.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.occupancy_city_layout:
			startActivityForResult(new Intent(this, ConsultantCityActivity.class), CITY);
			break;
		case R.id.occupancy_submit:
			apply();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal CITY; any other outcome, such as going back, keeps the previous
		// choice.
		if (requestCode == CITY && resultCode == CITY && data != null) {
			provinceId = data.getIntExtra("province", 0);
			provinceName = data.getStringExtra("provinceS");
			cityId = data.getIntExtra("city", 0);
			cityName = data.getStringExtra("cityS");
			// Shown as the province and city names separated by a space.
			city.setText(provinceName + " " + cityName);
		}
	}

	private void apply() {
		RequestParams params = new RequestParams();
		// The user id comes from the passed Consultant.
		params.put("userId", consultant.getUserId());
		// Text fields are trimmed before sending; empty values are still posted.
		params.put("consultTeacher.name", name.getText().toString().trim());
		params.put("consultTeacher.phone", phone.getText().toString().trim());
		params.put("consultTeacher.introduction", introduction.getText().toString().trim());
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		httpClient.post(Address.CONSULT_TEACHER, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty reply closes the dialog, shows nothing and keeps the form.
				if (TextUtils.isEmpty(data)) {
					return;
				}
				PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
				HttpUtils.showMsg(ConsultantOccupancyAct.this, publicEntity.getMessage());
				if (publicEntity.isSuccess()) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				// A network failure toasts a generic error and keeps the form for another try.
				Toast.makeText(ConsultantOccupancyAct.this, "网络错误～", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
