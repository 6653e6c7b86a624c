/*
 * Small UI helpers: a short toast, a login prompt and a version-name lookup. The prompt's positive
 * button opens LoginActivity from the given context, and its negative button only closes the
 * dialog.
 */
package com.elvimex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.elvimex.yuningapp.LoginActivity;

/**
 * 常用的提示方法
 */
public class ConstantUtils {

	// 提示信息
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 未登录时提示去登录，确定后打开登录页
	public static void LoginDialog(final Context context) {
		// The context has to be able to show a dialog, which an Activity context can.
		new AlertDialog.Builder(context).setTitle("温馨提示")
				.setMessage("您还没有登录，请先登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 当前应用的版本名
	public static String getVersionName(Context context) {
		// Returns an empty string when the package manager cannot find this package.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
