/*
 * One page of a teacher-matching questionnaire hosted by MatchingTeacherActivity. It lists the
 * options for one question, writes the chosen option into the shared Const.user_Ans list at this
 * page's slot, and asks the host to move on. The page number comes from the "pr_pos" argument and
 * starts at 1, so page n writes slot n-1. On the last page the button reads "匹配": it posts all
 * answers, then requests the first page of matching teachers and opens MatachingResultAct with the
 * result and the filters used. The option list survives recreation through the saved-instance
 * bundle.
 */
package com.elvimex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elvimex.adapter.SingleSAdapter;
import com.elvimex.entity.PublicEntity;
import com.elvimex.entity.SimplePaperEntity;
import com.elvimex.model.OnSelectedListenr;
import com.elvimex.utils.Address;
import com.elvimex.utils.Const;
import com.elvimex.utils.ConstantUtils;
import com.elvimex.utils.HttpUtils;
import com.elvimex.utils.LogUtils;
import com.elvimex.yuningapp.MatachingResultAct;
import com.elvimex.yuningapp.MatchingTeacherActivity;
import com.elvimex.yuningapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 单项选择题，展示题目内容
 * */
public class SinglSelectionFragment extends Fragment {

	private List<SimplePaperEntity> datas;
	private View rootView;
	private TextView mTopic;
	private ListView mListView;
	private String topic;
	private int position;
	private MatchingTeacherActivity activity;
	private Button btn_next;
	private List<NameValuePair> pairs;
	private ProgressDialog mProgressDialog;

	/**
	 * The system uses the no-argument constructor when it recreates the fragment. It starts with
	 * an empty list, which onCreate then replaces with the saved one.
	 */
	public SinglSelectionFragment() {
		this(new ArrayList<SimplePaperEntity>());
	}

	public SinglSelectionFragment(List<SimplePaperEntity> datas) {
		this.datas = datas;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the system restores gets back the options it saved
		if (savedInstanceState != null) {
			datas = (List<SimplePaperEntity>) savedInstanceState.getSerializable("datas");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is copied into an ArrayList because putSerializable needs a Serializable, while
		// the field may hold any List implementation.
		outState.putSerializable("datas", new ArrayList<SimplePaperEntity>(datas));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this page to MatchingTeacherActivity, and attaching it to any other
		// activity throws ClassCastException. The item and button handlers call next() and last()
		// through this reference.
		this.activity = (MatchingTeacherActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_singleselection, null);

		Bundle arguments = getArguments();

		mProgressDialog = new ProgressDialog(getActivity());

		// topic and position are only stored here. onActivityCreated, which runs afterwards, puts
		// them on screen.
		topic = arguments.getString("topic");
		position = arguments.getInt("pr_pos");

		return rootView;
	}

	/**
	 * 当相应的 activity 被创建完毕的时候调用此回调
	 * */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) rootView.findViewById(R.id.single_st_list);
		mTopic = (TextView) rootView.findViewById(R.id.single_topic);
		btn_next = (Button) rootView.findViewById(R.id.btn_next);
		mTopic.setText(topic);
		// A page whose number equals the number of answer slots is the last one, for example page
		// 8 with 8 slots. Its button then submits instead of going back.
		if (position == Const.user_Ans.size()) {
			btn_next.setText("匹配");
		}
		// On page 1 the button is hidden, so activity.last() cannot be reached from the first
		// page.
		if (position == 1) {
			btn_next.setVisibility(View.GONE);
		}

		final SingleSAdapter adapter = new SingleSAdapter(getActivity(), datas);
		adapter.setOnSelectedListener(new OnSelectedListenr() {
			@Override
			public void onSelected() {
			}
		});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback's position parameter is the tapped row and shadows the field, so
				// the page number is read as SinglSelectionFragment.this.position.
				adapter.setPosition(position);

