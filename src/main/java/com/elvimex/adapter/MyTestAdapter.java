/*
 * Lists the tests the user has taken, showing the paper image, paper name, result and time from
 * AnswerQuestion records. getView reuses rows through a holder in the view tag and sets the three
 * texts. It then starts an asynchronous load of the paper picture, so the text appears before the
 * image.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 我的测试列表：试卷图片、试卷名称、测试结果、测试时间
 */
public class MyTestAdapter extends BaseAdapter {
	private Context context;
	private List<AnswerQuestion> list;
	private ImageLoader imageLoader;

	public MyTestAdapter(Context context, List<AnswerQuestion> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_test, null);
			holder.my_test_img = (ImageView) convertView.findViewById(R.id.my_test_img);
			holder.my_test_name = (TextView) convertView.findViewById(R.id.my_test_name);
			holder.my_test_result = (TextView) convertView.findViewById(R.id.my_test_result);
			holder.my_test_time = (TextView) convertView.findViewById(R.id.my_test_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnswerQuestion record = list.get(position);
		holder.my_test_name.setText(record.getName());
		// 测试结果的标题
		holder.my_test_result.setText("测试结果：" + record.getContent());
		holder.my_test_time.setText(record.getCreateTime());
		// The picture URL is the image base address plus the stored path, loaded with the common
		// display options.
		imageLoader.displayImage(Address.IMAGE_NET + record.getPicPath(), holder.my_test_img, HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		ImageView my_test_img;
		TextView my_test_name, my_test_result, my_test_time;
	}
}
