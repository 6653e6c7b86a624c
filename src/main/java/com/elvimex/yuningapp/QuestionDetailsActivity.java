/*
 * Shows one question: the author's name and avatar come from the launching intent, the body is
 * loaded from the server into a WebView, and tapping the heart or the count posts a like. The
 * intent extras are read after initView because they are written straight into the views it finds.
 * The answer button passes the same question id on to QuestionMyAnswerActivity.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.CircleImageView;

import org.apache.http.Header;

public class QuestionDetailsActivity extends BaseActivity implements OnClickListener {
	
	private LinearLayout back;
	private TextView answer;
	private int suggestId;
	private String avatar;
	private WebView webView;
	private TextView tv_name;
	private TextView tv_like_count;
	private ImageView iv_like;
	private String userName;
	private int count;
	private CircleImageView cv_avatar;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_question_details);
		super.onCreate(savedInstanceState);
		initView();
		getIntentMessage();
		addClick();
	}

	private void addClick() {
		answer.setOnClickListener(this);
		back.setOnClickListener(this);
		iv_like.setOnClickListener(this);
		tv_like_count.setOnClickListener(this);
	}

	private void initView() {
		// Falls back to 0 when no id is saved; the value goes into both the page URL and the like
		// request.
		userId =this.getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);	

		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		answer = (TextView)findViewById(R.id.qd_answer);
		webView = (WebView) findViewById(R.id.qd_webView);
		cv_avatar = (CircleImageView) findViewById(R.id.question_avatar);
		tv_name = (TextView) findViewById(R.id.question_name);
		tv_like_count = (TextView) findViewById(R.id.question_like_count);
		iv_like = (ImageView) findViewById(R.id.question_img_like);
		// With a plain WebViewClient set, links followed in the page load inside this WebView
		// instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		// A missing questionId extra gives 0, which is then used for the page URL, the like
		// request and the answer screen.
		suggestId = intent.getIntExtra("questionId", 0);
		
		avatar = intent.getStringExtra("avatar");
		userName = intent.getStringExtra("userName");
		count = intent.getIntExtra("likeCount", 0);
		// An empty or missing name shows the anonymous label.
		if(TextUtils.isEmpty(userName)){
			tv_name.setText("匿名");
		}else{
			tv_name.setText(userName);
		}

		// The avatar extra is a path appended to Address.IMAGE_NET; without it the default avatar
		// drawable is shown.
		if(!TextUtils.isEmpty(avatar)){
			ImageLoader.getInstance().displayImage(Address.IMAGE_NET+avatar, cv_avatar,HttpUtils.getDisPlay());
		}else{
			cv_avatar.setImageResource(R.drawable.default_avatar);
		}
		// The query is built by concatenation; e.g. userId 5 and suggestId 7 give SUGSUGGEST_INFO
		// followed by "?userId=5&suggestId=7".
		webView.loadUrl(Address.SUGSUGGEST_INFO+"?"+"userId="+userId+"&"+"suggestId="+suggestId);
		// The shown count starts from the likeCount extra, or 0 if it is absent, and afterwards
		// changes only locally after a successful like.
		tv_like_count.setText(String.valueOf(count));
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.qd_answer:
			intent.setClass(QuestionDetailsActivity.this, QuestionMyAnswerActivity.class);
			intent.putExtra("questionId", suggestId);
			startActivity(intent);
			break;
		case R.id.question_img_like:
		// The heart icon and the number send the same like request.
		case R.id.question_like_count:
			// The only caller passes type 0.
			dolike(suggestId,0,userId);
			break;
		default:
			break;
		}
	}
	private void dolike(int suggestId, int type, int userId) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		
		param.add("suggestId", String.valueOf(suggestId));
		param.add("type", String.valueOf(type));
		param.add("userId", String.valueOf(userId));
		httpClient.post(Address.QUESTION_LIKE, param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A success adds one to the local count instead of reading the count back from the
				// server, so each successful like raises it by one; a failure shows the server's
				// message.
				PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
				boolean isSuccess = publicEntity.isSuccess();
				if(isSuccess){
					count++;
					tv_like_count.setText(String.valueOf(count));
				}else{
					HttpUtils.showMsg(QuestionDetailsActivity.this, publicEntity.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.showMsg(QuestionDetailsActivity.this, "与服务器连接失败，请稍后再试~");
			}
			
		});
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the page on returning to this screen, so content changed while away, such as a
		// reply just posted, is shown.
		webView.reload();
	}
	
	
	
}
