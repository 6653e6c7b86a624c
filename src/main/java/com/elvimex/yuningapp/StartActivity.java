/*
 * Splash screen that waits, then opens either the guide or the main screen. The "isFrist"
 * preference, defaulting to true, picks both the delay and the target: 1 second then GuideActivity
 * on first run, otherwise 4 seconds then MainActivity.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.elvimex.application.BaseActivity;

public class StartActivity extends BaseActivity {
	
	private Handler handler;
	private Intent intent;
	private int userId;
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initView();
	}

	public void initView(){
		SharedPreferences shardPreferences = getSharedPreferences("isFrist", MODE_PRIVATE);
		isFrist = shardPreferences.getBoolean("isFrist",true);
		intent = new Intent();
		handler = new Handler();
		if(isFrist){
			handler.postDelayed(runnable, 1000);
		}else {
			handler.postDelayed(runnable, 4000);
		}
	}
	
	
	/**
	 * Created with the activity object, so it already exists when initView posts it during
	 * onCreate.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(isFrist)
			{
				intent.setClass(StartActivity.this, GuideActivity.class);					
			}else {
				intent.setClass(StartActivity.this, MainActivity.class);
			}
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the next screen does
			// not return here.
			finish();
		}
	};
	
	private void getUserInfo() {
		SharedPreferences shardPreferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = shardPreferences.getInt("userId", 0);
	}
}
