/*
 * Shows heart posts in three swipeable tabs under a tab strip, lets the user filter the first two
 * tabs by category through a drop-down grid, and sends replies. onCreate reads the stored userId,
 * binds the views, builds the pager and then requests the category list. The popup is built only
 * when that list arrives, so tapping the title does nothing before then. Picking a grid cell
 * pushes a category id into the new and hot fragments, with 0 for the trailing "全部" cell. Replies
 * go through a background task that reads the pairs field filled just before it starts, and a
 * successful reply clears and hides the editor.
 */
package com.elvimex.yuningapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvimex.application.DemoApplication;
import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.HeartHotFragment;
import com.elvimex.fragment.HeartNewFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpManager;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HeartContentActivity extends FragmentActivity implements
		OnClickListener, OnPageChangeListener {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private TextView mTitle;
	private EditText mEditText;
	private LinearLayout add_layout, mLayout;
	private Button btn_commit;
	// title_text 的集合
	private final String[] titles = { "最新", "热门", "吐槽" };

	// fragment 集合
	private List<Fragment> fragments;

	// 分类集合
	private List<ListEntity> entity;

	/**
	 * Stays null until the category list loads and initPopup runs; the title click checks for
	 * null, so taps before then are ignored.
	 */
	private PopupWindow window;
	private DisplayMetrics dm;
	private GridAdapter classfy_adapter;
	private GridView mGridView;
	private HeartNewFragment new_fragment;
	private HeartHotFragment hot_fragment;

	/**
	 * userId 0 means no login is stored, and the add tap then opens the login dialog; heartId and
	 * ryHeartID are the ids sent with a reply, and a ryHeartID of 0 leaves reUserId out of the
	 * request.
	 */
	private int userId, heartId = 0, ryHeartID = 0;
	private ImageView img_icon;
	private RelativeLayout titlebar;

	private AsyncHttpClient client;
	private ProgressDialog mProgressDialog;

	// 回复的类型
	private int REPLY_TYPE = 0;

	private CommitMessageTask mMessage;
	/**
	 * Form fields for the reply; ReplyContent fills them before starting CommitMessageTask, whose
	 * background step reads this field rather than a parameter.
	 */
	private ArrayList<NameValuePair> pairs;

	/**
	 * Built with the instance, before onCreate, but its methods read fragments, which exists only
	 * after initData has run; setAdapter is called once the list is filled.
	 */
	FragmentPagerAdapter adapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartcontent);
		DemoApplication.getInstance().addActivity(this);

		SharedPreferences mPref = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// Read again in onResume, so a login done on another screen takes effect when the user
		// returns here.
		userId = mPref.getInt("userId", 0);
		// initView must run first, because initData uses mViewPager and mTabStrip, which initView
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		// Keeps one page on either side of the current one alive, so from the middle tab both
		// neighbours stay built.
		mViewPager.setOffscreenPageLimit(1);
		hot_fragment = new HeartHotFragment();
		new_fragment = new HeartNewFragment();
		// The first tab, titled "最新", holds new_fragment and the second, titled "热门", holds
		// hot_fragment; the third page is a separate HeartHotFragment that category changes never
		// reach.
		fragments.add(new_fragment);
		fragments.add(hot_fragment);
		fragments.add(new HeartHotFragment());
		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);
		mProgressDialog = new ProgressDialog(this);
		client = new AsyncHttpClient();
		// The request is asynchronous; initPopup reads dm for the column width when the response
		// is handled, so dm has to be filled by then.
		getHeartClassfyList();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip) this
				.findViewById(R.id.heart_pagerSlidingTabStrip);
		add_layout = (LinearLayout) this.findViewById(R.id.addHeart_layout);
		mTabStrip.setShouldExpand(true);
		mTabStrip.setSelectedTextColorResource(R.color.more_green);
		titlebar = (RelativeLayout) findViewById(R.id.heart_toolbar);
		img_icon = (ImageView) findViewById(R.id.img_icon);
		mLayout = (LinearLayout) findViewById(R.id.edit_text_layout);
		findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		mTitle = (TextView) findViewById(R.id.title);
		btn_commit = (Button) findViewById(R.id.heart_reply_button);
		mTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window != null) {
					// showPopup toggles, so a second tap on the title closes the open popup.
					showPopup(titlebar);
				}

			}
		});
		mEditText = (EditText) findViewById(R.id.heart_reply_edit);
		mViewPager = (ViewPager) findViewById(R.id.heart_viewpager);
		btn_commit.setOnClickListener(this);
		add_layout.setOnClickListener(this);

	}

	@SuppressLint("CutPasteId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addHeart_layout:
			// 0 is the default when no userId is stored, so the user is asked to log in instead of
			// opening the add screen.
			if (userId == 0) {
				ConstantUtils.LoginDialog(HeartContentActivity.this);
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(HeartContentActivity.this,
						AddHeartContentActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.heart_reply_button:
			String content = mEditText.getText().toString();
			// Empty text sends nothing and gives no feedback.
			if (!TextUtils.isEmpty(content)) {
				// 开始回复...
				ReplyContent(content, heartId, userId, ryHeartID);
			}
			break;

		default:
			break;
		}

	}

	private void ReplyContent(String content, int heartId, int userId,
			int RyUserId) {
		// A new list on each call, so fields from an earlier reply never carry over into this one.
		pairs = new ArrayList<NameValuePair>();
		HttpUtils.showProgressDialog(mProgressDialog);
		RequestParams mParams = new RequestParams();
		mParams.add("heartReply.heartId", heartId + "");
		mParams.add("heartReply.userId", userId + "");
		if (RyUserId != 0) {
			mParams.add("heartReply.reUserId", RyUserId + "");
		}
		mParams.add("heartReply.content", content);

		// 用HttpClient
		NameValuePair mPair = new BasicNameValuePair("heartReply.heartId",
				heartId + "");
		pairs.add(mPair);
		mPair = new BasicNameValuePair("heartReply.userId", userId + "");
		pairs.add(mPair);
		mPair = new BasicNameValuePair("heartReply.content", content + "");
		pairs.add(mPair);
		// reUserId is added only for a non-zero id, so a plain reply carries three fields and a
		// reply to another user carries four.
		if (RyUserId != 0) {
			mPair = new BasicNameValuePair("heartReply.reUserId", RyUserId + "");
			pairs.add(mPair);
		}
		mMessage = new CommitMessageTask();
		// The string argument is not read; doInBackground takes its fields from pairs.
		mMessage.execute("");

	}

	class CommitMessageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			HttpUtils.exitProgressDialog(mProgressDialog);

			// A result of "ERROR" counts as failure without being parsed; anything else is parsed
			// as a PublicEntity, and its success flag picks the message.
			if (!result.equals("ERROR")) {
				PublicEntity mPublieEntity = JSON.parseObject(result,
						PublicEntity.class);
				if (mPublieEntity.isSuccess()) {
					// The editor is cleared only on success, so a failed reply keeps the typed
					// text for another try.
					hintEditor();
					HttpUtils.showMsg(HeartContentActivity.this, "回复成功");
				} else {
					HttpUtils.showMsg(HeartContentActivity.this,
							"回复失败，请稍后再试~");
				}
			} else {
				HttpUtils
						.showMsg(HeartContentActivity.this, "回复失败，请稍后再试~");
			}

			cancel(true);
		}

		@Override
		protected String doInBackground(String... params) {
			String path = Address.REPLY_HEART;

			// Runs off the main thread; the string returned here is what onPostExecute receives.
			String str = HttpManager.getStringContents(path, pairs);
			return str;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	public void hintEditor() {
		// Does nothing while the editor layout is already hidden.
		if (mLayout.getVisibility() == View.VISIBLE) {
			mEditText.setText("");
			mLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences mPref = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		userId = mPref.getInt("userId", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.getInstance().removeActivity(this);
	}

	// 获取分类列表
	private void getHeartClassfyList() {
		// Only a successful response whose success flag is true builds the popup; a failure is
		// ignored, which leaves window null and the title tap inert.
		client.get(Address.HEART_CLASSIFYLIST, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				EntityList mEntityList = JSON.parseObject(response.toString(),
						EntityList.class);
				if (mEntityList.isSuccess()) {
					entity = mEntityList.getEntity();
					initPopup();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	/*
	 * popupWindow 选择分类
	 */
	private void initPopup() {

		View view = getLayoutInflater().inflate(R.layout.heart_classfy_layout,
				null);
		// Alpha 210 out of 255 makes the popup background slightly see-through.
		view.getBackground().setAlpha(210);

		mGridView = (NoScrollGridView) view.findViewById(R.id.heart_classfy_grid);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissing fires the dismiss listener set below, which flips the arrow icon back
				// to heart_up.
				window.dismiss();
				mTitle.setText(classfy_adapter.getItem(position) + "");
				// The last cell, at index entity.size(), is "全部" and sends 0 to both fragments;
				// for example, with 4 categories, position 4 clears the filter, while positions 0
				// to 3 send that category's id.
				if (position == entity.size()) {
					classfy_adapter.setSelect(position);
					classfy_adapter.notifyDataSetChanged();
					hot_fragment.setClassfy(0);
					new_fragment.setClassfyId(0);
				} else {
					classfy_adapter.setSelect(position);
					int classfiId = entity.get(position).getId();
					hot_fragment.setClassfy(classfiId);
					new_fragment.setClassfyId(classfiId);
					classfy_adapter.notifyDataSetChanged();
				}

			}
		});
		int width = dm.widthPixels;
		// Three columns fit across the screen; on a 1080-pixel-wide display each column is 360
		// pixels.
		mGridView.setColumnWidth(width / 3);
		classfy_adapter = new GridAdapter();
		mGridView.setAdapter(classfy_adapter);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With a transparent background set, a touch outside closes the popup, which also runs the
		// dismiss listener.
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				img_icon.setImageResource(R.drawable.heart_up);
			}
		});
	}

	class GridAdapter extends BaseAdapter {

		/**
		 * -1 matches no position, so no cell is highlighted until the user picks one.
		 */
		private int select = -1;

		@Override
		public int getCount() {
			// One extra cell for "全部", placed after the categories.
			return entity.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == entity.size() ? "全部" : entity.get(position)
					.getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelect(int position) {
			select = position;

		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_classfy_text, null);
				mHolder = new ViewHolder();
				mHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.classfy_layout);
				mHolder.mTextView = (TextView) convertView
						.findViewById(R.id.classfy_text);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Colours are set on every bind, so a recycled cell drops a highlight left over from
			// its earlier position.
			if (select == position) {
				mHolder.mTextView
						.setTextColor(getResources().getColor(R.color.more_green));
				mHolder.layout
						.setBackgroundResource(R.drawable.classfy_text_bg_select);

			} else {
				mHolder.mTextView
						.setTextColor(getResources().getColor(R.color.white));
				mHolder.layout
						.setBackgroundResource(R.drawable.classfy_text_bg);
			}

			// Every cell's text is set here, the "全部" cell included, so a recycled view never
			// keeps an old name.
			if (position != entity.size()) {
				mHolder.mTextView.setText(entity.get(position).getName());
			} else {
				mHolder.mTextView.setText("全部");
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView mTextView;
		LinearLayout layout;
	}

	private void showPopup(View v) {
		// A call while the popup is shown closes it; otherwise the popup drops just below the
		// given view and the icon switches to heart_down.
		if (window.isShowing()) {
			window.dismiss();

		} else {
			window.showAsDropDown(v);
			img_icon.setImageResource(R.drawable.heart_down);
		}
	}

}
