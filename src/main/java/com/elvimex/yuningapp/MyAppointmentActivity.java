/*
 * Lists the user's consultation bookings. onCreate reads the stored user id, sets up the header
 * and the list, and posts one request for page 1. Each successful response appends its bookings to
 * mConsultOrderEntities. The first such response creates a ConsultOrderAdapter over that list;
 * later ones only notify the existing adapter.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.ConsultOrderAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的预约界面
 */
public class MyAppointmentActivity extends BaseActivity {

    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private ConsultOrderAdapter adapter;
    /**
     * Created once with the activity and shared by reference with the adapter, so appending here
     * and then calling notifyDataSetChanged is what updates the screen.
     */
    private List<ConsultOrderEntity> mConsultOrderEntities = new ArrayList<ConsultOrderEntity>();
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myappointment);
        // Falls back to 0 when no id was stored under key userId.
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
                "userId", 0);
        initView();

        // The single call site asks for page 1; the page argument is sent as page.currentPage.
        getConsultTeacherBespeakList(userId,1);
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mListView = (ListView) findViewById(R.id.consult_order_list);
        findViewById(R.id.slidingMenuLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.my_headLinear).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText("我的预约");

    }

    private void getConsultTeacherBespeakList(int userId,int page) {
        // A new client is created for each call rather than kept in a field.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("page.currentPage",page);
        // Logs the endpoint followed by the request parameters in query-string form under the tag
        // aabb.
        Log.i("aabb",Address.CONSULT_TEACHER_BESPEAK_LIST+"?"+params);
        client.post(Address.CONSULT_TEACHER_BESPEAK_LIST,params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(mProgressDialog);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String json) {
                HttpUtils.exitProgressDialog(mProgressDialog);
                // Any exception from parsing or from a missing nested entity is caught by the
                // empty handler below, leaving the list as it was; the dialog is already dismissed
                // by then.
                try {
                    if(!TextUtils.isEmpty(json))
                    {
                        PublicEntity entity = JSON.parseObject(json,PublicEntity.class);
                        boolean is = entity.isSuccess();
                        if(is)
                        {
                            List<ConsultOrderEntity> orderEntities = entity.getEntity().getConsultBespeakList();
                            // A null or empty booking list adds nothing, but the adapter is still
                            // created or notified below.
                            if(orderEntities != null && orderEntities.size() >0)
                            {
                                mConsultOrderEntities.addAll(orderEntities);
                            }
                            // Setting the adapter once and notifying it afterwards keeps the
                            // ListView bound to the same list object; a repeated call appends that
                            // page's results to the rows already shown.
                            if(adapter == null)
                            {
                                adapter = new ConsultOrderAdapter(MyAppointmentActivity.this,mConsultOrderEntities);
                                mListView.setAdapter(adapter);
                            }
                            else
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                catch (Exception e)
                {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On network failure only the progress dialog is dismissed; the list stays as it
                // was.
                HttpUtils.exitProgressDialog(mProgressDialog);
            }
        });
    }
}
