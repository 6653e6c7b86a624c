/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): the device's location
 * service. start() reports a fix to every registered listener on the main thread; its city comes
 * from the system property "yuning.city" (default 北京市). With a scan span set, the fix is
 * reported again every span until stop(). Only the members this app calls.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(System.getProperty("yuning.city", "北京市"));
			for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
				l.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here; the SDK's client binds its location service through it.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}
}
