/*
 * Shows the about screen: a titled header whose back area closes the activity, and the installed
 * app's version name in a text view.
 */
package com.elvimex.yuningapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.application.BaseActivity;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout slidingMenuLayout,title_linearlayout;
	private TextView title;
	private TextView versionNumber;
	private LinearLayout my_headLinear;
	private String name;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.about_my);
		initView();
		addListener();

	}

	private void addListener() {
		slidingMenuLayout.setOnClickListener(this);
	}

	private void initView() {
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		// The header's avatar area is hidden on this screen.
		my_headLinear.setVisibility(View.GONE);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.Grenn));
		title.setText("关于我们");

		title_linearlayout = (LinearLayout) findViewById(R.id.title_linearlayout);
		title_linearlayout.setBackgroundResource(R.color.title_backgroundcolor);

		
		versionNumber = (TextView) findViewById(R.id.about_version);
		// Reads the versionName of this package from the package manager; if the lookup throws,
		// name stays null and the text reads V null.
		try {
			name = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionNumber.setText("V " + name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area is the only registered click target here.
		case R.id.slidingMenuLayout:
			finish();
			break;
		default:
			break;
		}

	}
}
