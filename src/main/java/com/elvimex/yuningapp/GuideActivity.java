/*
 * Shows a three-page swipeable introduction: two full-screen images followed by an inflated page
 * that holds a button. initView creates all pages once and keeps them in viewList, which the pager
 * adapter adds to and removes from its container by position. addOnClick must run after initView,
 * because btnGo is found there. Pressing the button stores false under "isFrist" in private
 * preferences, opens MainActivity and finishes this screen.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elvimex.application.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导界面
 *
 */
public class GuideActivity extends BaseActivity implements OnClickListener {

	private ViewPager viewPager;

	/**
	 * Fixed list of three pages. Each view is also the key object returned by instantiateItem.
	 */
	private List<View> viewList;

	private ImageView imageOne;
	private ImageView imageTwo;
	private Button btnGo;

	private View viewThree;

	/**
	 * Created once in initView and reused when starting MainActivity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		addOnClick();

	}

	public void initView() {
		// 初始化
		intent = new Intent();
		viewList = new ArrayList<View>();
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		// 加载ViewPager的布局文件
		imageOne = new ImageView(this);
		imageOne.setImageResource(R.drawable.firse_one);
		imageOne.setScaleType(ScaleType.FIT_XY);

		imageTwo = new ImageView(this);
		imageTwo.setImageResource(R.drawable.first_two);
		imageTwo.setScaleType(ScaleType.FIT_XY);

		viewThree = LayoutInflater.from(this).inflate(R.layout.layout_viewthree,
				null);

		// 其内部按钮的实列化
		btnGo = (Button) viewThree.findViewById(R.id.btnGo);

		viewList.add(imageOne);
		viewList.add(imageTwo);
		viewList.add(viewThree);

		// 数据适配器
		viewPager.setAdapter(new ViewPagerAdapter());
	}

	/**
	 * 数据适配器
	 *
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page keys are the views themselves, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same instance that instantiateItem added at this position, so each page
			// is held by the container at most once.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	public void addOnClick() {
		Log.i("GuideActivity", btnGo + "   ----");
		btnGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnGo:
			// 将新手指导页标记已完成,并跳转
			SharedPreferences sharedPreferences = getSharedPreferences("isFrist",MODE_PRIVATE);
			// commit writes synchronously, so the flag is saved before this activity finishes.
			sharedPreferences.edit().putBoolean("isFrist", false).commit();
			intent.setClass(GuideActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		}

	}
}
