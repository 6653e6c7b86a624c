/*
 * Behaves like its parent rounded image but with a 16dp corner radius. The radius is set through
 * setRadius after the parent constructor has applied its 8dp default.
 */
package com.elvimex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角较大的圆角图片（快速预约结果中的咨询师头像）
 */
public class RoundImageViewForMe extends RoundImageView {

	public RoundImageViewForMe(Context context) {
		this(context, null);
	}

	public RoundImageViewForMe(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageViewForMe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRadius(16 * context.getResources().getDisplayMetrics().density);
	}
}
