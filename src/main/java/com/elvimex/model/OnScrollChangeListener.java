/*
 * Callback that AddListenerScollView calls after each scroll change, passing the new and old x and
 * y.
 */
package com.elvimex.model;

import com.elvimex.view.AddListenerScollView;

/**
 * ScrollView滚动位置变化的回调
 */
public interface OnScrollChangeListener {

	void onScrollChange(AddListenerScollView scrollView, int x, int y, int oldx, int oldy);
}
