/*
 * Builds a two-tab switch: two equal-width TextViews side by side, labelled from XML attributes,
 * with one shown as selected at a time. A tap on either tab first restyles both through setSelect
 * and then calls that tab's listener if one is set. The first tab starts selected.
 */
package com.elvimex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvimex.yuningapp.R;

/**
 * 自定义控件 点击title，view 转换
 *
 */
public class TextViewSelectLinearlayout extends LinearLayout {

	private TextView firstTextView;
	private TextView sec_TextView;
	private String FIRST_NAME = "";
	private String SECCOND_NAME = "";
	private onFirstClickListener firstClickListener;// 下级点击事件
	private onSeccondClickListener seccondClickListener;// 下级点击事件

	
	/**
	 * Builds no children; the two TextViews exist only when an attribute constructor runs, and
	 * setSelect relies on them.
	 */
	public TextViewSelectLinearlayout(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public TextViewSelectLinearlayout(final Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.loadback));
		// Converts a 1dp padding to pixels for the frame around the tabs.
		int padding = dip2px(context, 1f);
		setPadding(padding, padding, padding, padding);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TextViewSelectLinearlayout, defStyle, 0);

		// Indices follow the order of the attributes in the TextViewSelectLinearlayout styleable,
		// and the array is recycled once both are read.
		FIRST_NAME = a.getString(0);
		SECCOND_NAME = a.getString(1);
		a.recycle();

		// Both tabs share these params: zero width with weight 1 splits the row evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		// 创建TextView
		firstTextView = new TextView(context);
		firstTextView.setText(FIRST_NAME);
		firstTextView.setTextSize(16);
		firstTextView.setLayoutParams(params);
		firstTextView.setGravity(Gravity.CENTER);
		firstTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restyles before calling out, so the listener already sees the new selection; a
				// null listener is skipped.
				TextViewSelectLinearlayout.this.setSelect(0);
				if (firstClickListener != null) {
					firstClickListener.onClick();
				}
			}

		});
		addView(firstTextView);

		sec_TextView = new TextView(context);
		sec_TextView.setText(SECCOND_NAME);
		sec_TextView.setTextSize(16);
		sec_TextView.setLayoutParams(params);
		sec_TextView.setGravity(Gravity.CENTER);
		sec_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextViewSelectLinearlayout.this.setSelect(1);
				if (seccondClickListener != null) {
					seccondClickListener.onClick();
				}
			}
		});
		addView(sec_TextView);
		setSelect(0);
	}

	public TextViewSelectLinearlayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Zero selects the first tab, and any other value selects the second. The selected tab goes
	 * transparent with white text, while the other gets a drawable and the normal text color.
	 */
	public void setSelect(int position) {
		if (position == 0) {
			firstTextView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			firstTextView.setTextColor(getResources().getColor(
					android.R.color.white));

			sec_TextView.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			// Replaces the white color set just above as this tab's background.
			sec_TextView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.nowa));
			sec_TextView.setTextColor(getResources().getColor(
					R.color.text_color_normal));
		} else {
			sec_TextView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			sec_TextView.setTextColor(getResources().getColor(
					android.R.color.white));

			firstTextView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.now));
			firstTextView.setTextColor(getResources().getColor(
					R.color.text_color_normal));
		}
	}

	public void setOnFirstClickListener(onFirstClickListener l) {
		this.firstClickListener = l;
	}

	public void setOnSeccondClickListener(onSeccondClickListener l) {
		this.seccondClickListener = l;
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 +
		// 0.5 = 2.0, so 2 px, where plain truncation would give 1.
		return (int) (dpValue * scale + 0.5f);
	}

	// 下级点击事件
	public interface onFirstClickListener {
		public void onClick();
	}

	// 下级点击事件
	public interface onSeccondClickListener {
		public void onClick();
	}

}
