/*
 * Shows a list of pictures in which each row is just an image view filled from the entity's URL.
 * The row layout's root is the ImageView itself, so a recycled convertView is cast straight back
 * to it and no holder or tag is needed.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.HearImageEntity;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.R;

import java.util.List;

public class HeartHotImageAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader  imageLoader;
	private List<HearImageEntity> hearImgs;

	public HeartHotImageAdapter(Context context, List<HearImageEntity> hearImgs) {
		this.context = context;
		this.hearImgs = hearImgs;
		imageLoader = ImageLoader.getInstance();
		// The placeholder covers both loading and failure, and images are cached in memory and
		// decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weijiazai)
				.showImageOnFail(R.drawable.weijiazai).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return hearImgs.size();
	}

	@Override
	public Object getItem(int position) {

		return hearImgs.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView;
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the layout's width and height be
			// resolved against the list without adding the view to it. The list adds the returned
			// view itself.
			mImageView = (ImageView) LayoutInflater.from(context).inflate(
					R.layout.item_hearthot_picture, parent, false);
		} else {
			mImageView = (ImageView) convertView;
		}
		imageLoader.displayImage(Address.IMAGE_NET+hearImgs.get(position).getUrl(), mImageView, options);
		return mImageView;
	}

}
