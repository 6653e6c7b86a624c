/*
 * Confirms a booking by showing the consultant's name, date, time, way and type. getMessenger
 * copies these from the launching Intent's string extras, and initView writes them into the text
 * views. The check button opens MyAppointmentActivity on top of this screen; the back area calls
 * the application's exit and then starts MainActivity.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.application.BaseActivity;
import com.elvimex.application.DemoApplication;

public class AppointmentSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView appointment_success_name_tv;
	private TextView appointment_success_date_tv;
	private TextView appointment_success_time_tv;
	private TextView appointment_success_ways_tv;
	private TextView appointment_success_type_tv;

	private String consultantNameString;
	private String consultantDateString;
	private String consultantTimeString;
	private String consultantWaysString;
	private String consultantTypeString;

	private LinearLayout back_layout;
	private Button check_consultant_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the extras needs no views, so it can run before setContentView; initView has to
		// follow setContentView because findViewById needs the inflated layout.
		getMessenger();
		setContentView(R.layout.activity_consultant_success);
		initView();
		addOnClick();
	}

	private void getMessenger() {
		Intent intent = getIntent();
		consultantNameString = intent.getStringExtra("consultantNameString");
		consultantDateString = intent.getStringExtra("consultantDateString");
		consultantTimeString = intent.getStringExtra("consultantTimeString");
		consultantWaysString = intent.getStringExtra("consultantWaysString");
		consultantTypeString = intent.getStringExtra("consultantTypeString");
	}

	private void initView() {
		appointment_success_name_tv = (TextView) findViewById(R.id.appointment_success_name_tv);
		appointment_success_date_tv = (TextView) findViewById(R.id.appointment_success_date_tv);
		appointment_success_time_tv = (TextView) findViewById(R.id.appointment_success_time_tv);
		appointment_success_ways_tv = (TextView) findViewById(R.id.appointment_success_ways_tv);
		appointment_success_type_tv = (TextView) findViewById(R.id.appointment_success_type_tv);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		check_consultant_btn = (Button) findViewById(R.id.check_consultant_btn);
		appointment_success_name_tv.setText(consultantNameString);
		appointment_success_date_tv.setText(consultantDateString);
		appointment_success_time_tv.setText(consultantTimeString);
		appointment_success_ways_tv.setText(consultantWaysString);
		appointment_success_type_tv.setText(consultantTypeString);

	}

	private void addOnClick() {
		check_consultant_btn.setOnClickListener(this);
		back_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_consultant_btn:
			Intent intent = new Intent();
			// No finish follows, so this screen stays on the back stack beneath the appointment
			// list.
			intent.setClass(AppointmentSuccessActivity.this,
					MyAppointmentActivity.class);
			startActivity(intent);
			break;

		case R.id.back_layout:
			Intent intent1 = new Intent(AppointmentSuccessActivity.this,
					MainActivity.class);
			// The application-wide exit is called first, and MainActivity is started after it.
			DemoApplication.getInstance().exit();
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

}
