/*
 * Lets a consultant publish the hours they are free to take bookings. onCreate reads the stored
 * userId and posts it to fetch the consultant's profile. That response fills the header views,
 * stores teacherId and then requests the schedule: a list of days, each a list of TimeList slots.
 * The date strip, the slot grid and the next button share timeList, BooleanList (one selected flag
 * per slot) and setTimeList (the chosen slot strings). Pressing next joins the chosen strings and
 * posts them; on success every list is emptied and the schedule is fetched again, so teacherId
 * must be loaded before either later request.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.AppointmentConsultantTimeListViewAdapter;
import com.elvimex.adapter.ReleaseClassTimeAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TimeEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.HorizontalListView;
import com.elvimex.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ReleaseClassActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout release_class_consultant_back_layout;
	private ImageView release_class_consultant_icon;
	private TextView release_class_consultant_name;
	private TextView release_class_consultant_level;
	private TextView release_class_consultant_location;
	private Button release_class_consultant_next_btn;
	private HorizontalListView release_class_consultant_date_listView;
	private NoScrollGridView release_class_consultant_time_gridView;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	/**
	 * Set only from the profile response, so it stays 0 until that request succeeds and is then
	 * reused by both setClass and getSchedule.
	 */
	private int teacherId;
	private int userId;
	private List<List<TimeList>> dateList;
	private List<TimeList> timeList;
	private ReleaseClassTimeAdapter timeAdapter;
	private AppointmentConsultantTimeListViewAdapter dateAdapter;
	private ImageLoader imageLoader;
	/**
	 * Kept index-aligned with timeList: entry i is true while slot i is selected, and it is
	 * rebuilt with one false per slot whenever timeList is refilled.
	 */
	private List<Boolean> BooleanList;
	private TextView staticView, timeView;
	/**
	 * Holds one "date time DAY" string per selected slot, in tap order; deselecting removes the
	 * matching string by value.
	 */
	private List<String> setTimeList;
	private int selsectDatePosition;
	/**
	 * First 10 characters of the shown day's getDateDay value; it prefixes every slot string sent
	 * to the server.
	 */
	private String date;
	private String time;
	private String setHour = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when no userId has been stored, and that 0 is still sent in the profile
		// request.
		SharedPreferences preferences = getSharedPreferences("userId",
				MODE_PRIVATE);
		userId = preferences.getInt("userId", 0);
		setContentView(R.layout.activity_release_class);
		initView();
		addOnClick();
		getConsultantInfo(userId);
	}

	private void initView() {
		release_class_consultant_back_layout = (LinearLayout) findViewById(R.id.release_class_consultant_back_layout);
		release_class_consultant_icon = (ImageView) findViewById(R.id.release_class_consultant_icon);
		release_class_consultant_name = (TextView) findViewById(R.id.release_class_consultant_name);
		release_class_consultant_level = (TextView) findViewById(R.id.release_class_consultant_level);
		release_class_consultant_location = (TextView) findViewById(R.id.release_class_consultant_location);
		release_class_consultant_next_btn = (Button) findViewById(R.id.release_class_consultant_next_btn);
		release_class_consultant_date_listView = (HorizontalListView) findViewById(R.id.release_class_consultant_date_listView);
		release_class_consultant_time_gridView = (NoScrollGridView) findViewById(R.id.release_class_consultant_time_gridView);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		dateList = new ArrayList<List<TimeList>>();
		timeList = new ArrayList<TimeList>();
		BooleanList = new ArrayList<Boolean>();
		setTimeList = new ArrayList<String>();
		imageLoader = ImageLoader.getInstance();
	}

	private void addOnClick() {
		release_class_consultant_back_layout.setOnClickListener(this);
		release_class_consultant_next_btn.setOnClickListener(this);
		release_class_consultant_date_listView.setOnItemClickListener(this);
		release_class_consultant_time_gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_class_consultant_back_layout:
			finish();
			break;
		case R.id.release_class_consultant_next_btn:
			// Reset before joining so repeated presses do not pile up earlier text. With entries A
			// and B selected, setHour becomes "AB" with no separator; the trailing "DAY" on each
			// entry is the only boundary between them.
			setHour = "";
			for (int i = 0; i < setTimeList.size(); i++) {
				setHour += setTimeList.get(i);
			}
			setClass(teacherId, setHour);
			break;
		default:
			break;
		}
	}

	/**
	 * Once the schedule has loaded, the date strip's listener is replaced, so this handler serves
	 * the slot grid. position indexes both timeList and BooleanList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Finds the tapped cell's own text views so their colours can be changed in place without
		// rebinding the adapter.
		staticView = (TextView) view
				.findViewById(R.id.appointment_consultant_static_tv);
		timeView = (TextView) view
				.findViewById(R.id.appointment_consultant_time_tv);
		if (!BooleanList.get(position)) {
			// A slot with status 0 or 1 may be chosen only when its neighbours are not status 2 or
			// 3. Position 0 checks only the next slot and position 11 only the previous one. For
			// example, tapping slot 5 while slot 4 has status 2 shows the conflict toast and
			// returns without changing BooleanList.
			if (timeList.get(position).getStatus() == 0
					|| timeList.get(position).getStatus() == 1) {
				if (position == 0) {
					if (timeList.get(position + 1).getStatus() == 2
							|| timeList.get(position + 1).getStatus() == 3
							|| timeList.get(position + 1).getStatus() == 2
							|| timeList.get(position + 1).getStatus() == 3) {
						Toast.makeText(this, "您在此时间段前后一小时已发布过或已被预约过,无法再发布了.", 0)
								.show();
						return;
					}
				} else if (position == 11) {
					if (timeList.get(position - 1).getStatus() == 2
							|| timeList.get(position - 1).getStatus() == 3
							|| timeList.get(position - 1).getStatus() == 2
							|| timeList.get(position - 1).getStatus() == 3) {
						Toast.makeText(this, "您在此时间段前后一小时已发布过或已被预约过,无法再发布了.", 0)
								.show();
						return;
					}
				} else {
					if (timeList.get(position - 1).getStatus() == 2
							|| timeList.get(position - 1).getStatus() == 3
							|| timeList.get(position + 1).getStatus() == 2
							|| timeList.get(position + 1).getStatus() == 3) {
						Toast.makeText(this, "您在此时间段前后一小时已发布过或已被预约过,无法再发布了.", 0)
								.show();
						return;
					}

				}
				// Built the same way when deselecting, so List.remove can find the identical
				// string later.
				time = date + " " + timeList.get(position).getTime() + "DAY";
				setTimeList.add(time);
				staticView.setTextColor(staticView.getResources().getColor(
						R.color.White));
				timeView.setTextColor(timeView.getResources().getColor(
						R.color.White));
				view.setBackgroundResource(R.drawable.time_bg_solid_grenn);
			} else if (timeList.get(position).getStatus() == 2) {
				time = date + " " + timeList.get(position).getTime() + "DAY";
				setTimeList.add(time);
				staticView.setTextColor(staticView.getResources().getColor(
						R.color.White));
				timeView.setTextColor(timeView.getResources().getColor(
						R.color.White));
				view.setBackgroundResource(R.drawable.time_bg_solid_grenn);
			}
			// Set to true for any status, including ones that added nothing to setTimeList, so the
			// next tap on the same cell always takes the deselect branch.
			BooleanList.set(position, true);
		} else {
			if (timeList.get(position).getStatus() == 2) {
				time = date + " " + timeList.get(position).getTime() + "DAY";
				setTimeList.remove(time);
				staticView.setTextColor(staticView.getResources().getColor(
						R.color.GrennPlus));
				timeView.setTextColor(timeView.getResources().getColor(
						R.color.GrennPlus));
				view.setBackgroundResource(R.color.White);
			} else if ((timeList.get(position).getStatus() == 3)) {
				staticView.setTextColor(staticView.getResources().getColor(
						R.color.Orange));
				timeView.setTextColor(timeView.getResources().getColor(
						R.color.Orange));
			} else {
				time = date + " " + timeList.get(position).getTime() + "DAY";
				setTimeList.remove(time);
				staticView.setTextColor(staticView.getResources().getColor(
						R.color.Gray));
				timeView.setTextColor(timeView.getResources().getColor(
						R.color.Gray));
				view.setBackgroundResource(R.color.White);
			}
			BooleanList.set(position, false);
		}
	}

	/**
	 * Posts userId. On a successful payload it loads the avatar from IMAGE_NET plus the avatar
	 * path, fills the name, level and city, stores teacherId and chains getSchedule. Any exception
	 * while parsing or reading the payload shows a generic toast, an empty body does nothing, and
	 * a network failure only closes the progress dialog.
	 */
	private void getConsultantInfo(int userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpClient.post(Address.RELEASECLASSCONSULTANT, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(data,
										PublicEntity.class);
								if (publicEntity.isSuccess()) {
									imageLoader.displayImage(
											Address.IMAGE_NET
													+ publicEntity.getEntity()
															.getConsultTeacher()
															.getAvatarUrl(),
											release_class_consultant_icon,
											HttpUtils.getDisPlay());
									release_class_consultant_name
											.setText(publicEntity.getEntity()
													.getConsultTeacher().getName());
									release_class_consultant_level
											.setText(publicEntity.getEntity()
													.getConsultTeacher().getLevel());
									release_class_consultant_location
											.setText(publicEntity.getEntity()
													.getConsultTeacher()
													.getCityName());
									teacherId = (publicEntity.getEntity()
											.getConsultTeacher().getId());
									getSchedule(teacherId);
								}
							} catch (Exception e) {
								Toast.makeText(ReleaseClassActivity.this, "系统异常.",
										0).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Posts teacherId and the joined slot string. On success it shows the server message and
	 * reloads the schedule so the grid reflects the new statuses. On failure a message of "error"
	 * becomes a fixed toast, any other message is shown as is, and the pending selections in
	 * setTimeList are dropped.
	 */
	private void setClass(int teacherId, String classHour) {
		RequestParams params = new RequestParams();
		params.put("teacherId", teacherId);
		params.put("teacherClassHour", classHour);
		httpClient.post(Address.RELEASECLASSTIME, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							PublicEntity publicEntity = JSON.parseObject(data,
									PublicEntity.class);
							if (publicEntity.isSuccess()) {
								Toast.makeText(ReleaseClassActivity.this,
										publicEntity.getMessage(), 0).show();
								// removeAll with the list itself empties it. This must happen
								// because getSchedule appends to timeList and dateList instead of
								// replacing them, so skipping it would duplicate every slot and
								// day.
								timeList.removeAll(timeList);
								dateList.removeAll(dateList);
								setTimeList.removeAll(setTimeList);
								setHour = "";
								getSchedule(teacherId);
							} else {
								if (publicEntity.getMessage().equals("error")) {
									Toast.makeText(ReleaseClassActivity.this,
											"发布失败!", 0).show();
								} else {
									Toast.makeText(ReleaseClassActivity.this,
											publicEntity.getMessage(), 0).show();
								}
								setTimeList.clear();
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Requests the schedule by appending teacherId to CONSULTANTTIME. The first day is shown in
	 * the grid, and all days go into the date strip. An empty body shows a failure toast, and a
	 * network failure only closes the dialog.
	 */
	private void getSchedule(int teacherId) {
		httpClient.get(Address.CONSULTANTTIME + teacherId,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						HttpUtils.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(data)) {
							TimeEntity entityList = JSON.parseObject(data, TimeEntity.class);
							if (entityList.isSuccess()) {
								// Emptied and refilled below with one false per slot, which keeps
								// it aligned with the first day's entries in timeList.
								BooleanList.removeAll(BooleanList);
								List<List<TimeList>> tempTimeList = entityList.getEntity();
								List<TimeList> list = tempTimeList.get(0);
								for (int i = 0; i < list.size(); i++) {
									timeList.add(list.get(i));
									BooleanList.add(false);
								}
								timeAdapter = new ReleaseClassTimeAdapter(
										ReleaseClassActivity.this, timeList);
								release_class_consultant_time_gridView
										.setAdapter(timeAdapter);
								// Taken from the first slot of the first day, so a response with
								// no days, or a first day with no slots, throws at this point.
								date = tempTimeList.get(0).get(0).getDateDay();
								date = date.substring(0, 10);
								if (tempTimeList != null && tempTimeList.size() > 0) {
									for (int i = 0; i < tempTimeList.size(); i++) {
										// Set on each pass of the loop, and the last assignment
										// wins. The listener captures tempTimeList, so tapping a
										// day reads its slots from this response.
										release_class_consultant_date_listView
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
														selsectDatePosition = position;// 获取日期位置
														release_class_consultant_date_listView
																.setSelection(selsectDatePosition);
														// The day's date is read from its first slot.
														date = dateList.get(position).get(0)
																.getDateDay();
														date = date.substring(0, 10);
														// Switching days discards every pending selection
														// along with setHour, so only slots from the day
														// currently shown are ever submitted.
														BooleanList.clear();
														timeList.clear();
														setTimeList.removeAll(setTimeList);
														setHour = "";
														List<TimeList> list = tempTimeList.get(position);
														for (int j = 0; j < list.size(); j++) {
															timeList.add(list.get(j));
															BooleanList.add(false);
														}
														// Tells the date adapter which day to highlight
														// before it redraws.
														dateAdapter.setposition(position);
														dateAdapter.notifyDataSetChanged();
														timeAdapter = new ReleaseClassTimeAdapter(
																ReleaseClassActivity.this,
																timeList);
														release_class_consultant_time_gridView
																.setAdapter(timeAdapter);
													}
												});
										// Days are added in response order, so a position in the
										// date strip equals an index into tempTimeList.
										dateList.add(tempTimeList.get(i));
									}
								}
								// Created after the loop so the adapter sees the complete
								// dateList.
								dateAdapter = new AppointmentConsultantTimeListViewAdapter(
										ReleaseClassActivity.this, dateList);
								release_class_consultant_date_listView
										.setAdapter(dateAdapter);
							} 
						} 
						else {
								Toast.makeText(ReleaseClassActivity.this,
										"用户信息获取失败,请稍后重试.", 0).show();
							}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
}
