/*
 * Lets the user pick an address one level at a time, province, then city, then district, and
 * returns the chosen names and ids to the caller. Each level is fetched by appending the parent id
 * to Address.ADDRESS_CITY; the first fetch uses id 1. A row tap records the id for the current
 * level in aa, adds the area name to the shown path and fetches that row's children. When a fetch
 * returns no children, the path text and the ids collected so far go back with result code 1 and
 * the screen closes.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.SelectorCityAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

public class SelectorCityActivity extends BaseActivity implements View.OnClickListener {
	
	private int userId;
	// 当前选择层级：1省 2市 3区
	private int aa = 1;
	private LinearLayout back,address_layout;
	private TextView title,address;
	private ListView address_listView;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private ImageView image;
	/**
	 * Replaced by each successful response; row taps index into whichever level was fetched last.
	 */
	private EntityList entityList;
	//保存省市区的id
	private int provinceId;
	/**
	 * City and district ids stay 0 until their level is tapped.
	 */
	private int cityId;
	private int townId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selector_ctiy);
		super.onCreate(savedInstanceState);
		initView();
		addOnClickLisenner();
	}

	private void initView() {
		SharedPreferences shardPreferences = getSharedPreferences("userId", MODE_PRIVATE);
		userId = shardPreferences.getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address = (TextView) findViewById(R.id.address);
		address_listView = (ListView) findViewById(R.id.address_listView);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择地址");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		// Loads the top level as soon as the views exist, so the list is filled without any user
		// action.
		getHttpCity(1);
	}

	/**
	 * 联网获取省市区
	 * @param id  点击行的id
	 */
	private void getHttpCity(int id) {
		Log.i("aa", Address.ADDRESS_CITY+id);
		httpClient.get(Address.ADDRESS_CITY+id, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				// An empty body is ignored entirely, leaving the list and dialog as they were.
				if (!TextUtils.isEmpty(json)) {
					Log.i("aa", json);
					HttpUtils.exitProgressDialog(progressDialog);
					entityList = JSONObject.parseObject(json, EntityList.class);
					String message = entityList.getMessage();
					boolean success = entityList.isSuccess();
					if (success) {
						// No children means the tapped area is the last level, so the selection
						// ends here.
						if(entityList.getEntity() == null || entityList.getEntity().size() <= 0) {
							Intent intent = new Intent();
							intent.putExtra("name", address.getText().toString());
							// aa already names the next level to be picked, so after a province
							// tap it is 2 and cityId, still 0, is sent along with provinceId.
							if(aa == 1) {
								intent.putExtra("provinceId", provinceId);
							}else if(aa ==2) {
								intent.putExtra("provinceId", provinceId);
								intent.putExtra("cityId", cityId);
							}else if(aa == 3) {
								intent.putExtra("provinceId", provinceId);
								intent.putExtra("cityId", cityId);
								intent.putExtra("townId", townId);
							}
							// Result code 1 is what the calling screen receives along with the
							// extras.
							setResult(1, intent);
							SelectorCityActivity.this.finish();
						}else {
							// A new adapter is built for each level, replacing the previous
							// level's rows.
							address_listView.setAdapter(new SelectorCityAdapter(SelectorCityActivity.this, entityList));
						}
					} else {
						HttpUtils.showMsg(SelectorCityActivity.this, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(SelectorCityActivity.this, "获取数据失败");
			}

		});
	}

	private void addOnClickLisenner() {
		back.setOnClickListener(this);
		address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the level indicated by aa is recorded, then aa moves on; the district level
				// leaves aa at 3.
				if(aa == 1) {
					provinceId = ((ListEntity) entityList.getEntity().get(position)).getId();
					aa = 2;
				}else if(aa == 2) {
					cityId = ((ListEntity) entityList.getEntity().get(position)).getId();
					aa = 3;
				}else if(aa == 3) {
					townId = ((ListEntity) entityList.getEntity().get(position)).getId();
				}
				String areaName = ((ListEntity) entityList.getEntity().get(position)).getAreaName();
				// This id is both the stored level id and the parent id for the next fetch.
				int city_id = ((ListEntity) entityList.getEntity().get(position)).getId();
				address_layout.setVisibility(View.VISIBLE);
				String string = address.getText().toString();
				// The path grows as "province - city - district", the first name without a
				// separator.
				if(TextUtils.isEmpty(string)){
					address.setText(areaName);
				}else {
					address.setText(string+" - "+areaName);
				}
				getHttpCity(city_id);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;

		}
	}

}
