/*
 * Binds a list of consultation booking orders to rows that show the teacher's avatar, goods name,
 * teacher name, booking day and time, and a set of action buttons that depends on the order's
 * status. getView maps each row's trxStatus to a label and to which of the pay, confirm,
 * cancel/refund and appraise buttons are visible. It then attaches a per-row CustonListener to
 * those buttons and a separate handler to delete. A click either starts PayActivity or
 * AppraiseActivity, or sends one of three HTTP requests through a single shared AsyncHttpClient.
 * Every request shows the one shared ProgressDialog when it starts and dismisses it on success or
 * failure; a successful response shows a message and then either removes the row locally or sends
 * a broadcast.
 */
package com.elvimex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.AppraiseActivity;
import com.elvimex.yuningapp.PayActivity;
import com.elvimex.yuningapp.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表BaseAdapter
 */
public class ConsultOrderAdapter extends BaseAdapter {

	/**
	 * Held by reference, so when a delete succeeds and its handler removes an entry, the caller's
	 * list loses that entry too.
	 */
	private List<ConsultOrderEntity> conOrderEntities;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call; a row's buttons keep the instance that was passed to their
	 * setOnClickListener during that same call.
	 */
	private CustonListener listener;// 监听
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;

	/**
	 * Written from getView and from click handlers, so these hold the values of whichever row was
	 * bound or clicked last rather than per-row state.
	 */
	private int teacherId,id;

	public ConsultOrderAdapter(Context context,
			List<ConsultOrderEntity> conOrderEntities) {
		this.context = context;
		this.conOrderEntities = conOrderEntities;
		imageLoader = ImageLoader.getInstance();
		// One client and one dialog serve all three requests, so overlapping requests share the
		// same progress indicator.
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(context);
	}

	@Override
	public int getCount() {
		return conOrderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return conOrderEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder vHolder;
		if (convertView == null) {
			vHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consult_order, null);
			vHolder.goodsName = (TextView) convertView.findViewById(R.id.consult_order_goodsName);
			vHolder.userName = (TextView) convertView.findViewById(R.id.consult_order_userName);
			vHolder.time = (TextView) convertView.findViewById(R.id.consult_order_time);
			vHolder.status = (TextView) convertView.findViewById(R.id.consult_order_status);
			vHolder.head = (ImageView) convertView.findViewById(R.id.consult_order_userHead);
			vHolder.delete = (TextView) convertView.findViewById(R.id.co_delete);
			vHolder.confirm = (TextView) convertView.findViewById(R.id.co_confirm);
			vHolder.cancel = (TextView) convertView.findViewById(R.id.co_cancel);
			vHolder.gopay = (TextView) convertView.findViewById(R.id.co_gopay);
			vHolder.appraise = (TextView) convertView.findViewById(R.id.co_appraise);
			convertView.setTag(vHolder);
		} else {
			vHolder = (viewHolder) convertView.getTag();
		}
		// Captures the position and the holder's cancel and status views, so a click can read the
		// cancel label and rewrite this row's status text.
		listener = new CustonListener(position,vHolder.cancel,vHolder.status);
		vHolder.cancel = (TextView) convertView.findViewById(R.id.co_cancel);
		imageLoader.displayImage(Address.IMAGE_NET
				+ conOrderEntities.get(position).getAvatarUrl(), vHolder.head,
				HttpUtils.getDisPlay());
		vHolder.goodsName.setText(conOrderEntities.get(position)
				.getConsultGoodsName());
		vHolder.userName.setText(conOrderEntities.get(position)
				.getTeacherName());
		vHolder.time.setText(conOrderEntities.get(position).getBespeakDay()
				+ " " + conOrderEntities.get(position).getBespeakTimes());
		vHolder.status.setText(conOrderEntities.get(position).getTrxStatus());
		
		teacherId = conOrderEntities.get(position).getTeacherId();

