/*
 * Shows the current user's consult bookings as a paged list with pull-down refresh and pull-up
 * loading. initView reads the user id from shared preferences and requests page 1. Each successful
 * reply is appended to conOrderEntities, the same list object the adapter holds, so a fresh list
 * needs clearing that list and resetting page to 1 before the request. Broadcasts with action
 * "xiugai" or "confirm" reload from page 1, as does a pull-down, while a pull-up asks for the next
 * page. Tapping a row opens the details activity with that booking's order and teacher ids.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultOrderAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.XListView;
import com.elvimex.yuningapp.ConsultOrderDetailsActivity;
import com.elvimex.yuningapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class ConsultOrderFrament extends BaseFragment implements XListView.IXListViewListener{
	private XListView listView;
	private View view;
	private PublicEntity publicEntity;
	private int userId;
	private List<ConsultOrderEntity> conOrderEntities;
	private AsyncHttpClient httpClient;
	private ConsultOrderAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Sent as page.currentPage, starting at 1: reset to 1 on refresh or broadcast, and raised by
	 * one on each load-more.
	 */
	private int page=1;
	/**
	 * Created and registered once in onResume, then unregistered in onDestroy.
	 */
	private Update pay;
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_consult_order, null);
		return view;
	}

	@Override
	public void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog  = new ProgressDialog(getActivity());
		listView = (XListView) view.findViewById(R.id.consultOrder_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		conOrderEntities = new ArrayList<ConsultOrderEntity>();
		// Read from the "userId" preferences file; 0 when nothing was stored.
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		getConsultTeacherBespeakList(userId,page);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// The null check keeps a second resume from registering another receiver.
		if (pay==null) {
	     	pay = new Update();
			IntentFilter filter = new IntentFilter();
			filter.addAction("xiugai");
			filter.addAction("confirm");
			
			getActivity().registerReceiver(pay, filter);
		}
		
	}
    class Update extends BroadcastReceiver
    {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    	    String xiugaiString = intent.getAction();
    	    // Both actions clear the rows before asking for page 1, so the reply replaces the old
    	    // rows instead of being appended after them.
    	    if(xiugaiString.equals("xiugai"))
    		{
    	    	page=1;
    	    	conOrderEntities.clear();
    	    	getConsultTeacherBespeakList(userId,page);
    		}
    	    if(xiugaiString.equals("confirm"))
    		{
    	    	page=1;
    	    	conOrderEntities.clear();
    	    	getConsultTeacherBespeakList(userId,page);
			}
    	
    	}      
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	getActivity().unregisterReceiver(pay);
    	
    }
	@Override
	public void addOnClick() {
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * The adapter is built on the first successful reply only; later replies just notify it, which
	 * is enough because it wraps conOrderEntities itself.
	 */
	private void getConsultTeacherBespeakList(int userId, final int page) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page.currentPage", page);
		httpClient.post(Address.CONSULT_TEACHER_BESPEAK_LIST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(arg2)) {
						publicEntity = JSON.parseObject(arg2, PublicEntity.class);
						boolean success = publicEntity.isSuccess();
						if (success) {
							List<ConsultOrderEntity> list = publicEntity.getEntity().getConsultBespeakList();
							// A missing or empty page adds nothing, so loading past the last page
							// only stops the footer.
							if (list!=null&&list.size()>0) {
								conOrderEntities.addAll(list);
							}
							if (adapter==null) {
								adapter = new ConsultOrderAdapter(getActivity(), conOrderEntities);
								listView.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					}
					// Runs after every reply, so the pull header and footer always stop.
					onRefrshCompleted();
				} catch (Exception e) {
					onRefrshCompleted();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A failed request still stops the header and footer and closes the dialog.
				onRefrshCompleted();
				HttpUtils.exitProgressDialog(progressDialog);
			}
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
		});
		
	}

	private void onRefrshCompleted() {
		listView.stopLoadMore();
		listView.stopRefresh();
		// The refresh time is the device's local time, formatted as year-month-day
		// hours:minutes:seconds.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String stringDate = dateFormat.format(new Date());
		listView.setRefreshTime(stringDate);
	}

	@Override
	public void onRefresh() {
		page=1;
		conOrderEntities.clear();
		// Notifying right after clearing empties the list on screen while the new request runs.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getConsultTeacherBespeakList(userId, page);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request and stays raised whether the request succeeds or
		// fails.
		page++;
		getConsultTeacherBespeakList(userId, page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int
			position, long id) {
		
		Intent intent =new Intent(getActivity(), ConsultOrderDetailsActivity.class);
		// The clicked position is one above the list index, so position 1 reads element 0.
		intent.putExtra("orderId", conOrderEntities.get(position-1).getOrderId());
		intent.putExtra("teacherId", conOrderEntities.get(position-1).getTeacherId());
		startActivity(intent);
		
	}
}
