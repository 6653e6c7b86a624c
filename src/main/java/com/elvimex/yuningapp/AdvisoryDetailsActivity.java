/*
 * Shows an article in a ProgressWebView loaded from Address.HOST + "article/info/" + id, with the
 * id, image path and title taken from the launching Intent in initView. onCreate must run initView
 * before addClick, because addClick attaches listeners to the views that initView looks up. The
 * bottom bar can open the comment writer or the comment list with the same article id, post a
 * favourite for the stored user, or open a OnekeyShare sheet built from the title, id and image
 * path. The AsyncHttpClient and ProgressDialog are created once in initView and reused by each
 * favourite request.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.ProgressWebView;

import org.apache.http.Header;

public class AdvisoryDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ProgressWebView consultation_webview;
	private LinearLayout share;
	private Button comment_butt;
	private FrameLayout comment_frame;
	private LinearLayout collection_linear;
	private ImageView collection_img;
	private TextView title_textview;
	private LinearLayout back_linear;
	private String title;
	/**
	 * Article id from the "id" extra; it stays 0 when the extra is absent, and the page URL, the
	 * comment extras and the share URLs are then all built with 0.
	 */
	private int id = 0;
	private String imageUrl;
	private int userId;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advisory_details);
		initView();
		addClick();
	}
	/**
	 * Posts userId to Address.FAVORITES with the article id appended, e.g. FAVORITES + "42" for id
	 * 42. The progress dialog shows on start and is dismissed in both callbacks; an empty body or
	 * a network failure ends with no toast.
	 */
	private void collectionMethod(int trainingId,int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.FAVORITES + trainingId, params,
				new TextHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					};

					@Override
					public void onSuccess(int arg0, Header[] arg1, String content) {
						HttpUtils.exitProgressDialog(progressDialog);
						if(!TextUtils.isEmpty(content)){
							PublicEntity entity= JSON.parseObject(content, PublicEntity.class);
							boolean success= entity.isSuccess();
							// A true success flag shows a toast and swaps the icon to the selected
							// drawable; otherwise the server's message is shown as it is.
							if(success){
								Toast.makeText(AdvisoryDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT)
								.show();
								collection_img.setImageResource(R.drawable.collectionselected2);
							}else{
								String message= entity.getMessage();
								Toast.makeText(AdvisoryDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
	private void addClick() {
		back_linear.setOnClickListener(this);
		comment_butt.setOnClickListener(this);
		comment_frame.setOnClickListener(this);
		collection_linear.setOnClickListener(this);
		share.setOnClickListener(this);
		// Returning true marks the long press as handled, so the WebView's own long-press handling
		// does not run.
		consultation_webview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	private void initView() {
		progressDialog= new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		share = (LinearLayout) findViewById(R.id.share);
		consultation_webview = (ProgressWebView) findViewById(R.id.consultation_webview);
		title_textview = (TextView) findViewById(R.id.title_textview);
		comment_butt = (Button) findViewById(R.id.comment_butt);
		comment_frame = (FrameLayout) findViewById(R.id.comment_frame);
		collection_linear = (LinearLayout) findViewById(R.id.collection_linear);
		collection_img = (ImageView) findViewById(R.id.collection_img);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		imageUrl=intent.getStringExtra("path");
		title=intent.getStringExtra("title");
		title_textview.setText(title);
		// Falls back to user id 1 when nothing is stored; the favourite click checks for a stored
		// id and refuses without one.
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getInt("userId", 1);
		back_linear = (LinearLayout) findViewById(R.id.back_linear);
		consultation_webview.loadUrl(Address.HOST + "article/info/" + id);
		// Links load into this same view and true is returned, so taps inside the article stay on
		// this screen.
		consultation_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }  
        });  
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back_linear:
			finish();
			break;
		case R.id.comment_butt:
			intent.setClass(getApplication(), WriteCommentActivity.class);
			intent.putExtra("id",id);
			startActivity(intent);
			break;
		case R.id.comment_frame:
			intent.setClass(getApplicationContext(), CommentActivty.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.collection_linear:
			// Tests for the key itself rather than the value, because userId already holds the
			// fallback of 1.
			if (!getSharedPreferences("userId", Context.MODE_PRIVATE).contains("userId")) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				break;
			}
			// Re-reads the stored id so a login made after onCreate is picked up; the field only
			// serves as the default.
			userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", userId);
			collectionMethod(id, userId);
			break;
		case R.id.share:
			showShare();
			break;
		}
	}
	/**
	 * ShareSDK is initialised on each share before the sheet is built; the title URL, URL and site
	 * URL all point to the same mobile article page, and the image is IMAGE_NET joined with the
	 * "path" extra.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl("http://www.portal.example/mobile/article/"+id);
		oks.setText("这篇文章太好了，强烈推荐给你~");
		oks.setImageUrl(Address.IMAGE_NET+imageUrl);
		oks.setUrl("http://www.portal.example/mobile/article/"+id);
		oks.setComment("一个很棒的APP");
		oks.setSite("成长保");
		oks.setSiteUrl("http://www.portal.example/mobile/article/"+id);
		oks.show(this);
	}
}
