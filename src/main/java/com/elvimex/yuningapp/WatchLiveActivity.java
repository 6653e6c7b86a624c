/*
 * Joins a live broadcast through the Gensee Player and shows it as a video fragment above a single
 * chat tab. onCreate builds the views and the shared Player, reads domain and joinPwd from the
 * Intent, adds the video fragment, then initInitParam turns domain into a host and live id and
 * calls Player.join with this activity as the listener. Player callbacks either toast directly or
 * post codes to mHandler, whose SUCCESSJOIN case sets bJoinSuccess and tells the video fragment.
 * Saved state carries the join parameters and a fullscreen flag, so a recreated activity rejoins
 * from onRestoreInstanceState rather than onCreate.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.elvimex.application.BaseActivity;
import com.elvimex.fragment.ChatFragment;
import com.elvimex.fragment.ViedoFragment;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchLiveActivity extends BaseActivity implements OnPlayListener {

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * getPageTitle indexes this by pager position, so it needs one entry for each element of
	 * fragments.
	 */
	private final String[] titles = { "聊天"};

	private Fragment mChatFragment;
	private ViedoFragment mViedoFragment;
	private LinearLayout lyTop2;

	private final String TAG = "WatchingLiveAct";

	/**
	 * Set only by mHandler on SUCCESSJOIN; it decides whether join parameters are saved and
	 * whether onCreate joins or leaves that to onRestoreInstanceState.
	 */
	private boolean bJoinSuccess;

	private ProgressDialog mProgressDialog;

	/**
	 * Join parameters are saved only after a successful join, and PARAMS_TYPE is written only for
	 * ST_CASTLINE or ST_TRAINING.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.i("lrannn", " -- onSaveInstanceState ---");
		outState.putBoolean("PARAMS_JOINSUCCESS", bJoinSuccess);
		// Fullscreen is recorded as true only when the requested orientation is exactly sensor
		// landscape.
		outState.putBoolean("PARAMS_VIDEO_FULLSCREEN",getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (bJoinSuccess) {
			outState.putString("PARAMS_DOMAIN", domain);
			outState.putString("PARAMS_JOINPWD", joinPwd);
			outState.putString("PARAMS_LIVEID", liveId);
			if (serviceType == ServiceType.ST_CASTLINE) {
				outState.putString("PARAMS_TYPE", "WEBCAST");
			} else if (serviceType == ServiceType.ST_TRAINING) {
				outState.putString("PARAMS_TYPE", "TRAINING");
			}
		}

	}

	/**
	 * Runs after onCreate; when the saved join flag is true, onCreate skipped initInitParam, so
	 * the rejoin with the saved domain, password and service type happens here.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		boolean bJoinSuccess = savedInstanceState.getBoolean("PARAMS_JOINSUCCESS");
		boolean bVideoFullScreen = savedInstanceState.getBoolean("PARAMS_VIDEO_FULLSCREEN");
		if (bVideoFullScreen) {
			videoFullScreen();
		}
		if (bJoinSuccess) {
			domain = savedInstanceState.getString("PARAMS_DOMAIN");
			liveId = savedInstanceState.getString("PARAMS_LIVEID");
			joinPwd = savedInstanceState.getString("PARAMS_JOINPWD");
			String type = (String) savedInstanceState.get("PARAMS_TYPE");
			if (type.equals("WEBCAST")) {
				serviceType = ServiceType.ST_CASTLINE;
			} else if (type.equals("TRAINING")) {
				serviceType = ServiceType.ST_TRAINING;
			}
			initInitParam();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch);
		initView();
		getIntentData();
		initModule();
		// Joins here on a fresh start or when the earlier instance never joined successfully.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("PARAMS_JOINSUCCESS")) {
			initInitParam();
		}
	}

	/**
	 * Creates the one Player that both the chat fragment and, later in initModule, the video
	 * fragment receive, so this must run before initModule. The progress dialog stays up until
	 * onJoin or onErr dismisses it.
	 */
	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		HttpUtils.showProgressDialog(mProgressDialog);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.watch_tabstrip);
		mViewPager = (ViewPager) findViewById(R.id.watch_viewpager);
		lyTop2 = (LinearLayout) findViewById(R.id.layout_flag);
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);
		mPlayer = new Player();
		mChatFragment = new ChatFragment(mPlayer);
		fragments.add(mChatFragment);

		MyPagerAdapter adapter = new MyPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * liveId is not taken from the Intent; initInitParam derives it from domain.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		domain = intent.getStringExtra("domain");
		joinPwd = intent.getStringExtra("joinPwd");
	}

	private String nickName;
	private String liveId;

	public void initInitParam() {
		nickName = getSharedPreferences("name", MODE_PRIVATE).getString("name", "匿名");
		InitParam initParam = new InitParam();
		String[] split = domain.split("/");
		initParam.setDomain(split[2]);
		String[] split2 = split[split.length - 1].split("join-");
		liveId = split2[split2.length - 1];
		initParam.setLiveId(liveId);
		initParam.setNickName(nickName);
		initParam.setJoinPwd(joinPwd);
		initParam.setServiceType(serviceType);
		initPlayer(initParam);
	}

	
	private String domain;
	private String joinPwd;

	/**
	 * Changed only when onRestoreInstanceState reads a saved type.
	 */
	private ServiceType serviceType = ServiceType.ST_CASTLINE;
	private Player mPlayer;

	/**
	 * Join results arrive through this activity's OnPlayListener callbacks: onJoin, onErr and the
	 * rest.
	 */
	public void initPlayer(InitParam p) {
		mPlayer.join(getApplicationContext(), p, this);
	}

	/**
	 * Only the video fragment is closed here; the Player is released in onLeave.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mViedoFragment != null) {
			mViedoFragment.close();
		}
	}

	/**
	 * On the first call mViedoFragment is null, so hideFragment does nothing and
	 * processVideoFragment adds a new fragment.
	 */
	private void initModule() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragment(ft);
		processVideoFragment(ft);
		ft.commit();
	}

	private void processVideoFragment(FragmentTransaction ft) {
		if (mViedoFragment == null) {
			mViedoFragment = new ViedoFragment(mPlayer);
			ft.add(R.id.video_frame, mViedoFragment);
		} else {
			ft.show(mViedoFragment);
		}

		// The video view is made visible both when the fragment is newly added and when it is
		// shown again.
		if (mViedoFragment != null) {
			mViedoFragment.setVideoViewVisible(true);
		}
	}

	

	public void hideFragment(FragmentTransaction ft) {
		if (mViedoFragment != null) {
			ft.hide(mViedoFragment);
		}
	}

	@Override
	public void onAudioLevel(int arg0) {

	}

	/**
	 * Routed through mHandler so the buffering toasts come from its message cases.
	 */
	@Override
	public void onCaching(boolean arg0) {
		if(arg0){
			mHandler.sendEmptyMessage(HANDlER.CACHING);
		}else{
			mHandler.sendEmptyMessage(HANDlER.CACHING_END);
		}
	}

	@Override
	public void onDocSwitch(int arg0, String arg1) {
		
	}

	/**
	 * The same errMsg is toasted for every code; the code-specific text only goes to the log. The
	 * activity finishes and then the dialog is dismissed.
	 */
	@Override
	public void onErr(int err) {
		String errMsg = "加入直播间失败，请与管理人员联系并且解决问题。";
		switch (err) {
		case 0:
			LogUtils.e(TAG, "编号不存在");
			break;
		case 4:
			LogUtils.e(TAG, "请联系管理员");
			break;
		case 5:
			LogUtils.e(TAG, "站点登录帐号或登录密码错误");
			break;
		case -106:
			LogUtils.e(TAG, "service  错误，请确认是webcast还是training");
			break;
		case -108:
			LogUtils.e(TAG, "第三方认证失败");
			break;
		case -107:
			LogUtils.e(TAG, "initparam参数不全");
			break;
		case -104:
			LogUtils.e(TAG, "网络不可用，请检查网络连接正常后再试");
			break;
		case -100:
			LogUtils.e(TAG, "域名domain不正确");
			break;
		case -103:
			LogUtils.e(TAG, "站点不可用，请联系客服或相关人员");
			break;
		case -101:
			LogUtils.e(TAG, "请求超时，稍后重试");
			break;
		default:
			break;
		}
		toastMsg(errMsg);
		finish();
		HttpUtils.exitProgressDialog(mProgressDialog);
	}

	/**
	 * Only code 6 counts as success and starts the SUCCESSJOIN path; every code dismisses the
	 * dialog and toasts, and an unlisted code such as 9 shows the fallback text ending in 9.
	 */
	@Override
	public void onJoin(int err) {
		String joinMsg;
		switch (err) {
		case 8:
			joinMsg = "连接失败";
			break;
		case 11:
			joinMsg = "直播还未开始";
			break;
		case 7:
			joinMsg = "正在加入";
			break;
		case 12:
			joinMsg = "人数已满";
			break;
		case 10:
			joinMsg = "连接服务器失败";
			break;
		case 6:
			joinMsg = "加入成功";
			mHandler.sendEmptyMessage(HANDlER.SUCCESSJOIN);
			break;
		default:
			joinMsg = "加入返回错误" + err;
			break;
		}
		HttpUtils.exitProgressDialog(mProgressDialog);
		toastMsg(joinMsg);
	}

	/**
	 * The Player is released for every reason, including unlisted ones, which show no toast.
	 */
	@Override
	public void onLeave(int reason) {
		String leaveMsg = null;
		switch (reason) {
		case 1:
			leaveMsg = "您已经退出直播间";
			break;
		case 2:
		{
			leaveMsg = "您已被踢出直播间";
			mHandler.sendEmptyMessage(HANDlER.SUCCESSLEAVE);
		}
			
			break;
		case 3:
			leaveMsg = "连接超时，您已经退出直播间";
			break;
		case 4:
			leaveMsg = "直播已经停止";
			break;
		case 5:
			leaveMsg = "您已退出直播间，请检查网络、直播间等状态";
			break;
		default:
			break;
		}
		if (leaveMsg != null)
			toastMsg(leaveMsg);
		if(mPlayer !=null){
			mPlayer.release(getApplicationContext());
		}
	}

	@Override
	public void onPageSize(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onPublicMsg(long arg0, String arg1) {
		
	}

	@Override
	public void onPublish(boolean arg0) {


	}

	@Override
	public void onReconnecting() {
		mHandler.sendEmptyMessage(HANDlER.RECONNECTING);
	}

	@Override
	public void onRosterTotal(int arg0) {
		
	}

	@Override
	public void onSubject(String arg0) {
		
	}

	@Override
	public void onUserJoin(UserInfo info) {
		mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERINCREASE, info));
	}

	@Override
	public void onUserLeave(UserInfo info) {
		mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERDECREASE, info));
	}

	@Override
	public void onUserUpdate(UserInfo arg0) {
		
		mHandler.sendMessage(mHandler.obtainMessage(HANDlER.USERUPDATE, arg0));
	}

	@Override
	public void onVideoBegin() {
		toastMsg("直播已开始");
		
	}

	@Override
	public void onVideoEnd() {
		toastMsg("直播已结束");

	}

	/**
	 * Posting through runOnUiThread lets both the player callbacks and mHandler call this.
	 */
	private void toastMsg(final String msg) {
		if (msg != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the activity; of all
	 * its cases only SUCCESSJOIN changes state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDlER.USERINCREASE:
				break;
			case HANDlER.USERDECREASE:
				break;
			case HANDlER.USERUPDATE:
				break;
			case HANDlER.SUCCESSJOIN:
				bJoinSuccess = true;
				if (mViedoFragment != null) {
					mViedoFragment.onJoin(bJoinSuccess);
				}
				break;
			case HANDlER.SUCCESSLEAVE:
				break;
			case HANDlER.CACHING:
				toastMsg("正在缓冲");
				break;
			case HANDlER.CACHING_END:
				toastMsg("缓冲完毕");
				break;
			case HANDlER.RECONNECTING:
				toastMsg("正在重新连接");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Landscape hides lyTop2; any other orientation shows it again.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoFullScreen();
		} else {
			videoNormalScreen();
		}
	}
	public void videoFullScreen() {
		lyTop2.setVisibility(View.GONE);
	}


	public void videoNormalScreen() {
		lyTop2.setVisibility(View.VISIBLE);
	}


	/**
	 * These what codes are only for mHandler and are separate from the Player's numeric codes, so
	 * CACHING is 6 just as the onJoin success code is 6; each value must stay distinct within this
	 * interface.
	 */
	interface HANDlER {
		int USERINCREASE = 1;
		int USERDECREASE = 2;
		int USERUPDATE = 3;
		int SUCCESSJOIN = 4;
		int SUCCESSLEAVE = 5;
		int CACHING = 6;
		int CACHING_END = 7;
		int RECONNECTING = 8;
	}
	
}
