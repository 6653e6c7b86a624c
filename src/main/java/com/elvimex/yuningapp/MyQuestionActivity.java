/*
 * Hosts two swipeable tabs, one for the user's questions and one for the user's answers, each a
 * fragment under a PagerSlidingTabStrip. initView builds the fragment list and the pager adapter,
 * which reads titles and fragments by the same position, and then binds the tab strip to the
 * pager. The header's back layout finishes the activity.
 */
package com.elvimex.yuningapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.elvimex.application.BaseActivity;
import com.elvimex.fragment.MyAnswerFragment;
import com.elvimex.fragment.MyQuizFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问
 */

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 **/
	private LinearLayout back;

	/** 头像图标(隐藏) **/
	private ImageView image;

	/** 文字title **/
	private TextView title;

	/** 导航器效果 **/
	private PagerSlidingTabStrip mTabStrip;

	/** viewPager **/
	private ViewPager mViewPager;

	/** 导航器的文字 **/
	private final String[] titles = { "我的提问", "我的回答" };

	/** viewPager的Fragment列表 */
	private List<Fragment> fragments;

	/** 我的提问 **/
	private MyQuizFragment myQuizFragment;
	
	/** 我的回答 **/
	private MyAnswerFragment myAnswerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_question);

		initView();

		addClick();
	}

	/** 添加点击事件 **/
	private void addClick() {
		back.setOnClickListener(this);
	}

	/** 初始化View **/
	private void initView() {

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.question_pagerstrip);

		mViewPager = (ViewPager) findViewById(R.id.questuion_viewPager);

		title = (TextView) findViewById(R.id.title);

		title.setText("我的提问");

		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);

		image = (ImageView) findViewById(R.id.my_headimg);

		// The shared header's avatar is not used on this screen.
		image.setVisibility(View.GONE);
		//均分
		mTabStrip.setShouldExpand(true);
		//设置字体颜色
		mTabStrip.setSelectedTextColorResource(R.color.more_green);
        //设置viewpager
		fragments = new ArrayList<Fragment>();

		myQuizFragment = new MyQuizFragment();
		
		myAnswerFragment=new MyAnswerFragment();
		
		fragments.add(myQuizFragment);
		fragments.add(myAnswerFragment);
		
		// With two fragments the limit is 2, so neither page is destroyed when the user swipes
		// away from it.
		mViewPager.setOffscreenPageLimit(fragments.size());
		
		mViewPager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager()));

		// Must follow setAdapter, since the strip builds its tabs from the pager's adapter and
		// page titles.
		mTabStrip.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.slidingMenuLayout:

			this.finish();

			break;

		default:
			break;
		}

	}

	/**
	 * viewPager适配器
	 * 
	 * */
	class CustomPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Serves the fragments already created in initView rather than creating new ones in
		 * getItem.
		 */
		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		//导航栏目的文字显示
		@Override
		public CharSequence getPageTitle(int position) {
			// titles and fragments are indexed by the same position, so both must have the same
			// length; a third fragment without a third title would throw here.
			return titles[position];
		}
	}

}
