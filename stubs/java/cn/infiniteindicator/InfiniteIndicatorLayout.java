/*
 * Stand-in for the InfiniteIndicator library (cn.infiniteindicator.InfiniteIndicatorLayout): a
 * banner carousel, a ViewPager of slider pages with a row of dots over it; startAutoScroll moves
 * to the next page (after the last, back to the first) on a Handler timer. Only the members this
 * app calls.
 */
package cn.infiniteindicator;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.infiniteindicator.slideview.BaseSliderView;

public class InfiniteIndicatorLayout extends FrameLayout {

	/** 小圆点的位置 */
	public enum IndicatorPosition {
		Right_Bottom(Gravity.RIGHT | Gravity.BOTTOM);

		final int gravity;

		IndicatorPosition(int gravity) {
			this.gravity = gravity;
		}
	}

	private static final long INTERVAL = 3000;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final ViewPager mPager;
	private final SliderAdapter mAdapter = new SliderAdapter();
	private final Dots mDots;
	private final Handler mHandler = new Handler();
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			int count = mSliders.size();
			if (count > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		this(context, null);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(mAdapter);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new Dots(context);
		int margin = dp(8);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.setMargins(margin, margin, margin, margin);
		addView(mDots, lp);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mDots.setCurrent(position);
			}
		});
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		mDots.requestLayout();
		mDots.invalidate();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		LayoutParams lp = (LayoutParams) mDots.getLayoutParams();
		lp.gravity = position.gravity;
		mDots.setLayoutParams(lp);
	}

	public void startAutoScroll() {
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, INTERVAL);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mNext);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/** 一排小圆点, 当前页为白色 */
	private class Dots extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int radius = dp(3);
		private final int gap = dp(6);
		private int current;

		Dots(Context context) {
			super(context);
		}

		void setCurrent(int position) {
			current = position;
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int count = mSliders.size();
			int width = count == 0 ? 0 : count * radius * 2 + (count - 1) * gap;
			setMeasuredDimension(width, radius * 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (int i = 0; i < mSliders.size(); i++) {
				paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
				canvas.drawCircle(radius + i * (radius * 2 + gap), radius, radius, paint);
			}
		}
	}
}
