/*
 * Loads the signed-in user's questions from the server one page at a time and shows them in a
 * pull-to-refresh list. initView reads the user id, builds the client, the dialog and the views,
 * then requests page 1. Each successful response whose page matches the request is appended to
 * quList, and a new adapter over quList is set. Pulling down resets page to 1 and clears quList
 * before refetching, while pulling up increments page and fetches the next one. Tapping a row
 * opens that question's details and closes the host activity.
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
import com.elvimex.adapter.MyQuizAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.QuestionListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的提问
 */
public class MyQuizFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * One client is reused for every page request this fragment makes.
	 */
	private AsyncHttpClient httpClient;
	private View view;
	private PullToRefreshScrollView refreshScrollView;
	private ListView myListView;
	private MyQuizAdapter adapter;
	private int userId;
	/**
	 * Page to request next; pull-down resets it to 1 and pull-up increments it, even when the
	 * previous request failed.
	 */
	private int page = 1;
	/**
	 * Accumulates the rows of every page received since the last reset, and list positions index
	 * it directly.
	 */
	private List<QuestionListEntity> quList;
	private int suggestId;
	private ProgressDialog progressDialog;

	@Override
	public View getLayoutView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myquiz, null);
		return view;
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		myListView = (ListView) view.findViewById(R.id.myquiz_ListView);
		// Id saved in the "userId" preferences file; it is 0 when none is stored and is sent as
		// is.
		userId = getActivity().getSharedPreferences("userId",
				getActivity().MODE_PRIVATE).getInt("userId", 0);
		quList = new ArrayList<QuestionListEntity>();
		// 停靠拉动
		refreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.consultOrder_ScrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 获取列表
		getSugSuggestList(page, userId);
	}

	/** 点击监听 */
	@Override
	public void addOnClick() {
		// Both listeners rely on views that initView assigns.
		myListView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
	}

	// 获取我的提问列表
	private void getSugSuggestList(final int page, int userId) {
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("sugSuggest.userId", userId);
		httpClient.post(Address.SUGSUGGEST_LIST, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(responseString)) {
						PublicEntity publicEntity = JSON.parseObject(
								responseString, PublicEntity.class);
						boolean success = publicEntity.isSuccess();
						if (success) {
							// The page parameter is the one this request sent, so the check drops
							// a response only when the server reports a different page; a request
							// for page 2 answered with currentPage 2 is kept.
							int currentPage = publicEntity.getEntity().getPage()
									.getCurrentPage();
							// 只处理与请求页码一致的返回
							if (currentPage == page) {
								// Pull-up stays on while pages return rows and is switched off
								// once a page comes back empty.
								List<QuestionListEntity> pageEntities = publicEntity
										.getEntity().getSugSuggests();
								refreshScrollView.setMode(pageEntities == null || pageEntities.isEmpty()
										? PullToRefreshBase.Mode.PULL_FROM_START
										: PullToRefreshBase.Mode.BOTH);
								// 数据加载
								if (publicEntity.getEntity().getSugSuggests() != null) {
									List<QuestionListEntity> addEntities = publicEntity
											.getEntity().getSugSuggests();
									for (int i = 0; i < addEntities.size(); i++) {
										quList.add(addEntities.get(i));
									}
									// A new adapter is built over the same quList for each page,
									// so the view shows every row collected so far, for example 10
									// from page 1 plus 10 from page 2.
									adapter = new MyQuizAdapter(getActivity(),
											quList);
									myListView.setAdapter(adapter);
								} else {
									// A null row list is reported as "no questions yet", even when
									// it comes back for a later page.
									HttpUtils.showMsg(getActivity(), "您还没有发起过提问");
								}
								refreshScrollView.onRefreshComplete();
							}
						}
					}
				} catch (Exception e) {
					// Any parse or shape error, such as a missing entity or page, only stops the
					// refresh animation and leaves quList unchanged.
					refreshScrollView.onRefreshComplete();
				}
			}

			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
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
		case R.id.myquiz_ListView:
			// position maps straight into quList because the adapter was created over that list.
			suggestId = quList.get(position).getId();
			intent.setClass(getActivity(), QuestionDetailsActivity.class);
			intent.putExtra("questionId", suggestId);
			startActivity(intent);
			// The host activity is closed once the details screen has been started.
			getActivity().finish();
			break;
		}
	}

	/** 拉动刷新 */
	/** 向下拉动 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// 刷新初始化页数
		page = 1;
		// 清除数据
		quList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getSugSuggestList(page, userId);
	}

	/** 向上拉动 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// Example: after pages 1 and 2, a pull-up requests page 3; if it comes back empty the view
		// switches to pull-down only, and page stays 3 until a pull-down resets it.
		page++;
		getSugSuggestList(page, userId);
	}

}
