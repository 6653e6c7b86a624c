/*
 * Runs a test paper: it loads all questions of one paper by id, shows them one at a time with
 * their options in a list, and records each answer until the chosen option leads to logic id 0,
 * then posts the answers and opens the result screen. ExamAssemble fills testList, shows the first
 * question and indexes every question by id in mapTest. onItemClick stores the picked option's
 * logicId in num, and onClick adds the answer to three parallel lists and either jumps to
 * mapTest.get(num) or calls submitPapers. TestBaseAdapter draws the options as radio or checkbox
 * images, depending on typeTest.
 */
package com.elvimex.yuningapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.application.BaseActivity;
import com.elvimex.entity.EntityPublic;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.TestOptionEntity;
import com.elvimex.entity.TestSublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TestContentActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * 题的条目显示
	 */
	private TextView test_num_text;
	/**
	 * 题目内容
	 */
	private TextView test_content_text;
	/**
	 * 题的选项
	 */
	private ListView test_option;
	/**
	 * 下一题的按钮
	 */
	private Button test_next;
	/**
	 * 存放接口返回的题的选项
	 */
	private List<TestOptionEntity> questions;
	/**
	 * list集合中boolean的数值选中状态
	 */
	private List<Boolean> BooleanList;
	/**
	 * 更换图片
	 */
	protected TestBaseAdapter adapter;
	/**
	 * Id of the question currently shown; it is copied into testQuesId when the next button is
	 * pressed.
	 */
	private int quesId;
	private AsyncHttpClient httpClient;
	/**
	 * 题的内容实体
	 */
	private TestSublicEntity testQuestions;
	/**
	 * 返回的题目信息
	 */
	private List<TestSublicEntity> testList;
	/**
	 * 题目的标号
	 */
	private int num=0;
	/**
	 * 题目类型
	 */
	private int typeTest=0;
	/**
	 * 根据id调用接口得到试卷内容
	 */
	private int id;
	/**
	 * 测试总的题目数量
	 */
	private int temp;
	private ProgressDialog progressDialog;
	/**
	 * 存放问题id
	 */
	private List<String> testQuesId;
	/**
	 * 存放分值
	 */
	private List<String> testScore;
	/**
	 * 存放答案
	 */
	private List<String> testUserAnswer;
	/**
	 * 答案分值
	 */
	private int score;
	/**
	 * 答案
	 */
	private String userAnswer;
	/**
	 * 用户Id
	 */
	private int uesrId;
	/**
	 * Every loaded question keyed by its id as a decimal string, so an option's logicId turned
	 * into num+"" finds the next question; filled once by convenience after the paper arrives.
	 */
	private Map<String,TestSublicEntity> mapTest;
	/**
	 * Url extra from the launching intent, passed on unchanged as Path to the result screen.
	 */
	private String path;
	private TextView title;
	/** 侧边栏 **/
	private LinearLayout slidingMenuLayout;
	/**头像**/
	private ImageView my_headimg;
	private String classfyName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_content_activity);
		initView();
		addOnClick();
	}

	/**
	 * 点击事件
	 */
	private void addOnClick() {
		test_option.setOnItemClickListener(this);
		test_next.setOnClickListener(this);
		slidingMenuLayout.setOnClickListener(this);
		
	}

	/**
	 * Reads id, Url and classfyName from the intent and creates the views and collections.
	 * ExamAssemble starts partway through, before test_option, questions, mapTest and BooleanList
	 * exist. This works because its response handler runs only after initView and onCreate have
	 * returned, and by then every field it touches is set.
	 */
	private void initView() {
		Intent inte=getIntent();
		id = inte.getIntExtra("id", 0);
		path=inte.getStringExtra("Url");
		classfyName=inte.getStringExtra("classfyName");
		progressDialog=new ProgressDialog(this);
		httpClient=new AsyncHttpClient();
		testList=new ArrayList<TestSublicEntity>();
		test_num_text = (TextView) findViewById(R.id.test_num_text);
		test_content_text = (TextView) findViewById(R.id.test_content_text);
		// 根据id调接口获取试卷内容
		ExamAssemble(id);
		test_option = (ListView) findViewById(R.id.test_option);
		questions = new ArrayList<TestOptionEntity>();
		mapTest= new HashMap<String, TestSublicEntity>();
		test_next = (Button) findViewById(R.id.test_next);
		BooleanList = new ArrayList<Boolean>();
		//需要提交到提交后台的信息
		testQuesId=new ArrayList<String>();
		testScore=new ArrayList<String>();
		testUserAnswer=new ArrayList<String>();
		// A stored userId of 0 is the same as none; onClick reads the preference again at submit
		// time and treats 0 as not logged in.
		SharedPreferences sp=getSharedPreferences("userId", Context.MODE_PRIVATE);
		uesrId=sp.getInt("userId", 0);
		my_headimg=(ImageView)findViewById(R.id.my_headimg);
		my_headimg.setVisibility(View.GONE);
		title=(TextView) findViewById(R.id.title);
		title.setText("育宁测试");
		/** 左上角侧边栏 **/
		slidingMenuLayout = (LinearLayout) findViewById(R.id.slidingMenuLayout);
	}
	/**
	 * 获取试卷题目
	 * @param id
	 */
	private void ExamAssemble(int id){
		RequestParams params=new RequestParams();
		params.put("id", id);
		Log.i("testlog", Address.EXAMASSEMBLE+"?"+params.toString());
		httpClient.post(Address.EXAMASSEMBLE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
				
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String date) {
				HttpUtils.exitProgressDialog(progressDialog);
				if(!TextUtils.isEmpty(date)){
					// A reply with success false only shows its message; an empty body or an empty
					// question list leaves the screen without an adapter or options.
					PublicEntity entity=JSON.parseObject(date, PublicEntity.class);
					if(entity.isSuccess()){
						EntityPublic entity2=entity.getEntity();
						List<TestSublicEntity> Lists =entity2.getExamQuestions();
						if(Lists !=null && Lists .size()>0){
							testList.addAll(Lists );
							// temp is the total question count, used as the denominator: sort 3 of
							// 12 questions shows "3/12".
							temp=testList.size();
							//总的多少条
							test_num_text.setText(testList.get(num).getSort()+"/"+temp);
							//题的类型
							typeTest=testList.get(num).getType();
							//题的内容
							test_content_text.setText(testList.get(num).getContent());
							//获取NUM=0值
							List<TestOptionEntity> Lists2 =testList.get(num) .getExamOptions();
							//获取问题id
							quesId= testList.get(num).getId();
							//存放接口返回的题的选项
							if(Lists2 != null && Lists2 .size()>0){
								questions.addAll(Lists2);
							}
							// One false flag per option keeps BooleanList the same size as
							// questions, so the adapter and onClick can index both by position.
							for (int i = 0; i < questions.size(); i++) {
								BooleanList.add(false);
							}
							adapter=new TestBaseAdapter();
							test_option.setAdapter(adapter);
							// Indexing runs after the first question is shown, because mapTest is
							// read only when the next button is pressed.
							convenience();
						}
					}else {
						Toast.makeText(getApplication(), entity.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	protected void convenience() {
		//循环遍历testList
		for (int i = 0; i < testList.size(); i++) {
			mapTest.put(""+testList.get(i).getId(), testList.get(i));
		}
	}
	/**
	 * 点击Item实现自定义的CheckBox改变图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For multiple choice a click only toggles the option's flag; score and answer are
		// gathered from all the flags in onClick.
		if(typeTest==2){
			if (BooleanList.get(position)) {
				BooleanList.set(position, false);
			}else{
				BooleanList.set(position, true);
			}
			test_next.setVisibility(View.VISIBLE);
			// num becomes the logicId of the option clicked last, even if that click cleared it,
			// so that option alone decides the next question.
			num=questions.get(position).getLogicId();
			adapter.notifyDataSetChanged();
		}else{
		// For single choice the adapter highlights only this row, and this option's score and
		// keyword replace any earlier pick for the question.
		adapter.changeImg(position);
		test_next.setVisibility(View.VISIBLE);
		num=questions.get(position).getLogicId();
		score=questions.get(position).getScore();
		userAnswer=questions.get(position).getKeyword();
		adapter.notifyDataSetChanged();
		}
		// A logicId of 0 marks the last question, so the button text switches to submit.
		if(num==0){
			test_next.setText("提交");
		}
	}
	/**
	 * 点击下一题
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_next:
			if(typeTest==2){
				//多选题
				String userA=null;
				int temp=0;
				for (int i = 0; i <BooleanList.size(); i++) {
					if (BooleanList.get(i)) {
						userA+=questions.get(i).getKeyword()+",";
						temp+=questions.get(i).getScore();
					}
				}
				score=temp;
				// 去掉开头的"null"和结尾的逗号
				userAnswer=userA==null?"":userA.substring(4, userA.length()-1);
				// The three lists grow together, one entry per answered question, and submitPapers
				// reads them by the same index.
				testQuesId.add(quesId+"");
				testScore.add(score+"");
				testUserAnswer.add(userAnswer+"");
			}else {
				testQuesId.add(quesId+"");
				testScore.add(score+"");
				testUserAnswer.add(userAnswer+"");
			}
			if(num==0){
				uesrId=getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
				// Without a stored user, the entries just added are removed before the login
				// dialog opens, so pressing submit again after logging in adds them once more
				// without duplicates.
				if(uesrId==0){
					testQuesId.remove(testQuesId.size()-1);
					testScore.remove(testScore.size()-1);
					testUserAnswer.remove(testUserAnswer.size()-1);
					ConstantUtils.LoginDialog(this);
				}else{
					//提交试卷
					submitPapers(id,uesrId);
				}
				// Returning here skips loading another question, so the current one stays on
				// screen while the submission runs.
				return;
			}
			// Flags are cleared here and refilled below to match the option count of the new
			// question.
			BooleanList.clear();
			testQuestions= mapTest.get(num+"");
			//当前问题ID
			quesId=testQuestions.getId();
			typeTest=testQuestions.getType();
			//更换单选框的图片
			adapter.changeImg(-1);
			test_num_text.setText(testQuestions.getSort()+"/"+temp);
			test_content_text.setText(testQuestions.getContent());
			// The field is replaced, not refilled; since the adapter reads questions on every
			// call, notifyDataSetChanged is enough to show the new options.
			questions=testQuestions.getExamOptions();
			for (int i = 0; i <questions.size(); i++) {
				BooleanList.add(false);
			}
			// The button is then hidden and reappears only when an option of the new question is
			// clicked, so each question needs an answer before moving on.
			adapter.notifyDataSetChanged();
			// 点击之后消失
			test_next.setVisibility(View.GONE);
			break;
		case R.id.slidingMenuLayout:
			TestContentActivity.this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交试卷
	 */
	private void submitPapers(int id ,int uesrId){
		// Sends user id, paper id and one record[i] group per answer: two answers produce
		// record[0].score, record[0].quesId and record[0].userAnswer, plus the same three keys
		// under record[1].
		RequestParams params=new RequestParams();
		params.put("userId", uesrId);
		params.put("paperId", id);
		for (int i = 0; i < testScore.size(); i++) {
			params.put("record["+i+"].score", testScore.get(i));
			params.put("record["+i+"].quesId", testQuesId.get(i));
			params.put("record["+i+"].userAnswer", testUserAnswer.get(i));
		}
		httpClient.post(Address.COMPLETE, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if(!TextUtils.isEmpty(data)){
						PublicEntity entity=JSON.parseObject(data, PublicEntity.class);
						// On success the result screen opens and this one closes. A reply with no
						// entity passes fixed placeholder text, no picture and teacher id 0
						// instead.
						if(entity.isSuccess()){
							EntityPublic entity2=entity.getEntity();
							if(entity2==null){
								String testTitle="没有测试结果";
								String testContent="没有测试内容";
								String testPicPath=null;
								int testTeacherId=0;
								Intent intent=new Intent(TestContentActivity.this,TestEndActivity.class);
								intent.putExtra("testTitle", testTitle);
								intent.putExtra("testContent", testContent);
								intent.putExtra("classfyName", classfyName);
								intent.putExtra("testPicPath", testPicPath);
								intent.putExtra("Path", path);
								intent.putExtra("testTeacherId", testTeacherId);
								intent.putExtra("id", id);
								startActivity(intent);
							}else {
								String testTitle=entity2.getTitle();
								String testContent=entity2.getContent();
								String testPicPath=entity2.getPicPath();
								int testTeacherId=entity2.getTeacherId();
								Intent intent=new Intent(TestContentActivity.this,TestEndActivity.class);
								intent.putExtra("testTitle", testTitle);
								intent.putExtra("testContent", testContent);
								intent.putExtra("testPicPath", testPicPath);
								intent.putExtra("testTeacherId", testTeacherId);
								intent.putExtra("classfyName", classfyName);
								intent.putExtra("Path", path);
								intent.putExtra("id", id);
								startActivity(intent);
							}
							TestContentActivity.this.finish();
						}else {
							HttpUtils.showMsg(TestContentActivity.this,
									entity.getMessage());
						}
					}
				} catch (Exception e) {
				}
				
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	/**
	 * Draws the options of the current question. typeTest 1 shows a radio image with only the row
	 * at index selected; every other type shows a checkbox image taken from BooleanList.
	 */
	class TestBaseAdapter extends BaseAdapter{
		/**
		 * -1 means no row is selected; it is set through changeImg.
		 */
		private int index=-1;
		@Override
		public int getCount() {
			return questions.size();
		}
		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder vhHolder;
			if (convertView == null) {
				vhHolder=new viewHolder();
				// A row is inflated once and its views are kept in the tag, so recycled rows skip
				// the lookups.
				convertView=LayoutInflater.from(TestContentActivity.this).inflate(R.layout.item_test_option, null);
				vhHolder.content=(TextView) convertView.findViewById(R.id.test_option_content);
				vhHolder.imageView=(ImageView) convertView.findViewById(R.id.test_option_images);
				convertView.setTag(vhHolder);
			}else {
				vhHolder=(viewHolder) convertView.getTag();
			}
			vhHolder.content.setText(questions.get(position).getContent());
			if (typeTest==1) {
				if (position == index) {  
					vhHolder.imageView.setBackgroundResource(R.drawable.chooseroundselected);
			    } else {  
			    	vhHolder.imageView.setBackgroundResource(R.drawable.chooseround);
			    }
			}else {
				if (BooleanList.get(position)) {
					vhHolder.imageView.setBackgroundResource(R.drawable.select_checkbox);
				}else{
					vhHolder.imageView.setBackgroundResource(R.drawable.mydefault);
				}
			}
			return convertView;
		}
		class viewHolder{
			TextView content;
			ImageView imageView;
		}
		public void changeImg(int position){
			index=position;
		}

		
	}
	
	
	
}
