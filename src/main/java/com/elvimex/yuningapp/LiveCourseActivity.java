/*
 * Shows three live-course tabs, for today's, free and past courses, as fragments in a ViewPager
 * linked to a tab strip. initView builds the fragment list in the same order as titles, so index i
 * of both describes the same tab. MyPagerAdapter serves both lists by that position. The header's
 * back button finishes the activity.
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
import com.elvimex.fragment.FreeLiveFragment;
import com.elvimex.fragment.PastLiveFragment;
import com.elvimex.fragment.TodayLiveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课堂
 */
public class LiveCourseActivity extends BaseActivity{

	private LinearLayout back;
	private ImageView my_headimg;
	private TextView title;
	
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private List<Fragment> fragments;
	/**
	 * The order must match the fragments added in initView, because both lists are read by the
	 * same page position.
	 */
	private final String[] titles = { "今日课程", "免费课程" , "往期课程"};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live); 
		 
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("直播课堂");
		my_headimg = (ImageView)findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LiveCourseActivity.this.finish();
				
			}
		});
		
		
		mViewPager = (ViewPager) findViewById(R.id.live_viewpager);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.live_strip);
		// The tabs share the strip's full width instead of taking their own text widths.
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);
		fragments = new ArrayList<Fragment>();
		fragments.add(new TodayLiveFragment());
		fragments.add(new FreeLiveFragment());
		fragments.add(new PastLiveFragment());
		MyPagerAdapter adapater = new MyPagerAdapter(getSupportFragmentManager());

		// With three pages, a limit of 3 keeps every fragment attached, so swiping between tabs
		// does not destroy and rebuild their views.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapater);
		// The strip reads the page count and titles from the pager's adapter, so it is attached
		// only after setAdapter.
		mTabStrip.setViewPager(mViewPager);
		
	}



	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initView; the FragmentPagerAdapter asks for it only
			// when the FragmentManager does not already hold a fragment for that position.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
