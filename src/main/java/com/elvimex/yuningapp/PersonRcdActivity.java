/*
 * Shows one recommendation fetched from the server: its title and text, a picture carousel with
 * dot indicators, and a button that opens a call dialog for the returned phone number. onCreate
 * starts the request and then builds the views and listeners. The response handler fills the text
 * views and adds one dot per picture path. A worker thread then downloads the pictures into
 * imageList, and only after that are the adapter attached and auto-scrolling started on the UI
 * thread. The scroll thread, mhandler and onPageSelected share the select index and roundViews,
 * and onDestroy stops the loop and drops queued page changes.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.MeViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 人工推荐
 */
public class PersonRcdActivity extends BaseActivity implements OnClickListener,OnPageChangeListener{
	private LinearLayout slidingMenuLayout;
	private ImageView my_headimg;
	private TextView title;
	private TextView  content;
	protected EntityPublic entity;
	protected List<String> pictures;
	
	private MeViewPager meViewPager;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	
	private String mobile;
	private Button btn2pay;
    private TextView tips;
    private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personrcd);
		// Id 0 stands for no stored user; the pay button checks for it before offering the call
		// dialog.
		userId= this.getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		// Only starts the request; the handler's callbacks arrive through the main thread's
		// looper, so they run after onCreate returns and initView has found the views they write
		// to.
		GrowData();
		initView();
		addOnClick();
	}
	
	private void GrowData() {
		httpClient.get(Address.RECOMMEND_INFO, new TextHttpResponseHandler() {
			
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			};
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					// An empty body ends the handler with no message, and any exception from
					// parsing or updating views is caught below without any output.
					if(!TextUtils.isEmpty(responseString)){
						PublicEntity  pubentity= JSON.parseObject(responseString, PublicEntity.class);
						
						if(pubentity.isSuccess()){
							entity = pubentity.getEntity();
							mobile=entity.getMobile();
							content.setText("   "+entity.getContent());
							pictures = entity.getPictures();
							tips.setText("      "+entity.getTitle());
							if(pictures!=null&&pictures.size()>0){
								ViewGroup ll1 = (ViewGroup)findViewById(R.id.roundLayout);
								
								// One dot per picture path, kept so onPageSelected can recolor
								// them; e.g. three paths give roundViews of length 3, with dot 0
								// green and dots 1 and 2 grey.
								roundViews = new ImageView[pictures.size()];
								
								//显示圆点
								for(int i = 0; i < pictures.size(); i++) {
									ImageView imageView =new ImageView(getApplication());
									
									//设置填充方式
									imageView.setScaleType(ScaleType.FIT_XY);
									
									imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
									//将小圆点放入到数组中
									roundViews[i] = imageView;
									
									if(i==0){
										//默认显示第一页，第一个点为选中
										roundViews[0].setBackgroundResource(R.drawable.switchgreen);
									}else{
										//其他页面默认是未选中的图片
										roundViews[i].setBackgroundResource(R.drawable.switchgrey);
									}
									// These WRAP_CONTENT params, passed to addView, replace the
									// 10x10 ones set above, so each dot takes its size from its
									// background drawable and gets 10px of space on each side.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams( 
											ViewGroup.LayoutParams.WRAP_CONTENT, 
										    ViewGroup.LayoutParams.WRAP_CONTENT)); 
									params.leftMargin=10;
									params.rightMargin=10;
									//将imageView添加到布局中
									ll1.addView(imageView, params);
								}
							}else {
								// With no picture paths the handler returns here, so no download
								// thread, adapter or auto-scroll is started and the pager stays
								// empty.
								return ;
							}

							// Downloads run off the main thread, one picture after another in path
							// order; a picture whose download gives null is skipped, so imageList
							// can hold fewer views than there are dots.
							new Thread(new Runnable() {
								public void run() {
									for(int i = 0; i < pictures.size(); i++) {
										Bitmap bitmap_image = loadImageDisplay(Address.IMAGE_NET + pictures.get(i).toString());
										if(bitmap_image != null){
											ImageView imageView =new ImageView(getApplication());
											imageView.setScaleType(ScaleType.FIT_XY);
											imageView.setImageBitmap(bitmap_image);
											imageList.add(imageView);
										
										}
							            
									}
									
									if(imageList!=null){
										// The adapter and the scroll thread are set up on the UI
										// thread only after every download has finished, because
										// the pager may only be touched from that thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												meViewPager.setAdapter(meViewAdapter);
												scoPic() ;
											}
										});
										
									}
								}
							}).start();
						}else {
							// When the server reports failure, its message is the only feedback
							// and nothing on the page is filled in.
							Toast.makeText(getApplication(), pubentity.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure only closes the progress dialog; the page keeps its empty text and
				// pager.
				HttpUtils.exitProgressDialog(progressDialog);
				
			}
		});
		
	}
	private void addOnClick() {
        
		slidingMenuLayout.setOnClickListener(this);
		btn2pay.setOnClickListener(this);
		meViewPager.setOnPageChangeListener(this);
	}
    /**
     * Null until a response with pictures arrives; if a page change comes before that, the catch
     * in onPageSelected absorbs it.
     */
    private ImageView[] roundViews;
	
	private void initView() {
		progressDialog = new ProgressDialog(this);
		slidingMenuLayout = (LinearLayout)this.findViewById(R.id.slidingMenuLayout);
		my_headimg = (ImageView) findViewById(R.id.my_headimg);
		my_headimg.setImageResource(R.drawable.personal);
		my_headimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent = new Intent();
				// Sends an implicit broadcast with action "MINE" and closes this screen instead of
				// opening another activity directly.
				intent.setAction("MINE");
				PersonRcdActivity.this.sendBroadcast(intent);
				PersonRcdActivity.this.finish();
			}
		});
		
		title = (TextView) findViewById(R.id.title);
		
		tips=(TextView)this.findViewById(R.id.progress_tips);
		btn2pay=(Button)this.findViewById(R.id.btn_pay);
		title.setText("人工推荐");
		content = (TextView) findViewById(R.id.progress_content);
		meViewPager = (MeViewPager) this.findViewById(R.id.meViewPager);
		meViewPager.setMyContext(getApplication());
		// Created empty here so the adapter's getCount works before any picture has loaded.
		imageList = new ArrayList<ImageView>();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.btn_pay:
			// A zero id, the default when none is stored, shows the login dialog instead of the
			// call dialog.
			if(userId==0){
				ConstantUtils.LoginDialog(this);
				return;
			}
			showCallDialog();
			break;
		default:
			break;
		}
	}
	 private List<ImageView> imageList;
	    private int select= 0 ;
	    /**
	     * The ImageViews in imageList serve as both page views and page keys, so isViewFromObject
	     * is an identity test and destroyItem removes the same view that instantiateItem added.
	     */
	    private PagerAdapter meViewAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == (View)object;
			}
			
			@Override
			public int getCount() {
				return imageList.size();
			}
			
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager)container).addView(imageList.get(position));
				
				return imageList.get(position);
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(imageList.get(position));
			}
		};
		//根据图片路径读取网络图片显示;
		public Bitmap loadImageDisplay(String url) {
			// Returns null for a null url; otherwise it returns what HttpUtils.getBitmap gives,
			// running on the calling thread, here the download thread.
			Bitmap bitmap_new = null;
			
			if(url!=null){
				bitmap_new = HttpUtils.getBitmap(url);
			}
			
			return bitmap_new;
		}
		
		/**
		 * Runs on the thread that created the activity, so the scroll thread changes the page only
		 * through messages whose arg1 holds the page index.
		 */
		Handler mhandler =  new Handler(){
			public void handleMessage(android.os.Message msg) {
				meViewPager.setCurrentItem(msg.arg1);
			};
		};
		/**
		 * Starts an endless thread that advances the page every 5 seconds and wraps to 0 after the
		 * last picture. For 3 pictures the sequence is 0,1,2,0,... It stops once the activity is
		 * destroyed.
		 */
		private volatile boolean destroyed = false;
		public void scoPic() {
			new Thread(new Runnable() {
				public void run() {
					while(!destroyed){
						try {
							// The message goes out before the sleep, so the current page is set at
							// once and each later page five seconds after the one before.
							android.os.Message msg = mhandler.obtainMessage();
							msg.arg1=select;
							mhandler.sendMessage(msg);
							Thread.sleep(5000);
							select++;
							// The wrap compares against the number of picture paths; with 3 paths,
							// select becomes 3 after page 2 and is reset to 0.
							if(select>pictures.size()-1){
								select=0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			
		}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				try{
					//将选中提示点显示效果改为选中的点
					for(int i=0; i<roundViews.length;i++){
						if(i == position){
							roundViews[i].setBackgroundResource(R.drawable.switchgreen);
						}else{
							roundViews[i].setBackgroundResource(R.drawable.switchgrey);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			} 
			
			@Override
			protected void onRestart() {
				super.onRestart();
				// Reads the stored id again, so the pay button sees an id that was stored while
				// another screen was in front.
				userId= this.getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
			}
			
			@Override
			protected void onDestroy() {
				// The flag ends the scroll loop after its current sleep, and removing queued
				// messages keeps pending page changes from reaching the pager after destroy.
				destroyed = true;
				mhandler.removeCallbacksAndMessages(null);
				super.onDestroy();
			}
			
			private void showCallDialog() {
				final Dialog mDialog=new Dialog(this, R.style.custom_dialog);
				View dialog=this.getLayoutInflater().inflate(R.layout.dialog_call, null);
				mDialog.setContentView(dialog);
				mDialog.show();
				Window window = mDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Stretches the dialog across the screen width and anchors it to the bottom edge.
				lp.width=WindowManager.LayoutParams.MATCH_PARENT;
				lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity= Gravity.BOTTOM;
				window.setAttributes(lp);
				LinearLayout call=(LinearLayout)dialog.findViewById(R.id.call_callPhone);
				LinearLayout cancle=(LinearLayout)dialog.findViewById(R.id.call_cancle);
				cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.cancel();
					}
				});
				call.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which requires the CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL");
						if(mobile!=null){
							// Only the exact sequence space-dash-space is removed, so "12 - 34"
							// becomes "1234" while "12-34" stays unchanged.
							String phone=mobile.replace(" - ", "");
							Uri data = Uri.parse("tel:"+phone);
							intent.setData(data);
							startActivity(intent);
							mDialog.cancel();
							// After the call starts, both the dialog and this screen close.
							PersonRcdActivity.this.finish();
						}else {
							// mobile stays null until a successful response sets it, or if that
							// response carries none; the dialog then stays open and only a message
							// is shown.
							ConstantUtils.showMsg(PersonRcdActivity.this, "电话号码为空，请重新加载~");
							return;
						}
						
					}
				});
				
				
			}
}
