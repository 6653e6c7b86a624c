/*
 * Shows a product page: on create it loads the product from the server and fills the tips,
 * content, price and a picture carousel. The pay button branches on three flags. isPay comes from
 * the launching intent and is refreshed on restart by a per-user server query. isFree is copied
 * from the product's pay flag. userId is read from shared preferences, where 0 means nothing is
 * stored. Depending on them the button opens the consultants list, a login dialog, a bottom call
 * dialog that dials the product's mobile number, or the payment screen with the price. The
 * carousel auto-scrolls only while the activity is resumed.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.infiniteindicator.InfiniteIndicatorLayout;
import cn.infiniteindicator.slideview.BaseSliderView;
import cn.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ChangePwdEntity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * 成长保首页
 */
public class GrowthInsuranceActivity extends BaseActivity implements
		View.OnClickListener {

	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Last product entity received; it stays null until GrowData succeeds.
	 */
	protected EntityPublic entity;
	private LinearLayout slidingMenuLayout;
	private Button btn2pay;
	private int select = 0;
	private ImageView my_headimg;
	private int userId;
	private TextView title;
	private TextView tips;
	private TextView content;
	private InfiniteIndicatorLayout mLayout;
	private TextView price_text;
	private TextView minute_text;
	/**
	 * Copied from the product entity's isPay(): false hides the price and turns the button into a
	 * consult action, true shows the price and leads to payment.
	 */
	private boolean isFree;
	private String mobile;
	private String price;
	/**
	 * Static reference to the latest created instance, set in onCreate and passed to
	 * ConstantUtils.LoginDialog.
	 */
	public static GrowthInsuranceActivity instance = null;
	/**
	 * True once the user has paid; it starts from the "isPay" intent extra and is overwritten by
	 * GrowthInformation.
	 */
	private boolean isPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_nsurance_activity);
		instance = this;
		SharedPreferences preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		// 0 is the default when no id was stored, and onClick treats 0 as not logged in.
		userId = preferences.getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		// GrowData only queues an asynchronous request; the views its success callback fills are
		// looked up by initView.
		GrowData();
		initView();

		addOnClick();
	}

	private void GrowData() {
		// Fetches the product with a GET that has no parameters.
		httpClient.get(Address.PROGRESS, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			private List<String> listBannerImages;

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(arg2)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(arg2,
								PublicEntity.class);
						boolean isSuccess = publicEntity.isSuccess();
						if (isSuccess) {
							entity = publicEntity.getEntity();
							isFree = entity.isPay();
							mobile = entity.getMobile();
							// Leading spaces indent the first line of the tips and the content.
							tips.setText("      " + entity.getTitle());
							if (isFree == false) {
								price_text.setVisibility(View.GONE);
								btn2pay.setText("立即咨询");
							} else {
								price=entity.getPrice();
								// Keeps the raw server price string so onClick can pass it to
								// PayActivity.
								price_text.setText("支付￥"+ entity.getPrice());
							}
							minute_text.setText("");
							content.setText("   " + entity.getContent());

							// Builds one slide per picture path, prefixed with Address.IMAGE_NET;
							// three paths give slides tagged "image1", "image2" and "image3" in
							// their bundles.
							listBannerImages = entity.getPictures();
							// With no pictures, no slides are added and auto-scroll is not started
							// here.
							if (listBannerImages != null && listBannerImages.size() > 0) {
								for (int i = 0; i < listBannerImages.size(); i++) {
									DefaultSliderView sliderView = new DefaultSliderView(
											GrowthInsuranceActivity.this);
									sliderView
											.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
												@Override
												public void onSliderClick(
														BaseSliderView slider) {
												}
											});
									sliderView.image(
											Address.IMAGE_NET+ listBannerImages.get(i)).setScaleType(
													BaseSliderView.ScaleType.Fit);
									sliderView.getBundle().putString("extra", "image" + (i + 1));
									mLayout.addSlider(sliderView);
								}
								mLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
								mLayout.startAutoScroll();
							}
						} else {
							// A server-reported failure is shown as a short toast, and the page
							// keeps its layout defaults.
							Toast.makeText(getApplication(),publicEntity.getMessage(), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {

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

	@Override
	protected void onResume() {
		super.onResume();
		
	// Restarts the carousel each time the screen returns to the foreground; onPause stops it.
	mLayout.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		mLayout.stopAutoScroll();
	}

	private void addOnClick() {
		slidingMenuLayout.setOnClickListener(this);
		btn2pay.setOnClickListener(this);
	}

	private void initView() {
		// Read before the views so the flag is set before any button click.
		isPay=getIntent().getBooleanExtra("isPay", false);
		progressDialog = new ProgressDialog(this);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.personal);
		my_headimg.setOnClickListener(new View.OnClickListener() {
			// jump to user button
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Broadcasts the "MINE" action and closes this screen; receivers of that action
				// decide what is shown next.
				intent.setAction("MINE");
				sendBroadcast(intent);
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		btn2pay = (Button) findViewById(R.id.btn_pay);
		title.setText("成长保");
		content = (TextView) findViewById(R.id.progress_content);
		tips = (TextView) findViewById(R.id.progress_tips);

		mLayout = (InfiniteIndicatorLayout) findViewById(R.id.indicator_default_circle);

		price_text = (TextView) findViewById(R.id.price_text);
		minute_text = (TextView) findViewById(R.id.minute_text);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:

			finish();
			break;
		case R.id.btn_pay:
			// Consulting needs a logged-in user; with userId 0 the login dialog is shown instead
			// of the call dialog. A user who has paid goes to the growth consultants.
			if (isPay) {
				startActivity(new Intent(this, GrowthTeacherActivity.class));
			} else if (isFree == false) {
				if (userId==0) {
					ConstantUtils.LoginDialog(instance);
				}else {
					showCallDialog();
				}
				
				
			} else {
				// Passes PayType "GrowthProtect" and the price string saved by GrowData.
				Intent intent = new Intent(GrowthInsuranceActivity.this,
						PayActivity.class);
				intent.putExtra("PayType", "GrowthProtect");
				intent.putExtra("price", price);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Fetches a bitmap through HttpUtils.getBitmap, returning null without a request when url is
	 * null.
	 */
	public Bitmap loadImageDisplay(String url) {
		Bitmap bitmap_new = null;
		if (url != null) {
			bitmap_new = HttpUtils.getBitmap(url);
		}
		return bitmap_new;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// userId is read again because it may have changed while another screen was shown, for
		// example after the login dialog; the server is then asked whether this user has paid.
		SharedPreferences preferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		GrowthInformation(userId);
	}

	/**
	 * Posts userId; an entity of "Y" sets isPay true, "N" sets it false, and anything else,
	 * including null, leaves it unchanged.
	 */
	private void GrowthInformation(int userId) {
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.PROGRESS_USER, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(arg2)) {
					ChangePwdEntity changePwdEntity=JSON.parseObject(arg2,ChangePwdEntity.class);
					if (changePwdEntity.getEntity()!=null) {
						if (changePwdEntity.getEntity().equals("Y")) {
							isPay=true;
						}else if (changePwdEntity.getEntity().equals("N")) {
							isPay=false;
						}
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

	/**
	 * 拨打电话窗
	 */
	private void showCallDialog() {
		final Dialog mDialog = new Dialog(GrowthInsuranceActivity.this,R.style.custom_dialog);
		// 关联布局
		View view = getLayoutInflater().inflate(R.layout.dialog_call, null);
		mDialog.setContentView(view);
		// 展现Dialog
		mDialog.show();
		// 获取Dialog尺寸
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width, content height and pinned to the bottom; set after show() so the window
		// attributes exist.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		// 拨打电话
		LinearLayout call = (LinearLayout) view.findViewById(R.id.call_callPhone);
		// 取消
		LinearLayout cancle = (LinearLayout) view.findViewById(R.id.call_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away rather than opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				String name="";
				if (mobile != null) {
					// Removes every " - " separator, so "12 - 34" becomes "1234"; a null mobile
					// leaves name empty.
					name = mobile.replace(" - ", "");
				}
				Uri data = Uri.parse("tel:" + name);
				intent.setData(data);
				startActivity(intent);
				mDialog.cancel();
				// After starting the call, both the dialog and this screen are closed.
				finish();
			}
		});
	}

}
