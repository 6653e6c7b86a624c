/*
 * Application object that initializes the shared image loader once and keeps a list of opened
 * activities, so exit() can finish every one of them and then empty the list.
 */
package com.elvimex.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化图片加载器，并记录打开过的activity，退出时统一关闭
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	// 添加activity到集合中
	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list once, however often it is added, so
		// exit finishes it once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 从集合中移除已销毁的activity
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭集合中所有的activity
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop leaves later removeActivity calls with nothing to remove.
		activityList.clear();
	}
}
