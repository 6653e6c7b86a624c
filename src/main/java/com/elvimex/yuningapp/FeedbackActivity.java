/*
 * Shows the feedback screen: it hides the header block, sets a green 意见反馈 title on the title
 * background colour, and closes itself when the sliding-menu area is tapped.
 */
package com.elvimex.yuningapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.application.BaseActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout my_headLinear;// 头部布局
	private TextView title;// 标题
	private LinearLayout slidingMenuLayout;// 侧滑键布局
	private LinearLayout title_linearlayout;// 标题色
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		addListener();
	}

	private void addListener() {
		slidingMenuLayout.setOnClickListener(this);
	}

	private void initView() {
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		// The header block is hidden so that only the restyled title bar remains visible.
		my_headLinear.setVisibility(View.GONE);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.Grenn));
		title.setText("意见反馈");
		title_linearlayout = (LinearLayout) findViewById(R.id.title_linearlayout);
		title_linearlayout.setBackgroundResource(R.color.title_backgroundcolor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On this screen the sliding-menu area acts as the only way back and simply finishes the
		// activity.
		case R.id.slidingMenuLayout:// 返回键布局
			finish();
			break;

		}
	}
}
