/*
 * Shows one consult order with its teacher. It reads the order id and teacher id from the
 * launching Intent, then fetches both with a single GET whose path ends in the two ids. The parsed
 * order fills the number, time, amount, pay type and status views, and the parsed teacher fills
 * the avatar, name, city and introduction. Tapping the avatar or the more-booking link opens
 * another screen and passes the teacher id under the "Id" extra. getIntentMessage must run before
 * initView, because initView starts the request with those ids.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrder;
import com.elvimex.entity.ConsultTeacher;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import org.apache.http.Header;

public class ConsultOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView image;
	private LinearLayout back;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	private TextView ordernum;
	private TextView date,moreBespeak;
	/**
	 * Both ids fall back to 0 when the Intent lacks the extra.
	 */
	private int corderId;
	private int cteacherId;
	private ConsultTeacher teacher;
	private ConsultOrder consultOrder;
	private ImageLoader imageLoader;
	private ImageView head;
	private TextView teachername;
	private TextView location;
	private TextView type;
	private TextView status;
	private TextView money;
	private TextView payType;
	private ConsultTeacher conTeacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consult_order_details);
		super.onCreate(savedInstanceState);
		// Must come before initView, which reads corderId and cteacherId to build the request.
		getIntentMessage();
		initView();
		addClick();
	}

	private void addClick() {
		back.setOnClickListener(this);
		moreBespeak.setOnClickListener(this);
	}

	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		conTeacher = new ConsultTeacher();
		consultOrder = new ConsultOrder();
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		ordernum = (TextView) findViewById(R.id.order_number);
		date = (TextView) findViewById(R.id.single_time);
		money = (TextView) findViewById(R.id.discount_amount);
		teachername = (TextView) findViewById(R.id.consultant_name_tv);
		location = (TextView) findViewById(R.id.location_tv);
		type = (TextView) findViewById(R.id.collect_type);
		status = (TextView) findViewById(R.id.collect_status);
		head = (ImageView) findViewById(R.id.consultant_icon_image);
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the id from the Intent, not the one in the response, so this works before
				// the response arrives.
				Intent intent = new Intent(ConsultOrderDetailsActivity.this, CopyOfConsultantDetailsActivity.class);
				intent.putExtra("Id", cteacherId);
				startActivity(intent);
			}
		});
		// Shared singleton loader, later used for the avatar.
		imageLoader = ImageLoader.getInstance();
		payType = (TextView) findViewById(R.id.discount_paytype);
		moreBespeak = (TextView) findViewById(R.id.collect_moreBespeak);
		getConsultOrderInfo(corderId,cteacherId);
		
	}

	private void getIntentMessage() {
		Intent intent = getIntent();
		corderId = intent.getIntExtra("orderId", 0);
		cteacherId = intent.getIntExtra("teacherId", 0);
	}

	private void getConsultOrderInfo(int orderId,int teacherId) {
		// The path is the base address followed by orderId, a slash and teacherId; order 12 with
		// teacher 5 gives the base followed by "12/5".
		httpClient.get(Address.CONSULT_ORDER_INFO + orderId + "/" + teacherId, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				// Closed first so the dialog never outlives the response, whatever the parse
				// outcome.
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(response)) {
					PublicEntity publicEntity = JSON.parseObject(response, PublicEntity.class);
					String message = publicEntity.getMessage();
					boolean success = publicEntity.isSuccess();
					if (success) {
						teacher = publicEntity.getEntity().getConsultTeacher();
						consultOrder = publicEntity.getEntity().getConsultOrder();
						// Appending an empty string turns each value into text; a null value shows
						// as the word null.
						ordernum.setText(consultOrder.getRequestId()+"");
						date.setText(consultOrder.getCreateTime()+"");
						money.setText(consultOrder.getAmount()+"");
						// Only the two codes CARD and WEIXIN set a label; any other code leaves
						// the view's layout text.
						if (consultOrder.getPayType().equals("CARD")) {
							payType.setText("付款方式:支付宝");
						} else if(consultOrder.getPayType().equals("WEIXIN")){
							payType.setText("付款方式:微信");
						}
						// The avatar path from the response is relative, so the image host prefix
						// is put in front of it.
						imageLoader.displayImage(Address.IMAGE_NET+teacher.getAvatarUrl(), head, HttpUtils.getDisPlay());
						teachername.setText(teacher.getName());
						location.setText(teacher.getCityName());
						// Html.fromHtml strips markup from the name joined with the introduction,
						// so plain text is shown.
						type.setText(Html.fromHtml(teacher.getName()+teacher.getIntroduction()).toString());
						// Six status codes are each matched explicitly; an unmatched code leaves
						// the status view unchanged.
						if (consultOrder.getTrxStatus().equals("INIT")) {
							status.setText("");
						} else if (consultOrder.getTrxStatus().equals("SUCCESS")) {
							status.setText("");
						} else if (consultOrder.getTrxStatus().equals("DOREFUND")) {
							status.setText("");
						} else if (consultOrder.getTrxStatus().equals("REFUND")) {
							status.setText("");
						} else if (consultOrder.getTrxStatus().equals("CANCEL")) {
							status.setText("");
						} else if (consultOrder.getTrxStatus().equals("CONFIRM")) {
							status.setText("");
						} 
						
					} else {
						// When success is false, the server's own message is shown and the views
						// keep their layout text.
						HttpUtils.showMsg(ConsultOrderDetailsActivity.this, message);
					}
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A network failure only closes the dialog, and the screen keeps its placeholder
				// values.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the more-booking branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.collect_moreBespeak:
			intent.setClass(this, ConsultantAppointmentActivity.class);
			// Same "Id" key as the avatar click, so both target screens receive the teacher id the
			// same way.
			intent.putExtra("Id", cteacherId);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
