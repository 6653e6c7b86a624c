/*
 * A ScrollView that forwards each scroll position change to one settable OnScrollChangeListener.
 */
package com.elvimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置变化的ScrollView
 */
public class AddListenerScollView extends ScrollView {

	// Named in full: inside a View the simple name means View.OnScrollChangeListener.
	private com.elvimex.model.OnScrollChangeListener onScrollChangeListener;

	public AddListenerScollView(Context context) {
		super(context);
	}

	public AddListenerScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddListenerScollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnScrollListener(com.elvimex.model.OnScrollChangeListener listener) {
		this.onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class handles the change first; the listener then gets the new and old
		// positions.
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScrollChangeListener != null) {
			onScrollChangeListener.onScrollChange(this, x, y, oldx, oldy);
		}
	}
}
