/*
 * Shows the signed-in user's favourite counselors in a pull-to-refresh list, filtered by a
 * category spinner and a name search. Every load goes through getConsultTeacherFavList, which
 * posts the user id, page, level code and name, then appends the returned counselors to
 * consultEntity and rebuilds the adapter from the whole list. The page, grade, name and click
 * fields are shared state: pull-down resets all of them, pull-up only advances page, and the
 * spinner and search button clear the list and restart from page 1. The click flag decides whether
 * a reply fills the spinner labels.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.CollectCouselorAdapter;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.ConsultOrder;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CollectCounselorActivity extends BaseActivity implements OnRefreshListener2<ScrollView>, OnClickListener {
    
    private TextView title;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollListView course_listView;
    private ImageView iamge;
    private Spinner spinner;
    private EditText input;
    private ImageView search;
    private LinearLayout back;

    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private CollectCouselorAdapter adapter;
    private ArrayAdapter<String> arrayAdapter;
    
    private List<ConsultOrder> consultEntity;
    /**
     * Read from the "userId" preferences file; 0 when none has been saved, and that 0 is still
     * sent.
     */
    private int userId;
    /**
     * 1-based page number; pull-up increments it and every other reload sets it back to 1.
     */
    private int page = 1;
    
    /**
     * Spinner labels; filled by spinnerAdapter and emptied only by pull-down, so filling it again
     * without clearing would add a second set of ten labels.
     */
    private List<String> typeList = new ArrayList<String>();
    
    /**
     * Level code sent to the server; an empty string asks for all categories.
     */
    private String grade = "";
    private String name = "";
    /**
     * True while the next successful reply should build the spinner; it starts true so the first
     * load does it.
     */
    private boolean click = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_collect_activity);
        super.onCreate(savedInstanceState);
        initView();
        addClick();
    }

    /**
     * 添加点击监听
     */
    private void addClick() {
        refreshScrollView.setOnRefreshListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // Changing the category restarts the list from page 1 with the current name, and sets click
        // to false so the reply does not append the category labels to typeList a second time.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label to the server's level code; for example position 2, the
                // third label, gives "topExperts", and position 0 gives an empty grade. A label
                // outside these ten leaves grade unchanged.
                if(typeList.get(position).equals("国际顶尖专家")){
                    grade = "international";
                }else if(typeList.get(position).equals("顶尖专家")){
                    grade = "topExperts";
                }else if(typeList.get(position).equals("督导级专家")){
                    grade = "supervisor";
                }else if(typeList.get(position).equals("专家")){
                    grade = "expert";
                }else if(typeList.get(position).equals("高级")){
                    grade = "senior";
                }else if(typeList.get(position).equals("副高级")){
                    grade = "deputySenior";
                }else if(typeList.get(position).equals("资深")){
                    grade = "seniorTwo";
                }else if(typeList.get(position).equals("初级")){
                    grade = "thePrimary";
                }else if(typeList.get(position).equals("实践级")){
                    grade = "practical";
                }else if(typeList.get(position).equals("全部分类")){
                    grade = "";
                }
                // Cleared first, because replies append to consultEntity.
                consultEntity.clear();
                click = false;
                page = 1;
                getConsultTeacherFavList(userId, page, grade, name);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
    }
    
    private void initView() {
        SharedPreferences share = getSharedPreferences("userId", MODE_PRIVATE);
        userId = share.getInt("userId", 0);
       
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        consultEntity = new ArrayList<ConsultOrder>();
        
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.my_PullToRefreshScrollView);
        // BOTH allows pull-down refresh and pull-up paging until a reply shows the last page.
        refreshScrollView.setMode(Mode.BOTH);
        course_listView = (NoScrollListView) findViewById(R.id.my_list);
        title = (TextView) findViewById(R.id.title);
        title.setText("收藏的咨询师");
        iamge = (ImageView) findViewById(R.id.my_headimg);
        iamge.setVisibility(View.GONE);
        back = (LinearLayout) findViewById(R.id.slidingMenuLayout);
        
        spinner = (Spinner) findViewById(R.id.my_spinner);
        input = (EditText) findViewById(R.id.course_edit);
        input.setHint("咨询师的名字");
        search = (ImageView) findViewById(R.id.course_img);
        
        // The first load runs with page 1, empty grade and empty name, which asks for all of the
        // user's favourites.
        getConsultTeacherFavList(userId, page, grade, name);
    }

    
    /**
     * 获取咨询师收藏列表
     * @param userId 用户id
     * @param page 页码
     */
    private void getConsultTeacherFavList(int userId,int page , String grade,String name){
        RequestParams params = new RequestParams();
        // Field names carry the server's dotted prefixes; an empty level or name is still sent as
        // a parameter.
        params.put("consultTeacherFavoriteDto.userId", userId);
        params.put("page.currentPage", page);
        params.put("consultTeacherFavoriteDto.level", grade);
        params.put("consultTeacherFavoriteDto.name", name);
        Log.i("aa", Address.CONSULT_TEACHER_FAVLIST+"?"+params);
        httpClient.post(Address.CONSULT_TEACHER_FAVLIST, params, new TextHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Closed before parsing so every success path, including an empty body or an
                // exception, leaves no dialog open.
                HttpUtils.exitProgressDialog(progressDialog);
                try {
                    // An empty body changes nothing: the list, refresh mode and adapter stay as
                    // they were.
                    if(!TextUtils.isEmpty(responseString)){
                        PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
                        String message = entity.getMessage();
                        boolean success = entity.isSuccess();
                        if(success){
                            List<ConsultOrder> entities = entity.getEntity().getCousultTeacherList();
                            // On the last page, pull-up loading is turned off and only pull-down
                            // stays available; any other page restores BOTH.
                            if(entity.getEntity().getPage().getTotalPageSize() ==entity.getEntity().getPage().getCurrentPage()){
                                // For example, with totalPageSize 3 a reply for page 3 reaches
                                // here, while a reply for page 2 takes the else branch.
                                refreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                            }else{
                                refreshScrollView.setMode(Mode.BOTH);
                            }
                            // A null list on any page shows the "no counselors" message and keeps
                            // the rows already loaded.
                            if(entities != null ){
                                // Appended, not replaced, so pages build up: page 1 with 10 rows
                                // and then page 2 with 4 rows give 14 rows.
                                consultEntity.addAll(entities);
                            }else{
                                HttpUtils.showMsg(CollectCounselorActivity.this, "您还没有相关的咨询师");
                            }
                            if(click){
                                // Only after a category change is click false, which stops the
                                // reply from adding labels again and from moving the spinner back
                                // to the first label.
                                spinnerAdapter();
                            }
                            // A new adapter is built over the whole accumulated list on every
                            // successful reply.
                            adapter = new CollectCouselorAdapter(CollectCounselorActivity.this, consultEntity);
                            course_listView.setAdapter(adapter);
                            refreshScrollView.onRefreshComplete();
                        }else{
                            HttpUtils.showMsg(CollectCounselorActivity.this, message);
                            refreshScrollView.onRefreshComplete();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a missing entity or page
                    // object, only ends the refresh animation.
                    refreshScrollView.onRefreshComplete();
                }
                
                
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                HttpUtils.showMsg(CollectCounselorActivity.this, "数据获取失败");
                refreshScrollView.onRefreshComplete();
            }
        });
        
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Full reset: filters, list and labels are cleared, and click is set so the reply rebuilds
        // the spinner from scratch. The search box keeps whatever text it shows.
        page = 1;
        typeList.clear();
        consultEntity.clear();
        name = "";
        grade ="";
        click = true;
        getConsultTeacherFavList(userId, page, grade, name);
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Keeps the current grade and name so the next page matches the filter already on screen;
        // its rows are appended.
        page++;
        getConsultTeacherFavList(userId, page, grade, name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.slidingMenuLayout:
            finish();
            break;
        case R.id.course_img:
            consultEntity.clear();
            // The spinner labels are kept, so the chosen category stays.
            name = input.getText().toString();
            // The search keeps the current grade and starts again from page 1.
            page = 1;
            getConsultTeacherFavList(userId, page, grade, name);
            break;

        default:
            break;
        }
    }
    /**
     * Adds the ten category labels in the order the onItemSelected mapping checks them, then
     * attaches them to the spinner.
     */
    private void spinnerAdapter(){
        typeList.add("全部分类");
        typeList.add("国际顶尖专家");
        typeList.add("顶尖专家");
        typeList.add("督导级专家");
        typeList.add("专家");
        typeList.add("高级");
        typeList.add("副高级");
        typeList.add("资深");
        typeList.add("初级");
        typeList.add("实践级");
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // Selects the first label, which maps to an empty grade, without the selection animation.
        spinner.setSelection(0, false);
    }
    
}
