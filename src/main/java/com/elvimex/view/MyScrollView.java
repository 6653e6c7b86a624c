/*
 * Lets a vertical scroll view give up a gesture to its children once the gesture has moved more
 * sideways than up or down, so horizontal swipes inside reach them. The distances build up from
 * each DOWN through every MOVE.
 */
package com.elvimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件，交给子控件处理
 *
 */
public class MyScrollView extends ScrollView{
	
	private boolean scrollAble = false;
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}
	private float xDistance, yDistance, xLast, yLast; 

	View.OnTouchListener mGestureListener; // 定义View的触摸处理方式
	private GestureDetector mGestureDetector = new GestureDetector(new MyGesture());// 创建该类的GestureDetector


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Totals are absolute path lengths: moves of (5,2) then (1,4) give 6 and 6, which is
			// not greater, so the scroll view may still intercept.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			if (xDistance > yDistance)
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	
	// 手势监听，根据首次滑动的方向判断滚动模式
	private class MyGesture extends GestureDetector.SimpleOnGestureListener {
		private int MODE;// 滚动模式，1上下滚动， 2左右滚动
		private boolean isFirst = true;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only the first scroll after onDown sets the mode; equal distances leave MODE and
			// scrollAble as they were.
			if (isFirst) {
				isFirst = false;
				if (Math.abs(distanceX) < Math.abs(distanceY)) {
					MODE = 1;
					scrollAble = true;
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
					MODE = 2;
					scrollAble = false;
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			isFirst = true;
			return super.onDown(e);
		}
	}
}
