/*
 * Shows the signed-in user's purchased courses in a list inside a pull-to-refresh scroll view.
 * onCreate inflates the layout and runs initView, which wires up the list and the back button,
 * reads the stored user id and sends one POST through getCourse. The response handler parses the
 * JSON into CourseEntity and appends its course records to datas. It then attaches a new
 * MyCourseAdapter that draws its rows from that same list. Tapping a row opens
 * CopyOfCourseDetailsActivity with the tapped course's id.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.CourseEntity;
import com.elvimex.entity.EntityCourse;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *  我的购买课程
 * */
public class MineCourseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView mScrollView;
	private NoScrollListView mListView;
	/**
	 * Backing list shared by the adapter and the click listener; row positions index straight into
	 * it, so it must hold the same items in the same order the adapter renders.
	 */
	private List<EntityCourse> datas;
	private MyCourseAdapter courseAdapter;
	private ProgressDialog mProgressDialog;
	private AsyncHttpClient httpClient;
	private int userId;//用户ID
	private LinearLayout back_layout;//返回
	private TextView title;//标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_course);
		initView();
	}
	
	public void initView(){
		mProgressDialog=new ProgressDialog(this);
		httpClient=new AsyncHttpClient();
		datas=new ArrayList<EntityCourse>();
		title= (TextView) findViewById(R.id.title);
		title.setText("我的课程");
		mScrollView=(PullToRefreshScrollView) findViewById(R.id.course_scrollview);
		// With Mode.DISABLED the view offers no pull gesture, so the empty OnRefreshListener2
		// callbacks below are not reached by the user; the onRefreshComplete calls in the handler
		// only reset the view's refresh state.
		mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		mScrollView.setOnRefreshListener(this);
		mListView=(NoScrollListView) findViewById(R.id.course_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent();
				intent.setClass(MineCourseActivity.this, CopyOfCourseDetailsActivity.class);
				// arg2 is the tapped row position, used as an index into datas; the detail screen
				// receives that course's id and an isLogin flag of false.
				intent.putExtra("courseId", datas.get(arg2).getCourseId());
				intent.putExtra("isLogin", false);
				startActivity(intent);
			}
		});
		
		back_layout= (LinearLayout) findViewById(R.id.slidingMenuLayout);
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads the id saved under key userId in the private userId preferences file; if none was
		// stored, the request goes out with 0.
		userId=getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
		getCourse(userId);
	}

	/**
	 *  购买的课程
	 * */
	private void getCourse(int userId){
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		// Asynchronous POST: the handler callbacks arrive after initView has returned, so datas
		// stays empty until a response is handled.
		httpClient.post(Address.MY_BUY_COURSE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(mProgressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String json) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				try {
					// An empty body, or a response whose success flag is false, leaves datas and
					// the list untouched with the progress dialog already dismissed.
					if (!TextUtils.isEmpty(json)) {
						CourseEntity entity = JSON.parseObject(json,
								CourseEntity.class);
						boolean success = entity.isSuccess();
						if (success) {
							List<EntityCourse> data = entity.getEntity();
							// Items are appended, not replaced, so each successful response adds
							// to whatever datas already holds.
							for (int i = 0; i < data.size(); i++) {
								datas.add(data.get(i));
							}
							// A new adapter is set on every successful response; it reads datas
							// directly, so it sees all accumulated items.
							courseAdapter=new MyCourseAdapter();
							mListView.setAdapter(courseAdapter);
							mScrollView.onRefreshComplete();
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or reading the entity, such as a body that is
					// not valid CourseEntity JSON, lands here and only ends the refresh state.
					mScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(mProgressDialog);
				mScrollView.onRefreshComplete();
			}
		});
	}

	class MyCourseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHodler view;
			// View-holder reuse: a fresh row is inflated from item_my_collect and its child views
			// are cached in the tag; recycled rows take the cached views instead of calling
			// findViewById again.
			if(convertView==null){
				view=new viewHodler();
				convertView=LayoutInflater.from(MineCourseActivity.this).inflate(R.layout.item_my_collect, null);
				view.my_img=(ImageView) convertView.findViewById(R.id.my_img);
				view.my_title=(TextView) convertView.findViewById(R.id.my_title);
				view.class_hour=(TextView) convertView.findViewById(R.id.class_hour);
				view.my_money=(TextView) convertView.findViewById(R.id.my_money);
				convertView.setTag(view);
			}else{
				view=(viewHodler) convertView.getTag();
			}
			view.my_title.setText(datas.get(position).getName());
			// The record's logo path is appended to Address.IMAGE_NET to form the image URL;
			// display options come from HttpUtils.getDisPlay.
			ImageLoader.getInstance().displayImage(Address.IMAGE_NET+datas.get(position).getMobileLogo(), view.my_img, HttpUtils.getDisPlay());
			// Lesson count followed by the suffix 课时; for example, 12 becomes "12课时".
			view.class_hour.setText(datas.get(position).getLessionnum()+"课时");
			return convertView;
		}
		class viewHodler{
			ImageView my_img;
			TextView my_title,class_hour,my_money;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> baseScrollView) {
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> baseScrollView) {
	}
	
}
