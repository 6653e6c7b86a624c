/*
 * Shows the signed-in user's friend list, loaded from the server one page at a time inside a
 * pull-to-refresh scroll view. initView reads the user id, creates the client, dialog and empty
 * list, then requests page 1; getMyList appends each returned page to list and binds a new adapter
 * over it. Pull-down clears the list and restarts at page 1, and pull-up asks for the next page.
 * An empty page switches the view to pull-down only until a later page returns friends.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.MyFriendAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFriendFragment extends BaseFragment {
	private PullToRefreshScrollView myyou_ScrollView; // 下拉
	private MyFriendAdapter adapter; // 适配器
	private NoScrollListView myyou_myListView; // 好友列表

	private View myView; // 视图
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog; // 进度框

	/**
	 * Shared by both refresh callbacks; for example, two pull-ups after the first load make it 3.
	 */
	private int currentPage = 1; // 默认1
	private int userId; // 用户id
	private List<EntityPublic> list;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.my_frienf_fragment, null);
		return myView;
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		// 获取用户Id
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId",
				0);
		myyou_ScrollView = (PullToRefreshScrollView) myView
				.findViewById(R.id.myyou_ScrollView);
		myyou_ScrollView.setMode(PullToRefreshBase.Mode.BOTH); // 双向拉动
		myyou_myListView = (NoScrollListView) myView
				.findViewById(R.id.myyou_myListView);

		list = new ArrayList<EntityPublic>();
		getMyList(currentPage, userId);
	}

	private void getMyList(final int currentPage, int userId) {
		String url = Address.USERFRIEND_LIST;
		RequestParams params = new RequestParams();
		// Both the page and the user id go with every request; a missing stored user id is sent as
		// 0.
		params.put("page.currentPage", currentPage);
		params.put("userId", userId);

		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The dialog closes before parsing, so it is dismissed even when the body is
				// empty.
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(arg2)) {

					PublicEntity publicEntity = JSON.parseObject(arg2,
							PublicEntity.class);
					boolean b = publicEntity.isSuccess(); // 是否成功
					if (b) {
						try {
							List<EntityPublic> list2 = publicEntity
									.getEntity().getUserFriendList();
							int page = publicEntity.getEntity().getPage()
									.getCurrentPage();

							// When the returned page holds no friends, loading more from
							// the bottom is turned off.
							if (list2 == null || list2.size() == 0) {
								myyou_ScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								myyou_ScrollView.onRefreshComplete();
							} else {
								myyou_ScrollView
										.setMode(PullToRefreshBase.Mode.BOTH);
							}
							// Only a non-empty page is appended; an empty one leaves list as it
							// was, and the adapter is rebuilt over the existing rows.
							if (list2 != null && list2.size() > 0)
								list.addAll(list2);

							adapter = new MyFriendAdapter(getActivity(), list);
							myyou_myListView.setAdapter(adapter);

							myyou_ScrollView.onRefreshComplete();
						} catch (Exception e) {
						}

					} else {
						HttpUtils
								.showMsg(getActivity(), publicEntity.getMessage());
						// A failed result shows the server's message and still ends the pull
						// indicator.
						myyou_ScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				myyou_ScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	public void addOnClick() {
		myyou_ScrollView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// Resetting to 1 and clearing the list before the request makes the reply replace the old
		// rows instead of being appended after them.
		currentPage = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getMyList(currentPage, userId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// Incremented before the request, so the page sent is one past the last one loaded.
		currentPage++;
		getMyList(currentPage, userId);
	}
}
