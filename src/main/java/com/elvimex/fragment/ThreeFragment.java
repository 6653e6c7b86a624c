/*
 * An activity that shows three order lists as pages of a ViewPager under a tab strip, plus a
 * right-side sliding menu that holds an OrderSlidingmenuFragment. onCreate sets the layout, builds
 * the pages and tabs in initView, registers the click and page listeners, then builds the menu.
 * Tapping the header bar toggles the menu, and tapping the left icon closes the activity.
 * titleClass follows the title of the selected page.
 */
package com.elvimex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.slidingmenu.lib.SlidingMenu;
import com.elvimex.application.BaseActivity;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class ThreeFragment extends BaseActivity implements
		android.view.View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageView my_slidingMenu, my_headimg;
	private TextView titleText;
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerTabStrip;
	/**
	 * Titles are matched to pages by position, so their order must follow the order in which
	 * fragments are added.
	 */
	private final String[] titlePager = { "课程订单", "咨询订单", "直播订单" };
	private List<Fragment> fragments;
	private CourseOrderFrament courseOrderFrament;
	private ConsultOrderFrament conOrderFrament;
	private LiveOrderFrament liveOrderFrament;
	private LinearLayout my_headLinear;
	public SlidingMenu slidingMenu;
	/**
	 * Starts as the first tab's title and is changed in onPageSelected.
	 */
	private String titleClass = "课程订单";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_three);
		initView();
		addOnClick();
		initSlidingMenu();
	}

	private void addOnClick() {
		my_headLinear.setOnClickListener(this);
		// Registered on the strip, which setViewPager in initView has already bound to the pager.
		pagerTabStrip.setOnPageChangeListener(this);

	}

	private void initView() {
		// 初始化控件
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.classificationaa);
		my_slidingMenu = (ImageView) findViewById(R.id.my_slidingMenu);
		my_slidingMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我的订单");
		titleText.setTextColor(getResources().getColor(R.color.my_text_color));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		pagerTabStrip.setShouldExpand(true);
		pagerTabStrip.setSelectedTextColorResource(R.color.more_green);
		fragments = new ArrayList<Fragment>();

		courseOrderFrament = new CourseOrderFrament();
		conOrderFrament = new ConsultOrderFrament();
		liveOrderFrament = new LiveOrderFrament();
		fragments.add(courseOrderFrament);
		fragments.add(conOrderFrament);
		fragments.add(liveOrderFrament);
		// A limit of 3 keeps all three pages alive, so swiping between them does not rebuild any
		// page.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pagerTabStrip.setViewPager(viewPager);
		// Found last, but addOnClick runs after initView, so it is set before its listener is
		// added.
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_headLinear:
			// slidingMenu exists by now, because initSlidingMenu runs in onCreate before any tap
			// can happen.
			slidingMenu.toggle(true);
			break;
		}
	}

	/**
	 * ViewPager的适配器
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initView; FragmentPagerAdapter asks for a position
			// only when it has no fragment for it yet.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position runs from 0 to 2 and picks the title at the same index.
			return titlePager[position];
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
		// Selecting position 1, for example, sets titleClass to the second title.
		titleClass = titlePager[position];
	}

	/**
	 * 初始化侧滑页面
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		// The menu opens from the right; with TOUCHMODE_NONE, swiping over the content does not
		// open it, so only the header toggle does.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindScrollScale(0.35f);// 背景页面的滚动比例
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		slidingMenu.setFadeEnabled(true);// 是否有渐变
		slidingMenu.setFadeDegree(0.3f);// 渐变程度
		slidingMenu.setShadowWidth(5);// 阴影的宽度
		// The width comes from the screen height: a height of 1280 px gives 1280 / 2.5 = 512 px,
		// and the cast drops any fraction.
		slidingMenu.setBehindWidth((int) ((getWindowManager().getDefaultDisplay()
				.getHeight() / 2.5)));// 设置背景页面的宽度
		slidingMenu.setMenu(R.layout.menu_sliding);
		// SLIDING_CONTENT slides only the activity's content, not the whole window.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		// 首选开始一个事务，才能对fragment进行添加，移除，替换等操作
		FragmentTransaction beginTransaction = getSupportFragmentManager()
				.beginTransaction();
		// 创建fragment
		OrderSlidingmenuFragment homeSlidingMenuFragment = new OrderSlidingmenuFragment();
		// Runs after setMenu and attachToActivity, so the menu layout is already in the window
		// when the fragment goes into it.
		beginTransaction.replace(R.id.slidingMenu_layout,
				homeSlidingMenuFragment);
		// 提交事务
		beginTransaction.commit();
	}
}
