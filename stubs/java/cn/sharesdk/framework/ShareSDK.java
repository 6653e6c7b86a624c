/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a social sharing service: initSDK only
 * records that the app set it up; sharing itself goes through Android's own share intent (see
 * OnekeyShare). Only the members this app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}
}
