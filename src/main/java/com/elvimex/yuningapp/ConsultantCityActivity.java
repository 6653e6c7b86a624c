/*
 * Lets the user pick a province and then a city from lists fetched from the server, and returns
 * both choices to the caller. One request method loads the province list under parent id 1 and,
 * after the first tap, the cities under the chosen province. The temp counter records which stage
 * the list is in. The second tap sets result code 5 with the chosen ids and names and closes the
 * screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.CtyAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ConsultantCityActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout slidingMenuLayout;
	private TextView title;
	private ImageView my_headimg;
	private ListView cty_list;

	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private CtyAdapter adapter;
	private List<ListEntity> listCty;

	/**
	 * Replaced by the tapped province's id before the city request is made.
	 */
	private int provId = 1; // 省份列表的上级地区 id
	/**
	 * 0 while provinces are shown and 1 once the city list has been requested; no other value is
	 * reached.
	 */
	private int temp = 0;
	private int province;
	private String provinceS;
	private int city;
	private String cityS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultant_cty_activity);
		initView();
		addOnClick();
	}

	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
		cty_list.setOnItemClickListener(this);
	}

	private void initView() {
		listCty = new ArrayList<ListEntity>();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);

		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);
		title.setText("请选择省份");
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		cty_list = (ListView) findViewById(R.id.cty_list);

		ctyAnalytical(provId);
	}

	/**
	 * Fetches the child areas of ctyId, appends them to listCty and then builds a fresh adapter
	 * over that shared list.
	 */
	private void ctyAnalytical(int ctyId) {
		String url = Address.FINAREALIST + ctyId;

		httpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);

				if (!TextUtils.isEmpty(responseString)) {
					EntityList entityList = JSON.parseObject(responseString,
							EntityList.class);
					if (entityList.isSuccess()) {
						List<ListEntity> list = entityList.getEntity();
						// The adapter is set even when nothing was added, so an empty reply shows
						// an empty list rather than stale rows.
						if (list != null && list.size() > 0) {
							listCty.addAll(list);
						}
						adapter = new CtyAdapter(ConsultantCityActivity.this,
								listCty);
						cty_list.setAdapter(adapter);
					} else {
						HttpUtils.showMsg(ConsultantCityActivity.this,
								entityList.getMessage());
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					final String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// On the first tap, mark the row, remember the province, then clear the list and detach
		// the adapter so the province rows vanish while the city request runs; clearing must come
		// before the request because its callback appends to the same list.
		if (temp == 0) {
			ImageView cty_img = (ImageView) view.findViewById(R.id.cty_img);
			cty_img.setImageResource(R.drawable.chooseroundselected);
			provId = listCty.get(position).getId();
			province = listCty.get(position).getId();
			provinceS = listCty.get(position).getAreaName();
			listCty.clear();
			cty_list.setAdapter(null);
			ctyAnalytical(provId);
			title.setText("请选择城市");
			temp++;

		} else {
			city = listCty.get(position).getId();
			cityS = listCty.get(position).getAreaName();

			Intent intent = new Intent();
			intent.putExtra("province", province);
			intent.putExtra("provinceS", provinceS);
			intent.putExtra("city", city);
			intent.putExtra("cityS", cityS);
			// Result code 5 carries the province and city ids plus their names, so the caller has
			// to match on 5, not on RESULT_OK.
			ConsultantCityActivity.this.setResult(5, intent);
			finish();
		}
	}
}
