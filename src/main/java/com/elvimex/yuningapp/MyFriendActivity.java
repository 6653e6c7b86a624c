/*
 * Shows the friends screen with two tabs, the friend list and incoming friend requests, each a
 * fragment in a ViewPager tied to a tab strip. onCreate calls initView and then addClick, and the
 * header's back layout ends the activity through onClick.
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
import com.elvimex.fragment.ApplyListFragment;
import com.elvimex.fragment.MyFriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友，申请好友界面
 */
public class MyFriendActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private MyFriendFragment myFriendFragment;
	private ApplyListFragment applyListFragment;
	private List<Fragment> fragments;
	private final String[] titles = { "我的好友", "好友申请" };
	private TextView title;
	private LinearLayout back;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriendactivity);
		initView();
		// Must follow initView, because the back field is null until initView assigns it.
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.myyou_pagerstrip);
		mViewPager = (ViewPager) findViewById(R.id.myyou_viewPager);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的好友");
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		image = (ImageView) findViewById(R.id.my_headimg);
		// Hides the header image, which this screen does not use.
		image.setVisibility(View.GONE);
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);

		fragments = new ArrayList<Fragment>();
		myFriendFragment = new MyFriendFragment();
		applyListFragment = new ApplyListFragment();

		fragments.add(myFriendFragment);
		fragments.add(applyListFragment);

		// A limit equal to the page count (2) keeps both fragments alive, so switching tabs never
		// tears a page down and rebuilds it.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager
				.setAdapter(new CustomPagerAdapter(getSupportFragmentManager()));
		mTabStrip.setViewPager(mViewPager);
	}

	class CustomPagerAdapter extends FragmentPagerAdapter {

		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Index matches the order the fragments were added in initView.
			return titles[position];
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener, so other ids fall through.
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		}
	}
}
