/*
 * Lists the passed addresses in a selection-only adapter and returns the tapped row's position
 * with result code 1. The back layout finishes without setting a result.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvimex.adapter.ConsigneeAddressAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityList;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换礼品时选择收货地址：列表来自 ConvertGiftActivity 的 "entity"，点中一行以结果码 1 返回其 "position"
 */
public class ActivitySelectorGift extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private ListView address_listView;
	private EntityList entityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selector_gift);
		super.onCreate(savedInstanceState);
		entityList = (EntityList) getIntent().getSerializableExtra("entity");
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		back.setOnClickListener(this);
		address_listView = (ListView) findViewById(R.id.address_listView);
		// Builds one flag per address, in list order, that is true where getIsFirst() equals 1;
		// the adapter receives both the list and these flags.
		List<Boolean> bList = new ArrayList<Boolean>();
		for (int i = 0; i < entityList.getEntity().size(); i++) {
			bList.add(entityList.getEntity().get(i).getIsFirst() == 1);
		}
		// 2：只选择，不显示默认、编辑、删除
		address_listView.setAdapter(new ConsigneeAddressAdapter(this, entityList, bList, 2));
		address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// This is the ListView row index; no header views are added here, so it matches
				// the index in entityList.
				intent.putExtra("position", position);
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			// Finishing with no result set gives the caller RESULT_CANCELED.
			finish();
			break;
		}
	}
}
