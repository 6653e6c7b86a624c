/*
 * Shows the user's browsing history of consulted teachers as a paged pull-to-refresh list.
 * onActivityCreated wires the list and its empty view, reads the user id and requests page 1. Each
 * successful response puts the received footprints into datas, then sets a new MyAdapter over
 * datas. onRefresh restarts at page 1; onLoadMore asks for the next page, whose rows are appended.
 */
package com.elvimex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.FootEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * A plain support Fragment, so it inflates in onCreateView and sets up in onActivityCreated
 * instead of using the BaseFragment hooks.
 */
public class FootConsultFragment extends Fragment implements XListView.IXListViewListener {
	private View rootView;
	private XListView mXListView;
	private int userId;
	/**
	 * Shown by the list whenever its adapter reports zero rows.
	 */
	private TextView EmptyView;// ListView的空白
	private AsyncHttpClient client;
	/**
	 * Shared by every response and by MyAdapter. Page 1 clears it, and later pages append to it.
	 */
	private List<FootEntity> datas = new ArrayList<FootEntity>();
	private int currentPage = 1;
	private ImageLoader mLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_foot_course, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		client = new AsyncHttpClient();
		mLoader = ImageLoader.getInstance();
		mXListView = (XListView) rootView.findViewById(R.id.foot_course_list);
		EmptyView = (TextView) rootView.findViewById(R.id.empty_view);
		mXListView.setEmptyView(EmptyView);// 设置空白
		mXListView.setXListViewListener(this);
		// Read from the "userId" preferences. It is 0 when nothing is stored.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		getUserTeacherFoot(currentPage, userId);
	}

	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView logo;
		TextView name;
		RatingBar mRatingBar;
		TextView subject;
		TextView score;
	}
	
	/**
	 * 用户足迹记录
	 * @param currentPage 当前页数
	 * @param userId 用户id
	 */
	private void getUserTeacherFoot(final int currentPage,int userId) {
		// Both page and user id are sent as strings through add.
		RequestParams params = new RequestParams();
		params.add("page.currentPage", currentPage+"");
		params.add("userFootprint.userId", userId+"");
		client.post(Address.USER_CONSULTFOOT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A malformed response throws, and the refresh indicator is then left
						// running.
						PublicEntity mPublic = JSON.parseObject(responseString,PublicEntity.class);
						// A null parse result, as for an empty body, just stops the indicators.
						if(mPublic==null){
							RefreshCompleted();
							return;
						}
						if(mPublic.isSuccess()){
							List<FootEntity> entitys = mPublic.getEntity().getUserFootprints();
							// Clearing only when page 1 arrives replaces the rows on refresh and
							// appends them on load more.
							if (currentPage == 1) {
								datas.clear();
							}
							if(entitys!=null){
								datas.addAll(entitys);
							}else{
								// A missing list turns off load more until the next refresh
								// re-enables it.
								mXListView.setPullLoadEnable(false);
								ConstantUtils.showMsg(getActivity(), "没有更多数据..");
							}
							// A fresh adapter is set on every successful response, and it reads
							// the shared datas list.
							MyAdapter mAdapter = new MyAdapter();
							mXListView.setAdapter(mAdapter);
							RefreshCompleted();
						}else{
							// A failure result shows the server message and leaves the refresh
							// indicators running.
							HttpUtils.showMsg(getActivity(), mPublic.getMessage());
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						RefreshCompleted();
					}
				});
	}

	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder ;
			if(convertView==null){
				mHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_foot_consult, null);
				mHolder.name = (TextView) convertView.findViewById(R.id.consult_name);
				mHolder.mRatingBar = (RatingBar) convertView.findViewById(R.id.consult_ratingBar);
				mHolder.logo = (ImageView) convertView.findViewById(R.id.consult_logo);
				mHolder.subject = (TextView) convertView.findViewById(R.id.consult_subject);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.name.setText(datas.get(position).getTeacherName());
			// The star string is parsed and halved for the rating bar, so "8" gives 4.0. A null
			// value throws NullPointerException, and non-numeric text throws
			// NumberFormatException.
			float starscore = Float.parseFloat(datas.get(position).getStar());
			mHolder.mRatingBar.setRating((float)starscore/2);
			// The image URL is the IMAGE_NET prefix plus the avatar path, using the display
			// options from HttpUtils.
			mLoader.displayImage(Address.IMAGE_NET+datas.get(position).getAvatar(), mHolder.logo,HttpUtils.getDisPlay());
			return convertView;
		}
	}
	
	/**
	 * Stops both list indicators and labels the refresh time with a fixed text rather than a clock
	 * value.
	 */
	private void RefreshCompleted(){
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Paging starts again at page 1, and the rows are replaced when the first page arrives so
		// the first page is not doubled and the old rows stay if the request fails.
		currentPage = 1;
		mXListView.setPullLoadEnable(true);
		getUserTeacherFoot(currentPage, userId);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent. A failed load does not lower it again,
		// and only onRefresh resets it.
		currentPage++;
		getUserTeacherFoot(currentPage, userId);
	}
}
