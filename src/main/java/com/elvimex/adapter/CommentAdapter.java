/*
 * Shows answer comments with an author name, a creation time, a circular avatar and a body
 * rendered as HTML in a WebView. Each row caches its views in a viewHodler stored in the tag. The
 * avatar is loaded by the shared ImageLoader from Address.IMAGE_NET plus the avatar path.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.CircleImageView;
import com.elvimex.yuningapp.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter{

	private Context context;
	private List<AnswerQuestion> list;
	private ImageLoader imageLoader;
	
	public CommentAdapter(Context context,List<AnswerQuestion> list) {
		this.context = context;
		this.list = list;
		imageLoader= ImageLoader.getInstance();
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
		viewHodler hodler = null;
		if(convertView==null){
			hodler = new viewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			hodler.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			hodler.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			hodler.comment_content = (WebView) convertView.findViewById(R.id.comment_content);
			hodler.comment_img = (CircleImageView) convertView.findViewById(R.id.comment_img);
			convertView.setTag(hodler);
		}else{
			hodler = (viewHodler) convertView.getTag();
		}
		// The name falls back from nickname to mobile to email and takes the first one that is not
		// null. If all three are null, the name view is not set.
		if(list.get(position).getNickname()!=null){
			hodler.comment_name.setText(list.get(position).getNickname());
		}else if(list.get(position).getMobile()!=null){
			hodler.comment_name.setText(list.get(position).getMobile());
		}else if(list.get(position).getEmail()!=null){
			hodler.comment_name.setText(list.get(position).getEmail());
		}
		hodler.comment_date.setText(list.get(position).getCreateTime());
		// The content is loaded as HTML text in UTF-8 with a null base URL, so the WebView
		// resolves relative references against about:blank.
		hodler.comment_content.loadDataWithBaseURL(null, list.get(position).getContent(),"text/html","UTF-8",null);
		imageLoader.displayImage(Address.IMAGE_NET+list.get(position).getAvatar(), hodler.comment_img,HttpUtils.getDisPlay());
		return convertView;
	}
	
	/**
	 * These fields have package access and are read only by getView after the holder is pulled
	 * from the tag.
	 */
	class viewHodler{
		TextView comment_name,comment_date;
		WebView comment_content;
		CircleImageView comment_img;
	}

}
