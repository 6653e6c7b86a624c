/*
 * Settings screen that toggles a notification preference, clears the app cache, opens feedback and
 * about screens, starts a share panel and logs the user out. The login id comes from the launching
 * intent and hides the logout row when it is 0. The cache size is measured once at startup and
 * reset to an empty string after clearing, which is what decides between a "no cache" toast and
 * the confirm dialog. Clear and logout each build a custom dialog sized to two thirds of the
 * screen width and keep it in the shared dialog field.
 */
package com.elvimex.yuningapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvimex.application.BaseActivity;
import com.elvimex.application.DemoApplication;
import com.elvimex.utils.StringUtil;

import java.io.File;

public class SetCenterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btn_exit;
	private Button mButton;
	private LinearLayout slidingMenuLayout, my_headLinear, layout_share;
	private LinearLayout set_about, set_feedback, set_eliminate;
	private TextView title;
	private ToggleButton masssge_isAgree;
	private int userId;
	private LayoutInflater inflater;
	private Dialog dialog;
	private File files;
	/**
	 * Formatted cache size shown in the clear dialog; an empty string means there is nothing to
	 * clear.
	 */
	private String formetFileSize;
	long cacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_center);
		// 0 is treated as not logged in, which hides the logout row in initView.
		userId = getIntent().getIntExtra("userId", 0);
		initView();
		addListener();
	}

	private void addListener() {
		slidingMenuLayout.setOnClickListener(this);
		set_about.setOnClickListener(this);
		set_feedback.setOnClickListener(this);
		set_eliminate.setOnClickListener(this);
		mButton.setOnClickListener(this);
		layout_share.setOnClickListener(this);

		// Each toggle change is written immediately to the "open" key of the "setting"
		// preferences.
		masssge_isAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("open", isChecked);
				editor.commit();
			}
		});
		// The listener is attached before the saved state is restored, so if the restored value
		// differs from the current toggle state the listener fires and writes the same value back.
		SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
		boolean open = preferences.getBoolean("open", false);
		masssge_isAgree.setChecked(open);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		my_headLinear = (LinearLayout) findViewById(R.id.my_headLinear);
		my_headLinear.setVisibility(View.GONE);
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.Grenn));
		title.setText("设置中心");
		masssge_isAgree = (ToggleButton) findViewById(R.id.masssge_isAgree);
		btn_exit = (LinearLayout) findViewById(R.id.exit_layout);
		mButton = (Button) findViewById(R.id.btn_exit);
		if (userId == 0) {
			btn_exit.setVisibility(View.GONE);
		}
		set_about = (LinearLayout) findViewById(R.id.set_about);
		set_feedback = (LinearLayout) findViewById(R.id.set_feedback);
		set_eliminate = (LinearLayout) findViewById(R.id.set_eliminate);
		// Any exception while measuring the cache is ignored.
		try {
			files = this.getCacheDir();
			cacheSize = StringUtil.getFolderSize(files);
			formetFileSize = StringUtil.FormetFileSize(cacheSize);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.set_eliminate:// 清除缓存
			// After a clear the size is set to "", so a second tap shows the toast instead of
			// reopening the dialog.
			if (formetFileSize.equals("")) {
				Toast.makeText(this, "无缓存数据", Toast.LENGTH_SHORT).show();
			} else {
				showDialog();
			}
			break;
		case R.id.layout_share: // 分享

			showShare();
			break;
		case R.id.set_feedback: // 意见反馈
			intent.setClass(getApplication(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.set_about: // 关于成长保
			intent.setClass(getApplication(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:
			showQuitDiaLog();
			break;
		}
	}

	public void showDialog() {

		inflater = LayoutInflater.from(SetCenterActivity.this);
		View layout = inflater.inflate(R.layout.dialog_show, null);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		// Width is divided before multiplying, e.g. 1000 px gives 333 * 2 = 666 px, and 1080 px
		// gives 720 px.
		int scree = (width/3)*2;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree;
		layout.setLayoutParams(layoutParams);

		dialog = new Dialog(SetCenterActivity.this, R.style.custom_dialog);
		dialog.setContentView(layout);
		dialog.show();
		
		Button btnsure = (Button) layout.findViewById(R.id.dialogbtnsure);// 确定
		TextView textView = (TextView) layout.findViewById(R.id.textmessage);
		textView.setText("缓存数据:" + formetFileSize);// 内容
		TextView texttitles = (TextView) layout
				.findViewById(R.id.texttitles);// 标题
		texttitles.setText("确定清空?");
		btnsure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the contents of the cache directory measured at startup, then marks the
				// cache as empty so later taps take the toast branch.
				StringUtil.deleteFolderFile(files.getAbsolutePath(),
						true);
				formetFileSize = "";

				dialog.cancel();

			}
		});
		Button btncancle = (Button) layout.findViewById(R.id.dialogbtncancle);// 取消
		btncancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

	}

	public void showQuitDiaLog() {
		View layout = LayoutInflater.from(SetCenterActivity.this).inflate(R.layout.dialog_show, null);
		
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int scree = (width/3)*2;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = scree;
		layout.setLayoutParams(layoutParams);
		dialog = new Dialog(SetCenterActivity.this, R.style.custom_dialog);
		dialog.setContentView(layout);
		dialog.show();
		Button btnsure = (Button) layout.findViewById(R.id.dialogbtnsure);// 确定
		TextView textView = (TextView) layout.findViewById(R.id.textmessage);
		textView.setText("您确定要退出吗?");// 内容
		TextView texttitles = (TextView) layout
				.findViewById(R.id.texttitles);// 标题
		texttitles.setText("温馨提示");
		btnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout resets the stored user id to 0 and clears the cached subject, name,
				// avatar and email, each kept in its own preferences file named after its key.
				SharedPreferences shardPreferences = getSharedPreferences("userId", MODE_PRIVATE);
				SharedPreferences.Editor edit = shardPreferences.edit();
				edit.putInt("userId", 0);
				edit.commit();
				// Also resets the in-memory id, so this screen treats the user as logged out while
				// it remains open.
				userId = 0;
				getSharedPreferences("subjectId", MODE_PRIVATE).edit().putInt("subjectId", 0).commit();
				getSharedPreferences("subName", MODE_PRIVATE).edit().putString("subName", "").commit();
				getSharedPreferences("name", MODE_PRIVATE).edit().putString("name",null).commit();
				getSharedPreferences("avatar", MODE_PRIVATE).edit().putString("avatar",null).commit();
				getSharedPreferences("email", MODE_PRIVATE).edit().putString("email",null).commit();
				Intent intent = new Intent();
				intent.setClass(SetCenterActivity.this, MainActivity.class);
				// The application's exit routine runs before MainActivity is started from this
				// activity.
				DemoApplication.getInstance().exit();
				startActivity(intent);
				dialog.cancel();
			}
		});
		Button btncancle = (Button) layout.findViewById(R.id.dialogbtncancle);// 取消
		btncancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
	private void showShare() {
		// The share SDK is initialised on each share tap before the panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle("成长保");
		// 标题链接
		oks.setTitleUrl("https://app.example/index/index.html");
		// 分享文本
		oks.setText("成长保APP全新上线，快来体验吧！");
		// 分享链接
		oks.setUrl("https://app.example/index/index.html");
		// 分享评论
		oks.setComment("生活的路上，一切都在改变，“心”的改变，就从现在，就从“成长保”开始。");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl("https://app.example/index/index.html");
		// The share card's image is loaded from a remote logo address.
		oks.setImageUrl("http://www.app.example/static/edu/images/logo.png");
		// 启动分享GUI
		oks.show(this);
       }

}
