/*
 * Lets a consultant edit their own profile. onCreate binds the views and requests the current
 * profile by userId from RELEASECLASSCONSULTANT, which fills the form and sets teacherId for
 * saving. Tapping the city row opens ConsultantCityActivity, whose result sets cityId and
 * cityName. save posts the name and introduction to MODIFY_TEACHER, adds the city only if one was
 * picked on this screen, and closes the screen on success.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultTeacher;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

/**
 * 咨询师修改自己的资料：先取资料（RELEASECLASSCONSULTANT），改姓名、所在城市（ConsultantCityActivity 选择）
 * 和个人介绍后保存（MODIFY_TEACHER）
 */
public class ModifyTeacherInformation extends BaseActivity implements View.OnClickListener {
	/**
	 * The same value serves as request code and expected result code, and onActivityResult
	 * requires both to match.
	 */
	private static final int CITY = 5;// ConsultantCityActivity 的返回码
	private ImageView icon;
	private EditText name, introduction;
	private TextView level, city;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private int userId;
	/**
	 * Filled from the loaded profile; stays 0 if loading did not succeed, and save sends whatever
	 * value it holds.
	 */
	private int teacherId;
	private int cityId;
	/**
	 * Null until a city is picked here; save uses this to decide whether to send the city fields.
	 */
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_teacher);
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		((TextView) findViewById(R.id.title)).setText("修改咨询师资料");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.modify_teacher_icon);
		name = (EditText) findViewById(R.id.modify_teacher_name);
		level = (TextView) findViewById(R.id.modify_teacher_level);
		city = (TextView) findViewById(R.id.modify_teacher_city);
		introduction = (EditText) findViewById(R.id.modify_teacher_introduction);
		findViewById(R.id.modify_teacher_city_layout).setOnClickListener(this);
		findViewById(R.id.modify_teacher_save).setOnClickListener(this);
		getTeacherInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.modify_teacher_city_layout:
			startActivityForResult(new Intent(this, ConsultantCityActivity.class), CITY);
			break;
		case R.id.modify_teacher_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code must also equal CITY, so a cancel or any other result leaves the city
		// unchanged.
		if (requestCode == CITY && resultCode == CITY && data != null) {
			cityId = data.getIntExtra("city", 0);
			cityName = data.getStringExtra("cityS");
			// Province and city are joined by a space, e.g. 浙江 杭州.
			city.setText(data.getStringExtra("provinceS") + " " + cityName);
		}
	}

	private void getTeacherInfo() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.RELEASECLASSCONSULTANT, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body is ignored without a message.
				if (TextUtils.isEmpty(data)) {
					return;
				}
				PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
				if (publicEntity.isSuccess()) {
					ConsultTeacher teacher = publicEntity.getEntity().getConsultTeacher();
					// Kept for save, which identifies the profile by this id.
					teacherId = teacher.getId();
					ImageLoader.getInstance().displayImage(Address.IMAGE_NET + teacher.getAvatarUrl(), icon, HttpUtils.getDisPlay());
					name.setText(teacher.getName());
					level.setText(teacher.getLevel());
					city.setText(teacher.getCityName());
					// 介绍是 HTML（详情页用 WebView 显示），这里只编辑其文字
					introduction.setText(teacher.getIntroduction() == null ? "" : Html.fromHtml(teacher.getIntroduction()).toString().trim());
				} else {
					HttpUtils.showMsg(ModifyTeacherInformation.this, publicEntity.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				Toast.makeText(ModifyTeacherInformation.this, "网络错误～", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("consultTeacher.id", teacherId);
		params.put("consultTeacher.name", name.getText().toString().trim());
		// The box holds plain text, so the introduction is sent back without the HTML markup it
		// was loaded with.
		params.put("consultTeacher.introduction", introduction.getText().toString().trim());
		// Without a city chosen here, no city fields are sent at all.
		if (cityName != null) {
			params.put("cityId", cityId);
			params.put("cityName", cityName);
		}
		httpClient.post(Address.MODIFY_TEACHER, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (TextUtils.isEmpty(data)) {
					return;
				}
				PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
				// The server's message is shown either way; only success closes the screen.
				HttpUtils.showMsg(ModifyTeacherInformation.this, publicEntity.getMessage());
				if (publicEntity.isSuccess()) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				Toast.makeText(ModifyTeacherInformation.this, "网络错误～", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
