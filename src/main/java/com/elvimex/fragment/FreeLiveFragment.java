/*
 * Shows a paged list of free live courses inside a pull-to-refresh scroll view and opens a
 * course's detail screen when an item is tapped. Pages accumulate in list: a pull-down clears it
 * and reloads page 1, and a pull-up asks for the next page. The field currentPage is shared by the
 * pull handlers and the response callbacks, and each request also carries its own copy of the page
 * number so that a late failure can tell whether the field has moved on. A tap first posts a
 * course-details request with the stored userId and then always starts the detail activity, with
 * or without the fetched entity, unless the fragment has lost its activity.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.FreeLiveAdapter;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.LiveCourseDetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 免费直播
 */
public class FreeLiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private View rootView;
	private int currentPage = 1;
	/**
	 * Sent as queryCourse.isPay; nothing here changes it, so every list request asks for free
	 * courses.
	 */
	private int isPay = 0;// 0：免费
	private List<EntityCourse> list;
	private FreeLiveAdapter adapter;
	private ProgressDialog progressDialog;
	private PullToRefreshScrollView free_live_PullToRefreshScrollView;
	private NoScrollListView free_live_list;
	private int userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.free_live_fragment, null);
		initView();
		// Read once when the view is created and only used by the course-details request; it is 0
		// when no id has been saved.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);// 取出userId
		addOnClick();
		return rootView;
	}

	private void addOnClick() {
		// 下拉刷新//上拉加载更多
		free_live_PullToRefreshScrollView.setOnRefreshListener(this);
	}

	private void initView() {
		list = new ArrayList<EntityCourse>();
		free_live_PullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.free_live_PullToRefreshScrollView);
		// BOTH enables paging at first; it is narrowed to PULL_FROM_START once the last page has
		// loaded, and a pull-down sets it back to BOTH.
		free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		free_live_list = (NoScrollListView) rootView.findViewById(R.id.free_live_list);

		// 对话框，网络连接加载时显示
		progressDialog = new ProgressDialog(getActivity());

		// The first page is requested from initView, so each time the view is created it loads
		// again from page 1.
		getLiveList(currentPage, isPay);// 请求免费直播列表
		free_live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, the same list that is handed to the adapter,
				// so rows and entries line up.
				getCourseDetails(list.get(position).getId(), userId);
			}
		});
	}

	/**
	 * 获取免费直播列表
	 */
	private void getLiveList(final int currentPage, int isPay) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("queryCourse.isPay", isPay);

		client.post(Address.LIVE_LIST, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					HttpUtils.exitProgressDialog(progressDialog);
					try {
					PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
					if (entity.isSuccess()) {
						List<EntityCourse> courseList = entity.getEntity().getCourseList();
						// 判断是否有更多数据
						if (currentPage == entity.getEntity().getPage().getTotalPageSize()) {
							free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							free_live_PullToRefreshScrollView.onRefreshComplete();
						}

						// 设置数据
						if (courseList != null && courseList.size() > 0) {
							// Pages are appended, and an empty page adds nothing, but the adapter
							// below is rebuilt over the whole list either way.
							list.addAll(courseList);
						}
						adapter = new FreeLiveAdapter(getActivity(), list);
						free_live_list.setAdapter(adapter);
						free_live_PullToRefreshScrollView.onRefreshComplete();
					} else {
						HttpUtils.showMsg(getActivity(), entity.getMessage());
						free_live_PullToRefreshScrollView.onRefreshComplete();
					}
					} catch (Exception e) {
						free_live_PullToRefreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				// Rollback example: a pull-up moves the field from 1 to 2, and if the request for
				// 2 fails while the field is still 2, it goes back to 1. If a pull-down has
				// meanwhile reset the field to 1, the check leaves that reset alone.
				if (currentPage > 1 && FreeLiveFragment.this.currentPage == currentPage) {
					FreeLiveFragment.this.currentPage--;
				}
				free_live_PullToRefreshScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		currentPage = 1;
		// The list is cleared and the adapter notified before the request, so the view is empty
		// until page 1 arrives.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		getLiveList(currentPage, isPay);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The counter moves up before the request and rolls back when the request fails.
		currentPage++;
		getLiveList(currentPage, isPay);
	}

	/**
	 * 获取课程详情
	 */
	private void getCourseDetails(final int courseId, int userId) {
		// Posts the course id and user id and, on any non-empty reply or on failure, opens the
		// detail screen; isLogin tells that screen whether a course entity was attached.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);

		httpClient.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					HttpUtils.exitProgressDialog(progressDialog);
					// The response can arrive after the fragment has been detached, and then there
					// is no context to build or start an intent from.
					if (getActivity() == null) {
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("courseId", courseId);
					intent.setClass(getActivity(), LiveCourseDetailsActivity.class);
					try {
						PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
						// Only a successful response marks the user as logged in and passes the
						// parsed entity along as CourseInfo.
						if (entity.isSuccess()) {
							// 登录
							intent.putExtra("isLogin", true);
							intent.putExtra("CourseInfo", entity);
						} else {
							intent.putExtra("isLogin", false);
						}
					} catch (Exception e) {
						// A response that cannot be parsed is handled like an unsuccessful one.
						intent.putExtra("isLogin", false);
					}
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (getActivity() == null) {
					return;
				}
				// The detail screen loads the course itself when isLogin is false.
				Intent intent = new Intent();
				intent.putExtra("courseId", courseId);
				intent.setClass(getActivity(), LiveCourseDetailsActivity.class);
				intent.putExtra("isLogin", false);
				startActivity(intent);
			}
		});
	}
}
