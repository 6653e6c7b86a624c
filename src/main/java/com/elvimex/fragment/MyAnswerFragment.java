/*
 * Lists the replies the signed-in user has posted, fetched page by page from the server. initView
 * reads the user id from shared preferences, builds the HTTP client, progress dialog and empty
 * reply list, then requests page 1; addOnClick routes row taps and pull events back to this
 * fragment. Each successful response appends its replies to quEntities and binds a new adapter
 * over that list. Pull-down clears the list and restarts at page 1, pull-up asks for the next
 * page, and tapping a row opens the question details screen for that reply's id.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.elvimex.adapter.MyAnswerAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.QuestiondetailsListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @remark 我的帖子----我的回复
 */
public class MyAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshScrollView refreshScrollView; // 下拉
	private ProgressDialog progressDialog; // 进度框

	private MyAnswerAdapter adapter;// 适配器
	private AsyncHttpClient httpClient;

	private List<QuestiondetailsListEntity> quEntities; // 我的回复
	private ListView mylListView; // 我回复的

	/**
	 * Page number sent to the server; pull-down resets it to 1 and pull-up increments it, so it is
	 * state shared between the refresh callbacks and getMyReplyList.
	 */
	private int page = 1; // 默认下拉1
	private int userId; // 用户ID
	private int suggestId; // 帖子id

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myanswer, null);
		return view;
	}

	@Override
	public void initView() {
		// 用户ID
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		// 我回复的
		mylListView = (ListView) view.findViewById(R.id.answer_myListView);
		// 联网
		httpClient = new AsyncHttpClient();
		// 实例化
		progressDialog = new ProgressDialog(getActivity());

		quEntities = new ArrayList<QuestiondetailsListEntity>();
		// 获取用户Id
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		// 下拉控件
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.consultOrder_ScrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH); // 实现双向刷新

		// 获取
		getMyReplyList(page, userId);
	}

	@Override
	public void addOnClick() {
		// 跳转话题详情adapter
		mylListView.setOnItemClickListener(this);
		// 设置下拉
		refreshScrollView.setOnRefreshListener(this);
	}

	/**
	 * @param page
	 * @param userId
	 *            我的回复列表
	 */
	private void getMyReplyList(final int page, int userId) {
		// url地址
		String url = Address.MYREPLYLIST;
		// 传参
		RequestParams params = new RequestParams();
		// The server takes the page under the key page.currentPage; for example, the second
		// pull-up after the first load sends 3.
		params.put("page.currentPage", page);
		params.put("userId", userId);

		httpClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {

				// The dialog is dismissed before parsing so it closes even if parsing throws.
				HttpUtils.exitProgressDialog(progressDialog);

				try {
					if (!TextUtils.isEmpty(arg2)) {
						PublicEntity publicEntity = JSON.parseObject(arg2,
								PublicEntity.class);
						boolean b = publicEntity.isSuccess(); // 返回是否成功
						if (b) {
							List<QuestiondetailsListEntity> list = publicEntity
									.getEntity().getSuggestReplies();

							if (list != null) {
								// Replies are appended, not replaced, so pulled-up pages
								// accumulate below earlier ones.
								quEntities.addAll(list);
							}
							adapter = new MyAnswerAdapter(getActivity(),
									quEntities);
							mylListView.setAdapter(adapter);
						}

						// Ends the pull indicator after a parsed response; the catch block and
						// onFailure do the same for parse errors and failed requests.
						refreshScrollView.onRefreshComplete();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.answer_myListView:

			// position indexes quEntities directly because the list view's adapter is built over
			// that same list.
			suggestId = quEntities.get(position).getId();
			intent.setClass(getActivity(), QuestionDetailsActivity.class);
			// 话题id
			intent.putExtra("questionId", suggestId);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		page = 1;
		// Clearing before the request, and notifying the adapter, empties the visible rows so that
		// page 1 replaces the old results rather than being appended to them.
		quEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getMyReplyList(page, userId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		page++;
		getMyReplyList(page, userId);
	}
}
