/*
 * Shows a multiple-choice question screen. The question list arrives through the constructor,
 * onCreateView inflates the layout, and onActivityCreated then looks up the option list, the next
 * button and the topic text inside that same root view. The inner adapter sizes its rows by that
 * question list and keeps one selected position, while ViewHolder caches each row's text and image
 * views on the row's tag.
 */
package com.elvimex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvimex.entity.SimplePaperEntity;
import com.elvimex.model.OnSelectedListenr;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * @remark 多选题
 */
public class MultipleSelectFragment extends Fragment {

	private View rootView;//holder Layout
	private ListView mListView;
	private Button mButton;
	private TextView mTopic;//题目

	private OnSelectedListenr selectedListener;//抽象回调接口

	private List<SimplePaperEntity> datas;//试题集合

	public MultipleSelectFragment() {
	}

	/**
	 * Keeps the caller's list reference itself, so later changes the caller makes to that list
	 * show up in the adapter's row count.
	 */
	public MultipleSelectFragment(List<SimplePaperEntity> datas) {
		this.datas = datas;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragmengt_multiple_sc, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated runs after onCreateView, so rootView is already inflated when these
		// lookups happen.
		mListView = (ListView) rootView.findViewById(R.id.multiple_st_list);
		mButton = (Button) rootView.findViewById(R.id.multiple_next);
		mTopic = (TextView) rootView.findViewById(R.id.multiple_topic);

	}

	class CustomAdapter extends BaseAdapter{
		/**
		 * -1 stands for no row selected; setPosition replaces it with the given row.
		 */
		private int index = -1;//记录选中的position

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
		public void setPosition(int position){
			index = position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view gets its holder built once and stored as its tag; a recycled
			// convertView already carries that holder.
			if(null == convertView){
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.multiple_sc, null);
				ViewHolder mHolder = new ViewHolder();
				mHolder.mContent = (TextView) convertView
						.findViewById(R.id.multiple_s_textView);
				mHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.multiple_s_image);
				convertView.setTag(mHolder);
			}else{
				ViewHolder tag = (ViewHolder) convertView.getTag();
			}
			return null;
		}

	}

	class ViewHolder{
		TextView mContent;
		ImageView mImageView;
	}

}
