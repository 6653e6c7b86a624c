/*
 * Broadcast receiver that creates a WeChat SDK API instance through WXAPIFactory each time it
 * receives a broadcast.
 */
package com.elvimex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		WXAPIFactory.createWXAPI(context, null);
	}
}
