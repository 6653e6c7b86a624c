/*
 * Binds a list of posts (HeartEntity) into rows that show the author, time, counts, content,
 * category, an image grid, avatars of teachers who liked the post, and two nested reply lists, one
 * for teacher replies and one for user replies. getView stores each row's reply list views and
 * reply adapters in lists indexed by row position. A CustomListener per row routes taps to a
 * profile screen, a paged "view more" request, a like request or the editor callback. ViewMore and
 * refreshTeacher post to the reply-list endpoint, write the parsed replies into the entity's own
 * reply lists, and then refresh the matching nested adapter by row position. setonEditorListener
 * must be called before any reply or comment tap, because those taps call the listener without a
 * null check.
 */
package com.elvimex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.HearImageEntity;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherReplyEntity;
import com.elvimex.entity.UserReplyEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.CircleImageView;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.AddFriendsActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.ViewImageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心元最热适配器
 */
public class HeartHotAdapter extends BaseAdapter {

	/**
	 * Backing posts. Reply requests change the reply lists held by these entities in place, so the
	 * nested adapters that wrap those lists see the change.
	 */
	private List<HeartEntity> hearList;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Holds the create time parsed during the current bind, which is formatted right after
	 * parsing.
	 */
	private Date parse;
	/**
	 * Image adapter of the most recent bind; each bind with images replaces it.
	 */
	private HeartHotImageAdapter adapter;
	/**
	 * Listener of the most recent bind. Each view keeps the instance that was set on it, so this
	 * field only hands the listener across getView.
	 */
	private CustomListener clickListener;
	/**
	 * Called by taps on teacher replies, user replies and the comment layout; it must be set
	 * through setonEditorListener first.
	 */
	private onEditorListener editorListener;
	private AsyncHttpClient client;
	/**
	 * One dialog shared by every reply request of this adapter.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Per-row user reply adapters, indexed like pages; an entry is null where the row had no user
	 * replies.
	 */
	private List<UserReplyAdapter> adapters;
	/**
	 * Teacher and user reply adapters created by the current bind; each is also stored per row.
	 */
	private TeacherReplyAdapter adapter_teacher;
	private UserReplyAdapter adapter_user;
	/**
	 * Reply page used by refreshUserReplyList(). "View more" tracks its page per row in pages,
	 * while reset() and refreshUserReplyList() set it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * These lists hold one entry per row position, set on every getView call (pages is set by view
	 * more). ViewMore and refreshTeacher read them
	 * by list position, so entry i must belong to row i. Entries are null where a row had no
	 * replies.
	 */
	private List<Integer> pages;
	private List<NoScrollListView> user_listview;
	private List<TeacherReplyAdapter> teacher_adapters;
	private List<NoScrollListView> teacher_listview;
	/**
	 * Receives the post id, the id and name of the user being answered (0 and null for a comment
	 * on the post itself), and the row position.
	 */
	public interface onEditorListener {
		public void onEditor(int heartId, int userId, String userName,
				int position);
	}
	/**
	 * Logged-in user id read from SharedPreferences. 0 means no login, and a like tap then opens
	 * the login dialog instead of sending a request.
	 */
	private int userId;

	/**
	 * Reads the login id once here; update() re-reads it, so likes use the new id after the login
	 * state changes.
	 */
	public HeartHotAdapter(Context context, List<HeartEntity> hearList) {
		this.pages = new ArrayList<Integer>();
		this.adapters = new ArrayList<UserReplyAdapter>();
		this.user_listview = new ArrayList<NoScrollListView>();
		this.teacher_adapters = new ArrayList<TeacherReplyAdapter>();
		this.teacher_listview = new ArrayList<NoScrollListView>();
		this.context = context;
		this.hearList = hearList;
		this.imageLoader = ImageLoader.getInstance();
		this.client = new AsyncHttpClient();
		this.mProgressDialog = new ProgressDialog(context);
		userId = context.getSharedPreferences("userId", 0).getInt("userId", 0);
	}

	public void update() {
		userId = context.getSharedPreferences("userId", 0).getInt("userId", 0);
	}

	/**
	 * Clearing pages means the next view-more tap on any row finds no entry and asks for page 2.
	 */
	public void reset() {
		currentPage = 1;
		pages.clear();
	}