				// Pages 1 to 4 store the option's id. For example, on page 3 an option with id 12
				// sets slot 2 to "12".
				if (SinglSelectionFragment.this.position <= 4) {
					Const.user_Ans.set(SinglSelectionFragment.this.position
							- 1,
							String.valueOf(datas.get(position).getId()));
				} else if (SinglSelectionFragment.this.position == 5) {
					// Page 5 treats the tapped row index as a day offset: row 0 gives the current
					// moment and row 2 the same time two days later, formatted by getDate.
					Const.user_Ans.set(SinglSelectionFragment.this.position
							- 1, getDate(position));
				} else if (SinglSelectionFragment.this.position == 6) {
					// Page 6 maps the option text to a quoted, comma-separated list of hourly
					// slots. Text other than the three known values stores an empty string.
					String time = datas.get(position).getContent();
					String temp = "";
					if (time.equals("上午")) {
						temp = "'09:00-10:00','10:00-11:00','11:00-12:00'";
					} else if (time.equals("下午")) {
						temp = "'12:00-13:00','13:00-14:00','14:00-15:00','15:00-16:00','16:00-17:00','17:00-18:00'";
					} else if (time.equals("晚上")) {
						temp = "'18:00-19:00','19:00-20:00','20:00-21:00'";
					}
					Log.i("lrannn", " time = " + time);
					Const.user_Ans.set(SinglSelectionFragment.this.position
							- 1, temp);
				} else {
					// Pages after 6 store "typeId,qusId,content", for example "2,15,Yes", which
					// CommitUserAnswer2Server later splits back on commas.
					Const.user_Ans.set(SinglSelectionFragment.this.position
							- 1,
							datas.get(position).getTypeId()
							+ ","
							+ datas.get(position).getQusId()
							+ ","
							+ datas.get(position).getContent());
				}

