/*
 * Shows the "my concerns" screen with two tabs, the user's rants and comments, in a ViewPager tied
 * to a tab strip, plus a sliding menu on the right hosting HeartTypeSlidingMenuFragment. initView
 * builds the pager and then the menu, and addClick registers the back and header listeners
 * afterwards. The header button toggles the menu, and when the menu fragment reports a choice
 * through onChageData the menu is closed.
 */
package com.elvimex.yuningapp;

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
import com.elvimex.fragment.HeartTypeSlidingMenuFragment;
import com.elvimex.fragment.MyDiscussFragment;
import com.elvimex.fragment.MyRidiculeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心事界面
 * 
 */
public class MyHeartActivity extends BaseActivity implements View.OnClickListener,
		HeartTypeSlidingMenuFragment.OnChageDataLisenner {
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private MyRidiculeFragment myRidiculeFragment;
	private MyDiscussFragment myDiscussFragment;
	private List<Fragment> fragments;
	private final String[] titles = { "我的吐槽", "我的评论" };
	private TextView title;
	private LinearLayout back;
	private ImageView more;
	private LinearLayout image;
	/**
	 * Created in initSlidingMenu; onClick and onChageData both use it, so they depend on initView
	 * having run.
	 */
	public SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_heart);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.myheart_pagerstrip);
		mViewPager = (ViewPager) findViewById(R.id.myheart_viewPager);
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);

		title = (TextView) findViewById(R.id.title);
		title.setText("我的心事");
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		image = (LinearLayout) findViewById(R.id.my_headLinear);
		more = (ImageView) findViewById(R.id.my_headimg);
		// The header image shows a "more" icon, and its enclosing layout toggles the menu.
		more.setImageResource(R.drawable.more);

		fragments = new ArrayList<Fragment>();
		myRidiculeFragment = new MyRidiculeFragment();
		myDiscussFragment = new MyDiscussFragment();

		fragments.add(myRidiculeFragment);
		fragments.add(myDiscussFragment);

		// Limit 2 with two pages keeps both fragments alive when switching tabs.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager
				.setAdapter(new CustomPagerAdapter(getSupportFragmentManager()));
		mTabStrip.setViewPager(mViewPager);

		// 初始化侧滑界面
		initSlidingMenu();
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
			return titles[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.my_headLinear:
			// Opens the menu if closed or closes it if open, with animation.
			slidingMenu.toggle(true);
			break;
		}
	}

	// 加载侧滑界面
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		// The menu slides in from the right edge.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setBehindScrollScale(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.30f);
		slidingMenu.setShadowWidth(5);
		// Menu width is the display height divided by 2.5, cast down to whole pixels, e.g. a
		// height of 1280 gives 512.
		double menuHigth = getWindowManager().getDefaultDisplay().getHeight()/2.5;
		slidingMenu.setBehindWidth((int) menuHigth);
		slidingMenu.setMenu(R.layout.menu_sliding);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The fragment goes into the slidingMenu_layout container, and the transaction is
		// committed after the menu has been set and attached to the activity.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.slidingMenu_layout,
				HeartTypeSlidingMenuFragment.getInstence());
		fragmentTransaction.commit();
	}

	// 侧滑菜单选择后关闭侧滑
	@Override
	public void onChageData(int id) {
		// The chosen id is not used here; the menu was open to make the choice, so toggling
		// without animation closes it.
		slidingMenu.toggle(false);
	}
}
