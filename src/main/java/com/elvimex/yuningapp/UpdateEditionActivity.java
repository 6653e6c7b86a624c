/*
 * Checks whether a newer app version is available and, if so, asks the user whether to download it
 * through DownLoadService. The caller passes the download "url", the latest version name as "name"
 * and an optional "flag". A missing value, a name equal to the installed versionName, or a url
 * that StringUtil.isNotEmpty rejects each ends with RESULT_NO_UPDATE. Otherwise the service is
 * started and bound, and the prompt is shown only once the binder arrives. The user's choice is
 * returned to the caller as a result code.
 */
package com.elvimex.yuningapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elvimex.service.DownLoadService;
import com.elvimex.utils.StringUtil;

import java.text.SimpleDateFormat;

/**
 * app版本更新
 */
public class UpdateEditionActivity extends Activity {
	public static String updateURL;
	public static String desc;
	/** 取消更新 */
	public static final int RESULT_CANCLE = 11;
	/** 更新 */
	public static final int RESULT_UPDATE = 12;
	/** 强制取消更新 退出 */
	public static final int RESULT_FORCE_CANCLE = 13;
	/** 强制更新 */
	public static final int RESULT_FORCE_UPDATE = 14;
	/** 无更新*/
	public static final int RESULT_NO_UPDATE = 15;
	
	public SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public PackageManager pkgMgr;
	public PackageInfo pkgInfo;
	private DownLoadService.DownloadBinder binder;
	
	
	/**
	 * Shows the prompt on the first connection only; a later reconnection replaces the binder
	 * without showing the dialog again.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			boolean first = binder == null;
			binder = (DownLoadService.DownloadBinder) service;
			if(first)
				download();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		Log.i("inff","++"+url+"-----");
		String oldversion = getIntent().getStringExtra("name");
		int ff = intent.getIntExtra("flag", 0);
		// Either extra missing means there is nothing to compare, so the caller gets
		// RESULT_NO_UPDATE.
		if(url==null||oldversion==null){
			Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
			setResult(RESULT_NO_UPDATE);
			finish();
			return;
		}
		
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String version = info.versionName;
			Log.i("lrannn",oldversion+" ----"+version);
			// Compares the strings for equality only, so any difference counts as an update. For
			// example, latest "2.0" against installed "1.9" leads to the prompt, and so does
			// latest "2.0" against installed "2.1".
			if(oldversion.equals(version)||!StringUtil.isNotEmpty(url)){//当前版本与最新版本相同不更新
				// Passing flag 1 suppresses the "no new version" toast while still returning
				// RESULT_NO_UPDATE.
				if(ff != 1)
					Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
				setResult(RESULT_NO_UPDATE);
				finish();
				return;
			}
				// The dialog is shown from onServiceConnected, so binder is set before upgrade
				// can be tapped.
			Intent ite = new Intent(this, DownLoadService.class);
			ite.putExtra("updateURL", url);
			startService(ite);
			// startService keeps the service running after this activity unbinds, so a download
			// begun from the dialog can continue after finish.
			bindService(ite, conn, BIND_AUTO_CREATE);
			return;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package's own info cannot be found, which is treated as no update.
		setResult(RESULT_NO_UPDATE);
		finish();
	}

	private void download() {
		new AlertDialog.Builder(this)
		.setTitle("版本升级")
		.setCancelable(true)
		.setMessage("有新的版本需要更新")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				setResult(RESULT_CANCLE);
				finish();
			}
		}).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_UPDATE);
				finish();
				// finish only schedules the close, so binder is still bound here; onDestroy
				// unbinds afterwards.
				binder.start();
			}
		}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(0);//返回原来的界面
				finish();
			}
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only after a connection has delivered a binder.
		if(binder!=null)
			unbindService(conn);
	}

	public void cancel(View view) {
		if(binder!=null){	
			if(!binder.isCancelled()){
				binder.cancel();
			}			
		}
	}

}
