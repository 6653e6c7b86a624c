/*
 * Builds a step-by-step questionnaire for matching a counsellor, one single-choice page per
 * question, shown in a ViewPager. Four GET requests run in a fixed chain, each started from the
 * previous success callback: question types, then consultation modes, then cities (which also adds
 * fixed gender, date and time-slot pages), then server-defined questions. Every page added appends
 * one SinglSelectionFragment to fragments and one empty answer to the shared Const.user_Ans list,
 * so page index i and answer index i refer to the same question. The pager adapter is attached
 * only once the chain ends or one of the later steps fails, so the pager shows whatever pages were
 * built by then.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultTypesList;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.OptionEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.QuestionEntity;
import com.elvimex.entity.SimplePaperEntity;
import com.elvimex.fragment.SinglSelectionFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.Const;
import com.elvimex.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 精准匹配咨询师
 * 
 */
public class MatchingTeacherActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private LinearLayout left_layout, right_layout;
	private TextView mTitle;
	private AsyncHttpClient client;
	private ViewPager mViewPager;
	/**
	 * Updated only by onPageSelected; next() and last() read it to stay within bounds.
	 */
	private int currentItem = 0;// 当前页
	/**
	 * Page order; mirrors the order of empty answers appended to Const.user_Ans, and the adapter
	 * reads this list live.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();// 容器

	/**
	 * Pre-incremented before each use, so pr_pos is 1-based: the question-type page gets 1, the
	 * time-slot page 6, and server questions start at 7.
	 */
	private int paper_count = 0;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_matching);
		/*
		 * 说明：使用该列表前请清空
		 */
		Const.user_Ans.clear();
		client = new AsyncHttpClient();
		mProgressDialog = new ProgressDialog(MatchingTeacherActivity.this);
		// The dialog is closed when the consultation-mode step finishes, or when the first request
		// fails. It is not closed on the later failure paths.
		HttpUtils.showProgressDialog(mProgressDialog);

		// The request is asynchronous and its callbacks run on the main thread after onCreate
		// returns, so initView has already assigned mViewPager by the time the callbacks use it.
		getData();// 获取数据

		initView();

	}

	private void initView() {
		// 设置Title
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("匹配咨询师");
		right_layout = (LinearLayout) findViewById(R.id.my_headLinear);
		right_layout.setVisibility(View.GONE);
		left_layout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mViewPager = (ViewPager) findViewById(R.id.matching_viewPager);
		mViewPager.setOnPageChangeListener(this);

	}

	/**
	 * First link of the request chain: turns each returned entity into an option (id, name, 0) on
	 * the opening page, then starts the consultation-mode request.
	 */
	private void getData() {
		// 取出咨询类型
		client.get(Address.TEACHER_TYPE, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				EntityList answer = JSON.parseObject(responseString, EntityList.class);
				List<ListEntity> datas = answer.getEntity();
				// A null entity list ends the chain here with only the server's message; no page
				// is added and the next request is never made.
				if (datas == null) {
					HttpUtils.showMsg(MatchingTeacherActivity.this, answer.getMessage());
					HttpUtils.exitProgressDialog(mProgressDialog);
					return;
				}
				List<SimplePaperEntity> simpleLists = new ArrayList<SimplePaperEntity>();

				for (ListEntity listEntity : datas) {
					SimplePaperEntity paper = new SimplePaperEntity(listEntity.getId(), listEntity.getName(), 0);
					simpleLists.add(paper);
				}
				// 添加回答，默认为空
				Const.user_Ans.add("");

				Fragment mFragment = new SinglSelectionFragment(simpleLists);
				Bundle bundle = new Bundle();
				bundle.putString("topic", "你想资讯的问题类型？");
				// Pre-increment gives this first page pr_pos 1.
				bundle.putInt("pr_pos", ++paper_count);
				mFragment.setArguments(bundle);
				fragments.add(mFragment);

				// Chained from inside the callback so pages are always added in the same order,
				// whatever order responses would arrive in if sent together.
				getConsultationMode();// 请求咨询方式
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.showMsg(MatchingTeacherActivity.this, "连接服务器失败，请稍后再试~");
				HttpUtils.exitProgressDialog(mProgressDialog);
			}
		});

	}// TEACHER _TYPE

	// 下一页
	public void next() {
		// With 7 pages, indexes run 0..6, so from page 6 nothing happens.
		if (currentItem < fragments.size() - 1) {
			mViewPager.setCurrentItem(currentItem + 1);
		}
	}

	// 上一页
	public void last() {
		if (currentItem > 0) {
			mViewPager.setCurrentItem(currentItem - 1);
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
		currentItem = position;

	}

	/**
	 * getCount and getItem read the fragments list directly, so any page added before setAdapter
	 * is called is shown.
	 */
	FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}
	};

	/**
	 * Second link: builds the consultation-mode page from the response's consultTypeList plus a
	 * trailing "都可以" option, then starts the city request.
	 */
	private void getConsultationMode() {
		// 取出咨询方式
		client.get(Address.CONSULT_TYPE, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				PublicEntity answer = JSON.parseObject(responseString, PublicEntity.class);
				if (answer.isSuccess()) {
					List<ConsultTypesList> consultTypeList = answer.getEntity().getConsultTypeList();
					List<SimplePaperEntity> simpleLists = new ArrayList<SimplePaperEntity>();

					for (ConsultTypesList myConsultTypes : consultTypeList) {
						SimplePaperEntity paper = new SimplePaperEntity(myConsultTypes.getId(),
								myConsultTypes.getName(), 0);
						simpleLists.add(paper);
					}
					// 添加‘都可以’
					SimplePaperEntity allCan = new SimplePaperEntity(0, "都可以", 0);
					// The "都可以" option uses id 0, the same id the date and time-slot options use.
					simpleLists.add(allCan);

					// 添加回答，默认为空
					Const.user_Ans.add("");

					Fragment mFragment = new SinglSelectionFragment(simpleLists);
					Bundle bundle = new Bundle();
					bundle.putString("topic", "您理想的咨询方式是？");
					bundle.putInt("pr_pos", ++paper_count);
					mFragment.setArguments(bundle);
					fragments.add(mFragment);

					// The city request is only started here; its callback runs later, so the
					// dialog closes before the remaining pages exist.
					getTeacherByAddress();// 请求咨询师所在城市
					HttpUtils.exitProgressDialog(mProgressDialog);
				} else {
					HttpUtils.showMsg(MatchingTeacherActivity.this, answer.getMessage());
					HttpUtils.exitProgressDialog(mProgressDialog);
					// On a server-side refusal the chain stops and the pager is shown with only
					// the question-type page built so far; keeping every page offscreen avoids
					// tearing down any page's view.
					mViewPager.setOffscreenPageLimit(fragments.size());
					mViewPager.setAdapter(adapter);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.showMsg(MatchingTeacherActivity.this, "与服务器连接失败，请稍后再试~");
				HttpUtils.exitProgressDialog(mProgressDialog);
				mViewPager.setOffscreenPageLimit(fragments.size());
				mViewPager.setAdapter(adapter);
			}
		});

	}// CONSULT_TYPE

	/**
	 * Third link: adds four pages in a row (city, gender, date, time slot), each with its own
	 * empty answer, and then requests the server-defined questions.
	 */
	private void getTeacherByAddress() {
		// 根据咨询师的位置分类
		client.get(Address.CITY_LIST, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				EntityList answer = JSON.parseObject(responseString, EntityList.class);

				if (answer.isSuccess()) {
					List<ListEntity> cityList = answer.getEntity();

					List<SimplePaperEntity> simpleLists = new ArrayList<SimplePaperEntity>();

					for (ListEntity listEntity : cityList) {
						// City options use areaId and areaName, not id and name as the
						// question-type page does.
						SimplePaperEntity paper = new SimplePaperEntity(listEntity.getAreaId(),
								listEntity.getAreaName(), 0);
						simpleLists.add(paper);
					}
					// 添加‘都可以’
					SimplePaperEntity allCan = new SimplePaperEntity(0, "都可以", 0);
					simpleLists.add(allCan);

					// 添加回答，默认为空
					Const.user_Ans.add("");

					Fragment mFragment = new SinglSelectionFragment(simpleLists);
					Bundle bundle = new Bundle();
					bundle.putString("topic", "您希望咨询师在哪个城市？");
					bundle.putInt("pr_pos", ++paper_count);
					mFragment.setArguments(bundle);
					fragments.add(mFragment);

					/********** 性别 *************/
					simpleLists = new ArrayList<SimplePaperEntity>();
					// Gender ids are 0 and 1, with -1 for "either", unlike the other "都可以" options
					// which use 0.
					SimplePaperEntity mMan = new SimplePaperEntity(0, "男", 0);
					simpleLists.add(mMan);
					SimplePaperEntity mWoman = new SimplePaperEntity(1, "女", 0);
					simpleLists.add(mWoman);
					SimplePaperEntity mAllCan = new SimplePaperEntity(-1, "都可以", 0);
					simpleLists.add(mAllCan);

					// 添加回答，默认为空
					Const.user_Ans.add("");

					Fragment mFragment2 = new SinglSelectionFragment(simpleLists);
					Bundle bundle2 = new Bundle();
					bundle2.putString("topic", "你希望咨询师的性别是？");
					bundle2.putInt("pr_pos", ++paper_count);
					mFragment2.setArguments(bundle2);
					fragments.add(mFragment2);
					
					//需要预约的日期
					Const.user_Ans.add("");

					// Date options come from getDate(), so the labels depend on the device clock
					// when this response arrives.
					Fragment mFragment3 = new SinglSelectionFragment(getDate());
					Bundle bundle3 = new Bundle();
					bundle3.putString("topic", "你希望咨询的日期是？");
					bundle3.putInt("pr_pos", ++paper_count);
					mFragment3.setArguments(bundle3);
					fragments.add(mFragment3);
					
					//需要预约的时间段
					List<SimplePaperEntity> simpleLists2 = new ArrayList<SimplePaperEntity>();
					// All three slots share id 0, so only the label tells them apart.
					SimplePaperEntity mAM = new SimplePaperEntity(0, "上午", 0);
					simpleLists2.add(mAM);
					SimplePaperEntity mPM = new SimplePaperEntity(0, "下午", 0);
					simpleLists2.add(mPM);
					SimplePaperEntity mPM2 = new SimplePaperEntity(0, "晚上", 0);
					simpleLists2.add(mPM2);

					// 添加回答，默认为空
					Const.user_Ans.add("");

					Fragment mFragment5 = new SinglSelectionFragment(simpleLists2);
					Bundle bundle5 = new Bundle();
					bundle5.putString("topic", "你需要预约咨询的时间段是？");
					bundle5.putInt("pr_pos", ++paper_count);
					mFragment5.setArguments(bundle5);
					fragments.add(mFragment5);

					// Last link; the adapter is attached only from inside this request's
					// callbacks.
					getPagerFromServer();// 请求具体的问题

				} else {
					HttpUtils.showMsg(MatchingTeacherActivity.this, answer.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.showMsg(MatchingTeacherActivity.this, "与服务器连接失败，请稍后再试~");
			}
		});

	}
	
	/**
	 * Returns seven options, all with id 0: today, tomorrow and the day after labelled with a
	 * weekday name, then the dates 3, 4, 5 and 6 days ahead formatted as "MM月-dd日".
	 */
	private List<SimplePaperEntity> getDate()
	{
		Calendar mCalendar = Calendar.getInstance();
		Calendar mTomorrow = Calendar.getInstance();
		Calendar mAfterTomorrow = Calendar.getInstance();
		Calendar mAfterTomorrow3 = Calendar.getInstance();
		Calendar mAfterTomorrow4 = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MM月-dd日");  

		String month = String.valueOf(mCalendar.get(Calendar.MONTH)+1);
		String day = String.valueOf(mCalendar.get(Calendar.DATE));
		
		// Calendar.add rolls over month and year ends, so 3 days after 30 Dec formats as
		// "01月-02日".
		mTomorrow.add(Calendar.DAY_OF_MONTH, 3);
		mAfterTomorrow.add(Calendar.DAY_OF_MONTH, 4);
		mAfterTomorrow3.add(Calendar.DAY_OF_MONTH, 5);
		mAfterTomorrow4.add(Calendar.DAY_OF_MONTH, 6);
		
		Date mTomorrowdt = new Date(mTomorrow.getTimeInMillis());  
		Date mAfterTomorrowdt = new Date(mAfterTomorrow.getTimeInMillis());  
		Date mAfterTomorrow3dt = new Date(mAfterTomorrow3.getTimeInMillis());  
		Date mAfterTomorrow4dt = new Date(mAfterTomorrow4.getTimeInMillis());  
		
		// 星期编号折算到 2..8，星期日记为 8
		String week = String.valueOf((mCalendar.get(Calendar.DAY_OF_WEEK)+5)%7+2);
		// DAY_OF_WEEK is Sunday=1..Saturday=7; adding 1 before folding wraps correctly, e.g.
		// Saturday (7) gives (7+1+5)%7+2 = 8, which maps to Sunday.
		String tomorrow = String.valueOf((mCalendar.get(Calendar.DAY_OF_WEEK)+1+5)%7+2);
		// Friday (6) gives (6+2+5)%7+2 = 8, so two days after Friday is labelled Sunday.
		String after_tomorrow = String.valueOf((mCalendar.get(Calendar.DAY_OF_WEEK)+2+5)%7+2);
		
		// Monday folds to 2 ((2+5)%7+2) and Saturday to 7; every result falls in 2..8, so one
		// branch always matches.
		if("8".equals(week)){
			week="星期日";
		}else if("2".equals(week)){
			week="星期一";
		}else if("3".equals(week)){
			week="星期二";
		}else if("4".equals(week)){
			week="星期三";
		}else if("5".equals(week)){
			week="星期四";
		}else if("6".equals(week)){
			week="星期五";
		}else if("7".equals(week)){
			week="星期六";
		}
		
		if("8".equals(tomorrow)){
			tomorrow="星期日";
		}else if("2".equals(tomorrow)){
			tomorrow="星期一";
		}else if("3".equals(tomorrow)){
			tomorrow="星期二";
		}else if("4".equals(tomorrow)){
			tomorrow="星期三";
		}else if("5".equals(tomorrow)){
			tomorrow="星期四";
		}else if("6".equals(tomorrow)){
			tomorrow="星期五";
		}else if("7".equals(tomorrow)){
			tomorrow="星期六";
		}
		
		if("8".equals(after_tomorrow)){
			after_tomorrow="星期日";
		}else if("2".equals(after_tomorrow)){
			after_tomorrow="星期一";
		}else if("3".equals(after_tomorrow)){
			after_tomorrow="星期二";
		}else if("4".equals(after_tomorrow)){
			after_tomorrow="星期三";
		}else if("5".equals(after_tomorrow)){
			after_tomorrow="星期四";
		}else if("6".equals(after_tomorrow)){
			after_tomorrow="星期五";
		}else if("7".equals(after_tomorrow)){
			after_tomorrow="星期六";
		}
		
		
		List<SimplePaperEntity> simpleLists2 = new ArrayList<SimplePaperEntity>();
		// Seven options in total; since all ids are 0, the label text is the only thing that
		// identifies the chosen day.
		SimplePaperEntity mAM = new SimplePaperEntity(0, "今天（"+week+"）", 0);
		simpleLists2.add(mAM);
		SimplePaperEntity mPM = new SimplePaperEntity(0, "明天（"+tomorrow+"）", 0);
		simpleLists2.add(mPM);
		SimplePaperEntity mPM2 = new SimplePaperEntity(0, "后天（"+after_tomorrow+"）", 0);
		simpleLists2.add(mPM2);
		SimplePaperEntity mPM3 = new SimplePaperEntity(0, formatter.format(mTomorrowdt), 0);
		simpleLists2.add(mPM3);
		SimplePaperEntity mPM4 = new SimplePaperEntity(0, formatter.format(mAfterTomorrowdt), 0);
		simpleLists2.add(mPM4);
		SimplePaperEntity mPM5 = new SimplePaperEntity(0, formatter.format(mAfterTomorrow3dt), 0);
		simpleLists2.add(mPM5);
		SimplePaperEntity mPM6 = new SimplePaperEntity(0, formatter.format(mAfterTomorrow4dt), 0);
		simpleLists2.add(mPM6);
		return simpleLists2;
	}

	/**
	 * Fetches the server-defined questions, adds one page per single-choice question, then
	 * attaches the adapter whether or not any question was added.
	 */
	private void getPagerFromServer() {
		client.get(Address.CONSULTQUESTION, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PublicEntity answer = JSON.parseObject(responseString, PublicEntity.class);
				if (answer.isSuccess()) {
					// 预约问题列表
					List<QuestionEntity> questionList = answer.getEntity().getQuestionList();
					if (questionList != null && questionList.size() > 0) {
						for (int i = 0; i < questionList.size(); i++) {
							QuestionEntity questionEntity = questionList.get(i);

							// Questions of any other type are skipped without adding an answer
							// slot, so page and answer indexes stay aligned.
							if (questionEntity.getType() == 1) {// 暂时只有单选控件

								Fragment mFragment;
								Bundle bundle;
								String topic = questionEntity.getContent();
								List<OptionEntity> consultOptions = questionEntity.getConsultOptions();
								List<SimplePaperEntity> simpleLists = new ArrayList<SimplePaperEntity>();
								for (OptionEntity optionEntity : consultOptions) {
									SimplePaperEntity paper = new SimplePaperEntity(optionEntity.getId(),
											optionEntity.getContent(), optionEntity.getQuesId());
									// The question id is passed both as the third constructor
									// argument and through setQusId, and each option also records
									// its question's type.
									paper.setQusId(optionEntity.getQuesId());
									paper.setTypeId(questionEntity.getType());
									simpleLists.add(paper);
								}

								// 添加回答，默认为空
								Const.user_Ans.add("");

								mFragment = new SinglSelectionFragment(simpleLists);
								bundle = new Bundle();
								bundle.putString("topic", topic);
								bundle.putInt("pr_pos", ++paper_count);
								mFragment.setArguments(bundle);
								fragments.add(mFragment);

							}// Type==1
						}
					}
				}
				// Runs even when the response reports failure or has no questions, so the six
				// preset pages are still shown.
				mViewPager.setOffscreenPageLimit(fragments.size());
				mViewPager.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure still shows the six preset pages.
				mViewPager.setOffscreenPageLimit(fragments.size());
				mViewPager.setAdapter(adapter);
			}
		});
		
		
	}


}
