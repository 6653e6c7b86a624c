/*
 * Loads the questions for the paper whose "id" arrived in the intent, and shows one
 * TestSublicFragment per question in a pager. A counter above the pager reads "current/total".
 * initView reads the id and posts it to the exam-assembly address. On success the code builds the
 * fragment list and attaches the adapter, and onPageSelected then keeps the counter in step with
 * the pager. If the server returns no question list, the activity closes.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.TestSublicFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.MeViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TextSubjectActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private MeViewPager meViewPager;
	private List<Fragment> fragments;
	private List<String> danList;
	private List<String> duoList;
	private List<String> zongList;
	private int danIndex = -1;// 获取单选的答案内容
	private int duoIndex = -1;// 获取多选的答案内容
	private int index = 0;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Taken from the "id" extra, 0 when absent, and sent as the only request parameter.
	 */
	private int id;
	/**
	 * The whole parsed response is kept and handed to every question fragment along with that
	 * fragment's index.
	 */
	private PublicEntity publicEntity;
	private int qstId;
	private int subjectId;
	private TextView numQuestions, totalQuestions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_subject);
		initView();
		addClick();
	}

	private void addClick() {
		meViewPager.setOnPageChangeListener(this);
	}

	private void initView() {
		meViewPager = (MeViewPager) findViewById(R.id.test_viewPager);
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		numQuestions = (TextView) findViewById(R.id.test_numOnly);
		totalQuestions = (TextView) findViewById(R.id.test_numTotal);

		id = getIntent().getIntExtra("id", 0);

		ExamAssemble(id);
	}

	// 加载试题组装
	private void ExamAssemble(int id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		httpClient.post(Address.EXAMASSEMBLE, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i("lala", response.toString());
						HttpUtils.exitProgressDialog(progressDialog);
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							publicEntity = JSON.parseObject(response.toString(),
									PublicEntity.class);
							String message = publicEntity.getMessage();
							boolean success = publicEntity.isSuccess();
							Log.i("lala", success + "");
							if (success == true) {
								Log.i("lala", "chenggong ....");
								// A null question list closes the activity. An empty but non-null
								// list shows "/0" with zero pages.
								if (publicEntity.getEntity().getExamQuestions() == null) {
									finish();
									return;
								}
								// These lists are recreated on each successful load; the two index
								// fields above start at -1.
								danList = new ArrayList<String>();
								duoList = new ArrayList<String>();
								zongList = new ArrayList<String>();
								fragments = new ArrayList<Fragment>();
								// The counter starts at "1" because the pager opens on its first
								// page, and the total is shown as "/N".
								numQuestions.setText("1");
								totalQuestions.setText("/"
										+ publicEntity.getEntity()
												.getExamQuestions().size());
								for (int i = 0; i < publicEntity.getEntity()
										.getExamQuestions().size(); i++) {
									// Each fragment receives the full response and its own
									// question index i.
									TestSublicFragment testSublicFragment = new TestSublicFragment(
											publicEntity, i);
									fragments.add(testSublicFragment);
								}
								// The offscreen limit equals the page count, so all question pages
								// stay created while paging, e.g. 20 questions keep 20 fragments
								// alive.
								meViewPager.setOffscreenPageLimit(fragments.size());
								meViewPager
										.setAdapter(new MyPagerAdapter(
												getSupportFragmentManager(),
												fragments));
							} else {
								HttpUtils.showMsg(TextSubjectActivity.this,
										message);
							}
						} catch (Exception e) {
						}
					}

					// All three failure overloads, for array, object and plain-text error bodies,
					// only dismiss the progress dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						HttpUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						HttpUtils.exitProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Serves the fixed fragment list it is given; the count is that list's size.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> myFragments;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			myFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return myFragments.get(position);
		}

		@Override
		public int getCount() {
			return myFragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are zero-based and the counter is one-based, so position 4 shows "5".
		numQuestions.setText((position+1)+"");
	}
}
