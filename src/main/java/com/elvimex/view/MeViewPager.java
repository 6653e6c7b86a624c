/*
 * Swallows every touch inside a pager so it can tell a still tap from a swipe: a tap opens a
 * detail screen, and anything else pages as usual. Callers first fill in the context, id, type and
 * text fields through the setters. When the tap arrives, onSingleTouch reads those fields to pick
 * the target activity and its extras.
 */
package com.elvimex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elvimex.yuningapp.AdvisoryDetailsActivity;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.TestStartActivity;

public class MeViewPager extends ViewPager {
	
	
	/**
	 * Zero means no item: with type 1 or the default branch, a tap opens nothing while this is
	 * zero.
	 */
	private int courseId;
	private Context context=null;
	private int sType;//判断是从什么地方切换过来的 1 课程，2 咨询
	private String name;
	private String info;
	private String picPath;
	

	PointF downP = new PointF();
	PointF curP = new PointF();

	public MeViewPager(Context context) {
		super(context);
	}

	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isBack= false;
		curP.x = event.getX(); 
		curP.y = event.getY(); 
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX(); 
			downP.y = event.getY(); 
			
			// 设置父组件不拦截点击事帆
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 设置父组件不拦截点击事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// A tap is only an UP at exactly the DOWN coordinates; a drift of even one pixel goes to
		// the pager as a swipe, and a tap skips super, so the method returns false.
		if (event.getAction() == MotionEvent.ACTION_UP && downP.x == curP.x && downP.y == curP.y) {
			onSingleTouch();
		}else{
			isBack=super.onTouchEvent(event);
		}
		
		return isBack;
	}
	/**
	 * 单击点
	 */
	public void onSingleTouch(Object... psotion) {
		// Needs setMyContext first, since each branch starts its activity through that field; type
		// 2 opens the advisory screen even when courseId is zero.
		if(sType==1){
			if(courseId!=0){
				Intent intent=new Intent();
				intent.setClass(context, CopyOfCourseDetailsActivity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("isLogin", false);
				context.startActivity(intent);
			}
		}else if(sType==2){
			Intent intent=new Intent();
			intent.setClass(context, AdvisoryDetailsActivity.class);
			intent.putExtra("id", courseId);
			intent.putExtra("path", picPath);
			intent.putExtra("title", name);
			context.startActivity(intent);
			
		}else {
			if(courseId!=0){
				Intent intent=new Intent(context,TestStartActivity.class);
				intent.putExtra("id", courseId);
				intent.putExtra("picPath", picPath);
				intent.putExtra("name", name);
				intent.putExtra("info", info);
				context.startActivity(intent);
			}
		}
		
	}
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public void setMyContext(Context con){
		this.context=con;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setData(String title, String img) {
		this.name=title;
		this.picPath=img;
	}
	public void setData(String title, String img,String content) {
		this.name=title;
		this.picPath=img;
		this.info=content;
	}
	

	public void setType(int sType) {
		this.sType = sType;
	}
	
	
}
