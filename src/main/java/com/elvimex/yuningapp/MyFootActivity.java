/*
 * Shows the user's footprint screen as two tabs, "courses viewed" and "counsellors viewed", each
 * one fragment in a ViewPager linked to a tab strip. onCreate reads the stored user id, then
 * initView builds the header, the pages and the adapter.
 */
package com.elvimex.yuningapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.elvimex.application.BaseActivity;
import com.elvimex.fragment.FootConsultFragment;
import com.elvimex.fragment.FootCourseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹的界面
 */
public class MyFootActivity extends BaseActivity {
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	/**
	 * Pages are kept in the same order as titles, since the adapter uses one position for both; a
	 * new page needs a title at the same index.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();// 碎片集合
	private final String[] titles = { "看过的课程", "看过的咨询师" };
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot);
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		// -1 when no user id has been stored.
		userId = sp.getInt("userId", -1);
		initView();
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.foot_tabstrip);
		// Makes the tabs share the full width of the strip.
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);
		((TextView) findViewById(R.id.title)).setText("我的足迹");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mViewPager = (ViewPager) findViewById(R.id.foot_viewpager);
		mFragments.add(new FootCourseFragment());
		mFragments.add(new FootConsultFragment());
		MyFragmentAdapter adapter = new MyFragmentAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// setViewPager takes the page count and titles from the pager's adapter, so it comes after
		// setAdapter.
		mTabStrip.setViewPager(mViewPager);
	}

	/**
	 * FragmentPagerAdapter适配器
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in initView rather than a new one; FragmentPagerAdapter
			// only asks for it when its manager holds none for this position.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
