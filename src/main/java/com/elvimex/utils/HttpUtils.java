/*
 * Shared helpers for network screens. ProgressDialog show and close calls act only when the
 * dialog's state calls for it. There are also toasts, one lazily built Universal Image Loader
 * display setting, and a blocking image download.
 */
package com.elvimex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.elvimex.yuningapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求时用到的公共方法：进度框、提示、图片显示配置、下载图片
 */
public class HttpUtils {

	private static DisplayImageOptions options;

	// 显示进度框
	public static void showProgressDialog(ProgressDialog progressDialog) {
		// A null dialog, or one already showing, is left alone, so repeated calls do not re-show
		// it or reset its message.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	// 关闭进度框
	public static void exitProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 提示信息
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// ImageLoader显示图片的配置：加载中、地址为空、加载失败时显示默认图，缓存到内存和磁盘
	public static DisplayImageOptions getDisPlay() {
		// Built on the first call; after that the same object is returned to every caller.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.weijiazai)
					.showImageForEmptyUri(R.drawable.mydefault)
					.showImageOnFail(R.drawable.mydefault)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}

	// 根据地址下载图片（阻塞，需在子线程调用），失败返回null
	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// Returns null both on network errors and when the bytes cannot be decoded as an
			// image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
