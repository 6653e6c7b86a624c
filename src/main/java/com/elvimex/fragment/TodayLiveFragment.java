/*
 * Shows today's live courses in three groups (live now, not yet begun, ended), all fetched by one
 * POST for page 1 when the fragment's activity is created. A progress dialog is shown before that
 * request and closed when any reply or failure arrives. Each group gets its own adapter and click
 * listener over the same list. A tapped row posts its course id and the userId read in onResume to
 * the course detail address. The reply decides the extras passed to LiveCourseDetailsActivity.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.LiveCourseEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.LogUtils;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.LiveCourseDetailsActivity;
import com.elvimex.yuningapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TodayLiveFragment extends Fragment {
	
	private NoScrollListView mListView;//正在直播ListView
	private View rootView;//整个Fragment的View
	private ImageLoader mLoader;//ImageLoader
	private ProgressDialog mProgressDialog;//显示进度条
	/**
	 * The three lists are replaced on each successful reply; each adapter and its click listener
	 * share the same list object, so a row position maps to the same course in both.
	 */
	private List<LiveCourseEntity> liveIn;//直播中
	private List<LiveCourseEntity> liveEnd;//已经结束
	private List<LiveCourseEntity> liveNotBegin;//未直播
	private NoScrollListView live_begin;//未直播
	private NoScrollListView live_end;//已经结束
	private LinearLayout begin_layout;
	private LinearLayout notBegin_layout;
	private LinearLayout end_layout;
	/**
	 * Re-read from the "userId" preference on every resume, 0 when nothing is stored, and sent
	 * with every detail request.
	 */
	private int userId;//用户ID

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_today_live, null);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reading here rather than once means a value saved while another screen was in front is
		// used on return.
		userId = getActivity().getSharedPreferences("userId", Activity.MODE_PRIVATE).getInt("userId", 0);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化ImageLoader的单例
		mLoader=ImageLoader.getInstance();
		mProgressDialog=new ProgressDialog(getActivity());
		//直播中ListView
		mListView=(NoScrollListView)rootView.findViewById(R.id.livein_listview);
		//未直播ListView
		live_begin=(NoScrollListView)rootView.findViewById(R.id.livebegin_listview);
		//已经结束ListView
		live_end=(NoScrollListView)rootView.findViewById(R.id.liveend_listview);
		begin_layout=(LinearLayout)rootView.findViewById(R.id.begin_layout);
		notBegin_layout=(LinearLayout)rootView.findViewById(R.id.notbegin_layout);
		end_layout=(LinearLayout)rootView.findViewById(R.id.end_layout);
		// The dialog is closed when getLiveList's reply or failure arrives.
		HttpUtils.showProgressDialog(mProgressDialog);
		// Only page 1 is ever requested; all three groups come in this single reply.
		getLiveList(1);
	}
	
	private void getLiveList(int currentPage){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("page.currentPage", String.valueOf(currentPage));
		client.post(Address.LIVE_LIST,params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				PublicEntity mPublicEntity=JSON.parseObject(response.toString(), PublicEntity.class);
				// A reply that reports no success leaves the lists and views as they were; only
				// the dialog is closed below.
				if(mPublicEntity.isSuccess()){
					liveIn=mPublicEntity.getEntity().getLiveIn();
					liveEnd=mPublicEntity.getEntity().getLiveEnd();
					liveNotBegin=mPublicEntity.getEntity().getLiveNotBegin();
					//如果正在直播的列表不为空
					if(liveIn!=null){
						begin_layout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						// true selects the live-now text and background in getView; the other two
						// groups pass false and share the booked style.
						LiveCourseAdapter adapter=new LiveCourseAdapter(liveIn,true);
						mListView.setAdapter(adapter);
					}else{
						begin_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
					//已经结束列表不为空
					if(liveEnd!=null){
						end_layout.setVisibility(View.VISIBLE);
						live_end.setVisibility(View.VISIBLE);
						LiveCourseAdapter endAdapter=new LiveCourseAdapter(liveEnd,false);
						live_end.setAdapter(endAdapter);
					}else{//已经结束列表为空
						end_layout.setVisibility(View.GONE);
						live_end.setVisibility(View.GONE);
					}
					//未直播列表不为空
					if(liveNotBegin!=null){
						live_begin.setVisibility(View.VISIBLE);
						notBegin_layout.setVisibility(View.VISIBLE);
						LiveCourseAdapter inAdapter=new LiveCourseAdapter(liveNotBegin,false);
						live_begin.setAdapter(inAdapter);
					}else{//未直播列表为空
						live_begin.setVisibility(View.GONE);
						notBegin_layout.setVisibility(View.GONE);
					}
					//正在直播列表设置监听
		            mListView.setOnItemClickListener(new MyListener(liveIn));
		            //未直播列表设置监听
		            live_begin.setOnItemClickListener(new MyListener(liveNotBegin));
		            //已经直播设置监听
		            live_end.setOnItemClickListener(new MyListener(liveEnd));
				}
				// Reached for both successful and unsuccessful replies, so the dialog opened
				// before the request is always closed here.
				HttpUtils.exitProgressDialog(mProgressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				HttpUtils.exitProgressDialog(mProgressDialog);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
			
		});
	}
	//时间处理
	private String getHoursTime(String oldTime) throws ParseException{
		String newTime = null;
		// Keeps only the clock part: an input whose time is 09:30:00 returns "09:30"; a string not
		// in this exact pattern throws ParseException to the caller.
		SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sft.parse(oldTime);
		SimpleDateFormat SD = new SimpleDateFormat("HH:mm");
		newTime = SD.format(date);
		return newTime;
	}
	//获取课堂详情数据
	private void getCourseDetails(final int courseId,int userId){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// 设置参数
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		// userId is 0 when no user is stored, and the server reply then decides the isLogin extra.
		params.put("userId", userId);
		LogUtils.i("lrannn", Address.COURSE_DETAILS+"?"+params.toString());
		// 发送请求
		httpClient.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				// An empty body, or a reply after the fragment has left its activity, opens nothing.
				if (!TextUtils.isEmpty(data) && getActivity() != null) {
					Intent intent = new Intent();
					intent.putExtra("courseId", courseId);
					intent.setClass(getActivity(), LiveCourseDetailsActivity.class);
					// 判断请求参数是否有效或者有权限
					try {
						PublicEntity mEntity = JSON.parseObject(data, PublicEntity.class);
						// On success the parsed entity travels to the detail screen as CourseInfo
						// with isLogin true; a non-success reply or a parse exception sends only
						// the course id with isLogin false.
						if (mEntity.isSuccess()) {
							intent.putExtra("isLogin", true);
							intent.putExtra("CourseInfo", mEntity);
						} else {
							intent.putExtra("isLogin", false);
						}
					} catch (Exception e) {
						intent.putExtra("isLogin", false);
					}
					startActivity(intent);
				}
			}

			// On network failure the detail screen loads the course itself (isLogin false).
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (getActivity() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("courseId", courseId);
				intent.setClass(getActivity(), LiveCourseDetailsActivity.class);
				intent.putExtra("isLogin", false);
				startActivity(intent);
			}
		});

	}
	/**
	 * Adapts one course list to rows; isBegin switches between the live-now and the booked wording
	 * and styling. The list must not be null, which holds because the fragment builds an adapter
	 * only for non-null lists.
	 */
	class LiveCourseAdapter extends BaseAdapter{
		private boolean isBegin;
		private List<LiveCourseEntity> datas;
		public LiveCourseAdapter(List<LiveCourseEntity> datas,boolean isBegin) {
			this.datas=datas;
			this.isBegin=isBegin;
		}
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
			ViewHolder mHolder;
			// Recycled rows reuse the ViewHolder stored in their tag, so the child views are
			// looked up only when a row is first inflated.
			if(convertView==null){
				mHolder=new ViewHolder();
				convertView=getActivity().getLayoutInflater().inflate(R.layout.item_today_course, null);
				mHolder.logo=(ImageView)convertView.findViewById(R.id.live_course_logo);
				mHolder.teacher=(TextView)convertView.findViewById(R.id.live_course_teacher);
				mHolder.time=(TextView)convertView.findViewById(R.id.live_course_time);
				mHolder.title=(TextView)convertView.findViewById(R.id.live_course_name);
				mHolder.viewCount=(TextView)convertView.findViewById(R.id.live_course_count);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			// The logo URL is the IMAGE_NET prefix followed by the course's mobile logo path.
			mLoader.displayImage(Address.IMAGE_NET+datas.get(position).getMobileLogo(), mHolder.logo, HttpUtils.getDisPlay());
			mHolder.teacher.setText(datas.get(position).getTitle());
			mHolder.title.setText(datas.get(position).getKpointName());
			//处理时间
			try {
				// Begin 09:00:00 and end 10:30:00 display "09:00-10:30"; if either time fails to
				// parse, the time text is not set for this row.
				String beginTime=getHoursTime(datas.get(position).getKpointBeginTime());
				String endTime=getHoursTime(datas.get(position).getKpointEndTime());
				mHolder.time.setText(beginTime+"-"+endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(isBegin){
				// Live rows show the buy count as people in class now; other rows show it as
				// bookings, in green on a different background.
				mHolder.viewCount.setText(datas.get(position).getBuycount()+"人正在上课");
				mHolder.viewCount.setBackground(getActivity().getResources().getDrawable(R.drawable.login_text_background));
			}else{
				mHolder.viewCount.setText(datas.get(position).getBuycount()+"人已经预约");
				mHolder.viewCount.setTextColor(getActivity().getResources().getColor(R.color.more_green));
				mHolder.viewCount.setBackground(getActivity().getResources().getDrawable(R.drawable.login_nr_button_bg));
			}
			return convertView;
		}
		
	}
	//Item listener
	class MyListener implements OnItemClickListener{
		private int id;
		private List<LiveCourseEntity> datas;
		public MyListener(List<LiveCourseEntity> datas) {
			this.datas=datas;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			this.id=datas.get(position).getId();
			getCourseDetails(this.id, userId);
		}
		
	}
	/**
	 * Holds one row's child views and is kept in the row's tag.
	 */
	class ViewHolder{
		ImageView logo;
		TextView teacher;
		TextView time;
		TextView title;
		TextView viewCount;
	}
	
	
	

}
