/*
 * Lists the signed-in user's comments, paged from the server and filtered by a category id.
 * initView reads the user id, prepares the client, dialog and lists, registers a receiver for the
 * "ridicule" action and requests page 1 of category 0; onDestroyView unregisters that receiver.
 * The receiver, pull-down and pull-up all call getHeartReplyList with the shared page and hearType
 * fields, and each successful page is appended to heart before a new adapter is bound over it.
 * Bottom loading is switched off or on depending on whether the last page came back empty, and
 * tapping a row opens the discussion detail screen with that comment's heart id.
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
import com.elvimex.adapter.MyDiscussAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.UserReplyEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.DiscussListDetailedActivity;
import com.elvimex.yuningapp.MyHeartActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @remark 我的帖子 —我的评论
 */
public class MyDiscussFragment extends BaseFragment {
	private View view;
	private PullToRefreshScrollView refreshScrollView; // 下拉
	private ProgressDialog progressDialog; // 进度框
	private MyDiscussAdapter adapter; // 适配器
	private AsyncHttpClient httpClient;
	private List<UserReplyEntity> userReplyEntities; // 评论集合
	private PublicEntity publicEntity;
	private ListView myListView; // 我回复的帖子
	private MyHeartActivity myHeartActivity;
	private List<HeartEntity> heart;

	private int page = 1; // 默认下拉1
	private int userId; // 用户Id
	/**
	 * Category id sent as classifyid. The receiver changes it and paging keeps the last value, so
	 * after a broadcast with type 3 a pull-up sends classifyid 3 with page 2.
	 */
	private int hearType = 0; // 分类类型

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MyHeartActivity; any other host makes this cast throw
		// ClassCastException.
		myHeartActivity = (MyHeartActivity) activity;
	}

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myquiz, null);
		return view;
	}

	@Override
	public void initView() {
		// 用户ID
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		heart = new ArrayList<HeartEntity>();
		// 我回复的
		myListView = (ListView) view.findViewById(R.id.myquiz_ListView);
		// 下拉控件
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.consultOrder_ScrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH); // 实现双向刷新

		userReplyEntities = new ArrayList<UserReplyEntity>();

		// 广播
		ridiculeBroadcast();

		// 请求用户的评论
		getHeartReplyList(page, userId, hearType);
	}

	/**
	 * A "ridicule" broadcast carries a category in "type" (0 if missing). It reloads that
	 * category from page 1; MyRidiculeFragment closes the sliding menu.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			hearType = intent.getIntExtra("type", 0);
			page = 1;
			// Clearing first makes the reply for the new category start a fresh list instead of
			// appending to the old category's rows.
			heart.clear();
			getHeartReplyList(page, userId, hearType);
		}

	};

	// 广播
	private void ridiculeBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ridicule");
		// Registered on the host activity rather than the fragment, which is why onDestroyView
		// unregisters it before the view goes away.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void addOnClick() {
		// 设置下拉
		refreshScrollView.setOnRefreshListener(this);
		myListView.setOnItemClickListener(this);
	}

	/**
	 * @param page
	 * @param userId
	 *            请求用户发起的评论
	 */
	private void getHeartReplyList(final int page, int userId, int classifyId) {
		// url地址
		String url = Address.HEART_REPLY_LIST;
		// 上传参数
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("userId", userId);
		params.put("classifyid", classifyId);

		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {

					if (!TextUtils.isEmpty(arg2)) {

						// The parsed response is kept in a field, so it holds the latest page's
						// result after the callback returns.
						publicEntity = JSON
								.parseObject(arg2, PublicEntity.class);

						String msg = publicEntity.getMessage(); // 提示信息
						boolean b = publicEntity.isSuccess(); // 是否成功
						if (b) {
							int currentPage = publicEntity.getEntity()
									.getPage().getCurrentPage();
							// When the server returns no more comments, bottom loading is turned
							// off and only pull-down refresh stays.
							List<HeartEntity> replies = publicEntity.getEntity().getHeartReplyList();
							if (replies == null || replies.isEmpty()) {
								refreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 实现下拉刷新
							} else {
								// A non-empty page turns bottom loading back on, for example after
								// a category change that follows a page that came back empty.
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}

							// A null list shows the "no comments yet" message and tells the
							// adapter that the cleared rows are gone.
							if (publicEntity.getEntity().getHeartReplyList() == null) {
								HttpUtils.showMsg(getActivity(), "\u60a8\u8fd8\u6ca1\u6709\u8bc4\u8bba");
								if (adapter != null) adapter.notifyDataSetChanged();
							} else {
								// 获取用户评论
								List<HeartEntity> list = publicEntity
										.getEntity().getHeartReplyList();

								if (list != null) {
									// Each page is appended to heart, and the new adapter wraps
									// that same list, so earlier pages stay on screen.
									heart.addAll(list);
								}
								adapter = new MyDiscussAdapter(getActivity(),
										heart);
								myListView.setAdapter(adapter);
							}

							refreshScrollView.onRefreshComplete();
						} else {
							// On an unsuccessful result the refresh ends and the server's message
							// is shown to the user.
							refreshScrollView.onRefreshComplete();
							HttpUtils.showMsg(getActivity(), msg);
						}
					}
				} catch (Exception e) {
					refreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				refreshScrollView.onRefreshComplete();
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		page = 1;
		// Clearing the list and notifying the adapter before the request drops the old rows, so
		// page 1 replaces them.
		heart.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getHeartReplyList(page, userId, hearType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// page is incremented before the call, so a pull-up after the first load requests page 2
		// of the current hearType.
		page++;
		getHeartReplyList(page, userId, hearType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.myquiz_ListView:

			// position indexes heart directly since the bound adapter is built over that list.
			int heartDId = heart.get(position).getHeartId();
			intent.setClass(getActivity(), DiscussListDetailedActivity.class);
			// 传递话题id
			intent.putExtra("heartDId", heartDId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
