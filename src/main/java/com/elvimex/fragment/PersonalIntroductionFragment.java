/*
 * Shows one teacher's profile. The teacher id comes from the fragment arguments and a GET request
 * fetches the details; on success the introduction HTML is shown in a WebView and the academy text
 * in a TextView. onCreateView fixes the order: it reads the arguments first, then creates the
 * views, HTTP client and progress dialog, and only then sends the request, because the request
 * callbacks use all of them.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import org.apache.http.Header;

/**
 * 个人介绍界面
 * */
public class PersonalIntroductionFragment extends Fragment {

	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private TextView majorAcademy_tv;
	private int teacherId;
	private View view;
	private WebView good_webView;
	private String loadDataString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.personal_introduction_fragment, container, false);
		getMessage();
		initView();
		getConsultantDetails(teacherId);
		return view;
	}

	private void getMessage() {
		Bundle bundle = getArguments();
		// getInt returns 0 if the key is missing, and the request then goes out for id 0; a
		// fragment created without arguments fails here on a null bundle.
		teacherId = bundle.getInt("TeacherId");
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		good_webView = (WebView) view.findViewById(R.id.good_webView);
		majorAcademy_tv = (TextView) view.findViewById(R.id.majorAcademy_tv);

		// 设置自适应屏幕，两者合用
		good_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 将图片调整到适合webview的大小
		good_webView.getSettings().setLoadWithOverviewMode(true);

		// A plain WebViewClient keeps links tapped in the introduction loading inside this WebView
		// instead of handing them to another app.
		good_webView.setWebViewClient(new WebViewClient());

		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
	}

	/**
	 * 获取网络数据
	 * */
	private void getConsultantDetails(int teacherId) {

		// The id is appended directly to the address; for example, id 42 gives
		// Address.CONSULTANTDETAILS followed by "42".
		httpClient.get(Address.CONSULTANTDETAILS + teacherId,
				new TextHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					};

					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						HttpUtils.exitProgressDialog(progressDialog);
						// An empty body is ignored without any message. Parse failures, including
						// a missing entity, fall to the catch and show a toast.
						if (!TextUtils.isEmpty(arg2)) {
							try {
								com.elvimex.entity.PublicEntity publicEntity = JSON
										.parseObject(arg2,
												com.elvimex.entity.PublicEntity.class);
								if (publicEntity.isSuccess()) {
									loadDataString = publicEntity.getEntity().getIntroduction();
									// With a null base URL the HTML loads as about:blank, so
									// relative links or image paths in the introduction do not
									// resolve against the server.
									good_webView.loadDataWithBaseURL(null, loadDataString, "text/html", "utf-8", null);
									majorAcademy_tv.setText(publicEntity.getEntity().getMajorAcademy());

								}
							} catch (Exception e) {
								Toast.makeText(getActivity(), " 系统错误～",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						Toast.makeText(getActivity(), " 网址错误～",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
