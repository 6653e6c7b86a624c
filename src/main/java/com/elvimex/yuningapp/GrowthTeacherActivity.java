/*
 * Shows a paged list of teachers fetched from the server and lets the user phone any of them
 * through a dialog anchored to the bottom of the screen. initView wires the views and loads page
 * 1. Pulling up from the end of the scroll view increments currentPage and requests the next page.
 * Each successful response appends its list to the shared teachers list, which MyAdapter reads by
 * position. The adapter is therefore created on the first non-null page and only notified after
 * that. Each row's call button opens showCallDialog with that row's phone number, and the dialog
 * starts the call intent.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.TeacherClassfyAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultSpecialsEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;
import com.elvimex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 成长保—老师页面
 */
public class GrowthTeacherActivity extends BaseActivity{

	/**
	 * Page number sent as page.currentPage. It starts at 1 and is only ever incremented, never
	 * rolled back when a request fails or returns no list.
	 */
	private int currentPage=1;
	
	private NoScrollListView mListView;
	
	private ImageLoader mLoader;
	
	/**
	 * Holds every loaded page in arrival order. MyAdapter reads this list directly, so additions
	 * appear only after the first setAdapter or a later notifyDataSetChanged.
	 */
	private List<TeacherListEntity> teachers = new ArrayList<TeacherListEntity>();
	
	private PullToRefreshScrollView mScrollView;
	
