/*
 * A side menu that lists article categories fetched from the server. Tapping a row passes that
 * category's name and id to the host activity, which must implement OnChageDataLisenner. View
 * creation runs initView, addOnClick and then the request, in that order, because the request uses
 * the client, dialog and list that initView creates.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.SildingMenuAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 侧滑式的菜单界面
 * */
public class SlidingMenuFragment extends BaseFragment{
	/**
	 * Holds the instance that getInstence creates on its first call and returns on every later
	 * call.
	 */
	private static SlidingMenuFragment slidingMenuFragment;
	private ListView slidingmenu_list;
	private List<ListEntity> list;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private OnChageDataLisenner OnChageDataLisenner;
	private View inflate;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes OnChageDataLisenner a requirement for the host, and any other activity
		// throws ClassCastException on attach.
		OnChageDataLisenner = (OnChageDataLisenner)activity;
	}
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
		initView();
		addOnClick();
		AdvisoryClassification();
		
		return inflate;
	}

	/**
	 * 获取服务器返回的标签页数据
	 * */
	private void AdvisoryClassification(){
		
		httpClient.get(Address.ARTICLE_CLASSIFY, new TextHttpResponseHandler() {

			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			};
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				
				// An empty body returns once the dialog is closed. A response that fails to parse
				// is ignored and leaves the menu unchanged.
				if (TextUtils.isEmpty(arg2)) {
					return;
				}
				try {
					EntityList entityList = JSON.parseObject(arg2, EntityList.class);
					if(entityList.isSuccess()){
						List<ListEntity> listEntities  = entityList.getEntity();
						if(listEntities != null && listEntities.size() > 0){
							list.addAll(listEntities);
						}
						// A fresh adapter is set whenever the server reports success, even with no
						// entries, in which case the menu shows empty.
						SildingMenuAdapter adapter = new SildingMenuAdapter(getActivity(), list);
						slidingmenu_list.setAdapter(adapter);
					}else{
						Toast.makeText(getActivity(), entityList.getMessage(), Toast.LENGTH_SHORT).show();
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
	
	public static SlidingMenuFragment getInstence(){
		if(slidingMenuFragment == null){
			slidingMenuFragment = new SlidingMenuFragment();
		}
		
		return slidingMenuFragment;
	}
	
	@Override
	public void initView() {
		// The list is recreated each time the view is built, so a rebuilt view starts empty and
		// the request fills it again.
		list = new ArrayList<ListEntity>();
		slidingmenu_list = (ListView) inflate.findViewById(R.id.slidingmenu_list);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
	}

	@Override
	public void addOnClick() {
		slidingmenu_list.setOnItemClickListener(this);
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// arg2 indexes list directly, which matches the rows because the adapter was built from
		// this same list.
		final String name = list.get(arg2).getName();
		
		final int id = list.get(arg2).getId();
		OnChageDataLisenner.onChageData(name,id);
	}
	
	public interface OnChageDataLisenner{
		
		public void onChageData(String name,int id);

	}
}
