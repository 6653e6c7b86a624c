/*
 * Loads the list of heart categories from the server into a side-menu ListView, and broadcasts the
 * tapped category's id under the "ridicule" action with the extra "type". initView reads the view
 * made by getLayoutView, so it depends on that order. The category list and the adapter share one
 * list, so a click position maps directly to a category. getInstence hands out one shared instance
 * held in a static field.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.HeartTypeAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.QuestionTEntity;
import com.elvimex.entity.QuestionTypeEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 侧拉列表 **/
public class HeartTypeSlidingMenuFragment extends BaseFragment {
	private View view;
	private OnChageDataLisenner OnChageDataLisenner;
	/** 分类列表 **/
	private ListView slidingmenu_list;
	/** 加载分类请求 **/
	private AsyncHttpClient httpClient;
	/** 进度框 **/
	private ProgressDialog progressDialog;
	/** 分类实体 **/
	private List<QuestionTypeEntity> quList;
	/** 分类适配器 **/
	private HeartTypeAdapter adapter;
	/**
	 * Lazily created single instance returned by getInstence and kept in a static field.
	 */
	private static  HeartTypeSlidingMenuFragment heartTypeSlidingMenuFragment;

	public static interface OnChageDataLisenner {
		/** 两个fragment传递的值 **/
		void onChageData(int data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnChageDataLisenner, or attaching throws
		// ClassCastException.
		OnChageDataLisenner = (OnChageDataLisenner) activity;
	}

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
		return view;
	}

	@Override
	public void initView() {
		slidingmenu_list = (ListView) view.findViewById(R.id.slidingmenu_list);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		quList = new ArrayList<QuestionTypeEntity>();
		getHeartHeartClassifyList();
	}

	@Override
	public void addOnClick() {
		// BaseFragment serves as the item click listener type here, and onItemClick below
		// overrides it.
		slidingmenu_list.setOnItemClickListener(this);
	}

	/** 加载分类 **/
	private void getHeartHeartClassifyList() {
		// Plain GET with no parameters; the progress dialog is shown in onStart and dismissed in
		// both outcomes.
		httpClient.get(Address.HEART_HEARTCLASSIFYLIST,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Parse errors are caught and dropped, leaving the list empty; the dialog
						// is already dismissed above.
						try {
							if (!TextUtils.isEmpty(data)) {
								QuestionTEntity qStype = JSON.parseObject(data,
										QuestionTEntity.class);
								boolean success = qStype.isSuccess();
								if (success) {
									List<QuestionTypeEntity> list = qStype
											.getEntity();
									for (int i = 0; i < list.size(); i++) {
										quList.add(list.get(i));
									}
									// The adapter is built over quList itself, so row positions
									// equal quList indices.
									adapter = new HeartTypeAdapter(
											getActivity(), quList);
									slidingmenu_list.setAdapter(adapter);

								}
							}
						} catch (Exception e) {
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
	
	public static HeartTypeSlidingMenuFragment getInstence(){
		if(heartTypeSlidingMenuFragment==null){
			heartTypeSlidingMenuFragment = new HeartTypeSlidingMenuFragment();
		}
		return heartTypeSlidingMenuFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		super.onItemClick(parent, itemView, position, id);
		final Intent intent = new Intent();
		// Receivers must filter for this action; the category id travels as the int extra "type".
		intent.setAction("ridicule");
		int type = quList.get(position).getId();
		intent.putExtra("type", type);
		getActivity().sendBroadcast(intent);
	}
	

}
