/*
 * Fetches a category list over HTTP when its view is created, shows it in a ListView, and passes
 * the id of a tapped entry to the hosting activity through OnChageDataLisenner. getLayoutView
 * inflates the layout, then initView creates the list view, HTTP client and progress dialog that
 * the click setup and the request both use. The list field is filled only by a successful response
 * and is the same list the adapter shows. getInstence hands out one shared instance kept in a
 * static field.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.SildingMenuAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 课程分类右侧fragment
 *
 */
public class TestSlidingMenuFragment extends BaseFragment {
	private ListView slidingmenu_list;
	private View inflate;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private List<ListEntity> list;

	/**
	 * 得到当前页面示例
	 * 
	 * @return此页面的示例
	 */
	public static TestSlidingMenuFragment getInstence() {
		// The first call creates the fragment; every later call returns that same object.
		if (testSlidingMenuFragment == null) {
			testSlidingMenuFragment = new TestSlidingMenuFragment();
		}
		return testSlidingMenuFragment;
	}

	private static TestSlidingMenuFragment testSlidingMenuFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnChageDataLisenner, or this cast throws
		// ClassCastException when the fragment attaches.
		OnChageDataLisenner = (OnChageDataLisenner) activity;
	}

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_sliding_menu, container,
				false);
		// Must run first: addOnClick and the request use slidingmenu_list, httpClient and
		// progressDialog, which initView creates.
		initView();
		addOnClick();
		AdvisoryClassification();
		return inflate;
	}

	/**
	 * 咨询分类请求
	 */
	private void AdvisoryClassification() {
		httpClient.get(Address.TESTCLASS, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			};

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body closes the dialog but leaves the list and adapter as they were.
				if (TextUtils.isEmpty(arg2))
					return;

				try {
					EntityList parseObject = JSON.parseObject(arg2,
							EntityList.class);
					boolean success = parseObject.isSuccess();
					if (success) {
						List<ListEntity> entity = parseObject.getEntity();
						// Each successful response builds a new list, so earlier items are
						// replaced; a null or empty entity gives an empty adapter.
						list = new ArrayList<ListEntity>();
						if (entity != null && entity.size() > 0) {
							list.addAll(entity);
						}
						SildingMenuAdapter adapter = new SildingMenuAdapter(
								getActivity(), list);
						slidingmenu_list.setAdapter(adapter);

					} else {
						// When the server reports failure, its message is shown and the current
						// list stays.
						Toast.makeText(getActivity(), parseObject.getMessage(),
								Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A failed request only closes the dialog.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		slidingmenu_list = (ListView) inflate
				.findViewById(R.id.slidingmenu_list);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
	}

	/**
	 * 添加点击事件
	 */
	public void addOnClick() {
		slidingmenu_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The adapter shows this same list, so position indexes it directly.
		int id1 = list.get(position).getId();
		OnChageDataLisenner.onChageData(id1);
	}

	/**
	 * 数据改变接口
	 * 
	 */
	public interface OnChageDataLisenner {
		void onChageData(int id);
	}

	/**
	 * Set in onAttach from the host activity.
	 */
	private OnChageDataLisenner OnChageDataLisenner;
}
