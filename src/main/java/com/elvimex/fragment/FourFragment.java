/*
 * Builds the signed-in user's "mine" screen: it inflates a layout, binds its views, and sends each
 * tapped row to another activity, most of them only when a user is signed in. A user is signed in
 * when the int under "userId" in the "userId" preferences file is not 0. onResume rereads that
 * value and then either fetches counts, avatar, name and consultant status from the server, or
 * shows a cached name when there is no network. The consultant status from that fetch is kept in
 * userStatus; it decides which rows are visible and where the head image and appointment rows
 * lead. An "Exit_Login" broadcast resets the header, and a separate request applies for the
 * consultant role and opens the result screen.
 */
package com.elvimex.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.Consultant;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.NetWorkUtils;
import com.elvimex.yuningapp.AppraiseActivity;
import com.elvimex.yuningapp.CollectCounselorActivity;
import com.elvimex.yuningapp.ConsigneeAddressActivity;
import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.ConsultantOccupancyAct;
import com.elvimex.yuningapp.FeedbackActivity;
import com.elvimex.yuningapp.LoginActivity;
import com.elvimex.yuningapp.MineCourseActivity;
import com.elvimex.yuningapp.ModifyTeacherInformation;
import com.elvimex.yuningapp.MyAccountActivity;
import com.elvimex.yuningapp.MyBespeakActivity;
import com.elvimex.yuningapp.MyCourseActivity;
import com.elvimex.yuningapp.MyFootActivity;
import com.elvimex.yuningapp.MyFriendActivity;
import com.elvimex.yuningapp.MyHeartActivity;
import com.elvimex.yuningapp.MyIntegralActivity;
import com.elvimex.yuningapp.MyMessageActivity;
import com.elvimex.yuningapp.MyQuestionActivity;
import com.elvimex.yuningapp.MyScoreActivity;
import com.elvimex.yuningapp.MyTestActivity;
import com.elvimex.yuningapp.NoPayActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RefundActivity;
import com.elvimex.yuningapp.ReleaseClassActivity;
import com.elvimex.yuningapp.SetCenterActivity;
import com.elvimex.yuningapp.UpdateMyDataActivity;

import org.apache.http.Header;

/**
 * Every clickable view is registered with this fragment as its listener, so onClick receives every
 * tap and switches on the view id.
 */
public class FourFragment extends Fragment implements View.OnClickListener {
    /**
     * 咨询，通知：
     */
    private LinearLayout my_worry, my_question, my_notifition;
    /**
     * 申请咨询师：
     */
    private ImageView consultant;

    /**
     * Each of these rows checks sign-in in onClick before opening its screen, except feedback,
     * which opens for anyone.
     */
    private LinearLayout appraise, collectCounselor, feedback, refund, nopay;
    /**
     * 预约表：
     */
    private RelativeLayout my_appointment;
    /**
     * 我的足迹：
     */
    private LinearLayout layout_foot;

    /**
     * my_class_release is hidden while signed out and shown only for consultant status 2.
     * my_fix_info is shown whenever a user id is stored. my_fix_zixunshi_info is shown for any
     * nonzero status.
     */
    private LinearLayout my_class_release, my_account, my_fix_info,
            my_fix_zixunshi_info;

    private ImageView my_setting;

    /**
     * The three counters are filled from the server's foot, course and teacher favourite numbers,
     * and are set to "0" when signed out or on an "Exit_Login" broadcast.
     */
    private TextView userName, foot_fav, course_fav, teacher_fav;

    private LinearLayout my_test_linear, my_course, my_my_branch, my_friend;

    /**
     * Created once in initview and used only by applicationConsultant; getUserInfo builds its own
     * client on each call.
     */
    private AsyncHttpClient httpClient;

    /**
     * Shown by the application request's onStart and dismissed in both its success and failure
     * callbacks.
     */
    private ProgressDialog progressDialog;
    private LinearLayout layout_course;
    /**
     * 缓存图片：
     */
    private ImageLoader imageLoader;

    /**
     * 订单，地址，积分
     */
    private LinearLayout order_layout, my_address,
            my_integral;
    /**
     * User_Avatar holds the avatar path from the last successful reply; it is joined to
     * Address.IMAGE_NET with a "/" to form the image URL.
     */
    private String User_Avatar, User_NickName;
    /**
     * Made visible only for consultant status 2 and hidden for status 0.
     */
    private LinearLayout yuyue_layout;
    /**
     * 用户图像
     */
    private ImageView userHead;
    /**
     * Stays null until the first onResume, which creates and registers it once.
     */
    private OfflineReceiver myReceiver;

