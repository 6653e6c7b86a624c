/*
 * Shows a paged list of heart entries for one category and lets the user reply to an entry from an
 * inline editor. The first request waits until the fragment is both visible and inflated, and
 * later pages are appended to one shared list that the adapter also holds. The adapter calls back
 * into onEditor, which records the target entry and opens the editor. The reply button then posts
 * the reply and, on success, asks the adapter to refresh that row's replies.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class HeartNewFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, HeartHotAdapter.onEditorListener {

	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private List<HeartEntity> hearList;
	/**
	 * Start time in milliseconds of the previous list request; zero means no request has been made
	 * yet, which makes getDataByType show an absolute timestamp instead of a relative one.
	 */
	private long refreshTime;
	/**
	 * One-based page number: reset to 1 by setClassfyId and onRefresh, and raised by onLoadMore
	 * before each request.
	 */
	private int currentPage = 1;
	private HeartContentActivity mActivity;
	private ImageLoader mImageLoader;
	private XListView mListView;
	private HeartHotAdapter adapter;

	private boolean isViewLoaded = false;
	private boolean isDataLoaded = false;
	private int classfyId = 0;
	private boolean isVisible = false;

	private View rootView;
	private FrameLayout mLayout;
	private LinearLayout edit_layout;
	private EditText mEditText;
	private Button mButton;
	/**
	 * Reply target fields: position, heartId and replyUserId are set by onEditor and read when the
	 * reply button is pressed. replyUserId 0 means the reply goes to the entry itself.
	 */
	private int position;
	private int heartId;
	private int userId;
	private int replyUserId;

	/**
	 * Any touch on the list or the outer layout closes the reply editor; returning false lets the
	 * touch still scroll or click as usual.
	 */
	View.OnTouchListener Listener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			hintEditor();
			return false;
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation so that state and data survive, and it
		// is inflated only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_heart_new, container,
					false);
			isViewLoaded = true;
			loadData();
		}
		// A cached view may still be attached to its previous container, and a View cannot have
		// two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Creates the HTTP client, the list and the backing list; getDataByType, setClassfyId and
	 * onRefresh depend on these, so this must run first, which loadData ensures.
	 */
	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		mListView = (XListView) rootView.findViewById(R.id.hot_listview);
		mLayout = (FrameLayout) rootView.findViewById(R.id.heart_new_layout);
		mLayout.setOnTouchListener(Listener);
		edit_layout = (LinearLayout) rootView.findViewById(R.id.edit_text_layout);
		mEditText = (EditText) rootView.findViewById(R.id.heart_reply_edit);
		mButton = (Button) rootView.findViewById(R.id.heart_reply_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString();
				// Empty input is ignored and the editor stays open.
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
	 * Before the view is loaded this only stores the id, and loadData uses it later; after loading
	 * it drops the current rows and refetches page 1 of the new category.
	 */
	public void setClassfyId(final int classfyId) {
		this.classfyId = classfyId;
		currentPage = 1;
		if (isViewLoaded && hearList != null) {
			hearList.clear();
			getDataByType(currentPage, 2, this.classfyId);
		}
	}

	private void replyMessage(String content, int heartId, int userId, int ReplyUserId) {
		RequestParams params = new RequestParams();
		params.add("heartReply.heartId", String.valueOf(heartId));
		params.add("heartReply.userId", String.valueOf(userId));
		// The reply-to user is sent only when non-zero, so a reply to the entry itself omits it.
		if (ReplyUserId != 0)
			params.add("heartReply.reUserId", String.valueOf(ReplyUserId));
		params.add("heartReply.content", content);
		httpClient.post(Address.REPLY_HEART, params,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						PublicEntity pe = JSON.parseObject(responseString,
								PublicEntity.class);
						if (pe.isSuccess()) {
							// Uses the position recorded by the last onEditor call at the time the
							// response arrives.
							adapter.refreshUserReplyList(position);
							Toast.makeText(mActivity, "回复成功~", 0).show();
						}
						// The editor closes after any response that reaches onSuccess, even when
						// the server reports failure, but stays open on a network failure.
						hintEditor();
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * First updates the list header's last-refresh label from the gap since the previous call. For
	 * example, a 90 000 ms gap gives 90 seconds, which is not under 60, so it falls to 90000/60000
	 * = 1 and shows "1分钟前". A gap of three hours or more leaves the label unchanged.
	 */
	private void getDataByType(int page, final int type, final int classfyId) {

		long currentTime = System.currentTimeMillis();
		if (this.refreshTime != 0) {
			long betwenTime = currentTime - refreshTime;
			if ((int) (betwenTime / 1000) < 60)
				mListView.setRefreshTime((int) (betwenTime / 1000) + "秒前");
			else if ((int) (betwenTime / 1000 / 60) < 60)
				mListView.setRefreshTime((int) (betwenTime / 1000 / 60) + "分钟前");
			else if ((int) (betwenTime / 1000 / 60 / 60) < 3)
				mListView.setRefreshTime((int) (betwenTime / 1000 / 60 / 60)
						+ "小时前");
		} else {
			Date date = new Date(currentTime);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(date);
			mListView.setRefreshTime(dateString);
		}
		// Stored before the request is sent, so the next label measures from request start, not
		// from the response.
		refreshTime = currentTime;
		RequestParams params = new RequestParams();
		params.put("page.currentPage", page);
		params.put("heart.classifyId", String.valueOf(classfyId));
		params.put("type", type);
		Log.i("heartlist", Address.HEARTLIST + "?" + params.toString());
		httpClient.post(Address.HEARTLIST, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						// Set on any successful HTTP response, even an empty body, so loadData
						// will not fetch again.
						isDataLoaded = true;
						HttpUtils.exitProgressDialog(progressDialog);
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (!TextUtils.isEmpty(data)) {
							PublicEntity pe = JSON.parseObject(data,
									PublicEntity.class);
							boolean success = pe.isSuccess();
							if (success) {
								List<HeartEntity> hearList2 = pe.getEntity()
										.getHeartList();
								// Rows are appended; page-1 callers clear hearList beforehand, so
								// a refresh does not duplicate rows.
								hearList.addAll(hearList2);
								// The adapter is built once over the same hearList object, so
								// later appends only need a notify.
								if (adapter == null) {
									adapter = new HeartHotAdapter(
											getActivity(), hearList);
									adapter.setonEditorListener(HeartNewFragment.this);
									mListView.setAdapter(adapter);
								} else {
									adapter.reset();
									adapter.notifyDataSetChanged();
								}
							}
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Only a failure before any adapter exists clears the flag, letting the
						// next visibility change retry the first load.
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
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInVisible();
		}
	}

	private void onInVisible() {
	}

	private void onVisible() {
		loadData();
	}

	private void loadData() {
		// Loads only once, when the page is both visible and inflated; whichever of onCreateView
		// or setUserVisibleHint happens second triggers it, and a failed first request clears
		// isDataLoaded so the next visibility change retries.
		if (!isVisible || !isViewLoaded || isDataLoaded) {
			return;
		}
		initView();
		addOnClick();
		getDataByType(1, 2, classfyId);
	}

	@Override
	public void onRefresh() {
		// Rows are cleared and the adapter notified before the request, so the list is empty while
		// page 1 loads.
		currentPage = 1;
		if (hearList != null)
			hearList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getDataByType(1, 2, classfyId);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; the result is appended to the existing rows.
		currentPage++;
		getDataByType(currentPage, 2, classfyId);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a HeartContentActivity, or the cast throws ClassCastException.
		this.mActivity = (HeartContentActivity) activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so a change of login is picked up; 0 when nothing is stored.
		userId = getActivity().getSharedPreferences("userId", 0).getInt("userId", 0);
		if(adapter != null)
			adapter.update();
	}
	
	@Override
	public void onEditor(int heartId, int replyId, String replyName, int position) {
		this.position = position;
		if(replyName != null && replyId != 0 ){
			mEditText.setHint("回复"+replyName+":");
		}else{
			mEditText.setHint("");
		}
		this.heartId = heartId;
		this.replyUserId = replyId;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		edit_layout.setVisibility(View.VISIBLE);
		mEditText.requestFocus();
		imm.showSoftInput(mEditText, 2);
	}
	/**
	 * Clears the text only when the editor is visible, so hidden calls do nothing.
	 */
	public void hintEditor(){
		if(edit_layout.getVisibility() == View.VISIBLE){
			mEditText.setText("");
			edit_layout.setVisibility(View.GONE);
		}
	}
}
