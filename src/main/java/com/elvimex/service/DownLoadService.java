/*
 * Downloads an update file and reports it in one notification. onStartCommand stores the URL and
 * onBind hands out a DownloadBinder. binder.start() builds the notification and streams the file
 * with AsyncHttpClient, whose callbacks update progress, mark success or failure, and stop the
 * service. cancel() aborts the request, clears the notification and stops the service.
 */
package com.elvimex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

import java.io.File;

/**
 * 新版本下载：UpdateEditionActivity 以 "updateURL" 启动并绑定本服务，
 * 用户确认升级后调用 binder.start()，下载进度显示在通知栏。
 */
public class DownLoadService extends Service {
	/**
	 * Every progress, finish and failure update reuses this id, so each one replaces the single
	 * notification and cancel() removes it.
	 */
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL_ID = "download";

	private String updateURL;
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	private RequestHandle requestHandle;
	/**
	 * Set by cancel() and cleared by start(). onFailure checks it so a cancelled download does not
	 * post a failure notice.
	 */
	private boolean cancelled;
	private NotificationManager manager;
	private Notification.Builder builder;
	private DownloadBinder binder = new DownloadBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// start() reads this value, so the service must be started with this intent before
		// binder.start() runs. START_NOT_STICKY means the system does not restart the service with
		// a null intent after killing it.
		updateURL = intent.getStringExtra("updateURL");
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 通知栏进度：已下载/总大小 */
	private void showProgress(String text, int progress) {
		// The bar's maximum is 100, so progress is a percentage.
		builder.setContentText(text).setProgress(100, progress, false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	public class DownloadBinder extends Binder {

		/** 开始下载，文件存到应用的外部文件目录，名字取地址最后一段 */
		public void start() {
			cancelled = false;
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Notification channels exist from API 26 on. Low importance keeps the updates silent.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
						NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(DownLoadService.this, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(DownLoadService.this);
			}
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载新版本");
			showProgress("0%", 0);
			// The file name is the URL text after the last slash. For example, a URL ending in
			// /files/app.apk saves app.apk.
			File file = new File(getExternalFilesDir(null),
					updateURL.substring(updateURL.lastIndexOf('/') + 1));
			requestHandle = httpClient.get(updateURL, new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					// Skips the update when the total size is not positive.
					if (totalSize > 0) {
						// The multiply happens in long before the divide. Example: 3,000,000 of
						// 12,000,000 bytes gives 25.
						int progress = (int) (bytesWritten * 100 / totalSize);
						showProgress(progress + "%", progress);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					builder.setContentTitle("新版本下载完成").setSmallIcon(android.R.drawable.stat_sys_download_done);
					showProgress(file.getAbsolutePath(), 100);
					stopSelf();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					if (cancelled) {
						return;
					}
					builder.setContentTitle("新版本下载失败").setSmallIcon(android.R.drawable.stat_notify_error);
					builder.setContentText("请稍后再试~").setProgress(0, 0, false);
					manager.notify(NOTIFY_ID, builder.build());
					stopSelf();
				}
			});
		}

		/** 取消下载并去掉通知 */
		public void cancel() {
			cancelled = true;
			// Assumes start() has already run, since requestHandle and manager are only set there.
			requestHandle.cancel(true);
			manager.cancel(NOTIFY_ID);
			stopSelf();
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}
}
