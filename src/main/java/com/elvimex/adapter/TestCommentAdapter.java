/*
 * Binds comment entries (AnswerQuestion) to rows showing avatar, display name, time and text. Each
 * row's child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. Avatars load asynchronously through the shared ImageLoader with options from
 * HttpUtils.getDisPlay().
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

/**
 * 测试评论列表：头像、昵称(没有昵称时显示手机或邮箱)、时间、评论内容
 */
public class TestCommentAdapter extends BaseAdapter {
	private List<AnswerQuestion> list;
	private Context context;
	private ImageLoader imageLoader;

	public TestCommentAdapter(List<AnswerQuestion> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_test_comment, null);
			holder.test_comment_img = (CircleImageView) convertView.findViewById(R.id.test_comment_img);
			holder.test_comment_name = (TextView) convertView.findViewById(R.id.test_comment_name);
			holder.test_comment_time = (TextView) convertView.findViewById(R.id.test_comment_time);
			holder.test_comment_content = (TextView) convertView.findViewById(R.id.test_comment_content);
			// The tag is how the else branch finds the holder again; any convertView handed back
			// must be one inflated here, or the cast fails.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnswerQuestion comment = list.get(position);
		// Only null is tested, so an empty nickname still wins and shows a blank name; with
		// nickname null and a mobile set, the mobile is shown, and with both null the email is
		// used whatever its value.
		if (comment.getNickname() != null) {
			holder.test_comment_name.setText(comment.getNickname());
		} else if (comment.getMobile() != null) {
			holder.test_comment_name.setText(comment.getMobile());
		} else {
			holder.test_comment_name.setText(comment.getEmail());
		}
		holder.test_comment_time.setText(comment.getCreateTime());
		holder.test_comment_content.setText(comment.getContent());
		// Runs on every bind, recycled or not, so each row's image view is given this row's avatar
		// path prefixed with Address.IMAGE_NET.
		imageLoader.displayImage(Address.IMAGE_NET + comment.getAvatar(), holder.test_comment_img, HttpUtils.getDisPlay());
		return convertView;
	}

	class ViewHolder {
		CircleImageView test_comment_img;
		TextView test_comment_name, test_comment_time, test_comment_content;
	}
}
