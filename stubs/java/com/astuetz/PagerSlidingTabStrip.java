/*
 * Stand-in for the PagerSlidingTabStrip library (com.astuetz). The version served on Maven Central (1.0.1)
 * lacks setSelectedTextColorResource, which the app calls, and the variant that has it can't be had, so
 * this small tab strip replaces it: one tab per page title of the ViewPager's adapter, an underline under
 * the selected tab, the selected tab's text in the chosen colour, a tap on a tab shows its page.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;
	private final Paint indicator = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private boolean shouldExpand;
	private int selectedColor = 0xFF4CAF50;
	private final int textColor = 0xFF424242;
	private int current;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * The layout attributes go only to HorizontalScrollView here; unlike the library, none of the
	 * strip's own styling attributes (indicator colour, tab padding and so on) are read.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				select(position);
				if (delegate != null) delegate.onPageSelected(position);
			}

			// Offsets are only passed on. Unlike the library, the underline doesn't slide during a
			// swipe and the strip never scrolls to keep the selected tab in view; the underline
			// just jumps on select.
			public void onPageScrolled(int position, float offset, int pixels) {
				if (delegate != null) delegate.onPageScrolled(position, offset, pixels);
			}

			public void onPageScrollStateChanged(int state) {
				if (delegate != null) delegate.onPageScrollStateChanged(state);
			}
		});
		tabs.removeAllViews();
		int pad = dp(12);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) setViewPager(pager);
	}

	public void setSelectedTextColorResource(int resId) {
		selectedColor = getResources().getColor(resId);
		select(current);
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? selectedColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (tab == null) return;
		indicator.setColor(selectedColor);
		canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), indicator);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
