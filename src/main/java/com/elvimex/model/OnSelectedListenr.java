/*
 * Callback with no arguments, invoked when an option is selected.
 */
package com.elvimex.model;

/**
 * 选项被选中时的回调
 */
public interface OnSelectedListenr {

	void onSelected();
}
