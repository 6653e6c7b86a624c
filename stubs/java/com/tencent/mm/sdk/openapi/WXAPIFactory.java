/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): createWXAPI hands out a
 * handle for an app id; nothing more, since that is all the app asks of it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(appId);
	}

	private static class StandInWXAPI implements IWXAPI {
		final String appId;

		StandInWXAPI(String appId) {
			this.appId = appId;
		}
	}
}