	/**
	 * Pads the list with nulls up to position and then sets it, so rows can be written in any
	 * order. Example: with size 2 and position 4, nulls are added at 2, 3 and 4, then index 4 is
	 * set.
	 */
	private static <T> void put(List<T> list, int position, T value) {
		while (list.size() <= position) {
			list.add(null);
		}
		list.set(position, value);
	}

	@Override
	public int getCount() {
		return hearList.size();
	}

	public void setonEditorListener(onEditorListener editorLis) {
		this.editorListener = editorLis;
	}

	@Override
	public Object getItem(int position) {
		return hearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are found once per inflated row and cached in a ViewHolder. Recycled views keep
		// their old state, so each bind below sets visibility and adapters on both branches.
		final ViewHolder vhHolder;
		if (convertView == null) {
			vhHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_heart_hot, null);
			vhHolder.userName = (TextView) convertView
					.findViewById(R.id.heartHot_userName);
			vhHolder.content = (TextView) convertView
					.findViewById(R.id.heartHot_content);
			vhHolder.type = (TextView) convertView
					.findViewById(R.id.heartHot_type);
			vhHolder.praise = (TextView) convertView
					.findViewById(R.id.heartHot_upnum);
			vhHolder.assess = (TextView) convertView
					.findViewById(R.id.heartHot_assessNum);
			vhHolder.images = (GridView) convertView
					.findViewById(R.id.heartHot_gview);
			vhHolder.teacher_like = (LinearLayout) convertView
					.findViewById(R.id.teacher_avatar_layout);

			vhHolder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.comments_layout);
			vhHolder.time = (TextView) convertView
					.findViewById(R.id.heartHot_time_tv);
			vhHolder.userAvatar = (CircleImageView) convertView
					.findViewById(R.id.heartHot_head);
			vhHolder.mGridView = (NoScrollGridView) convertView
					.findViewById(R.id.heart_like_grid);
			vhHolder._ListView = (NoScrollListView) convertView
					.findViewById(R.id.item_heart_reply);
			vhHolder.teacher_reply = (LinearLayout) convertView
					.findViewById(R.id.teachers_reply);
			vhHolder.friends_reply = (LinearLayout) convertView
					.findViewById(R.id.friends_reply);
			vhHolder.like_layout = (LinearLayout) convertView
					.findViewById(R.id.heart_like);
			vhHolder.mListView = (NoScrollListView) convertView
					.findViewById(R.id.item_heart_list);
			vhHolder.view_more = (TextView) convertView
					.findViewById(R.id.tv_viewmore);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener per bind carries this position; one instance serves the avatar, name,
		// like, comment and view-more taps.
		clickListener = new CustomListener(position);
		vhHolder.view_more.setOnClickListener(clickListener);
		// Set at this position on every bind, including rebinds of recycled views; see the note on
		// the pages field.
		put(user_listview, position, vhHolder._ListView);
		put(teacher_listview, position, vhHolder.mListView);
		// position1 indexes this row's teacher replies; the tapped reply's author is handed to the
		// editor as the one being answered.
		vhHolder.mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				editorListener.onEditor(hearList.get(position).getId(), hearList
						.get(position).getHeartReplyTeachers()
						.get(position1).getUserId(), hearList.get(position)
						.getHeartReplyTeachers().get(position1).getUserName(),
						position);
			}
		});
		/**
		 * 点赞的老师头像
		 */
		if (hearList.get(position).getHeartUpUsers() != null && hearList.get(position).getHeartUpUsers().size() > 0) {
			// A new TeacherLikeAdpater is built on every bind. With no liking users the block is
			// hidden, and the grid keeps whatever adapter it had.
			vhHolder.teacher_like.setVisibility(View.VISIBLE);
			TeacherLikeAdpater adapter = new TeacherLikeAdpater(hearList.get(position).getHeartUpUsers(), context);
			vhHolder.mGridView.setAdapter(adapter);
		} else {
			vhHolder.teacher_like.setVisibility(View.GONE);
		}
		vhHolder._ListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// position1 indexes this row's user replies; a blank user name is passed on as 匿名.
				editorListener.onEditor(hearList.get(position).getId(), hearList
						.get(position).getHeartReplys().get(position1)
						.getUserId(),
						TextUtils.isEmpty(hearList.get(position)
								.getHeartReplys().get(position1).getUserName()) ? "匿名"
								: hearList.get(position).getHeartReplys()
										.get(position1).getUserName(), position);
			}
		});
		// The avatar URL is Address.IMAGE_NET followed by the post's avatar path.
		imageLoader.displayImage(
				Address.IMAGE_NET + hearList.get(position).getAvatar(),
				vhHolder.userAvatar, HttpUtils.getDisPlay());
		vhHolder.userAvatar.setOnClickListener(clickListener);
		// Input and output both use HH (0–23). Example: "2015-03-04
		// 09:05:00" is shown as "03月04日\t09:05".
		SimpleDateFormat mFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			parse = mFormat.parse(hearList.get(position).getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat mFormat1 = new SimpleDateFormat("MM月dd日\tHH:mm");
		vhHolder.time.setText(mFormat1.format(parse));
		vhHolder.praise.setText(String.valueOf(hearList.get(position).getUpNum()));// 点赞数
		vhHolder.content.setText(hearList.get(position).getContent());
		vhHolder.assess.setText(hearList.get(position).getAssessNum() + "");
		// A null category is shown as 其他.
		if (hearList.get(position).getClassifyName() != null) {
			vhHolder.type.setText(hearList.get(position).getClassifyName());
		} else {
			vhHolder.type.setText("其他");
		}
		vhHolder.comment_layout.setOnClickListener(clickListener);

		if (!hearList.get(position).getHideName().equals("2")) {// 判断是否为匿名用户
			if (!TextUtils.isEmpty(hearList.get(position).getUserName())) { // 判断是否设置过用户名
				vhHolder.userName.setText(TextUtils.isEmpty(hearList.get(
						position).getUserName()) ? "匿名用户" : hearList.get(
						position).getUserName());
			} else {
				vhHolder.userName.setText(hearList.get(position).getEmail()); // 显示邮箱名
			}
		} else {
			vhHolder.userName.setText("匿名用户");
		}
		// Name and like layout share the row listener, which picks the action by view id.
		vhHolder.userName.setOnClickListener(clickListener);
		vhHolder.like_layout.setOnClickListener(clickListener);
		// Final so the image click handler below can read the same list.
		final List<HearImageEntity> hearImgs = hearList.get(position)
				.getHeartImgs();
		// With a null image list, the grid's adapter is cleared.
		if (hearImgs != null) {
			adapter = new HeartHotImageAdapter(context, hearImgs);
			vhHolder.images.setAdapter(adapter);
		} else {
			vhHolder.images.setAdapter(null);
		}
		// The inner position is the tapped image. The viewer gets that index, the image count and
		// every image URL of this post in list order.
		vhHolder.images.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/** 打开大图浏览 */
				Intent intent = new Intent();
				intent.setClass(context, ViewImageActivity.class);
				intent.putExtra("currentPosition", position);
				intent.putExtra("ImageSize", hearImgs.size());
				ArrayList<String> path = new ArrayList<String>();
				for (HearImageEntity img : hearImgs) {
					path.add(img.getUrl());
				}
				intent.putStringArrayListExtra("ImagePath", path);
				context.startActivity(intent);
			}
		});
		/**
		 * 老师回复评论
		 */
		if (hearList.get(position).getHeartReplyTeachers() != null
				&& hearList.get(position).getHeartReplyTeachers().size() >= 1) {
			// The adapter wraps the entity's own teacher reply list, so refreshTeacher can clear
			// and refill that list and then only notify.
			vhHolder.teacher_reply.setVisibility(View.VISIBLE);
			adapter_teacher = new TeacherReplyAdapter(hearList.get(position)
					.getHeartReplyTeachers());
			vhHolder.mListView.setAdapter(adapter_teacher);
			put(teacher_adapters, position, adapter_teacher);
		} else {
			vhHolder.teacher_reply.setVisibility(View.GONE);
			put(teacher_adapters, position, null);
		}
		/**
		 * 听友回复评论
		 */
		if (hearList.get(position).getHeartReplys() != null
				&& hearList.get(position).getHeartReplys().size() >= 1) {
			// View more appears only once a row holds 100 or more user replies; a row with 99
			// hides it.
			if (hearList.get(position).getHeartReplys().size() >= 100) {
				vhHolder.view_more.setVisibility(View.VISIBLE);
			} else {
				vhHolder.view_more.setVisibility(View.GONE);
			}
			vhHolder.friends_reply.setVisibility(View.VISIBLE);
			// Wraps the entity's own list, so replies that ViewMore appends show up after a
			// notify.
			adapter_user = new UserReplyAdapter(hearList.get(position)
					.getHeartReplys());
			vhHolder._ListView.setAdapter(adapter_user);
			put(adapters, position, adapter_user);
		} else {
			// A null entry tells ViewMore to build an adapter for this row when replies arrive.
			put(adapters, position, null);
			vhHolder.friends_reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Click handler tied to one row position; it chooses its action from the id of the clicked
	 * view.
	 */
	class CustomListener implements View.OnClickListener {

		private int position;

		public CustomListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.heartHot_head:
			case R.id.heartHot_userName:
				// Avatar and name taps both open AddFriendsActivity with the post author's avatar,
				// name and id.
				Intent intent = new Intent(context, AddFriendsActivity.class);
				intent.putExtra("Avatar", hearList.get(position).getAvatar());
				intent.putExtra("UserName", hearList.get(position).getUserName());
				intent.putExtra("userId", hearList.get(position).getUserId());
				context.startActivity(intent);
				break;
			case R.id.tv_viewmore:
				// Raises this row's page before requesting, so the first tap asks for page 2.
				int page = (position < pages.size() && pages.get(position) != null ? pages
						.get(position) : 1) + 1;
				// The raised page is stored before the request, and each later tap adds one more,
				// so successive taps ask for pages 2, 3, 4 and so on.
				put(pages, position, page);
				ViewMore(page, hearList.get(position).getId(), 1,
						hearList.get(position).getHeartReplys(), position);
				break;
			case R.id.heart_like: // 喜欢
				// Without a login, a dialog is shown and nothing is sent.
				if (userId == 0) {
					ConstantUtils.LoginDialog(context);
				} else {
					// The count view is looked up inside the tapped like layout. The entity's
					// upNum is passed along so that a success can show it plus one.
					TextView tv = (TextView) v.findViewById(R.id.heartHot_upnum);
						Like(userId, hearList.get(position).getId(), hearList
								.get(position).getUpNum(), tv);
				}
				break;
			case R.id.comments_layout: // 编辑评论
				// Reply-to id 0 and name null mark a comment on the post itself.
				editorListener.onEditor(hearList.get(position).getId(), 0, null,
						position);
				break;
			}
		}

	}

	/**
	 * Reloads page 1 of both reply lists for one row: user replies with type 1 and teacher replies
	 * with type 2. The row's page entry goes back to 1, so its next view-more tap asks for page 2.
	 * Both requests show and close the same progress dialog.
	 */
	public void refreshUserReplyList(int position) {
		currentPage = 1;
		put(pages, position, 1);
		ViewMore(currentPage, hearList.get(position).getId(), 1,
				hearList.get(position).getHeartReplys(), position);
	refreshTeacher(currentPage, hearList.get(position).getId(), 2,
				hearList.get(position).getHeartReplyTeachers(), position);
	}

	/**
	 * 更多用户回复
	 */
	private void ViewMore(int currentPage, int heartId, final int type,
			final List<UserReplyEntity> datas, final int position) {
		// Posts the page, the post id and the reply type to the reply-list endpoint. datas is the
		// entity's reply list itself, so filling it changes what the row's adapter shows.
		RequestParams params = new RequestParams();
		params.add("page.currentPage", currentPage + "");
		params.add("heartReply.heartId", heartId + "");
		params.add("heartReply.type", type + "");
		Log.i("lrannn", Address.REPLYLIST_MORE + "?" + params.toString());
	client.post(Address.REPLYLIST_MORE, params,
				new JsonHttpResponseHandler() {
					// The shared dialog opens when the request starts and is closed on success, on
					// a JSON error and on failure.
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(mProgressDialog);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							boolean isSuccess = response.getBoolean("success");
							if (isSuccess) {
								// Page 1 replaces the replies, later pages add to them; cleared
								// only after success is confirmed, so failed requests keep them.
								if (currentPage == 1) {
									datas.clear();
								}
								JSONObject jsonObject = response
										.getJSONObject("entity");
								JSONArray jsonArray = jsonObject
										.getJSONArray("heartReplyList");
								List<UserReplyEntity> parseArray = JSON.parseArray(
										jsonArray.toString(),
										UserReplyEntity.class);
								datas.addAll(parseArray);
								// The row adapter is looked up by position. A null entry, meaning
								// the row had no replies at bind time, gets a new adapter that is
								// set on the list view stored for that row.
								UserReplyAdapter adapter = adapters.get(position);
								if (adapter != null) {
									adapters.get(position).notifyDataSetChanged();
								} else {
									UserReplyAdapter useradapter = new UserReplyAdapter(
											datas);
									adapters.set(position, useradapter);
									user_listview.get(position).setAdapter(
											useradapter);
								}
								// Rebinding all rows lets getView recompute visibility, for
								// example showing the user reply block, and view more once the row
								// holds 100 or more replies.
								notifyDataSetChanged();
							} else {
								HttpUtils.showMsg(context, "获取数据失败，请稍后再试~");
							}
							HttpUtils.exitProgressDialog(mProgressDialog);
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtils.exitProgressDialog(mProgressDialog);
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(context, "查看数据失败，请稍后再试~");
						HttpUtils.exitProgressDialog(mProgressDialog);
					}
				});
	}
	/**
	 * Sends the same request as ViewMore, with type 2 from its only caller, for teacher replies.
	 * It always clears the list on success, so every successful response replaces the teacher
	 * replies rather than adding to them.
	 */
	private void refreshTeacher(int currentPage, int heartId, final int type, final List<TeacherReplyEntity> datas, final int position){
		RequestParams params = new RequestParams();
		params.add("page.currentPage", currentPage + "");
		params.add("heartReply.heartId", heartId + "");
		params.add("heartReply.type", type + "");
		Log.i("lrannn", Address.REPLYLIST_MORE + "?" + params.toString());
	client.post(Address.REPLYLIST_MORE, params,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(mProgressDialog);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							boolean isSuccess = response.getBoolean("success");
							if (isSuccess) {
								datas.clear();
								JSONObject jsonObject = response
										.getJSONObject("entity");
								JSONArray jsonArray = jsonObject
										.getJSONArray("heartReplyList");
								List<TeacherReplyEntity> parseArray = JSON.parseArray(
										jsonArray.toString(),
										TeacherReplyEntity.class);
								datas.addAll(parseArray);
								// A null entry means the row had no teacher replies at bind time,
								// so a new adapter is placed on that row's stored teacher list
								// view.
								TeacherReplyAdapter adapter = teacher_adapters.get(position);
								if (adapter != null) {
									teacher_adapters.get(position).notifyDataSetChanged();
								} else {
									TeacherReplyAdapter useradapter = new TeacherReplyAdapter(
											datas);
									teacher_adapters.set(position, useradapter);
									teacher_listview.get(position).setAdapter(
											useradapter);
								}
								notifyDataSetChanged();
							} else {
								HttpUtils.showMsg(context, "获取数据失败，请稍后再试~");
							}
							HttpUtils.exitProgressDialog(mProgressDialog);
						} catch (JSONException e) {
							e.printStackTrace();
							HttpUtils.exitProgressDialog(mProgressDialog);
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(context, "查看数据失败，请稍后再试~");
						HttpUtils.exitProgressDialog(mProgressDialog);
					}
				});
	}

	/**
	 * Caches the views of one post row, so rebinds skip findViewById.
	 */
	class ViewHolder {
		CircleImageView userAvatar;
		TextView userName, content, type, praise, assess, time, view_more;
		GridView images;
		NoScrollGridView mGridView;
		LinearLayout teacher_like, comment_layout, edit_layout, like_layout;
		LinearLayout teacher_reply, friends_reply;
		NoScrollListView mListView, _ListView;
	}

	/**
	 * Shows one line per user reply, using the teacher reply item layout, with the names colored
	 * blue.
	 */
	class UserReplyAdapter extends BaseAdapter {
		private List<UserReplyEntity> datas;

		public UserReplyAdapter(List<UserReplyEntity> datas) {
			this.datas = datas;
		}

		/**
		 * Swaps the list without notifying, so notifyDataSetChanged has to follow for the change
		 * to show.
		 */
		public void setDatas(List<UserReplyEntity> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserViewHolder mHolder = null;
			SpannableString ss;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_heart_teacherreply, null);
				mHolder = new UserViewHolder();
				mHolder.mTextView = (TextView) convertView
						.findViewById(R.id.teacher_reaply_content);
				convertView.setTag(mHolder);
			} else {
				mHolder = (UserViewHolder) convertView.getTag();
			}
			// reUserId 0 is a plain reply shown as "name: text", with the name and colon in blue.
			// Example: name Ann gives "Ann: hi", and the span from 0 to 4 covers "Ann:".
			if (datas.get(position).getReUserId() == 0) {
				String content = datas.get(position).getUserName() + ": "
						+ datas.get(position).getContent();
				ss = new SpannableString(content);
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, datas.get(
						position).getUserName().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Otherwise the text is "name回复reName:text". Because 回复 is two characters, the
				// second span starts at name length + 2 and runs one past reName to take in the
				// colon. Example: Ann and Bo give "Ann回复Bo:hi", with blue spans 0–3 and 5–8.
				String content = datas.get(position).getUserName() + "回复"
						+ datas.get(position).getReUserName() + ":"
						+ datas.get(position).getContent();
				ss = new SpannableString(content);
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, datas.get(
						position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						datas.get(position).getUserName().length() + 2,
						datas.get(position).getUserName().length() + 2
								+ datas.get(position).getReUserName().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mHolder.mTextView.setText(ss);
			return convertView;
		}

	}

	class UserViewHolder {
		TextView mTextView;
	}

	/**
	 * 老师评论回复
	 */
	class TeacherReplyAdapter extends BaseAdapter {

		/**
		 * The teacher reply list of one post; it is the same list object that refreshTeacher
		 * clears and refills.
		 */
		private List<TeacherReplyEntity> datas;

		public TeacherReplyAdapter(List<TeacherReplyEntity> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeacherViewHolder mHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_heart_teacherreply, null);
				mHolder = new TeacherViewHolder();
				mHolder.mTextView = (TextView) convertView
						.findViewById(R.id.teacher_reaply_content);
				convertView.setTag(mHolder);
			} else {
				mHolder = (TeacherViewHolder) convertView.getTag();
			}
			SpannableString ss;
			// Builds the same text and the same blue spans as the user reply rows; see
			// UserReplyAdapter.getView for a worked example.
			if (datas.get(position).getReUserId() == 0) {
				String content = datas.get(position).getUserName() + ": "
						+ datas.get(position).getContent();
				ss = new SpannableString(content);
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, datas.get(
						position).getUserName().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				String content = datas.get(position).getUserName() + "回复"
						+ datas.get(position).getReUserName() + ":"
						+ datas.get(position).getContent();
				ss = new SpannableString(content);
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, datas.get(
						position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						datas.get(position).getUserName().length() + 2,
						datas.get(position).getUserName().length() + 2
								+ datas.get(position).getReUserName().length()
								+ 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mHolder.mTextView.setText(ss);
			return convertView;
		}

	}

	class TeacherViewHolder {
		TextView mTextView;
	}

	/**
	 * Sends a like of the post by the user with type 1. On success tv shows number + 1, while
	 * hearList itself is left unchanged.
	 */
	private void Like(int userId, int heartId, final int number,
			final TextView tv) {
		RequestParams params = new RequestParams();
		params.add("heartPraiseProfile.heartId", heartId + "");
		params.add("heartPraiseProfile.userId", userId + "");
		params.add("heartPraiseProfile.type", "1");
		Log.i("lrannn", Address.HEART_LIKE + "?" + params.toString());
	client.post(Address.HEART_LIKE, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The response is parsed as a PublicEntity; when success is false, the
						// server's message is shown.
						PublicEntity parseObject = JSON.parseObject(
								response.toString(), PublicEntity.class);
						if (parseObject.isSuccess()) {
							tv.setText(String.valueOf(number + 1));
						} else {
							HttpUtils.showMsg(context, parseObject.getMessage());
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(context, "请求失败，请稍后再试~");
						// On failure all rows rebind, which sets every count view back from its
						// entity's upNum.
						notifyDataSetChanged();
					}
				});
	}
}
