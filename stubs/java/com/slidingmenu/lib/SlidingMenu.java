/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu): a side menu that
 * attachToActivity lays behind the activity's content; toggle slides the content aside to
 * uncover it and back. Only the members this app calls.
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays a menu frame under a content frame and slides the content aside by the menu width. Calling
 * toggle animates openRatio between 0 and 1 over 250 ms, and applyRatio moves, fades and hides the
 * menu to match; each layout applies the ratio again. Unlike the library, it has no dragging: the
 * menu opens only through toggle, and a tap on the content while the menu shows closes it.
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在哪一侧 (setMode) */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** 内容上不能滑动打开菜单, 只能用 toggle (setTouchModeAbove) */
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity: 接管整个窗口 / 只接管 content */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final int DURATION = 250;

	private final FrameLayout menuFrame;
	private final ContentFrame contentFrame;
	private final Paint shadowPaint = new Paint();

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private float behindScrollScale;
	private boolean fadeEnabled;
	private float fadeDegree;
	private int shadowWidth;
	// 菜单宽度: behindWidth >= 0 时直接用, 否则为本视图宽度减 behindOffset
	private int behindWidth = -1;
	private int behindOffset;

	private boolean menuShowing;
	private float openRatio; // 0 关闭, 1 打开
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.INVISIBLE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentFrame = new ContentFrame(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadowPaint.setColor(0x44000000);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		// The touch mode is only stored and no mode enables swiping here, unlike the library,
		// where the margin and fullscreen touch modes let a drag open the menu.
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setMenu(int layoutRes) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false);
		menuFrame.removeAllViews();
		menuFrame.addView(menu);
	}

	/** 把 activity 原有的内容移入本视图 (菜单在下, 内容在上), 再把本视图放回原处 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			contentFrame.addView(child);
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private void showMenu(boolean animate) {
		menuShowing = true;
		slideTo(1f, animate);
	}

	private void showContent(boolean animate) {
		menuShowing = false;
		slideTo(0f, animate);
	}

	private void slideTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate) {
			applyRatio(target);
			return;
		}
		animator = ValueAnimator.ofFloat(openRatio, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyRatio((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private int menuWidth() {
		int width = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
		return Math.max(0, width);
	}

	// 右侧菜单时内容向左移, 左侧菜单时向右移
	private int direction() {
		// LEFT_RIGHT slides as LEFT here, with a single menu, while the library keeps a second
		// menu on the right for that mode.
		return mode == RIGHT ? -1 : 1;
	}

	private void applyRatio(float ratio) {
		openRatio = ratio;
		int width = menuWidth();
		contentFrame.setTranslationX(direction() * ratio * width);
		// 菜单随内容以 behindScrollScale 的比例移入
		menuFrame.setTranslationX(-direction() * (1 - ratio) * behindScrollScale * width);
		menuFrame.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - ratio) : 1f);
		menuFrame.setVisibility(ratio > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int total = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.width = Math.max(0, behindWidth >= 0 ? behindWidth : total - behindOffset);
		lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (animator == null || !animator.isRunning()) {
			applyRatio(openRatio);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容边缘的阴影
		if (openRatio > 0 && shadowWidth > 0) {
			float edge = contentFrame.getTranslationX();
			if (mode == RIGHT) {
				edge += getWidth();
				canvas.drawRect(edge, 0, edge + shadowWidth, getHeight(), shadowPaint);
			} else {
				canvas.drawRect(edge - shadowWidth, 0, edge, getHeight(), shadowPaint);
			}
		}
	}

	/** 放内容的层: 菜单打开时点一下内容就收起菜单 */
	private class ContentFrame extends FrameLayout {

		ContentFrame(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return menuShowing || super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!menuShowing) {
				return super.onTouchEvent(event);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showContent(true);
			}
			return true;
		}
	}
}
