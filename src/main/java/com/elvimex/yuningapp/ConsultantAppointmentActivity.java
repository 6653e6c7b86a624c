/*
 * Collects a booking request for one consultant. onCreate reads the consultant id from the intent
 * and starts two HTTP requests: one fills the profile, the consultation ways and the service
 * items, and the other fills the per-day time slots. Item clicks store the chosen way, item, day
 * and slot in fields. The next button reads the name and age, writes every field to the
 * "reservationInformation" preferences, then validates and opens
 * ConsultantAppointmentCodeActivity. The adapters wrap lists owned by this activity, so refilling
 * timeList and rebuilding the adapter changes what the slot grid shows.
 */
package com.elvimex.yuningapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.adapter.AppointmentConsultantTimeAdapter;
import com.elvimex.adapter.AppointmentConsultantTimeListViewAdapter;
import com.elvimex.adapter.AppointmentConsultantTypeAdapter;
import com.elvimex.adapter.AppointmentConsultantWaysAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultTypesList;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TeacherGoodsList;
import com.elvimex.entity.TimeEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.HorizontalListView;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * A single onClick handles every button and a single onItemClick handles every list. Each one
 * dispatches on the id of the view that was clicked.
 */
public class ConsultantAppointmentActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * 用户输入的名字
     */
    private EditText ed_user_name;
    /**
     * 用户输入的年龄
     */
    private EditText ed_user_age;
    /**
     * 性别选择按钮
     */
    private Button sex_btn;
    /**
     * 婚姻状态选择按钮
     */
    private Button marry_btn;
    /**
     * Holds the text of the chosen slot. It is null until a slot is picked, when the picked slot
     * has status 0, 1 or 3, after a new day is chosen, and after a booking moves on. The next
     * button requires it to be non-empty.
     */
    private String times;
    private Button know_btn;
    private TextView appointment_consultant_name;
    private TextView appointment_consultant_level;
    private TextView appointment_consultant_location;
    private ImageView appointment_consultant_icon;
    private NoScrollListView appointment_consultant_ways_listView;
    private NoScrollListView appointment_consultant_type_listView;
    private NoScrollGridView appointment_consultant_time_gridView;
    private HorizontalListView appointment_consultant_time_listView;
    private LinearLayout no_layout;
    private AppointmentConsultantTypeAdapter typeAdapter;
    private AppointmentConsultantTimeListViewAdapter timeListViewAdapter;
    private AppointmentConsultantWaysAdapter waysAdapter;
    private AppointmentConsultantTimeAdapter timeAdapter;
    private LinearLayout back_layout;
    private TextView title;

    /**
     * Both requests share this one dialog, so whichever callback finishes first closes it.
     */
    private ProgressDialog progressDialog;
    private Button consultant_appointment_next_btn;
    private ImageLoader imageLoader;
    private AsyncHttpClient httpClient;
    /**
     * Backs the ways adapter; an index into this list is the row position clicked in the ways
     * list.
     */
    private List<ConsultTypesList> consultTypesList;
    /**
     * Backs the service item adapter; the row position clicked maps to the same index here.
     */
    private List<TeacherGoodsList> teacherGoodsList;
    /**
     * Holds only the slots of the currently selected day; the day click handler clears and refills
     * it.
     */
    private List<TimeList> timeList;
    /**
     * Holds one slot list per day, in response order, and backs the horizontal day strip.
     */
    private List<List<TimeList>> dateList;
    private String userName;
    /**
     * Parsed from userAgeString. If parsing fails it keeps its previous value, which starts at 0.
     */
    private int userAge;
    private String userAgeString;
    /**
     * consultantType stores a goods id and consultantWays stores a typeId. Both default to the
     * first entry of their list once the details load.
     */
    private int consultantType;
    private int consultantWays;
    private String price;
    private int teacherId;
    private int selectSex = 0;
    private int isMarry = 0;
    /**
     * Hour of the chosen slot, taken from the first two characters of its time text.
     */
    private int selectTime = 0;
    /**
     * Current hour at the moment a slot was tapped, not at the moment of submission.
     */
    private int systemTime = 0;
    /**
     * Index of the chosen day in dateList. The value 0 means the first day returned, which is the
     * only day checked against the clock.
     */
    private int selectDate = 0;
    private String marryStatus;
    /**
     * First 10 characters of the first slot's dateDay for the selected day.
     */
    private String dateDay;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant_appointment);
        // Defaults to 0 when the extra is absent. The id is appended to both request URLs and
        // saved with the booking.
        teacherId = getIntent().getIntExtra("Id", 0);
        instance = this;
        // initView must run before addOnClick, because the listeners attach to the views it looks
        // up. It also creates the lists that the callbacks later fill.
        initView();
        addOnClick();
        // The two requests run concurrently. The lists show no rows until each success callback
        // sets its adapter.
        getAppointmentDetails(teacherId);
        getAppointmentTime(teacherId);
    }

    /**
     *
     * 初始化控件
     */
    private void initView() {

        appointment_consultant_name = (TextView) findViewById(R.id.appointment_consultant_name);
        appointment_consultant_level = (TextView) findViewById(R.id.appointment_consultant_level);
        appointment_consultant_location = (TextView) findViewById(R.id.appointment_consultant_location);
        appointment_consultant_icon = (ImageView) findViewById(R.id.appointment_consultant_icon);
        consultant_appointment_next_btn = (Button) findViewById(R.id.consultant_appointment_next_btn);
        ed_user_name = (EditText) findViewById(R.id.ed_user_name);
        ed_user_age = (EditText) findViewById(R.id.ed_user_age);
        sex_btn = (Button) findViewById(R.id.sex_btn);
        marry_btn = (Button) findViewById(R.id.marry_btn);
        no_layout = (LinearLayout) findViewById(R.id.no_layout);
        // An alpha of 200 out of 255 makes the overlay background partly see-through. The overlay
        // is shown when the consultant has no service items.
        no_layout.getBackground().setAlpha(200);
        know_btn = (Button) findViewById(R.id.know_btn);
        appointment_consultant_ways_listView = (NoScrollListView) findViewById(R.id.appointment_consultant_ways_listView);
        appointment_consultant_type_listView = (NoScrollListView) findViewById(R.id.appointment_consultant_type_listView);
        appointment_consultant_time_gridView = (NoScrollGridView) findViewById(R.id.appointment_consultant_time_gridView);
        appointment_consultant_time_listView = (HorizontalListView) findViewById(R.id.appointment_consultant_time_listView);
        // One client instance serves both requests.
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        imageLoader = ImageLoader.getInstance();
        consultTypesList = new ArrayList<ConsultTypesList>();
        teacherGoodsList = new ArrayList<TeacherGoodsList>();
        timeList = new ArrayList<TimeList>();
        dateList = new ArrayList<List<TimeList>>();
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
    }

    /**
     *
     * 添加控件点击事件
     */
    private void addOnClick() {
        consultant_appointment_next_btn.setOnClickListener(this);
        sex_btn.setOnClickListener(this);
        marry_btn.setOnClickListener(this);
        appointment_consultant_ways_listView.setOnItemClickListener(this);
        appointment_consultant_type_listView.setOnItemClickListener(this);
        appointment_consultant_time_gridView.setOnItemClickListener(this);
        back_layout.setOnClickListener(this);
        know_btn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves three lists, so the parent's id picks the branch.
        switch (parent.getId()) {
            case R.id.appointment_consultant_ways_listView:
                // Marks the row as selected in the adapter and stores the typeId at the same
                // index.
                waysAdapter.setposition(position);
                consultantWays = consultTypesList.get(position).getTypeId();
                break;
            case R.id.appointment_consultant_type_listView:
                typeAdapter.setposition(position);
                // The price is stored alongside the goods id so that both are saved together.
                consultantType = teacherGoodsList.get(position).getId();
                price = teacherGoodsList.get(position).getPrice();
                break;
            case R.id.appointment_consultant_time_gridView:
                // Parses the slot's leading two characters as its hour, for example "14:00"
                // becomes 14. On a parse failure selectTime keeps its old value.
                times = timeList.get(position).getTime();
                String cutTimesString = times.substring(0, 2);
                try {
                    selectTime = Integer.parseInt(cutTimesString);
                } catch (Exception e) {
                }
                // Current time formatted as HH:mm, whose first two characters give the hour; for
                // example 09:35 gives 9.
                SimpleDateFormat dateTime = new SimpleDateFormat("HH:mm");
                String nowTime = dateTime.format(new Date());
                String cutNowTimeString = nowTime.substring(0, 2);
                try {
                    systemTime = Integer.parseInt(cutNowTimeString);
                } catch (Exception e) {
                }
                // Slots with status 0, 1 or 3 leave times null, so the next button shows the
                // choose-a-time prompt. Any other status keeps the slot text. The row is still
                // highlighted in either case.
                int Status = timeList.get(position).getStatus();
                if (Status == 3 || Status == 1 || Status == 0) {
                    times = null;
                } else {
                    times = timeList.get(position).getTime();
                }
                timeAdapter.setposition(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.sex_btn:
                // The dialog opens with selectSex checked, where 0 is 男 and 1 is 女. Picking an
                // option dismisses the dialog at once, while cancel leaves the value unchanged.
                new AlertDialog.Builder(this).setTitle("请选择")
                                             .setIcon(android.R.drawable.ic_dialog_info)
                                             .setSingleChoiceItems(new String[] {
                                                     "男", "女"
                                             }, selectSex, new DialogInterface.OnClickListener() {

                                                 @Override
                                                 public void onClick(DialogInterface dialog,
                                                                     int which) {
                                                     dialog.dismiss();
                                                     if (which == 0) {
                                                         selectSex = which;
                                                         sex_btn.setText("男");
                                                     } else {
                                                         selectSex = which;
                                                         sex_btn.setText("女");
                                                     }
                                                 }
                                             })
                                             .setNegativeButton("取消", null)
                                             .show();

                break;
            case R.id.marry_btn:
                // Works like the sex dialog, using isMarry, where 0 is 未婚 and 1 is 已婚.
                new AlertDialog.Builder(this).setTitle("请选择")
                                             .setIcon(android.R.drawable.ic_dialog_info)
                                             .setSingleChoiceItems(new String[] {
                                                     "未婚", "已婚"
                                             }, isMarry, new DialogInterface.OnClickListener() {

                                                 @Override
                                                 public void onClick(DialogInterface dialog,
                                                                     int which) {
                                                     dialog.dismiss();
                                                     if (which == 0) {
                                                         isMarry = which;
                                                         marry_btn.setText("未婚");
                                                     } else {
                                                         isMarry = which;
                                                         marry_btn.setText("已婚");
                                                     }
                                                 }
                                             })
                                             .setNegativeButton("取消", null)
                                             .show();

                break;
            case R.id.consultant_appointment_next_btn:
                // Saving runs before validation. Because of this, a rejected attempt still
                // overwrites the stored preferences with the current fields.
                getEdEditTextString();
                saveReservationInformation();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "请输入您的姓名～", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userAgeString)) {
                    Toast.makeText(this, "请输入您的年龄～", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(times)) {
                    Toast.makeText(this, "请选择预约时间～", Toast.LENGTH_SHORT).show();
                } else if (selectDate != 0 || selectTime >= systemTime + 3) {
                    Intent intent = new Intent(this, ConsultantAppointmentCodeActivity.class);
                    startActivity(intent);
                    // Clearing times means that coming back to this screen needs a fresh slot
                    // choice before the next booking.
                    times = null;
                } else {
                    Toast.makeText(this, "只能预约两小时以后的时间～", Toast.LENGTH_SHORT).show();
                }
                break;
            // This button sits on the no-items overlay and closes the screen.
            case R.id.know_btn:
                finish();
                break;
        }
    }

    /**
     *
     * 获取咨询师预约详情
     */
    private void getAppointmentDetails(int teacherId) {
        // The consultant id is appended directly to the details address.
        httpClient.get(Address.CONSULTANTDETAILS + teacherId, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @SuppressWarnings("static-access")
            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body leaves the screen unchanged.
                if (TextUtils.isEmpty(data)) {

                } else {
                    // The lists and adapters are filled only when the parsed response reports
                    // success.
                    PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        imageLoader.displayImage(Address.IMAGE_NET +
                                                 publicEntity.getEntity()
                                                             .getAvatarUrl(),
                            appointment_consultant_icon, HttpUtils.getDisPlay());
                        appointment_consultant_name.setText(publicEntity.getEntity().getName());
                        appointment_consultant_level.setText(publicEntity.getEntity().getLevel());
                        appointment_consultant_location.setText(publicEntity.getEntity()
                                                                            .getCityName());
                        List<ConsultTypesList> tempConsultTypesList = publicEntity.getEntity()
                                                                                  .getConsultTypes();
                        // The first way becomes the default, so a booking saved without tapping a
                        // way still carries a typeId. Entries are appended to the existing list
                        // rather than replacing it.
                        if (tempConsultTypesList != null && tempConsultTypesList.size() > 0) {
                            consultantWays = tempConsultTypesList.get(0).getTypeId();
                            for (int i = 0; i < tempConsultTypesList.size(); i++) {
                                consultTypesList.add(tempConsultTypesList.get(i));
                            }
                        }
                        List<TeacherGoodsList> tempTeacherGoodsList = publicEntity.getEntity()
                                                                                  .getTeacherGoods();
                        // The first item supplies the default goods id and price. With no items,
                        // the overlay is shown and consultantType and price stay unset.
                        if (tempTeacherGoodsList != null && tempTeacherGoodsList.size() > 0) {
                            consultantType = tempTeacherGoodsList.get(0).getId();
                            for (int i = 0; i < tempTeacherGoodsList.size(); i++) {
                                teacherGoodsList.add(tempTeacherGoodsList.get(i));
                            }
                            no_layout.setVisibility(View.GONE);
                            price = teacherGoodsList.get(0).getPrice();
                        } else {
                            no_layout.setVisibility(View.VISIBLE);
                        }
                        // The adapters are created after the lists are filled; they are set even
                        // when a list is empty.
                        waysAdapter = new AppointmentConsultantWaysAdapter(
                                ConsultantAppointmentActivity.this, consultTypesList);
                        appointment_consultant_ways_listView.setAdapter(waysAdapter);
                        typeAdapter = new AppointmentConsultantTypeAdapter(
                                ConsultantAppointmentActivity.this, teacherGoodsList);
                        appointment_consultant_type_listView.setAdapter(typeAdapter);
                    }
                }
            }
        });
    }

    /**
     *
     * 获取预约时间
     */
    private void getAppointmentTime(int teacherId) {
        // Requests the per-day slots for the same consultant id.
        httpClient.get(Address.CONSULTANTTIME + teacherId, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Unlike the details request, this failure path closes the shared dialog.
                HttpUtils.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (TextUtils.isEmpty(data)) {

                } else {
                    // The response entity is a list of days, and each day is a list of slots.
                    TimeEntity entityList = JSON.parseObject(data, TimeEntity.class);
                    if (entityList.isSuccess()) {
                        final List<List<TimeList>> tempTimeList = entityList.getEntity();

                        // The first day's slots fill the grid by default, to match selectDate
                        // starting at 0. This is skipped when the response holds no day, or when
                        // the first day holds no slot.
                        if (tempTimeList != null && tempTimeList.size() > 0
                                && tempTimeList.get(0) != null && tempTimeList.get(0).size() > 0) {
                            // Copies the first day's slots into timeList, which the grid adapter
                            // wraps.
                            List<TimeList> list = tempTimeList.get(0);
                            for (int j = 0; j < list.size(); j++) {
                                timeList.add(list.get(j));
                            }
                            timeAdapter = new AppointmentConsultantTimeAdapter(
                                    ConsultantAppointmentActivity.this, timeList);
                            appointment_consultant_time_gridView.setAdapter(timeAdapter);
                            // Takes the first slot's dateDay and keeps its first 10 characters.
                            // The string must be at least 10 characters long.
                            dateDay = tempTimeList.get(0).get(0).getDateDay();
                            dateDay = dateDay.substring(0, 10);
                        }
                        if (tempTimeList != null && tempTimeList.size() > 0) {
                            for (int i = 0; i < tempTimeList.size(); i++) {
                                // Assigned once per loop iteration to the same view, so only one
                                // listener remains. That listener captures tempTimeList and reads
                                // days by the clicked position.
                                appointment_consultant_time_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // A new day resets the chosen slot, so the previous day's
                                        // time cannot be submitted with the new day.
                                        selectDate = position;
                                        times = null;
                                        // Reads the date from the first slot of the clicked day,
                                        // so that day must hold at least one slot.
                                        String tempDateDay = dateList.get(position)
                                                                     .get(0)
                                                                     .getDateDay();
                                        dateDay = tempDateDay.substring(0, 10);
                                        // Refills the shared list in place; the grid then gets a
                                        // new adapter over it. This also covers the case where the
                                        // first day had no slots and timeAdapter was never
                                        // created.
                                        timeList.clear();
                                        List<TimeList> list = tempTimeList.get(position);
                                        for (int j = 0; j < list.size(); j++) {
                                            timeList.add(list.get(j));
                                        }
                                        // Moves the highlight in the day strip and redraws it.
                                        timeListViewAdapter.setposition(position);
                                        timeListViewAdapter.notifyDataSetChanged();
                                        timeAdapter = new AppointmentConsultantTimeAdapter(
                                                ConsultantAppointmentActivity.this, timeList);
                                        appointment_consultant_time_gridView.setAdapter(timeAdapter);
                                    }
                                });
                                // Stores the same day lists that the response holds, one per day,
                                // in order.
                                dateList.add(tempTimeList.get(i));
                            }
                        }
                        // Set even when there are no days, so the strip shows empty.
                        timeListViewAdapter = new AppointmentConsultantTimeListViewAdapter(
                                ConsultantAppointmentActivity.this, dateList);
                        appointment_consultant_time_listView.setAdapter(timeListViewAdapter);
                    }
                }

            }
        });

    }

    /**
     * 将预约信息保存到本地
	 */
    private void saveReservationInformation() {
        // Mode 0 is Context.MODE_PRIVATE. Every key is overwritten on each press of the next
        // button.
        SharedPreferences reservationInformation = getSharedPreferences("reservationInformation", 0);
        SharedPreferences.Editor editor = reservationInformation.edit();
        editor.putInt("teacherId", teacherId);
        editor.putString("userName", userName);
        editor.putInt("selectSex", selectSex);
        editor.putInt("userAge", userAge);
        // Stores the marital choice as a text value: 1 maps to "married" and any other value to
        // "unmarried".
        if (isMarry == 1) {
            marryStatus = "married";
        } else {
            marryStatus = "unmarried";
        }
        editor.putString("marryStatus", marryStatus);
        editor.putInt("consultantWays", consultantWays);
        editor.putInt("consultantType", consultantType);
        // dateDay and times may be null when no slot data loaded or no bookable slot was chosen.
        editor.putString("dateDay", dateDay);
        editor.putString("times", times);
        editor.putString("price", price);
        // commit writes synchronously before returning, so the next screen can read the values at
        // once.
        editor.commit();
    }

    /**
     *
     * 获取输入的值（姓名，年龄）
     */
    private void getEdEditTextString() {
        userName = ed_user_name.getText().toString();
        userAgeString = ed_user_age.getText().toString();
        // Validation checks only that userAgeString is non-empty. If the text is not a number,
        // userAge keeps its previous value.
        try {
            userAge = Integer.parseInt(userAgeString);
        } catch (Exception e) {
        }
    }

}
