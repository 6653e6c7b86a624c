/*
 * Lists past live courses in a paged pull-to-refresh view and opens a course's details after
 * fetching them. onCreateView inflates the layout and runs initView, which binds the views and
 * requests page 1 with status 3. It then runs addOnClick, which sets the refresh listener and
 * reads the user id. Each accepted page is appended to list and a new adapter is set; pull-down
 * resets to page 1 and pull-up fetches the next page. Tapping a row posts the course id and user
 * id, then starts LiveCourseDetailsActivity with what the response allows.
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
import com.elvimex.adapter.PastLiveAdapter;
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
 * @describe <b>程序名：<b>PastLiveFragment<br>
 *           <b>功能：<b>过往直播<br>
 */
public class PastLiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
	private View pastView;
	private PullToRefreshScrollView free_live_PullToRefreshScrollView;
	private NoScrollListView free_live_list;
	private PastLiveAdapter adapter;
	private int userId;
	private ProgressDialog progressDialog;
	private List<EntityCourse> list;
	/**
	 * Fixed course status sent as queryCourse.status with every list request.
	 */
	private int status=3;
	/**
	 * Page to request next; the value each request captures is compared with the reported total to
	 * detect the last page.
	 */
	private int currentPage=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pastView = inflater.inflate(R.layout.free_live_fragment, null);
		initView();
		// addOnClick must follow initView because it uses the scroll view that initView assigns.
		addOnClick();
		return pastView;
	}

	/** 设置刷新监听并读取用户ID */
	private void addOnClick() {
		free_live_PullToRefreshScrollView.setOnRefreshListener(this);
		// Read here, after the first list request was sent; that request does not use it, and only
		// the details request does.
		userId = getActivity().getSharedPreferences("userId",getActivity().MODE_PRIVATE).getInt("userId", 0);
	}

	/** 初始化控件 */
	private void initView() {
		list=new ArrayList<EntityCourse>();
		free_live_PullToRefreshScrollView = (PullToRefreshScrollView) pastView.findViewById(R.id.free_live_PullToRefreshScrollView);
		free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		free_live_list = (NoScrollListView) pastView.findViewById(R.id.free_live_list);
		progressDialog = new ProgressDialog(getActivity());
		free_live_list.setOnItemClickListener(this);
		getLiveList(currentPage,status);
	}

	/** 获取直播列表 */
	private void getLiveList(final int currentPage, int status) {
		// A new client is created for every list request.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("queryCourse.status", status);
		client.post(Address.LIVE_LIST, params,new TextHttpResponseHandler() {

			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					HttpUtils.exitProgressDialog(progressDialog);
					PublicEntity parseObject = JSON.parseObject(responseString,PublicEntity.class);
					if (parseObject.isSuccess()) {
						List<EntityCourse> courseList = parseObject.getEntity().getCourseList();
						// 判断当前页是否是最后一页，如果是就结束加载更多
						if (currentPage == parseObject.getEntity().getPage().getTotalPageSize()) {
							free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							free_live_PullToRefreshScrollView.onRefreshComplete();
						}
						// 把获取回来的数据添加到集合中，并更新listview
							if (courseList != null && courseList.size() > 0) {
								list.addAll(courseList);
							}
							// The adapter is rebuilt even when the page had no rows, so the view
							// always reflects list.
							adapter = new PastLiveAdapter(getActivity(), list);
							free_live_list.setAdapter(adapter);
							free_live_PullToRefreshScrollView.onRefreshComplete();
					} else {
						HttpUtils.showMsg(getActivity(), parseObject.getMessage());
						free_live_PullToRefreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				free_live_PullToRefreshScrollView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Resetting the page and clearing list before the request makes the reply to page 1
		// replace the old rows instead of adding to them.
		currentPage=1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Restores pull-up, which the last-page check may have disabled.
		free_live_PullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		getLiveList(currentPage,status);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		currentPage++;
		// The next page loads and is appended to the list.
		getLiveList(currentPage,status);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index list directly; a click during a pull-down can land after the clear and
		// before reload.
		int courseId = list.get(position).getId();
		getCourseDetails(courseId, userId);
	}

	//请求课程详情
	private void getCourseDetails(final int courseId, int userId) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both ids are sent, and the response decides whether the details screen receives the
		// course data.
		params.put("courseId", courseId);
		params.put("userId", userId);
		httpClient.post(Address.COURSE_DETAILS, params,new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}
					
					@Override
					public void onSuccess(int arg0, Header[] arg1,String responseString) {
						if (!TextUtils.isEmpty(responseString)) {
							HttpUtils.exitProgressDialog(progressDialog);
							Intent intent = new Intent();
							intent.putExtra("courseId", courseId);
							intent.setClass(getActivity(),LiveCourseDetailsActivity.class);
							PublicEntity publicEntity;
							try {
								publicEntity = JSON.parseObject(responseString,PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// isLogin is true only when the server reports success, and
									// the parsed response is then passed as "CourseInfo"; putExtra
									// accepts it only because PublicEntity is Serializable or
									// Parcelable.
									intent.putExtra("isLogin", true);
									intent.putExtra("CourseInfo", publicEntity);
								} else {
									intent.putExtra("isLogin", false);
								}
							} catch (Exception e) {
								// A parse error is handled like an unsuccessful reply: the screen
								// opens with isLogin false and without course data.
								intent.putExtra("isLogin", false);
							}
							startActivity(intent);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						// On failure the details screen still opens, with isLogin false and no
						// courseId extra.
						Intent intent = new Intent();
						intent.setClass(getActivity(),LiveCourseDetailsActivity.class);
						intent.putExtra("isLogin", false);
						startActivity(intent);
					}

				});
	}
}
