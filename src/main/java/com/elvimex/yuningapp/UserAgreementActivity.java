/*
 * Shows the static agreement layout under a fixed title, hides the header's my_headLinear view,
 * and closes when the back area is tapped; it sends no requests.
 */
package com.elvimex.yuningapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvimex.application.BaseActivity;

/**
 * 用户协议 (注册页点《用户协议》打开)
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("用户协议");
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
