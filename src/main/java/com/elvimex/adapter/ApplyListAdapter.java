/*
 * Shows friend-add applications as rows with the applicant's avatar and name, plus accept and
 * refuse buttons for any record whose status is not 1. A tap posts the record's ids to a server
 * endpoint through the adapter's single AsyncHttpClient. The reply is parsed as a PublicEntity,
 * and its message goes to HttpUtils.showMsg. One ProgressDialog is shown while a request starts
 * and closed when it ends. The adapter reads the caller's list and never changes it.
 */
package com.elvimex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

import org.apache.http.Header;

public class ApplyListAdapter extends BaseAdapter{
	private Context context;
	private List<EntityPublic> listApply;
	private ImageLoader imageLoader;
	/**
	 * One client and one progress dialog serve the requests from every row, so overlapping taps
	 * share the same dialog.
	 */
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	
	public ApplyListAdapter(Context context, List<EntityPublic> listApply){
		this.context = context;
		// The caller's list is kept by reference, so changes the caller makes show up on the next
		// notifyDataSetChanged.
		this.listApply = listApply;
		imageLoader = ImageLoader.getInstance();
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	public int getCount() {
		return listApply.size();
	}

	@Override
	public Object getItem(int position) {
		return listApply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Views are recycled. A new view is inflated and its children are cached in a viewHolder
		// tag, and a recycled view reuses that tag.
		if(convertView == null){
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_list, null);
			holder.user_img=(ImageView) convertView.findViewById(R.id.apply_img);
			holder.user_name=(TextView) convertView.findViewById(R.id.apply_name);
			holder.apply_tong=(TextView) convertView.findViewById(R.id.apply_tong);
			holder.apply_ju=(TextView) convertView.findViewById(R.id.apply_ju);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		// Both branches set visibility, because a recycled view may still have the buttons hidden
		// from an earlier row with status 1.
		if(listApply.get(position).getStatus() == 1){
			holder.apply_tong.setVisibility(View.GONE);
			holder.apply_ju.setVisibility(View.GONE);
		}else{
			holder.apply_tong.setVisibility(View.VISIBLE);
			holder.apply_ju.setVisibility(View.VISIBLE);
		}
		holder.user_name.setText(listApply.get(position).getUserName());
		// The image URL is the Address.IMAGE_NET prefix followed by the row's avatar path.
		imageLoader.displayImage(Address.IMAGE_NET+listApply.get(position).getAvatar(), holder.user_img,HttpUtils.getDisPlay());
		// Listeners are replaced on each bind, so the captured final position always belongs to
		// the row now shown.
		holder.apply_tong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeApply(listApply.get(position).getUserId(),listApply.get(position).getUserApplyId());
				// This redraws the rows at once. The server's answer is handled later, inside the
				// response handler.
				notifyDataSetChanged();
			}
		});
		holder.apply_ju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseApply(listApply.get(position).getUserApplyId());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class viewHolder{
		ImageView user_img;
		TextView user_name,apply_tong,apply_ju;
	}
	
	//删除添加申请记录
	private void refuseApply(int userApplyId){
		RequestParams params = new RequestParams();
		// The server expects the record id under the form key applyId.
		params.put("applyId", userApplyId);
		httpClient.post(Address.USERFRIENDAPPLY_DEL, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// An empty reply body is ignored entirely.
				if(!TextUtils.isEmpty(data)){
					HttpUtils.exitProgressDialog(progressDialog);
					try {
						// A body that fails to parse is caught and dropped, so no message is
						// shown.
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						// Both outcomes show the server's own message text.
						if(entity.isSuccess()){
							HttpUtils.showMsg(context, entity.getMessage());
						}else{
							HttpUtils.showMsg(context, entity.getMessage());
						}
					} catch (Exception e) {
						
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network or HTTP failure only closes the dialog and shows nothing to the user.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	
	//同意添加申请
	private void agreeApply(int userId,int userApplyId){
		RequestParams params = new RequestParams();
		// The keys carry the userFriendApply. prefix, so the two ids are sent as nested fields of
		// one object.
		params.put("userFriendApply.userId", userId);
		params.put("userFriendApply.userApplyId", userApplyId);
		httpClient.post(Address.USERFRIENDAPPLY_UPDATE, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				if(!TextUtils.isEmpty(data)){
					HttpUtils.exitProgressDialog(progressDialog);
					try {
						PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
						if(entity.isSuccess()){
							HttpUtils.showMsg(context, entity.getMessage());
						}else{
							HttpUtils.showMsg(context, entity.getMessage());
						}
					} catch (Exception e) {
						
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
}
