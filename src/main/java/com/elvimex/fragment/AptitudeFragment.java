/*
 * Displays a teacher's qualification image: onCreateView reads the teacher id from the arguments,
 * builds the HTTP client and image loader, then issues one GET to CONSULTANTDETAILS with the id
 * appended. On success the returned qualificationsUrl is prefixed with IMAGE_NET and loaded into
 * the image view; on network failure a toast is shown. A progress dialog covers the request.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import org.apache.http.Header;

public class AptitudeFragment extends Fragment {
	private ImageView image;
	private View view;
	private int teacherId;
	private ImageLoader imageLoader;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.aptitude_fragment, container, false);
		// getMessage must run before initView, because initView starts the request using
		// teacherId.
		getMessage();
		initView();	
		return view;
	}
	private void getMessage(){
		Bundle arg = getArguments();
		 // The arguments must hold a "TeacherId" int; a Bundle without that key yields 0.
		 teacherId = arg.getInt("TeacherId");
	}
	/**
	 * 初始化
	 */
	private void initView() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		image = (ImageView) view.findViewById(R.id.image_aptitude);
		imageLoader=ImageLoader.getInstance();
		
		getConsultantDetails( teacherId);
	}
	//获取老师资质图片
	private void getConsultantDetails(int teacherId){
		// The id is concatenated straight onto the address, so teacherId 12 requests
		// CONSULTANTDETAILS followed by "12".
		httpClient.get(Address.CONSULTANTDETAILS+teacherId, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty or invalid body makes this throw or return null; the image is then not
				// loaded.
				PublicEntity entity;
				try {
					entity=JSON.parseObject(arg2,PublicEntity.class);
				} catch (Exception e) {
					return;
				}
				if (entity != null && entity.isSuccess()) {
					imageLoader.displayImage(Address.IMAGE_NET+entity.getEntity().getQualificationsUrl(), image,HttpUtils.getDisPlay());
					
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
				Toast.makeText(getActivity(), " 网址错误～", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
