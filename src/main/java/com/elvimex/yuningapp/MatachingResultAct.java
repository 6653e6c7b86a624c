/*
 * Shows the teachers returned by a matching request and loads further pages when the user pulls up
 * from the bottom. The first page and the filter values (times, specialId, sex, city) arrive in
 * the launching Intent; getIntentMessage copies that page into teacherList. Each pull increments
 * currentPage and posts the same filters to Address.CONSULTANT_LIST, appending the teachers
 * returned. Every failed or unsuccessful load rolls currentPage back so the next pull asks for the
 * same page again. The two footer links either restart matching or broadcast "CONSULT" and close.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultantAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.utils.Address;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 匹配的结果 
 *
 */
public class MatachingResultAct extends BaseActivity implements View.OnClickListener{
	private TextView goto_teacheriList;
	private TextView chongxin_tv;
	private LinearLayout mLayout;
	private NoScrollListView mListView;
	private PullToRefreshScrollView mScrollView;
	private ConsultantAdapter adapter;
	/**结果的entity*/
	private PublicEntity resultEntity;
	/**
	 * Accumulates teachers across all loaded pages; each load rebuilds the adapter over the whole
	 * list.
	 */
	private List<TeacherListEntity> teacherList=new ArrayList<TeacherListEntity>();
	/**时间*/
	private String times;
	/**专长*/
	private String specialId;
	private String sex;
	private String city;
	/**当前页*/
	private int currentPage=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matachingresult);
		initView();
		addOnClick();
		// Runs after initView because it uses mListView and mLayout.
		getIntentMessage();
	}
	private void initView(){
		TextView title=(TextView)findViewById(R.id.title);
		goto_teacheriList=(TextView)findViewById(R.id.goto_teacheriList);
		chongxin_tv=(TextView)findViewById(R.id.chongxin_tv);
		title.setText("匹配结果");
		findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLayout=(LinearLayout)findViewById(R.id.empty_view);
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		mListView=(NoScrollListView)findViewById(R.id.matching_list);
		mListView.setEmptyView(mLayout);
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.matching_scrollview);
		// Only the pull-up gesture at the bottom triggers loading; there is no pull-down refresh.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage+=1;
				// dateDay is always passed as null from this screen.
				getConsultantList(currentPage, times, null, specialId, sex, city);
			}
		});
	}
	private void addOnClick(){
		goto_teacheriList.setOnClickListener(this);
		chongxin_tv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.chongxin_tv:
			intent.setClass(MatachingResultAct.this, MatchingTeacherActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.goto_teacheriList:
			intent.setAction("CONSULT");
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getIntentMessage(){
		Intent intent=getIntent();
		// The "Result" extra must be a PublicEntity with a non-null entity, because getEntity is
		// dereferenced without a check.
		resultEntity=(PublicEntity)intent.getSerializableExtra("Result");
		times=intent.getStringExtra("consultTeacher.times");
		specialId=intent.getStringExtra("consultTeacher.specialId");
		sex=intent.getStringExtra("consultTeacher.sex");
		city=intent.getStringExtra("consultTeacher.city");
		//判断数据是否为空，不为空则显示
		List<TeacherListEntity> tempTeacherList=resultEntity.getEntity().getTeacherList();
		// A null or empty list leaves the adapter unset and shows the empty view.
		if(tempTeacherList!=null&&tempTeacherList.size()>0){
			for(int i=0;i< tempTeacherList.size();i++){
				teacherList.add(tempTeacherList.get(i));
			}
			adapter=new ConsultantAdapter(MatachingResultAct.this,teacherList);
			mListView.setAdapter(adapter);
		}else {   //没有匹配到老师的话  展示空视图
			mLayout.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * The currentPage parameter shadows the field, so the callbacks qualify the field as
	 * MatachingResultAct.this.currentPage to roll it back.
	 */
	private void getConsultantList(int currentPage,String times,String dateDay,String specialId,String sex,String city){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("page.currentPage", currentPage);
		params.put("consultTeacher.times", times);
		params.put("consultTeacher.dateDay", dateDay);
		params.put("consultTeacher.specialId", specialId);
		params.put("consultTeacher.sex", sex);
		params.put("consultTeacher.city", city);
		Log.i("lrannn", Address.CONSULTANT_LIST+"?"+params);
		client.post(Address.CONSULTANT_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if(!TextUtils.isEmpty(arg2)){
					try{
						PublicEntity  mEntity=JSON.parseObject(arg2, PublicEntity.class);
						if(mEntity.isSuccess()){
							//先获取总页数
							int totalPageSize=mEntity.getEntity().getPage().getTotalPageSize();
							// Compares the requested page with the server total: requesting page 3
							// of 3 re-sets PULL_FROM_END, while page 4 of 3 leaves the mode
							// unchanged.
							if(currentPage<=totalPageSize){
								mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							List<TeacherListEntity> tempTeacherList=mEntity.getEntity().getTeacherList();
							if(tempTeacherList!=null&&tempTeacherList.size()>0){
								//显示数据
								for(int i=0;i< tempTeacherList.size();i++){
									teacherList.add(tempTeacherList.get(i));
								}
								adapter=new ConsultantAdapter(MatachingResultAct.this,teacherList);
								mListView.setAdapter(adapter);
							}
							// Every branch calls onRefreshComplete so the pull indicator stops
							// whatever the outcome.
							mScrollView.onRefreshComplete();
						}else{
							// Rollback example: a pull from page 2 requests 3, and on failure the
							// field returns to 2, so the next pull requests 3 again.
							MatachingResultAct.this.currentPage-=1;
							mScrollView.onRefreshComplete();
						}
					}catch (Exception e) {
						MatachingResultAct.this.currentPage-=1;
						mScrollView.onRefreshComplete();
						Toast.makeText(MatachingResultAct.this, "系统异常～", Toast.LENGTH_SHORT).show();
					}
				}else{
					MatachingResultAct.this.currentPage-=1;
					mScrollView.onRefreshComplete();
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				MatachingResultAct.this.currentPage-=1;
				mScrollView.onRefreshComplete();
				Toast.makeText(MatachingResultAct.this, "网络错误～", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
