/*
 * Shows the recommended-consultants screen by inflating its layout and looking up the list view;
 * nothing is loaded into or attached to that list here.
 */
package com.elvimex.yuningapp;

import android.os.Bundle;
import android.widget.ListView;

import com.elvimex.application.BaseActivity;

/**
 * 	我的——推荐顾问
 * 
 */
public class RecommendConsultantActivity extends BaseActivity{

	
	private ListView recommend_listView; //推荐者列表
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recommend_consultant);
		initView();
	}


	private void initView() {
		
		recommend_listView = (ListView)findViewById(R.id.recommend_listView);
	}
	
	
	
	
}