    /**
     * These three preference handles are opened only in onResume's offline branch. They read the
     * files "avatar", "name" and "email".
     */
    private SharedPreferences spImages;
    private SharedPreferences spTextView;
    private SharedPreferences spEmail;
    /**
     * 保存的是用户id：
     */
    private SharedPreferences preferences;
    /**
     * 0 means no signed-in user. onClick reads this field on every tap, so it has to be current;
     * onResume reloads it so that a sign-in done in another activity takes effect on return.
     */
    private int userId;
    /**
     * Set only by a successful getUserInfo reply. Before any reply it is 0, so head and
     * appointment taps route as they would for a non-consultant. A nonzero value is treated as a
     * consultant, and 2 unlocks the extra rows.
     */
    private int userStatus;
    private String user_name;
    private String user_avatar;
    private String user_email;
    /**
     * Kept so that initview can look up child views after onCreateView inflates the layout.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, null);
        // initview must run before addListener, because addListener calls methods on every field
        // that initview fills.
        initview();
        addListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is created and registered on the first resume so that an "Exit_Login"
        // broadcast clears the header while this screen exists; onDestroy unregisters it.
        if (myReceiver == null) {
            myReceiver = new OfflineReceiver();
            IntentFilter intentFilter = new IntentFilter();//获取发送过来的广播
            intentFilter.addAction("Exit_Login");
            getActivity().registerReceiver(myReceiver, intentFilter);
        }
        // This value is reread on every resume instead of reusing the one from initview, so a
        // login or logout elsewhere is picked up.
        userId = preferences.getInt("userId", 0);
        if (userId != 0) {
            if (NetWorkUtils.isNetworkAvailable(getActivity())) {//有网络需要更新数据：
                // Online, the server reply overwrites counters, visibility and header. Until it
                // arrives, the views keep whatever they last showed.
                getUserInfo(userId);
            } else {//无网络显示上一次访问的值：
                Log.i("xm", "++++++++++------++++++++");
                // Offline, only the name text is restored from cache. Counters, avatar and row
                // visibility are left as they were.
                spImages = getActivity().getSharedPreferences("avatar", Context.MODE_PRIVATE);
                spTextView = getActivity().getSharedPreferences("name", Context.MODE_PRIVATE);
                spEmail = getActivity().getSharedPreferences("email", Context.MODE_PRIVATE);
                String nickname = spTextView.getString("name", null);
                // The cached nickname wins. If it is empty or absent, the email stored under the
                // key "emaill" is shown, and if that is absent too, the text is set to null, which
                // a TextView shows as empty.
                if (TextUtils.isEmpty(nickname)) {
                    String email = spEmail.getString("emaill", null);
                    userName.setText(email);
                } else {
                    userName.setText(nickname);
                }
            }
            // This runs in both the online and offline branches, so the edit-profile row is
            // visible for any stored user id.
            my_fix_info.setVisibility(View.VISIBLE);
        } else {
            // Signed-out state: zero the counters, show the login prompt, and hide the rows that
            // only signed-in users or consultants can use.
            foot_fav.setText("0");
            course_fav.setText("0");
            userName.setText("点击登录");
            teacher_fav.setText("0");
            my_class_release.setVisibility(View.GONE);
            my_fix_info.setVisibility(View.GONE);
            my_my_branch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered on the same activity.
        getActivity().unregisterReceiver(myReceiver);
    }

    private void initview() {
        // The shared client and dialog are created here, so the application request and its
        // progress dialog exist once the view is built.
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(getActivity());
        my_fix_zixunshi_info = (LinearLayout) rootView
                .findViewById(R.id.my_fix_zixunshi_info);
        my_notifition = (LinearLayout) rootView.findViewById(R.id.my_notifition);//通知
        consultant = (ImageView) rootView.findViewById(R.id.consultant);
        my_worry = (LinearLayout) rootView.findViewById(R.id.my_worry);
        my_question = (LinearLayout) rootView.findViewById(R.id.my_question);
        my_class_release = (LinearLayout) rootView.findViewById(R.id.my_class_release);
        my_account = (LinearLayout) rootView.findViewById(R.id.my_account);
        my_fix_info = (LinearLayout) rootView.findViewById(R.id.my_fix_info);
        my_setting = (ImageView) rootView.findViewById(R.id.my_system);
        my_appointment = (RelativeLayout) rootView.findViewById(R.id.my_appointment);
        layout_foot = (LinearLayout) rootView.findViewById(R.id.my_foot);
        userName = (TextView) rootView.findViewById(R.id.my_click);
        userHead = (ImageView) rootView.findViewById(R.id.my_head);
        order_layout = (LinearLayout) rootView.findViewById(R.id.my_order);
        teacher_fav = (TextView) rootView.findViewById(R.id.teacher_fav);
        course_fav = (TextView) rootView.findViewById(R.id.course_fav);
        layout_course = (LinearLayout) rootView.findViewById(R.id.layout_course);
        foot_fav = (TextView) rootView.findViewById(R.id.foot_fav);
        // The fragment lifecycle calls onCreateView before onResume, so this handle is assigned
        // before onResume reads it.
        preferences = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        // The avatar in getUserInfo is loaded through this shared loader instance.
        imageLoader = ImageLoader.getInstance();//获取被缓存的图片对象：
        my_test_linear = (LinearLayout) rootView.findViewById(R.id.my_test_linear);
        yuyue_layout = (LinearLayout) rootView.findViewById(R.id.yuyue_layout);
        my_friend = (LinearLayout) rootView.findViewById(R.id.my_friend);
        my_my_branch = (LinearLayout) rootView.findViewById(R.id.my_my_branch);
        my_course = (LinearLayout) rootView.findViewById(R.id.my_course);
        my_integral = (LinearLayout) rootView.findViewById(R.id.my_my_integral);
        my_address = (LinearLayout) rootView.findViewById(R.id.my_my_address);
        collectCounselor = (LinearLayout) rootView.findViewById(R.id.my_collectCounselor);
        feedback = (LinearLayout) rootView.findViewById(R.id.my_feedback);
        appraise = (LinearLayout) rootView.findViewById(R.id.my_appraise);
        refund = (LinearLayout) rootView.findViewById(R.id.my_refund);
        nopay = (LinearLayout) rootView.findViewById(R.id.my_nopay);
    }

    /**
     * Any view added here needs a matching case in onClick; otherwise its tap falls into the
     * default case and does nothing.
     */
    private void addListener() {
        my_worry.setOnClickListener(this);
        my_question.setOnClickListener(this);
        my_notifition.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        my_appointment.setOnClickListener(this);
        userName.setOnClickListener(this);
        userHead.setOnClickListener(this);
        my_test_linear.setOnClickListener(this);
        consultant.setOnClickListener(this);
        my_class_release.setOnClickListener(this);
        my_friend.setOnClickListener(this);
        my_fix_info.setOnClickListener(this);
        my_account.setOnClickListener(this);
        layout_foot.setOnClickListener(this);
        my_my_branch.setOnClickListener(this);
        my_course.setOnClickListener(this);
        my_integral.setOnClickListener(this);
        order_layout.setOnClickListener(this);
        my_address.setOnClickListener(this);
        appraise.setOnClickListener(this);
        collectCounselor.setOnClickListener(this);
        refund.setOnClickListener(this);
        nopay.setOnClickListener(this);
        feedback.setOnClickListener(this);
        layout_course.setOnClickListener(this);
        my_fix_zixunshi_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per tap, and the matching case sets its target class. Cases that
        // show the login dialog never use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // The head image has three routes. With userId 0 it opens login. With a nonzero
            // userStatus it opens the teacher-information editor. Otherwise it opens the regular
            // profile editor. For example, userId 15 with status 2 opens ModifyTeacherInformation.
            case R.id.my_head:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else if (userStatus != 0) {
                    intent.setClass(getActivity(), ModifyTeacherInformation.class);
                    startActivity(intent);

                } else {
                    intent.setClass(getActivity(), UpdateMyDataActivity.class);
                    startActivity(intent);
                }
                break;
            // Settings opens without a sign-in check and carries userId as an extra, which is 0
            // when signed out.
            case R.id.my_system:
                intent.setClass(getActivity(), SetCenterActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            // The name text acts only while signed out. When signed in, tapping it does nothing.
            case R.id.my_click:
                if (userId == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.consultant://申请咨询师：
                // When signed out, ConstantUtils.LoginDialog is called instead of sending the
                // application request.
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    applicationConsultant(userId);
                }
                break;
            case R.id.my_collectCounselor://收藏的咨询师：
                // The same guard repeats in most cases below: with userId 0 the login dialog is
                // shown; otherwise the screen is opened.
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), CollectCounselorActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_course://我的课程：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyCourseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_foot://我的足迹：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyFootActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_nopay://未付款：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), NoPayActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_appraise://评价：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), AppraiseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_refund://我的退款：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), RefundActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_feedback://反馈：
                // Feedback is the one row under the shared sign-in guard that opens with no check.
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.my_account://我的账户：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_order://我的订单：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), ThreeFragment.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_course://线下课程：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MineCourseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_appointment://预约表：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    // The appointment row depends on the same status as the head image. Any
                    // nonzero status opens MyBespeakActivity, and 0 opens ConsultOrderActivity.
                    if (userStatus != 0) {
                        intent.setClass(getActivity(), MyBespeakActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), ConsultOrderActivity.class);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.my_my_branch://我的成绩单：
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyScoreActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_class_release://发布班级
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), ReleaseClassActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_test_linear://我的测试
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyTestActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_worry://我的担心
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyHeartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_question://我的提问
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyQuestionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_notifition://我的通知
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                }
                break;
            // There are two separate edit rows: this one always opens the regular profile editor,
            // and my_fix_zixunshi_info opens the teacher editor. Which ones are visible is set in
            // onResume and getUserInfo.
            case R.id.my_fix_info:
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), UpdateMyDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_fix_zixunshi_info:
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), ModifyTeacherInformation.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_my_integral://我的积分
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyIntegralActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_my_address://我的收件地址
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), ConsigneeAddressActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_friend://我的好友
                if (userId == 0) {
                    ConstantUtils.LoginDialog(getActivity());
                } else {
                    intent.setClass(getActivity(), MyFriendActivity.class);
                    startActivity(intent);
                }
                break;
            // Ids with no case fall through here and the tap is ignored.
            default:
                break;
        }
    }

    /**
     * Posts userId to Address.USERINFO. A successful reply updates counters, userStatus,
     * status-dependent rows, avatar and display name, all on the same callback. A failed request
     * only logs, so the screen keeps its earlier content.
     */
    private void getUserInfo(int userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i("xm", Address.USERINFO + "?" + params + "---zmmzz");
        client.post(Address.USERINFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                // An empty body, or a reply after the fragment has left its activity, is dropped.
                // A malformed body makes parseObject throw inside the callback.
                if (TextUtils.isEmpty(arg2) || getActivity() == null) {
                    return;
                }
                PublicEntity parseObject = JSON.parseObject(arg2,
                        PublicEntity.class);
                // When the server reports failure, its message is shown and none of the views are
                // changed.
                if (parseObject.isSuccess()) {
                    foot_fav.setText(parseObject.getEntity().getFootNum() + "");
                    course_fav.setText(parseObject.getEntity().getCoursefavNum() + "");
                    teacher_fav.setText(parseObject.getEntity().getTeacherfavNum()
                            + "");
                    // Status from the reply drives the branches below and is kept for onClick's
                    // routing.
                    userStatus = parseObject.getEntity().getConsultTeacherStatus();
                    if (userStatus != 0) {
                        Log.i("xm", "userStatus!=0");
                        // This local preferences variable shadows the field of the same name and
                        // opens the "isConsultsnt" file, not the "userId" one.
                        SharedPreferences preferences = getActivity()
                                .getSharedPreferences("isConsultsnt",
                                        Context.MODE_PRIVATE);
                        my_fix_zixunshi_info.setVisibility(View.VISIBLE);
                        // Only status 2 shows the score, class-release and appointment rows. For
                        // another nonzero value such as 1, the consultant edit row appears and the
                        // apply button hides, but these three rows keep their previous visibility.
                        if (userStatus == 2) {
                            Log.i("xm", "userStatus==2");
                            my_my_branch.setVisibility(View.VISIBLE);
                            my_class_release.setVisibility(View.VISIBLE);
                            yuyue_layout.setVisibility(View.VISIBLE);
                        }
                        consultant.setVisibility(View.GONE);
                        // Stores the consultant teacher id under "isConsultsnt". commit writes
                        // synchronously on the callback thread.
                        preferences
                                .edit()
                                .putInt("isConsultsnt",
                                        parseObject.getEntity()
                                                .getConsultTeacherId()).commit();
                    } else {
                        my_fix_zixunshi_info.setVisibility(View.GONE);
                        my_class_release.setVisibility(View.GONE);
                        my_my_branch.setVisibility(View.GONE);
                        yuyue_layout.setVisibility(View.GONE);
                    }
                    // The test is on the raw reply text, so any occurrence of the word "avatar"
                    // anywhere in the body selects the image-loading branch; otherwise the default
                    // avatar drawable is set.
                    if (arg2.contains("avatar")) {
                        User_Avatar = parseObject.getEntity().getUserExpandDto()
                                .getAvatar();
                        Log.i("xm", Address.IMAGE_NET + "/" + User_Avatar + "---789");
                        Log.i("xm", User_Avatar + "---78910");
                        // HttpUtils.getDisPlay supplies the display options passed with the URL.
                        imageLoader.displayImage(Address.IMAGE_NET + "/"
                                + User_Avatar, userHead, HttpUtils.getDisPlay());
                    } else {
                        userHead.setImageResource(R.drawable.default_avatar);
                    }
                    Log.i("xm", parseObject.getEntity().getUserExpandDto()
                            .getShowname()
                            + "mmmmm");
                    // The show name is preferred. When it is empty, the email is shown, and
                    // concatenating "" turns a null email into the text "null".
                    if (!TextUtils.isEmpty(parseObject.getEntity()
                            .getUserExpandDto().getShowname())) {
                        userName.setText(parseObject.getEntity()
                                .getUserExpandDto().getShowname());
                    } else {
                        userName.setText(parseObject.getEntity().getEmail() + "");
                    }
                } else {
                    HttpUtils.showMsg(getActivity(), parseObject.getMessage());
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                Log.e("info", " --- error ---");
            }
        });

    }

    /**
     * 申请咨询师
     */
    private void applicationConsultant(int userId) {
        // Sends the signed-in userId to Address.TEACHER_TOAPPLY with the shared client. onClick
        // calls this only when userId is nonzero.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.post(Address.TEACHER_TOAPPLY, params,
                new TextHttpResponseHandler() {
                    /**
                     *  开始发送之前调用：
                     */
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs before the request is sent, so the dialog is up for the
                        // whole request.
                        HttpUtils.showProgressDialog(progressDialog);
                    }
                    /**
                     * 接口调用成功的回调方法 ：
                     */
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String arg2) {
                        // The dialog is dismissed before any check, so it closes even when the
                        // body is empty or parsing fails.
                        HttpUtils.exitProgressDialog(progressDialog);
                        PublicEntity parseObject = null;
                        Consultant consultant = null;
                        if (!TextUtils.isEmpty(arg2)) {
                            // Any exception from parsing or from reading the entity is caught and
                            // dropped, which leaves the screen unchanged apart from the closed
                            // dialog.
                            try {
                                parseObject = JSON.parseObject(arg2, PublicEntity.class);
                                if (parseObject.isSuccess()) {
                                    consultant = parseObject.getEntity().getUser();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ConsultantOccupancyAct.class);
                                    // Passed as a whole object under "datas". For this putExtra
                                    // overload to apply, Consultant must be Serializable or
                                    // Parcelable.
                                    intent.putExtra("datas", consultant);
                                    startActivity(intent);
                                } else {
                                    HttpUtils.showMsg(getActivity(), parseObject.getMessage());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    /**
                     * 接口调用失败的回调方法：
                     */
                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        HttpUtils.exitProgressDialog(progressDialog);
                    }
                });
    }

    /**
     * An inner, non-static class, so it can reach the fragment's header views directly.
     */
    class OfflineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the avatar, name and counters, but not userId, userStatus or row visibility;
            // those are recomputed from preferences on the next onResume.
            if (intent.getAction().equals("Exit_Login")) {
                userHead.setImageResource(R.drawable.default_avatar);
                userName.setText("未登录 ");
                foot_fav.setText("0");
                course_fav.setText("0");
                teacher_fav.setText("0");
            }
        }
    }
}
