/*
 * Sends blocking form POST requests with HttpURLConnection and returns the reply body decoded as
 * UTF-8, or "ERROR" on any failure. The network check forwards to NetWorkUtils.
 */
package com.elvimex.utils;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的网络请求（在子线程调用）
 */
public class HttpManager {

	// 以表单POST提交参数，返回服务器内容；失败时返回"ERROR"
	public static String getStringContents(String path, List<NameValuePair> pairs) {
		try {
			StringBuilder body = new StringBuilder();
			// Builds a URL-encoded body joined by &. Example: pairs (name, "a b") and (id, "3")
			// give name=a+b&id=3. A null value is sent as empty, and a null list gives an empty
			// body.
			if (pairs != null) {
				for (NameValuePair pair : pairs) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, returns "ERROR" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "ERROR";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		}
	}

	// 网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtils.isNetworkAvailable(context);
	}
}