				// Every tap, including one on the last page, asks the host to advance once the
				// answer is stored.
				activity.next();
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label decides its action, so the text set in onActivityCreated is
				// what marks the last page.
				if(btn_next.getText().toString().equals("匹配")){
					CommitUserAnswer2Server(); 
				}else{
					activity.last();
				}
			}
		});
	}

	/**
	 * 获取当前日期加上传递过来的天数后的时间
	 * */
	private String getDate(int sub){
		// Adds sub days to the current moment and keeps the time of day. The text uses the default
		// time zone and locale.
		Calendar calendar = Calendar.getInstance();
		if(sub != 0){
			calendar.add(Calendar.DAY_OF_YEAR, sub);
		}
		Date time = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(time);
	}

	/**
	 * 提交用户的答案到服务器，然后到下个界面，能够匹配老师界面
	 * */
	private void CommitUserAnswer2Server() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Page order fixes the slot order: slots 0 to 3 hold pages 1 to 4, slot 4 the page 5 date
		// and slot 5 the page 6 hours. That is why times reads slot 5 and dateDay reads slot 4.
		params.add("consultQuestionMainRecord.specialId", Const.user_Ans.get(0));
		params.add("consultQuestionMainRecord.typeId", Const.user_Ans.get(1));
		params.add("consultQuestionMainRecord.areaId", Const.user_Ans.get(2));
		params.add("consultQuestionMainRecord.gender", Const.user_Ans.get(3));
		params.add("consultQuestionMainRecord.times", Const.user_Ans.get(5));
		params.add("consultQuestionMainRecord.dateDay", Const.user_Ans.get(4));

		
		if (Const.user_Ans.size() > 6) {
			for (int i = 6; i < Const.user_Ans.size(); i++) {
				// Each later slot is split into type, question id and answer, numbered from 0. For
				// example, slot 6 holding "2,15,Yes" sends record[0].type=2, record[0].quesId=15
				// and record[0].userAnswer=Yes.
				String[] split = Const.user_Ans.get(i).split(",");
				params.add("record[" + (i - 6) + "].userAnswer", split[2]);
				params.add("record[" + (i - 6) + "].quesId", split[1]);
				params.add("record[" + (i - 6) + "].type", split[0]);
			}
		}
		
		Log.i("lrannn", Address.MSTACHING +"?"+params.toString());
		
		httpClient.post(Address.MSTACHING, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						
						// The submit response body is not read; any success starts the teacher
						// search at page 1 with the same slots.
						getConsultantList(1, Const.user_Ans.get(5), Const.user_Ans.get(4), Const.user_Ans.get(0), Const.user_Ans.get(3), Const.user_Ans.get(2));
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.showMsg(getActivity(), "与服务器连接失败请稍后再试");
					}
				});
		
	}
	
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String result = (String)msg.obj;
				
				try {
					PublicEntity publicEntity = JSON.parseObject(result, PublicEntity.class);
					if (publicEntity.isSuccess()) {
						
						Intent intent = new Intent();
						intent.setClass(getActivity(), MatachingResultAct.class);
						intent.putExtra("Result", publicEntity);
						
						
						
						for (NameValuePair pair : pairs) {
							LogUtils.i("lrannn", pair.getName()+" --- "+pair.getValue());
						}
						intent.putExtra("consultTeacher.times", pairs.get(1).getValue());
						intent.putExtra("consultTeacher.dateDay", pairs.get(2).getValue());
						intent.putExtra("consultTeacher.specialId", pairs.get(3).getValue());
						intent.putExtra("consultTeacher.sex", pairs.get(4).getValue());
						intent.putExtra("consultTeacher.city", pairs.get(5).getValue());
						
						
						startActivity(intent);
						getActivity().finish();
					}else{
						ConstantUtils.showMsg(activity, publicEntity.getMessage());
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "系统异常～", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	
	
	/**
	 * 获取匹配的老师
	 * */
	private void getConsultantList(final int currentPage,String times,String date,String specialId,String sex,String areaId){
		
				// pairs is a field because the success handler reads it back by index. Index 0 is
				// the page number, and 1 to 5 are times, date, special id, sex and city, so this
				// add order must be kept.
				pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("page.currentPage", String.valueOf(currentPage)));
				
				pairs.add(new BasicNameValuePair("consultTeacher.times", times));
				pairs.add(new BasicNameValuePair("consultTeacher.dateDay", date));
				pairs.add(new BasicNameValuePair("consultTeacher.specialId", specialId+""));
				pairs.add(new BasicNameValuePair("consultTeacher.sex", sex+""));
				// 用户选择的咨询区域（城市Id）
				pairs.add(new BasicNameValuePair("consultTeacher.city", areaId+""));

				
				RequestParams params = new RequestParams();
				for (NameValuePair paire:pairs) {
					params.add(paire.getName(), paire.getValue());
				}
				LogUtils.i("lrannn", Address.CONSULTANT_LIST + "?"+ params.toString());
				AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post(Address.CONSULTANT_LIST, params,new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtils.exitProgressDialog(mProgressDialog);
						try {
							// On success the result entity and the five filters go to
							// MatachingResultAct, and the hosting activity is finished, ending the
							// questionnaire. A reported failure shows the server's message, and a
							// parse error shows a toast.
							PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
							if (publicEntity.isSuccess()) {
								
								Intent intent = new Intent();
								intent.setClass(getActivity(), MatachingResultAct.class);
								intent.putExtra("Result", publicEntity);
								intent.putExtra("consultTeacher.times", pairs.get(1).getValue());
								intent.putExtra("consultTeacher.dateDay", pairs.get(2).getValue());
								intent.putExtra("consultTeacher.specialId", pairs.get(3).getValue());
								intent.putExtra("consultTeacher.sex", pairs.get(4).getValue());
								intent.putExtra("consultTeacher.city", pairs.get(5).getValue());
								startActivity(intent);
								getActivity().finish();
								
							}else{
								ConstantUtils.showMsg(activity, publicEntity.getMessage());
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "系统异常～", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(mProgressDialog);
						ConstantUtils.showMsg(activity, "与服务器连接失败，请稍后再试~");
					}
				});
	}
	
	

}
