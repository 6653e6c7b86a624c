/*
 * Fragment with three image tiles, each opening a different activity. onCreateView stores the
 * inflated root. onActivityCreated then finds the tiles in that root and attaches this fragment as
 * their click listener. onClick picks the target activity by view id, and any other id does
 * nothing.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class HeartActivity extends Fragment implements OnClickListener {

	private View rootView;
	private TextView title;
	private ImageView talk,freeQt,about;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_heart, null);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views must be found before listeners are attached, hence this order.
		initView();
		addListener();
	}
	private void addListener() {
		talk.setOnClickListener(this);
		about.setOnClickListener(this);
		freeQt.setOnClickListener(this);
	}
	private void initView() {
		talk = (ImageView) rootView.findViewById(R.id.heart_talk);
		freeQt = (ImageView) rootView.findViewById(R.id.free_quest);
		about = (ImageView) rootView.findViewById(R.id.heart_about);
	}
	
	@Override
	public void onClick(View v) {
		// A fresh intent is built per click; only its target class differs between the three
		// cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.heart_talk://谈话栏目
			intent.setClass(getActivity(), HeartContentActivity.class);
			startActivity(intent);
			break;
		case R.id.free_quest://按钮查看免费提问
			intent.setClass(getActivity(), FreeQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.heart_about://关于我们
			intent.setClass(getActivity(), ConsultationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
