/*
 * Shows one exam question, chosen by index from a PublicEntity, as its text plus a list of answer
 * options. Tapping an option records it in the adapter and broadcasts an Intent with action
 * "position" that carries the next question number. The entity and index arrive through the
 * two-argument constructor and are also written to the saved state. That lets a copy built with
 * the no-argument constructor get them back. initView and the adapter both read the question at
 * index, so index must lie within the paper's question list.
 */
package com.elvimex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.application.BaseFragment;
import com.elvimex.entity.PublicEntity;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.R;

public class TestSublicFragment extends BaseFragment {
	private PublicEntity publicEntity;
	private View view;
	private int index;
	private TextView testContext;
	private NoScrollListView listView;
	private MyAdapter adapter;

	public TestSublicFragment(PublicEntity publicEntity, int index) {

		this.publicEntity = publicEntity;
		this.index = index;

	}

	public TestSublicFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the system restores gets back the paper and question number it saved
		if (savedInstanceState != null) {
			publicEntity = (PublicEntity) savedInstanceState.getSerializable("publicEntity");
			index = savedInstanceState.getInt("index");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("publicEntity", publicEntity);
		outState.putInt("index", index);
	}

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView reads the view field set here, so it can only run after this method.
		view = inflater.inflate(R.layout.fragment_test_subject, null);
		return view;
	}

	@Override
	public void initView() {
		testContext = (TextView) view.findViewById(R.id.test_context);
		// An index outside the question list throws IndexOutOfBoundsException here.
		testContext.setText(publicEntity.getEntity().getExamQuestions()
				.get(index).getContent());
		listView = (NoScrollListView) view.findViewById(R.id.test_option);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void addOnClick() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the tapped option and redraws the rows.
		adapter.setItem(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent("position");
		// The extra is one past this page's index: tapping on the page with index 0 sends 1.
		intent.putExtra("position", index + 1);
		getActivity().sendBroadcast(intent);
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Starts at -1, meaning no option has been chosen yet.
		 */
		private int item;

		MyAdapter() {
			item = -1;
		}

		@Override
		public int getCount() {
			// One row for each option of the current question.
			return publicEntity.getEntity().getExamQuestions().get(index)
					.getExamOptions().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItem(int position) {
			item = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vhHolder = null;
			// A new row gets a holder stored in its tag; a reused row reads the holder back, so
			// findViewById runs once per row view.
			if (convertView == null) {
				vhHolder = new viewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_test_option, null);
				vhHolder.content = (TextView) convertView
						.findViewById(R.id.test_option_content);
				convertView.setTag(vhHolder);

			} else {
				vhHolder = (viewHolder) convertView.getTag();
			}
			vhHolder.content.setText(publicEntity.getEntity()
					.getExamQuestions().get(index).getExamOptions()
					.get(position).getContent());
			return convertView;
		}

		class viewHolder {
			private TextView images;
			private TextView content;
		}

	}
}
