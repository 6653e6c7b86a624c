/*
 * Loads a paged list of heart posts for one classification into an XListView, lazily on the first
 * time it is visible in a pager, and lets the user reply to a post from an inline editor bar.
 * Loading is gated by three flags: isViewLoaded is set when the view is inflated, isVisible
 * follows the user-visible hint, and isDataLoaded is set by a successful response. loadData runs
 * initView and the first request only when the first two are true and the third is false, so
 * whichever of onCreateView or setUserVisibleHint happens last starts it. Responses append to
 * hearList, which is shared with the adapter; refresh and a classification change clear it first.
 * The adapter calls onEditor to open the reply bar, the button posts a reply built from the fields
 * onEditor stored, and any touch on the list or layout hides the bar.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.elvimex.adapter.HeartHotAdapter;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;
import com.elvimex.yuningapp.HeartContentActivity;
import com.elvimex.yuningapp.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HeartHotFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
		HeartHotAdapter.onEditorListener {
	private View rootView;
	private XListView mListView;
	private int currentPage = 1;

	private boolean isViewLoaded = false;
	private boolean isDataLoaded = false;

	private ImageLoader mImageLoader;
	private AsyncHttpClient httpClient;
	private List<HeartEntity> hearList;
	private HeartHotAdapter adapter;
	private ProgressDialog progressDialog;
	private int REPLY_TYPE;
	private HeartContentActivity mActivity;
	private int classfyId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so when the pager recreates the
		// view, the existing list and data are reused instead of being rebuilt.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_heart_hot, container, false);
			isViewLoaded = true;
			loadData();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// 防止fragemtn被使用过后，被放入viewpager缓存中，造成上面添加View的时候会添加到已存在的fragment中的现象
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a HeartContentActivity or this cast throws; mActivity is later used as
		// the Toast context.
		mActivity = (HeartContentActivity) activity;
	}

	private void initView() {
		// Replies use client, while list requests use httpClient, which is created a few lines
		// below.
		client = new AsyncHttpClient();
		mImageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		mListView = (XListView) rootView.findViewById(R.id.hot_listview);
		mLayout = (FrameLayout) rootView.findViewById(R.id.heart_hot_layout);
		mLayout.setOnTouchListener(Listener);

		edit_layout = (LinearLayout) rootView.findViewById(R.id.edit_text_layout);
		mEditText = (EditText) rootView.findViewById(R.id.heart_reply_edit);
		mButton = (Button) rootView.findViewById(R.id.heart_reply_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					replyMessage(content, heartId, userId, replyUserId);
				}
			}
		});

		mListView.setPullLoadEnable(true);
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
		mListView.setXListViewListener(this);
		mListView.setOnTouchListener(Listener);
		hearList = new ArrayList<HeartEntity>();

	}

	private void addOnClick() {

	}

	/**
	 * Requests the current page again without clearing, so its results are appended to hearList.
	 */
	public void onRefreshOnce() {
		getDataByType(currentPage, 1, classfyId);

	}

	/**
	 * A value of 0 means no request has been sent yet, which selects the absolute timestamp label
	 * instead of the relative one.
	 */
	private long refreshTime;

	private void getDataByType(int page, int type, int classfyId) {
		long currentTime = System.currentTimeMillis();
		// 设置到刷新时间
		if (refreshTime != 0) {
			long time = currentTime - refreshTime;
			if ((int) (time / 1000) < 60) {
				mListView.setRefreshTime(new StringBuilder().append((int) (time / 1000)).append("秒前").toString());
			} else {
				int isMac = (int) (time / (1000 * 60));
				if (isMac < 60) {
					mListView.setRefreshTime(new StringBuilder().append(isMac).append("分钟前").toString());
				} else {
					if (isMac / 60 < 3) {
						mListView.setRefreshTime(new StringBuilder().append(isMac / 60).append("小时前").toString());
					}
				}
			}
		} else {
			// java.sql.Date extends java.util.Date, so SimpleDateFormat can format it.
			Date date = new Date(currentTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(date);
			mListView.setRefreshTime(time);
		}
		// 更新刷新时间
		refreshTime = currentTime;
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("type", type);
		params.put("heart.classifyId", String.valueOf(classfyId));// 分类

		Log.i("lrannn", Address.HEARTLIST + "?" + params.toString());
		httpClient.post(Address.HEARTLIST, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				// Set on any success callback, even an empty or unsuccessful one, which stops
				// loadData from running again.
				isDataLoaded = true;
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity entity;
				if (!TextUtils.isEmpty(responseString)) {
					entity = JSON.parseObject(responseString, PublicEntity.class);
					boolean success = entity.isSuccess();
					if (success) {
						List<HeartEntity> list = entity.getEntity().getHeartList();
						// The adapter is created only once and later notified, because it holds
						// the same hearList that new pages are added to.
						hearList.addAll(list);
						if (adapter == null) {
							adapter = new HeartHotAdapter(getActivity(), hearList);
							adapter.setonEditorListener(HeartHotFragment.this);
							mListView.setAdapter(adapter);
						} else {
							adapter.reset();
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Both are stopped because the same handler serves pull-to-refresh and load-more.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only a failure before the first display clears the flag, so the next time the
				// fragment becomes visible, initView and the first request run again.
				if (adapter == null)
					isDataLoaded = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after super has stored it.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInVisible();
		}
	}

	private void onInVisible() {

	}

	private boolean isVisible = false;

	private void onVisible() {
		loadData();
	}

	private void loadData() {
		// Runs only once, when the view exists and is visible and data has not yet loaded
		// successfully.
		if (!isVisible || !isViewLoaded || isDataLoaded) {
			return;
		}
		initView();
		addOnClick();
		getDataByType(1, 1, classfyId);
	}

	@Override
	public void onRefresh() {
		// The list is cleared and the adapter notified before page 1 is fetched, so old posts
		// disappear right away.
		currentPage = 1;
		if (hearList != null)
			hearList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getDataByType(currentPage, 1, classfyId);
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page, whose posts are appended to hearList.
		currentPage++;
		getDataByType(currentPage, 1, classfyId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume because it is used as the reply author; it is 0 when no id has
		// been saved.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);// 取出userId

		if (adapter != null)
			adapter.update();
	}

	public void setClassfy(int id) {
		classfyId = id;
		currentPage = 1;
		// Before the list is set up, only the new id is stored, and the first loadData will use
		// it.
		if (isViewLoaded && hearList != null) {
			hearList.clear();
			getDataByType(currentPage, 1, classfyId);
		}

	}

	/**
	 * Set by onEditor and read when the reply button is pressed.
	 */
	private int heartId;// 帖子id
	private int replyUserId;// 回复用户id
	private String replyUserName;// 回复用户
	private int userId;// 评论人id

	private EditText mEditText;
	private Button mButton;
	private AsyncHttpClient client; // 为新帖子评论
	/**
	 * Index of the post being replied to, handed to refreshUserReplyList after a successful reply.
	 */
	private int position;

	// 回复帖子
	private void replyMessage(String content, int id, int userId, int ReplyUserId) {
		RequestParams params = new RequestParams();
		params.add("heartReply.heartId", String.valueOf(id));
		params.add("heartReply.userId", String.valueOf(userId));
		if (ReplyUserId != 0)
			params.add("heartReply.reUserId", String.valueOf(ReplyUserId));
		params.add("heartReply.content", content);
		client.post(Address.REPLY_HEART, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
				if (entity.isSuccess()) {
					adapter.refreshUserReplyList(position);
					Toast.makeText(mActivity, "回复成功~", Toast.LENGTH_SHORT).show();
				}
				// The bar is hidden and its text cleared after any success callback, even when the
				// server reports failure; a network failure leaves the bar and its text as they
				// were.
				hintEditor();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	@Override
	public void onEditor(int id, int ReplyUserId, String ReplUserName, int i) {
		this.position = i;
		// The "回复name:" hint is shown only when both a name and a nonzero user id are given;
		// otherwise the hint is blank.
		if (ReplUserName != null && ReplyUserId != 0)
			mEditText.setHint("回复" + ReplUserName + ":");
		else
			mEditText.setHint("");

		heartId = id;
		replyUserId = ReplyUserId;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		edit_layout.setVisibility(View.VISIBLE);
		// Focus is requested before showSoftInput, so the keyboard opens for the reply field.
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
	}

	private LinearLayout edit_layout;

	public void hintEditor() {
		// Does nothing when the bar is already hidden, so the frequent touch events it receives
		// are cheap.
		if (edit_layout.getVisibility() == View.VISIBLE) {
			mEditText.setText("");
			edit_layout.setVisibility(View.GONE);
		}

	}

	private FrameLayout mLayout;

	/**
	 * Returns false, so after the bar is hidden the touch still reaches the list for scrolling and
	 * clicks.
	 */
	View.OnTouchListener Listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hintEditor();

			return false;
		}
	};
}
