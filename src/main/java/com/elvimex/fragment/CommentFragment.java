/*
 * Lists the comments left for one teacher inside a pull-to-refresh scroll view. onCreateView reads
 * the teacher id from the arguments, creates the views, client and list, then posts a request to
 * CONSULTANT_COMMENT for page 1. Each successful page is appended to assessList and a fresh
 * adapter is bound over the whole list; if an empty page arrives while the list is still empty, a
 * no-comment text replaces the scroll view. A progress dialog covers each request and the pull
 * indicator is closed on success or failure.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultantCommentAdapter;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CommentFragment extends Fragment {
	private View view;
	private List<EntityPublic>assessList;//每个讲师每页的评论
	private ConsultantCommentAdapter adapter;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView consultant_comment_listView;
	private int currentPage = 1;//默认第一页
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private int teacherId;
	private TextView no_comment_tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comment_fragment, container, false);
		getMessage();
		initView();
		// Runs after initView because the response handler writes into assessList and the views
		// that initView creates.
		getComment(teacherId, currentPage);
		return view;
	}

	private void getMessage(){
		Bundle arg = getArguments();
		teacherId = arg.getInt("TeacherId");
	}
	// 初始化控件
	private void initView() {
		consultant_comment_listView = (NoScrollListView) view
				.findViewById(R.id.consultant_comment_listView);
		refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.comt_refreshScrollView);
		no_comment_tv=(TextView) view.findViewById(R.id.no_comment_tv);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		assessList = new ArrayList<EntityPublic>();
	}
	
	private void addOnClick() {
	}

	/**
	 * 获取老师评论列表
	 */
	private void getComment(int teacherId, final int currentPage) {
		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("page.currentPage", currentPage);
		httpClient.post(Address.CONSULTANT_COMMENT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (TextUtils.isEmpty(data)) {
							return;
						}
						try {
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						int totalPage = 0;
						if (entity.isSuccess()) {
							totalPage= entity.getEntity().getPage()
									.getTotalPageSize();
							// While the requested page is within the total, as with page 1 of 3,
							// only pulling up from the end is enabled; a page past the total
							// leaves the mode unchanged.
							if (currentPage <= totalPage) {
								refreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							List<EntityPublic> list=entity.getEntity()
									.getAssessList();//本页评论不为空
							if (list!=null&&list.size()>0) {
								// Rows are appended in server order after the rows of earlier
								// pages.
								for (int i = 0; i < list.size(); i++) {
									assessList.add(list.get(i));
								}
							}else if (assessList.isEmpty()) {
								// An empty page hides the list only when no earlier page had rows.
								no_comment_tv.setVisibility(View.VISIBLE);
								refreshScrollView.setVisibility(View.GONE);
							}
							// The adapter is rebuilt on each success, binding the full accumulated
							// list.
							adapter = new ConsultantCommentAdapter(getActivity(), assessList);
							consultant_comment_listView.setAdapter(adapter);
							
								refreshScrollView.onRefreshComplete();
						}
						} catch (Exception e) {
							// Any exception from parsing or reading the response shows a short
							// generic toast.
							Toast.makeText(getActivity(), "系统异常～", 0).show();
						}
						
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						// A failed request leaves assessList and the visible rows as they were.
						refreshScrollView.onRefreshComplete();
					}

				});
	}

}
