/*
 * Shows the signed-in user's course footprints as a paged list fetched from the server.
 * onActivityCreated sets up the list and reads the stored user id, then requests page 1.
 * Pull-to-refresh resets to page 1, and load-more moves to the next page before requesting again.
 * Each successful response fills the shared datas list (clearing it first for page 1) and sets a
 * new adapter over it. The handled response paths stop the list's refresh and load indicators and
 * dismiss the progress dialog.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class FootCourseFragment extends Fragment implements XListView.IXListViewListener{

	private View rootView;
	private XListView mXListView;
	private AsyncHttpClient client;

	/**
	 * Backing list that every MyAdapter instance reads by position; it outlives each adapter
	 * because a new adapter is created per response.
	 */
	private List<FootEntity> datas = new ArrayList<FootEntity>();
	/**
	 * Page most recently requested; for example, after a refresh and then two load-mores it holds
	 * 3.
	 */
	private int currentPage = 1;
	private ImageLoader mLoader;
	private int userId;
	private TextView EmptyView;
	private ProgressDialog mProgressDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_foot_course, null);
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mProgressDialog = new ProgressDialog(getActivity());
		HttpUtils.showProgressDialog(mProgressDialog);
		client = new AsyncHttpClient();
		mLoader = ImageLoader.getInstance();
		mXListView = (XListView) rootView.findViewById(R.id.foot_course_list);
		EmptyView = (TextView) rootView.findViewById(R.id.empty_view);
		mXListView.setEmptyView(EmptyView);
		mXListView.setXListViewListener(this);
		// Reads key "userId" from the private preferences file of the same name, falling back to 0
		// when nothing was stored; that value is sent unchanged.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);

		getUserCourseFoot(currentPage, userId);
	}

	/**
	 * The currentPage parameter shadows the field and is final so the callback tests the page this
	 * request asked for, not whatever the field holds when the response arrives.
	 */
	private void getUserCourseFoot(final int currentPage, int userId) {
		
		RequestParams params = new RequestParams();
		params.add("page.currentPage", currentPage + "");
		params.add("userFootprint.userId", userId + "");
		client.post(Address.USER_COURSEFOOT, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						PublicEntity mPublicEntity = JSON.parseObject(
								responseString, PublicEntity.class);
						if (mPublicEntity.isSuccess()) {
							List<FootEntity> userFootprints = mPublicEntity
									.getEntity().getUserFootprints();
							// Page 1 replaces the contents and later pages append; for example, 10
							// items from a refresh plus 10 from a load-more gives 20 rows.
							if (currentPage == 1) {
								datas.clear();
							}
							if (userFootprints != null) {
								datas.addAll(userFootprints);
							} else {
								// A null page list is the only signal that paging has ended;
								// load-more stays off until a refresh re-enables it.
								mXListView.setPullLoadEnable(false);
								ConstantUtils.showMsg(getActivity(), "没有更多数据..");
							}
							// The new adapter covers the whole accumulated datas list, not just
							// the latest page.
							MyAdapter mAdapter = new MyAdapter();
							mXListView.setAdapter(mAdapter);
							RefreshCompleted();
							HttpUtils.exitProgressDialog(mProgressDialog);
						} else {
							// A reply the server marks as unsuccessful shows its message and
							// leaves datas untouched.
							HttpUtils.showMsg(getActivity(),
									mPublicEntity.getMessage());

							HttpUtils.exitProgressDialog(mProgressDialog);
							RefreshCompleted();
						}
					}
					// Transport or HTTP failure only ends the indicators and dialog, with no
					// message and no change to the list.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						RefreshCompleted();
						HttpUtils.exitProgressDialog(mProgressDialog);
					}
				});
	}

	class MyAdapter extends BaseAdapter {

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

		/**
		 * Rows are inflated and their child views looked up only when no recycled view is
		 * supplied; the holder stored as the tag skips that lookup on reuse.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_footcourse,null);
				mHolder.name = (TextView) convertView
						.findViewById(R.id.course_name);
				mHolder.logo = (ImageView) convertView
						.findViewById(R.id.course_logo);
				mHolder.hours = (TextView) convertView
						.findViewById(R.id.course_hours);
				mHolder.number = (TextView) convertView
						.findViewById(R.id.course_like);
				mHolder.price = (TextView) convertView
						.findViewById(R.id.course_price);
				mHolder.status = (TextView) convertView
						.findViewById(R.id.course_status);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.name.setText(datas.get(position).getCourseName());
			// For example, a lesson count of 12 shows as "12课时".
			mHolder.hours.setText(datas.get(position).getLessionnum()+"课时");
			mHolder.price.setText("￥" + datas.get(position).getPrice());
			// The image URL is the IMAGE_NET prefix joined directly to the entry's mobile logo
			// path.
			mLoader.displayImage(Address.IMAGE_NET
					+ datas.get(position).getMobilelogo(), mHolder.logo,
					HttpUtils.getDisPlay());
			mHolder.number.setText(datas.get(position).getViewcount()+"人观看");
			
			return convertView;
		}
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		TextView hours;
		TextView price;
		TextView number;
		TextView status;
	}

	/**
	 * Both stops are called because the request may have come from either a refresh or a
	 * load-more.
	 */
	private void RefreshCompleted() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// The list is replaced only when the first page arrives, so the old items stay if the
		// request fails.
		mXListView.setPullLoadEnable(true);
		getUserCourseFoot(currentPage,userId);
	}

	@Override
	public void onLoadMore() {
		// After the first page, the first load-more requests page 2.
		currentPage = currentPage + 1;
		getUserCourseFoot(currentPage,userId);
	}

}