	/**
	 * Stays null until the first response that carries a non-null teacher list.
	 */
	private MyAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_teacher);
		mLoader = ImageLoader.getInstance();
		initView();
	}
	
	private void initView(){
		mProgressDialog = new ProgressDialog(this);
		((TextView)findViewById(R.id.title)).setText("成长保");
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.slidingMenuLayout);
		mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout headLinear = (LinearLayout)findViewById(R.id.my_headLinear);
		headLinear.setVisibility(View.GONE);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.growth_scrollview);
		// Only the pull-from-end gesture is enabled, so it acts as "load more" and never reloads
		// page 1.
		mScrollView.setMode(Mode.PULL_FROM_END);
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Incremented before the request is sent, so after the initial load of page 1 the
				// first pull asks for page 2, the next for page 3, and so on.
				currentPage++;
				getTeachersList(currentPage);
			}
		});
		mListView = (NoScrollListView)findViewById(R.id.growth_listview);
        getTeachersList(currentPage);
	}

	/**
	 * The parameter shadows the field of the same name. Every branch of the handler below hides
	 * the progress dialog and calls onRefreshComplete, so neither indicator stays on screen after
	 * success, an empty page, an error message or a network failure.
	 */
	private void getTeachersList(int currentPage) {
		
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("page.currentPage", currentPage+"");
		mAsyncHttpClient.post(Address.CONSULTANT_LIST, params, new TextHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				
				PublicEntity mPublicEntity = JSON.parseObject(responseString, PublicEntity.class);
				if(mPublicEntity.isSuccess()){
					// A null list is treated as "no more data" and leaves teachers unchanged. Only
					// a non-null list is appended.
					List<TeacherListEntity> list = mPublicEntity.getEntity().getTeacherList();
					if(list!=null){
						teachers.addAll(list);
						// The first page attaches the adapter; later pages only notify it, because
						// it already reads the same teachers list.
						if(adapter==null){
							adapter = new MyAdapter();
							mListView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						HttpUtils.exitProgressDialog(mProgressDialog);
						mScrollView.onRefreshComplete();
					}else{
						HttpUtils.showMsg(GrowthTeacherActivity.this, "没有更多数据~");
						mScrollView.onRefreshComplete();
						HttpUtils.exitProgressDialog(mProgressDialog);
					}
					
				}else{
					// The server reported failure, so its message is shown to the user instead of
					// appending anything.
					HttpUtils.showMsg(GrowthTeacherActivity.this, mPublicEntity.getMessage());
					mScrollView.onRefreshComplete();
					HttpUtils.exitProgressDialog(mProgressDialog);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				mScrollView.onRefreshComplete();
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return teachers.size();
		}

		@Override
		public Object getItem(int position) {
			return teachers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder mHolder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder stored
			// as the tag, while a reused row takes its cached views back from that tag.
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_growth_teacher, null);
				mHolder = new ViewHolder();
				
				mHolder.teacher_address = (TextView)convertView.findViewById(R.id.item_gt_address);
				mHolder.teacher_avatar = (RoundImageView)convertView.findViewById(R.id.item_gt_avatar);
				mHolder.teacher_number = (TextView)convertView.findViewById(R.id.item_gt_number);
				mHolder.teacher_score = (TextView)convertView.findViewById(R.id.item_gt_score);
				mHolder.teacher_name = (TextView)convertView.findViewById(R.id.item_gt_name);
				mHolder.classfyGrid = (NoScrollGridView)convertView.findViewById(R.id.item_gt_grid);
				mHolder.btn_call = (Button)convertView.findViewById(R.id.item_gt_tellNumber);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder)convertView.getTag();
			}
			// The avatar URL is built by prefixing Address.IMAGE_NET to the teacher's avatar path.
			mLoader.displayImage(Address.IMAGE_NET+teachers.get(position).getAvatarUrl(), mHolder.teacher_avatar,HttpUtils.getDisPlay());
			mHolder.teacher_address.setText(teachers.get(position).getAreaName());
			List<ConsultSpecialsEntity> consultSpecials = teachers.get(position).getConsultSpecials();
			// The grid adapter is replaced only when the teacher has a specials list; otherwise
			// the grid is left untouched.
			if(consultSpecials!=null){
				TeacherClassfyAdapter mAdapter = new TeacherClassfyAdapter(GrowthTeacherActivity.this, consultSpecials);
				mHolder.classfyGrid.setAdapter(mAdapter);
			}
			// The score and consult count are concatenated with an empty string so that setText
			// receives text rather than a number.
			mHolder.teacher_score.setText(teachers.get(position).getAccessScore()+"");
			mHolder.teacher_name.setText(teachers.get(position).getName());
			mHolder.teacher_number.setText(teachers.get(position).getConsultPerson()+"");
			
			//拨打电话逻辑
			mHolder.btn_call.setOnClickListener(new OnClickListener() {
				
				// The listener is set again on every bind, so a recycled row's button calls the
				// teacher at its current position.
				@Override
				public void onClick(View arg0) {
					//拨打电话
					showCallDialog(teachers.get(position).getPhone());
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder{
		RoundImageView teacher_avatar;
		TextView teacher_name;
		NoScrollGridView classfyGrid;
		TextView teacher_address;
		TextView teacher_score;
		TextView teacher_number;
		Button btn_call;
	} 
	
	/**
	 * 显示拨打电话的dialog
	 */
	private void showCallDialog(final String phoneNumber){
		// A new dialog is built on every tap, each with its own phone number and listeners.
		final Dialog mDialog = new Dialog(this,R.style.custom_dialog);
		View v = getLayoutInflater().inflate(R.layout.dialog_call, null);
		mDialog.setContentView(v);
		mDialog.show();
		TextView pn = (TextView)v.findViewById(R.id.call_phoneNum);
		pn.setText(phoneNumber);
		
		// The window attributes are changed after show(), making the dialog full-width, wrap its
		// content in height and sit at the bottom of the screen.
		Window window = mDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		
		LinearLayout call = (LinearLayout)v.findViewById(R.id.call_callPhone);
		LinearLayout cancle = (LinearLayout)v.findViewById(R.id.call_cancle);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.cancel();
			}
		});
		
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL with a tel: URI dials straight away, without the dialer first, which
				// needs the CALL_PHONE permission. The dialog is then cancelled.
				Uri data = Uri.parse("tel:"+phoneNumber);
				intent.setData(data);
				startActivity(intent);
				mDialog.cancel();
			}
		});
	}

}
