/*
 * Loads the same confirmed-booking list as AppraiseActivity, picks the entry at the "position"
 * extra, and fills the header fields and avatar from it. The user then rates the booking with a
 * RatingBar and writes a comment. Sending requires the list to hold that position, a non-zero star
 * level and non-empty text. It then posts the teacher id, comment, booking id and level to
 * Address.CONSULT_TEACHER_FINSHBESPEAK and finishes the screen without waiting for the reply.
 * starLevel and conOrderEntities are the state shared by the rating listener, the load callback
 * and the click handler.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Rates and reviews the confirmed booking at the "position" tapped in AppraiseActivity's list.
 */
public class AppraiseOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private List<ConsultOrderEntity> conOrderEntities;
	private PublicEntity publicEntity;
	private int userId;
	private ListView listView;
	private LinearLayout back;
	private ImageView iamge;
	private TextView title;// 标题
	private TextView name, date, time, fashion, type;
	private RatingBar ratingBar;// 星级评分
	private TextView grade;// 分数
	private EditText content;// 评论内容
	private Button send;// 确认发送
	private ImageView head;
	private ImageLoader imageLoader;
	/**
	 * Whole stars from the RatingBar; it stays 0 until the user rates, and sending is blocked
	 * while it is 0.
	 */
	private int starLevel;
	/**
	 * Index into conOrderEntities from the "position" extra, defaulting to 0.
	 */
	private int position;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appraise_order);
		super.onCreate(savedInstanceState);
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	private void initView() {
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
				"userId", 0);
		position = getIntent().getIntExtra("position", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("咨询师预约");
		iamge = (ImageView) findViewById(R.id.my_headimg);
		iamge.setVisibility(View.GONE);
		ratingBar = (RatingBar) findViewById(R.id.app_order_ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBarListener());
		grade = (TextView) findViewById(R.id.app_order_grade);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		// Filled only by the load callback; the send check reads its size to see whether loading
		// reached position.
		conOrderEntities = new ArrayList<ConsultOrderEntity>();
		listView = (ListView) findViewById(R.id.consultOrder_listView);
		name = (TextView) findViewById(R.id.appraise_name);
		date = (TextView) findViewById(R.id.appraise_data);
		time = (TextView) findViewById(R.id.appraise_time);
		fashion = (TextView) findViewById(R.id.appraise_fashion);
		type = (TextView) findViewById(R.id.appraise_type);
		head = (ImageView) findViewById(R.id.appraise_head);
		imageLoader = ImageLoader.getInstance();
		content = (EditText) findViewById(R.id.add_order_content);
		send = (Button) findViewById(R.id.add_order_send);
		// The same list as AppraiseActivity's, so the tapped position is that booking here.
		getConsultTeacherBespeakList(userId, "confirm");
	}

	private void getConsultTeacherBespeakList(int userId, String trxStatus) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("consultBespeak.trxStatus", trxStatus);
		Log.i("aa", Address.CONSULT_TEACHER_BESPEAK_LIST + "?" + params);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					public void onSuccess(int arg0, Header[] arg1,
							String content) {
						HttpUtils.exitProgressDialog(progressDialog);
						// Any exception, including an empty or null list making get(position) fail, is
						// swallowed, so the fields stay blank and no message is shown.
						try {
							if (!TextUtils.isEmpty(content)) {
								publicEntity = JSON.parseObject(content,
										PublicEntity.class);
								String message = publicEntity.getMessage();
								boolean success = publicEntity.isSuccess();
								if (success) {
									Log.i("aa", success + "");
									List<ConsultOrderEntity> b = publicEntity
											.getEntity().getConsultBespeakList();
									for (int i = 0; i < b.size(); i++) {
										conOrderEntities.add(b.get(i));
									}
									// The avatar URL is IMAGE_NET joined with the entry's avatar
									// path and is shown with HttpUtils' display options; the text
									// fields below read the same entry.
									imageLoader.displayImage(Address.IMAGE_NET
											+ conOrderEntities.get(position)
													.getAvatarUrl(), head,
											HttpUtils.getDisPlay());
									name.setText(conOrderEntities.get(position)
											.getTeacherName());
									date.setText(conOrderEntities.get(position)
											.getBespeakDay());
									time.setText(conOrderEntities.get(position)
											.getBespeakTimes());

									fashion.setText(conOrderEntities.get(position)
											.getConsultTypeName());
									type.setText(conOrderEntities.get(position)
											.getConsultGoodsName());

								} else {
									HttpUtils.showMsg(
											AppraiseOrderActivity.this, message);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Sends the review as form parameters. Success shows a confirmation, a false flag shows the
	 * server's message, a network failure shows a load-failed message, and parse errors are
	 * swallowed silently.
	 */
	private void getConsultTeacherFinishbespeak(int userId, int teacherId,
			String acontent, int bespeakId, int level) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("consultTeacherAssess.teacherId", teacherId);
		params.put("consultTeacherAssess.content", acontent);
		params.put("bespeakId", bespeakId);
		params.put("starLevel", level);
		Log.i("ss", Address.CONSULT_TEACHER_FINSHBESPEAK + "?" + params);
		httpClient.post(Address.CONSULT_TEACHER_FINSHBESPEAK, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String content) {
						HttpUtils.exitProgressDialog(progressDialog);

						try {
							if (!TextUtils.isEmpty(content)) {
								PublicEntity entity = JSON.parseObject(content,
										PublicEntity.class);
								String message = entity.getMessage();
								boolean success = entity.isSuccess();
								if (success) {
									HttpUtils.showMsg(
											AppraiseOrderActivity.this, "评论成功");
								} else {
									HttpUtils.showMsg(
											AppraiseOrderActivity.this, message);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
						HttpUtils.showMsg(AppraiseOrderActivity.this, "数据获取失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.add_order_send:
			// The booking is read only when the list has loaded far enough to hold position.
			if (position < 0 || position >= conOrderEntities.size()) {
				HttpUtils.showMsg(AppraiseOrderActivity.this, "数据获取失败");
				break;
			}
			// Both ids come from the selected booking: teacherId identifies the consultant being
			// rated, and the booking's own id is sent as bespeakId.
			int teacherId = conOrderEntities.get(position).getTeacherId();
			String acontent = content.getText().toString();
			int bespeakId = conOrderEntities.get(position).getId();
			int level = starLevel;
			// The rating is checked before the text, so a form that is both unrated and empty
			// reports the missing rating first.
			if(level==0){
				HttpUtils.showMsg(AppraiseOrderActivity.this, "您还没有对本次预约评分");
			}else{
				if(acontent.equals("")){
					HttpUtils.showMsg(AppraiseOrderActivity.this, "请填写评论");
				}else{
					getConsultTeacherFinishbespeak(userId, teacherId, acontent, bespeakId, level);
					// The screen closes as soon as the request is queued, without waiting for the
					// reply.
					finish();
				}
			}
			break;
		}

	}

	/**
	 * Keeps starLevel and the score label in step; the float rating is truncated, so 3.5 becomes 3
	 * and is shown as "3分".
	 */
	private class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			starLevel = (int) rating;
			grade.setText(((int) rating) + "分");
		}
	}

}