		// Reads the id from the list at click time, then posts it along with the position so the
		// success handler knows which entry to drop.
		vHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				id = conOrderEntities.get(position).getId();
				getConsultBespeakUpdatestatua(id, position);
			}
		});

		// Maps the server status to a label and a button set. For example, INIT shows only pay;
		// SUCCESS shows confirm plus cancel, labelled 取消 when payType is FREE and 退款 otherwise,
		// and CustonListener later branches on that label; CONFIRM shows only appraise. A status
		// outside these seven keeps the raw text set above and leaves the visibilities as the
		// reused row had them.
		String string = conOrderEntities.get(position).getTrxStatus();
		if(string.equals("INIT")){
			vHolder.status.setText("待付款");
			vHolder.gopay.setVisibility(View.VISIBLE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
			vHolder.appraise.setVisibility(View.GONE);
		}else if(string.equals("SUCCESS")){
			vHolder.status.setText("已支付");
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.appraise.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.VISIBLE);
			if(conOrderEntities.get(position).getPayType().equals("FREE")){
				vHolder.cancel.setVisibility(View.VISIBLE);
				vHolder.cancel.setText("取消");
			}else{
				vHolder.cancel.setVisibility(View.VISIBLE);
				vHolder.cancel.setText("退款");
			}
		}else if(string.equals("DOREFUND")){
			vHolder.status.setText("退款中");
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
			vHolder.appraise.setVisibility(View.GONE);
		}else if(string.equals("REFUND")){
			vHolder.status.setText("退款");
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
			vHolder.appraise.setVisibility(View.GONE);
		}else if(string.equals("CANCEL")){
			vHolder.status.setText("已取消");
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
			vHolder.appraise.setVisibility(View.GONE);
		}else if(string.equals("CONFIRM")){
			vHolder.status.setText("已确认");
			vHolder.appraise.setVisibility(View.VISIBLE);
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
		}else if(string.equals("EVALUATED")){
			vHolder.status.setText("已评价");
			vHolder.appraise.setVisibility(View.GONE);
			vHolder.gopay.setVisibility(View.GONE);
			vHolder.confirm.setVisibility(View.GONE);
			vHolder.cancel.setVisibility(View.GONE);
		}

		// One listener object serves all four buttons; onClick tells them apart by view id.
		vHolder.gopay.setOnClickListener(listener);
		vHolder.cancel.setOnClickListener(listener);
		vHolder.appraise.setOnClickListener(listener);
		vHolder.confirm.setOnClickListener(listener);

		return convertView;
	}

	class viewHolder {
		private TextView goodsName, userName, time, status, delete, cancel,
				gopay, appraise, price, confirm;
		private ImageView head;
	}

	/**
	 * Bound to one row position; before dispatching on the clicked view's id it refreshes the
	 * shared id and teacherId fields from that row.
	 */
	class CustonListener implements View.OnClickListener{

		private int position;
		private final TextView mTextView;
		private final TextView statusView;

		public CustonListener(int positon,TextView mTextView,TextView statusView) {
			this.position = positon;
			this.mTextView = mTextView;
			this.statusView = statusView;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			id = conOrderEntities.get(position).getId();
			ConsultOrderAdapter.this.teacherId = conOrderEntities.get(position).getTeacherId();
			switch (v.getId()) {
			// Passes the order's display fields, request id, order id and amount to PayActivity
			// under fixed extra keys, with PayType set to teacherPay.
			case R.id.co_gopay:
				intent.setClass(context, PayActivity.class);
				intent.putExtra("PayType", "teacherPay");
				intent.putExtra("consultantNameString", conOrderEntities
						.get(position).getTeacherName());
				intent.putExtra("consultantDateString", conOrderEntities
						.get(position).getBespeakDay());
				intent.putExtra("consultantTimeString", conOrderEntities
						.get(position).getBespeakTimes());
				intent.putExtra("consultantWaysString", conOrderEntities
						.get(position).getConsultTypeName());
				intent.putExtra("consultantTypeString", conOrderEntities
						.get(position).getConsultGoodsName());
				intent.putExtra("requestId", conOrderEntities
						.get(position).getRequestId());
				intent.putExtra("orderId", conOrderEntities.get(position).getOrderId());
				intent.putExtra("price", conOrderEntities.get(position).getAmount());
				context.startActivity(intent);
				break;
			case R.id.co_appraise:
				// Starts AppraiseActivity with no extras.
				intent.setClass(context, AppraiseActivity.class);
				context.startActivity(intent);
				break;
			// Both labels send the same status-change request; the label only decides which
			// interim status text goes into the row before the list is redrawn.
			case R.id.co_cancel:
				if(mTextView.getText().toString().equals("取消")){
					getConsultBespeakUpdateStatus(id,teacherId);
					statusView.setText("已取消");
					notifyDataSetChanged();
				}else if(mTextView.getText().toString().equals("退款")){
					getConsultBespeakUpdateStatus(id,teacherId);
					statusView.setText("退款中");
					notifyDataSetChanged();
				}
				break;
			case R.id.co_confirm:
				// These locals are read straight from the row and shadow the teacherId field; they
				// become path segments of a GET.
				int bespeakId = conOrderEntities
					.get(position).getId();
				int teacherId = conOrderEntities
					.get(position).getTeacherId();
				getConsultConfirmFinishbespak(bespeakId,teacherId);
				statusView.setText("已确认");
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	
	
	
	
	/**
	 * 删除确定咨询信息
	 * CONSULT_BESPEAK_UPDATEUSERDEL
	 * @param id 预约订单ID
	 */
	private void getConsultBespeakUpdatestatua(int id,final int position){
		// Posts only the order id; position is kept for the success handler, which expects it to
		// still index the same entry when the response arrives.
		RequestParams params = new RequestParams();
		params.put("id", id);
		
		httpClient.post(Address.CONSULT_BESPEAK_UPDATEUSERDEL,params,new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An exception from parsing or from remove is caught without a message, after the
				// dialog has already been dismissed.
				try {
					if(!TextUtils.isEmpty(data)){
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						String message = publicEntity.getMessage();
						boolean success = publicEntity.isSuccess();
						if(success){
							HttpUtils.showMsg(context, "删除成功");
							// Removes by index and redraws, so every later row moves up by one.
							conOrderEntities.remove(position);
							notifyDataSetChanged();
						}else{
							HttpUtils.showMsg(context, message);
						}
					}
				} catch (Exception e) {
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
	 * 取消咨询修改状态。
	 * @param id
	 */
	private void getConsultBespeakUpdateStatus(int id,int teacherId){
		
		RequestParams params = new RequestParams();
		// Sends id and teacherId as form parameters.
		params.put("id", id);
		params.put("teacherId", teacherId);
		
		// Logs the endpoint followed by the parameters.
		Log.i("aa", Address.CONSULT_BESPEAK_UPDATESTATUA+"?"+params);
		
		httpClient.post(Address.CONSULT_BESPEAK_UPDATESTATUA, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body only closes the dialog.
				if(!TextUtils.isEmpty(data)){
					PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
					boolean success = publicEntity.isSuccess();
					String message = publicEntity.getMessage();
					if(success){
						HttpUtils.showMsg(context, "修改成功");
						Intent intent = new Intent();
						// On success no list entry changes here; the broadcast with action xiugai
						// is the only signal sent.
						intent.setAction("xiugai");
						context.sendBroadcast(intent);
					}else{
						HttpUtils.showMsg(context, message);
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
	 * 
	 * @param bespeakId :预约订单id
	 */
	private void getConsultConfirmFinishbespak(int bespeakId,int teacherId){
		// Builds the URL by appending bespeakId, a slash and teacherId to the endpoint, e.g. ids
		// 12 and 7 add 12/7.
		httpClient.get(Address.CONSULT_CONFIRM_FINISHBESPAK+bespeakId+"/"+teacherId, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if(!TextUtils.isEmpty(data)){
						Log.i("lala", data);
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						String message = publicEntity.getMessage();
						boolean success = publicEntity.isSuccess();
						if(success){
							Toast.makeText(context, "您已完成此次咨询，请您对本次咨询进行评价！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							// On success a broadcast with action confirm is sent; this adapter's
							// list entry is not changed.
							intent.setAction("confirm");
							context.sendBroadcast(intent);
						}else{
							HttpUtils.showMsg(context, message);
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

}
