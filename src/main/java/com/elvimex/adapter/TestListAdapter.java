/*
 * Shows AnswerQuestion tests as rows with a round picture, a title, a tester count and a comment
 * count. Row views are reused through a viewHodler tag. The picture for each row is loaded by the
 * shared ImageLoader into the row's CircleImageView from a URL built per entity.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.CircleImageView;
import com.elvimex.yuningapp.R;

import java.util.List;

public class TestListAdapter extends BaseAdapter {
	private Context context;
	private List<AnswerQuestion> testList;
	private ImageLoader imageLoader;

	public TestListAdapter(Context context, List<AnswerQuestion> testList) {
		super();
		this.context = context;
		this.testList = testList;
		// getInstance returns the one shared Universal Image Loader instance, which has to be
		// initialised with a configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return testList.size();
	}

	@Override
	public Object getItem(int position) {
		return testList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		viewHodler hodler;
		if (convertview == null) {
			hodler = new viewHodler();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.item_test_list, null);
			hodler.test_img = (CircleImageView) convertview
					.findViewById(R.id.test_img);
			hodler.test_title = (TextView) convertview
					.findViewById(R.id.test_title);
			hodler.test_people = (TextView) convertview
					.findViewById(R.id.test_people);
			hodler.test_comment = (TextView) convertview
					.findViewById(R.id.test_comment);
			convertview.setTag(hodler);
		} else {
			hodler = (viewHodler) convertview.getTag();
		}
		hodler.test_title.setText(testList.get(position).getName());
		// The count is followed by a suffix meaning "people tested"; a count of 12 gives "12人测试".
		hodler.test_people.setText(testList.get(position).getTestNum()
				+ "人测试");
		// The same pattern with a suffix meaning "people commented"; a count of 5 gives "5人评论".
		hodler.test_comment.setText(testList.get(position).getAssessNum()
				+ "人评论");
		// The URL is the IMAGE_NET prefix joined directly to the entity's picture path. Display
		// options come from HttpUtils.getDisPlay.
		imageLoader.displayImage(Address.IMAGE_NET
				+ testList.get(position).getPicPath(), hodler.test_img,HttpUtils.getDisPlay());
		return convertview;
	}

	class viewHodler {
		CircleImageView test_img;
		TextView test_title, test_people, test_comment;
	}
}
