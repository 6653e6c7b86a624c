/*
 * Feeds an AdapterView one row per Article from the caller's list, which is stored as given rather
 * than copied, so the caller changes it and notifies the adapter to refresh. getView inflates a
 * row only when no recycled view is offered, and caches the image and title views in a holder kept
 * as the view's tag. It then sets the title from the article at that position and asks the shared
 * image loader to fetch the picture asynchronously.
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
import com.elvimex.entity.Article;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 资讯文章列表：每行文章图片和标题
 */
public class ConsultationAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;
	private ImageLoader imageLoader;

	public ConsultationAdapter(Context context, List<Article> list) {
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
		// The position doubles as the id, so ids shift whenever articles are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vhHolder;
		// A null convertView means the list has no row to recycle; otherwise the cached holder
		// avoids repeating findViewById.
		if (convertView == null) {
			vhHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consultation, null);
			vhHolder.image = (ImageView) convertView.findViewById(R.id.consultation_item_image);
			vhHolder.title = (TextView) convertView.findViewById(R.id.consultation_item_title);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (viewHolder) convertView.getTag();
		}
		vhHolder.title.setText(list.get(position).getTitle());
		// The full image URL is the base address followed by the stored picture path; a null path
		// would be joined as the text "null".
		imageLoader.displayImage(Address.IMAGE_NET + list.get(position).getPicture(), vhHolder.image,
				HttpUtils.getDisPlay());
		return convertView;
	}

	class viewHolder {
		ImageView image;
		TextView title;
	}
}
