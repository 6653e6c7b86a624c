/*
 * Shows the server's list of categories and returns the one the user taps to the caller. onCreate
 * starts the download first and then binds the views. When a parsable reply with a true success
 * flag arrives, its entity list feeds a TypeAdapter on the list view. A tap stores the position in
 * the adapter, reads back its id and name, and ends the activity with them as result extras.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.TypeAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

public class ChoiceHeartTypeActivity extends BaseActivity implements OnItemClickListener{
	
	private ListView mListView;
	/**
	 * Set only by a successful reply; adapter also stays null until then.
	 */
	private List<ListEntity> datas;
	private TypeAdapter adapter;
	private LinearLayout mLayout;
	private TextView mTitle,_Title;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_heart_type);
		
		getClassifyList();
		initView();
		addClick();
	}
	
	
	
	private void addClick() {
		mListView.setOnItemClickListener(this);
	}



	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("心事类型");
		mLayout = (LinearLayout) findViewById(R.id.my_headLinear);
		mLayout.setVisibility(View.GONE);
		_Title = (TextView) findViewById(R.id.right_title);
		mTitle.setTextColor(getResources().getColor(R.color.more_green));
		mProgressDialog = new ProgressDialog(this);
		mListView = (ListView) findViewById(R.id.choice_listview);
		
	}


	/**
	 * 获取列表数据
	 */
	private void getClassifyList() {
		 AsyncHttpClient client = new AsyncHttpClient();
		 client.get(Address.HEART_CLASSIFYLIST, new TextHttpResponseHandler() {
			 
			 @Override
			 public void onStart() {
				 super.onStart();
				 // The dialog is closed on every later outcome: request failure, unparsable text,
				 // or a reply whose success flag is false.
				 HttpUtils.showProgressDialog(mProgressDialog);
			 }
			 @Override
			 public void onFailure(int statusCode, Header[] headers, String responseString,
					 Throwable throwable) {
				 HttpUtils.exitProgressDialog(mProgressDialog);
				 HttpUtils.showMsg(ChoiceHeartTypeActivity.this, "获取数据失败~");
			 }
			
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, String responseString) {
				 EntityList entity = null;
				 try {
					 entity = JSON.parseObject(responseString, EntityList.class);
				 } catch (Exception e) {
					 // A response that cannot be parsed leaves entity null: it is treated as a
					 // failure below and the progress dialog is closed.
				 }
				 // Both a null entity and a false success flag fall to the same failure message.
				 if(entity != null && entity.isSuccess()){
					 datas = entity.getEntity();
					 adapter = new TypeAdapter(ChoiceHeartTypeActivity.this, datas);
					 mListView.setAdapter(adapter);
					 HttpUtils.exitProgressDialog(mProgressDialog);
				 }else{
					 HttpUtils.showMsg(ChoiceHeartTypeActivity.this, "获取数据失败~");
					 HttpUtils.exitProgressDialog(mProgressDialog);
				 }
			 }
		});
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
			case R.id.choice_listview:
				// The tapped position is handed to the adapter before the id and name extras are
				// read from it.
				adapter.setPosition(position);
				Intent intent = new Intent();
				// The id extra is stored as an Integer, so the caller reads it as an int extra.
				intent.putExtra("id", Integer.valueOf(adapter.getSelect()));//类型ID
				intent.putExtra("heartType", adapter.getSelectName());//类型名称
				// -1 is Activity.RESULT_OK, so the caller's onActivityResult gets this intent with
				// a success code.
				setResult(-1, intent);
				finish();
				break;
		}
	}
}
