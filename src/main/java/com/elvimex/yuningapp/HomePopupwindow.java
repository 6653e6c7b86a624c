/*
 * Shows a full-width popup menu with three entries, each of which opens a different activity. The
 * constructor inflates the menu layout. initView then configures the window and looks up the
 * entries, and addClick makes this object their click listener. initView must run before addClick,
 * because the entry fields are null until it has run. Releasing a touch above the top of the
 * popu_Relative view closes the window, and every entry click also closes it after starting the
 * chosen screen.
 */
package com.elvimex.yuningapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class HomePopupwindow extends PopupWindow implements View.OnClickListener{
	
	private LinearLayout onlineCourse;
	private LinearLayout playCourse;
	private LinearLayout mentalityTest;
	private View mMenuView;
	private final Activity context;
	/**
	 * Together with kHeight, this gives the window height as wHeight minus kHeight, so 1920 and
	 * 150 give a 1770-pixel window.
	 */
	private final int wHeight;
	private final int kHeight;

	public HomePopupwindow(Activity context,LinearLayout linearLayout,int x,int y,int wHeight, int kHeight){
		super();
		this.context=context;
		this.wHeight = wHeight;
		this.kHeight = kHeight;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so it takes its size from setWidth and setHeight
		// below rather than from a container.
		mMenuView = inflater.inflate(R.layout.popuw_home_page, null);
		initView();
		addClick();
	}

	private void initView() {
		
		onlineCourse = (LinearLayout)mMenuView.findViewById(R.id.popu_onlineCourse);
		playCourse = (LinearLayout)mMenuView.findViewById(R.id.popu_playCourse);
		mentalityTest = (LinearLayout)mMenuView.findViewById(R.id.popu_mentalityTest);
		
		
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(wHeight-kHeight);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// ARGB black at alpha 0xb0 (176 of 255), so whatever lies behind the menu shows through
		// dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置外部可点击
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every touch on the root view, so touches never fall through
			// to anything behind the menu.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.popu_Relative)
						.getTop();
				// The y value is in mMenuView's coordinates, while getTop is relative to
				// popu_Relative's parent. A top of 400 with a release at y 250 dismisses the
				// window, and a release at 500 leaves it open.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	
		
	}

	


	private void addClick() {
		onlineCourse.setOnClickListener(this);
		playCourse.setOnClickListener(this);
		mentalityTest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// One Intent is reused by every case, and only its target class differs.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.popu_onlineCourse:
			// 在线课程
			intent.setClass(context, CourseListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.popu_playCourse:
			// 直播课堂
			intent.setClass(context, LiveCourseActivity.class);
			context.startActivity(intent);
			break;
		case R.id.popu_mentalityTest:
			// 心理测试
			intent.setClass(context, Test_Activity.class);
			context.startActivity(intent);
			break;

		default:
			break;
		}
		// This runs after the switch, so the window closes even when the clicked id matches no
		// case.
		dismiss();
		
	}

}
