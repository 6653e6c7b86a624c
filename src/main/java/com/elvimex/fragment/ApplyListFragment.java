/*
 * Shows the current user's friend-request list in a pull-to-refresh scroll view, fetching it page
 * by page from the USERFRIENDAPPLY address. initView reads the user id from shared preferences and
 * loads page 1; pulling down clears the list and reloads page 1, while pulling up requests the
 * next page. Each successful response appends its rows to listApply and rebuilds the adapter, and
 * an empty page limits the view to pull-down only. A progress dialog is shown while each request
 * runs.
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
import com.elvimex.adapter.ApplyListAdapter;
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

public class ApplyListFragment extends BaseFragment {

	private View viewInflater;
	private PullToRefreshScrollView myyou_ScrollView;
	private NoScrollListView myyou_myListView;
	/**
	 * Page last requested; starts at 1, grows by one on each pull-up and is reset to 1 on
	 * pull-down.
	 */
	private int currentPage = 1;

	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;

	private List<EntityPublic> listApply;
	private ApplyListAdapter adapter;
	private int  userId;
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewInflater = inflater.inflate(R.layout.apply_list_fragment, null);
		return viewInflater;
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		listApply = new ArrayList<EntityPublic>();
		progressDialog = new ProgressDialog(getActivity());
		// Falls back to 0 when no userId was saved in the "userId" preferences file, and that 0 is
		// sent as the request's userId.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		
		myyou_ScrollView = (PullToRefreshScrollView) viewInflater.findViewById(R.id.apply_ScrollView);
		// BOTH enables pull-down refresh and pull-up paging until a response brings an empty page.
		myyou_ScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		myyou_myListView = (NoScrollListView) viewInflater.findViewById(R.id.apply_myListView);
		
		applyList(currentPage, userId);
	}
	
	//好友申请列表
	private void applyList(int currentPage,int userId){
		RequestParams params = new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("userId", userId);
		httpClient.post(Address.USERFRIENDAPPLY, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (TextUtils.isEmpty(data)) {
					return;
				}
				try {
					PublicEntity pe = JSON.parseObject(data, PublicEntity.class);
					
					if (pe.isSuccess()) {
						List<EntityPublic> friendLists = pe.getEntity().getUserFriendApplyList();
						int cPage = pe.getEntity().getPage().getCurrentPage();
						//没有数据了，设置模式为下拉
						if (friendLists == null || friendLists.size() == 0) {
							myyou_ScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							myyou_ScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						if (friendLists!=null&&friendLists.size()>0) {
							// Rows accumulate across pages: page 1 with 10 rows followed by page 2
							// with 5 leaves 15 entries in listApply.
							listApply.addAll(friendLists);
						}
						// A new adapter is built over the whole accumulated list on every success,
						// so the list view is re-bound to all rows rather than appended to.
						adapter = new ApplyListAdapter(getActivity(), listApply);
						myyou_myListView.setAdapter(adapter);
						// onRefreshComplete closes the pull indicator on both the success branch
						// and the server-message branch.
						myyou_ScrollView.onRefreshComplete();
					}else {
						HttpUtils.showMsg(getActivity(), pe.getMessage());
						myyou_ScrollView.onRefreshComplete();
					}

				} catch (Exception e) {
					
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				// On network failure listApply is left as it was; only the dialog and the pull
				// indicator are closed.
				myyou_ScrollView.onRefreshComplete();
			}
		});
		
	}
	
	@Override
	public void addOnClick() {
		// Routes both pull directions to this fragment's onPullDownToRefresh and onPullUpToRefresh
		// overrides.
		myyou_ScrollView.setOnRefreshListener(this);
	}
	
	//刷新数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		currentPage = 1;
		// Clearing first stops the reloaded page 1 rows from being appended after the old rows.
		listApply.clear();
		applyList(currentPage, userId);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		currentPage = currentPage + 1;
		applyList(currentPage, userId);
	}
}
