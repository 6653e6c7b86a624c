/*
 * Shows one course's details and its comments. The course response either comes ready in the
 * intent or is fetched from COURSE_DETAILS. showCourse then fills the logo, places the content
 * fragment, sets the buy bar and loads the first page of comments. The shared comments list is
 * refilled by getComments and read by CommentAdapter. addComment posts the typed text and, on
 * success, clears the box and reloads that list. courseId starts from the intent but is replaced
 * by the loaded course's own id, so every later comment request uses the server's id.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.CopyOfCourseRecommendFragment;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 课程详情：课程图片、内容页（CopyOfCourseRecommendFragment）、评论列表与发表评论，
 * 未购买的课程可去购买（OrderInfoActivity）。
 * 打开时带"isLogin"为true和已取到的"CourseInfo"，或只带"courseId"（此时自己取课程详情）。
 */
public class CopyOfCourseDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until a course is shown; once set it is passed whole to the content fragment and to
	 * OrderInfoActivity.
	 */
	private PublicEntity publicEntity;
	/**
	 * userId falls back to 0 when preferences hold none; courseId is overwritten in showCourse
	 * with the loaded course's id.
	 */
	private int courseId, userId;
	private ImageView courseLogo;
	private TextView commentCount, buyPrice;
	private EditText commentEdit;
	private NoScrollListView commentList;
	private View buyLayout;
	private ProgressDialog progressDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Backing list for CommentAdapter; it is cleared and refilled in place, so the adapter keeps
	 * reading the same list object.
	 */
	private List<EntityPublic> comments = new ArrayList<EntityPublic>();
	private CommentAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		initView();
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
		// With isLogin true the intent's CourseInfo is shown and no request is made; otherwise the
		// course is fetched by courseId, which is 0 when the extra is absent.
		if (getIntent().getBooleanExtra("isLogin", false)) {
			publicEntity = (PublicEntity) getIntent().getSerializableExtra("CourseInfo");
			showCourse();
		} else {
			getCourseDetails();
		}
	}

	/**
	 * Must run before any view or httpClient use, which is why onCreate calls it first; the
	 * adapter is attached while the list is still empty.
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		((TextView) findViewById(R.id.title)).setText("课程详情");
		findViewById(R.id.my_headLinear).setVisibility(View.GONE);
		findViewById(R.id.slidingMenuLayout).setOnClickListener(this);
		courseLogo = (ImageView) findViewById(R.id.course_details_logo);
		commentCount = (TextView) findViewById(R.id.course_comment_count);
		commentEdit = (EditText) findViewById(R.id.course_comment_edit);
		commentList = (NoScrollListView) findViewById(R.id.course_comment_list);
		buyLayout = findViewById(R.id.course_buy_layout);
		buyPrice = (TextView) findViewById(R.id.course_buy_price);
		findViewById(R.id.course_comment_send).setOnClickListener(this);
		findViewById(R.id.course_buy).setOnClickListener(this);
		commentAdapter = new CommentAdapter();
		commentList.setAdapter(commentAdapter);
	}

	// 取课程详情
	private void getCourseDetails() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		// On success the response becomes publicEntity and is shown; a server refusal or a network
		// failure shows a message and closes the screen, since there is nothing to display.
		httpClient.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				if (entity.isSuccess()) {
					publicEntity = entity;
					showCourse();
				} else {
					HttpUtils.showMsg(CopyOfCourseDetailsActivity.this, entity.getMessage());
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
				HttpUtils.showMsg(CopyOfCourseDetailsActivity.this, "与服务器连接失败，请稍后再试~");
				finish();
			}
		});
	}

	private void showCourse() {
		// The course inside the response drives everything below, including the isPay check for
		// the buy bar.
		EntityCourse course = publicEntity.getEntity().getCourse();
		courseId = course.getId();
		ImageLoader.getInstance().displayImage(Address.IMAGE_NET + course.getMobileLogo(), courseLogo, HttpUtils.getDisPlay());
		// 内容页：标题、价格、讲义、授课老师
		CopyOfCourseRecommendFragment fragment = new CopyOfCourseRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("publicEntity", publicEntity);
		fragment.setArguments(bundle);
		// replace rather than add, so showing a course again swaps the fragment instead of
		// stacking a second one.
		getSupportFragmentManager().beginTransaction().replace(R.id.course_details_content, fragment).commit();
		// 已购买（或免费）的课程不显示购买栏
		if (course.getIsPay() == 1) {
			buyLayout.setVisibility(View.GONE);
		} else {
			buyLayout.setVisibility(View.VISIBLE);
			// The price is prefixed with the yuan sign, e.g. a current price of 99 reads ￥99.
			buyPrice.setText("￥" + course.getCurrentprice());
		}
		// Comments load only after the course is known, because the request needs its courseId.
		getComments();
	}

	// 评论列表（第一页，最新的在前）
	private void getComments() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		// Always page 1, so only the server's first page is listed, while the count header uses
		// the total across all pages.
		params.put("page.currentPage", 1);
		httpClient.post(Address.COURSE_COMMENT_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				if (entity.isSuccess()) {
					// Clearing first means a reload after posting replaces the list instead of
					// appending duplicates.
					comments.clear();
					if (entity.getEntity().getAssessList() != null) {
						comments.addAll(entity.getEntity().getAssessList());
					}
					commentAdapter.notifyDataSetChanged();
					// e.g. a total of 12 results reads 课程评论（12）.
					commentCount.setText("课程评论（" + entity.getEntity().getPage().getTotalResultSize() + "）");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
			}
		});
	}

	// 发表评论
	private void addComment() {
		RequestParams params = new RequestParams();
		params.put("courseAssess.userId", userId);
		params.put("courseAssess.courseId", courseId);
		// The text is sent as typed, empty or not; the server's message reports the outcome.
		params.put("courseAssess.content", commentEdit.getText().toString());
		httpClient.post(Address.ADD_COURSE_COMMENT, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				PublicEntity entity = JSON.parseObject(data, PublicEntity.class);
				// The server's message is shown whether or not the post succeeded.
				HttpUtils.showMsg(CopyOfCourseDetailsActivity.this, entity.getMessage());
				if (entity.isSuccess()) {
					commentEdit.setText("");
					// The new comment appears only through this reload from the server, not by
					// inserting it locally.
					getComments();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingMenuLayout:
			finish();
			break;
		case R.id.course_comment_send:
			addComment();
			break;
		case R.id.course_buy:
			// Hands the whole course response to the order screen.
			Intent intent = new Intent(this, OrderInfoActivity.class);
			intent.putExtra("publicEntity", publicEntity);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders the activity's comments list by position and holds no data of its own.
	 */
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and recycled; the ViewHolder tag spares the four
			// findViewById lookups on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CopyOfCourseDetailsActivity.this).inflate(R.layout.item_course_comment, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.comment_name);
				holder.time = (TextView) convertView.findViewById(R.id.comment_time);
				holder.content = (TextView) convertView.findViewById(R.id.comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EntityPublic comment = comments.get(position);
			// A null or empty nickname shows 匿名.
			holder.name.setText(TextUtils.isEmpty(comment.getNickname()) ? "匿名" : comment.getNickname());
			holder.time.setText(comment.getCreateTime());
			holder.content.setText(comment.getContent());
			// The avatar path is appended to the image host prefix.
			ImageLoader.getInstance().displayImage(Address.IMAGE_NET + comment.getAvatar(), holder.avatar, HttpUtils.getDisPlay());
			return convertView;
		}

		class ViewHolder {
			ImageView avatar;
			TextView name, time, content;
		}
	}
}
