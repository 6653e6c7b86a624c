/*
 * Lists the signed-in user's orders that are in the refund state. On creation it reads the stored
 * user id and sets up the header. It then posts the id and the status "dorefund" to the consult
 * order list endpoint. The response handler dismisses the progress dialog, parses the JSON and
 * binds the returned orders to the ListView through an adapter. The back area in the header closes
 * the screen.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.RefundAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的——退款
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener{

	private int page = 1;
	private ListView listView;
	/**
	 * Accumulates orders across responses: each successful load appends to it rather than
	 * replacing it, and the adapter is rebuilt over the whole list.
	 */
	private List<ConsultOrderEntity> conOrderEntities;
	private TextView title;
	private LinearLayout back;
	private ImageView image;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private PublicEntity publicEntity;
	private RefundAdapter adapter;
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_refund);
		
		super.onCreate(savedInstanceState);
		
		initView();
		
		addClick();

	}
	
	private void addClick() {

		back.setOnClickListener(this);
		
	}

	private void initView() {
		SharedPreferences shared = getSharedPreferences("userId",  MODE_PRIVATE);
		
		// Read from the "userId" preferences file; if no id was stored, 0 is sent to the server.
		userId= shared.getInt("userId", 0);
		
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(RefundActivity.this);
		back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		title = (TextView) findViewById(R.id.title);
		title.setText("退款/售后");
		image = (ImageView) findViewById(R.id.my_headimg);
		image.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.consultOrder_listView);
		
		conOrderEntities = new ArrayList<ConsultOrderEntity>();
		
		//获得退款中的订单
		getConsultTeacherBespeakList(userId, "dorefund");

	}
	
	//按交易状态获得订单
	private void getConsultTeacherBespeakList(int userId,String trxStatus) {
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The status goes under the nested key consultBespeak.trxStatus; this screen only ever
		// requests "dorefund".
		params.put("consultBespeak.trxStatus", trxStatus);
		
		Log.i("aa", Address.CONSULT_TEACHER_BESPEAK_LIST+"?"+params);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				// The dialog is dismissed before parsing, so it closes even when the body is empty
				// or parsing throws.
				HttpUtils.exitProgressDialog(progressDialog);

				// Any exception thrown while parsing or reading the entity is caught and dropped,
				// which leaves the list and adapter unchanged and shows no message.
				try {
				
				if (!TextUtils.isEmpty(responseString)) {

					publicEntity = JSON.parseObject(responseString,
							PublicEntity.class);
					
					String msg = publicEntity.getMessage();
					boolean success = publicEntity.isSuccess();
					
					
					if (success) {

						Log.i("aa", success+"");
						
						List<ConsultOrderEntity> conOrderLists = publicEntity.getEntity().getConsultBespeakList();
						
						// A null list shows the "no refunding orders" notice; an empty but
						// non-null list still binds an empty adapter.
						if (conOrderLists != null) {
							
							for (int i = 0; i < conOrderLists.size(); i++) {
								conOrderEntities.add(conOrderLists.get(i));
							}
							
							if (!conOrderEntities.isEmpty()) {
								Log.i("aa", conOrderEntities.get(0).getTrxStatus());
							}
							adapter = new RefundAdapter(RefundActivity.this, conOrderEntities);
							listView.setAdapter(adapter);
							
						}else{
							HttpUtils.showMsg(RefundActivity.this, "您还没有退款中的订单");
						}
					
					}else{
						HttpUtils.showMsg(RefundActivity.this, msg);
					}

				}
				} catch (Exception e) {}
			}
			
			@Override
			public void onFailure(int errorCode, Header[] headers, String responseString, Throwable e) {
				// A failed request only closes the dialog; the list stays as it was and no message
				// is shown.
				HttpUtils.exitProgressDialog(progressDialog);
				
			}
		});

	}
	
	/**
     * 监听
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;

		default:
			break;
		}
		
	}

}
