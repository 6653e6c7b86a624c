/*
 * Shows the user's own posts from the server in a paged pull-to-refresh list, filtered by a type
 * that a "ridicule" broadcast can change. The fragment must be attached to MyHeartActivity, whose
 * sliding menu the receiver toggles. initView reads the user id, registers the receiver on the
 * host activity and requests page 1 with type 0, and onDestroy unregisters the receiver. Responses
 * whose page matches the request append rows to heartEntities and reset the adapter. Pull-down,
 * pull-up and the broadcast each adjust the page and the list before refetching, and tapping a row
 * opens that post's discussion details.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyRidiculeAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.DiscussListDetailedActivity;
import com.elvimex.yuningapp.MyHeartActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的吐槽
 */
public class MyRidiculeFragment extends BaseFragment {

	/**
	 * Set in onAttach and used by the receiver to toggle the host's sliding menu.
	 */
	private MyHeartActivity myHeartActivity;
	private AsyncHttpClient httpClient;
	private View view;
	private List<HeartEntity> heartEntities;
	private int page = 1;
	/**
	 * Holds the last parsed response and is only read inside the success handler that set it.
	 */
	private PublicEntity publicEntity;
	private MyRidiculeAdapter adapter;
	private PullToRefreshScrollView refreshScrollView;
	private ListView myListView;
	private int userId;
	/**
	 * Category sent as classifyid; it stays 0 until a broadcast supplies another value and is kept
	 * across pull-down and pull-up.
	 */
	private int hearType = 0;
	private ProgressDialog progressDialog;

	/**
	 * Receives the "ridicule" broadcast: it stores the type, closes the menu, and reloads from an
	 * empty list starting at page 1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a "type" extra sets the filter back to 0.
			hearType = intent.getIntExtra("type", 0);
			myHeartActivity.slidingMenu.toggle();
			page = 1;
			// Clearing before the request keeps rows of the old type from mixing with rows of the
			// new one.
			heartEntities.clear();
			getMyHeartList(page, userId, hearType);
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity.
		myHeartActivity = (MyHeartActivity) activity;
	};

	@Override
	public View getLayoutView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout and view ids as MyQuizFragment.
		view = inflater.inflate(R.layout.fragment_myquiz, null);
		return view;
	}

	@Override
	public void initView() {
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		heartEntities = new ArrayList<HeartEntity>();
		myListView = (ListView) view.findViewById(R.id.myquiz_ListView);
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.consultOrder_ScrollView);
		// Starts with both directions enabled; each accepted page keeps both directions enabled.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 注册广播接收器
		ridiculeBroadcast();
		getMyHeartList(page, userId, hearType);
	}

	@Override
	public void addOnClick() {
		refreshScrollView.setOnRefreshListener(this);
		myListView.setOnItemClickListener(this);
	}

	/** 吐槽类型广播接收器 */
	private void ridiculeBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ridicule");
		// Only intents with the action "ridicule" reach the receiver, and it stays registered on
		// the host activity until onDestroy.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/** 页面销毁时注销广播接收器 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	// 我的吐槽
	private void getMyHeartList(final int page, int userId, int classifyid) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		// Unlike the question list request, the user id and the type are sent as top-level fields.
		params.put("userId", userId);
		params.put("classifyid", classifyid);
		httpClient.post(Address.MY_GEART_LIST, params, new TextHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			};

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(responseString)) {
						publicEntity = JSON.parseObject(responseString,
								PublicEntity.class);
						// The message is read before success is checked so it can be shown when
						// the server reports failure.
						String message = publicEntity.getMessage();
						boolean success = publicEntity.isSuccess();
						if (success) {
							int currentPage = publicEntity.getEntity().getPage()
									.getCurrentPage();
							// 只处理与请求页码一致的返回
							if (currentPage == page) {
								// The mode is set to BOTH on every accepted page, empty or not, so
								// pull-up stays available.
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								// 数据加载
								if (publicEntity.getEntity().getHeartList() != null) {
									List<HeartEntity> addEntities = publicEntity
											.getEntity().getHeartList();
									for (int i = 0; i < addEntities.size(); i++) {
										heartEntities.add(addEntities.get(i));
									}
									adapter = new MyRidiculeAdapter(getActivity(),
											heartEntities);
									myListView.setAdapter(adapter);
								} else {
									HttpUtils
											.showMsg(getActivity(), "你还没有吐槽");
									// The notify redraws an existing adapter over the now emptied
									// list after a reset, for example when a type has no posts.
									if (adapter != null) adapter.notifyDataSetChanged();
								}
							}
							// Runs for a mismatched page as well, so the refresh animation stops
							// whether or not rows were added.
							refreshScrollView.onRefreshComplete();
						} else {
							refreshScrollView.onRefreshComplete();
							HttpUtils.showMsg(getActivity(), message);
						}

					}
				} catch (Exception e) {
					refreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String responseString,
					Throwable arg3) {
				refreshScrollView.onRefreshComplete();
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	/** 拉动刷新 */
	/** 向下拉动 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// 刷新初始化页数
		page = 1;
		heartEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getMyHeartList(page, userId, hearType);
	}

	/** 向上拉动 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		page++;
		getMyHeartList(page, userId, hearType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.myquiz_ListView:
			// position indexes heartEntities directly because the adapter is built over that list.
			int heartId = heartEntities.get(position).getId();
			intent.setClass(getActivity(), DiscussListDetailedActivity.class);
			intent.putExtra("heartDId", heartId);
			// Unlike the question list, this leaves the host activity open.
			startActivity(intent);
			break;
		}
	}
}
