/*
 * Shows a full-screen, swipeable viewer for a list of network images and starts at a given index.
 * The caller passes relative paths as "ImagePath", the number of pages as "ImageSize" and the
 * starting index as "currentPosition". initData builds one PhotoView page per image up front and
 * starts each image loading asynchronously. MyImageAdapter only adds and removes these prebuilt
 * views, and onPageSelected keeps the 1-based "current / total" counter in step. Tapping a photo
 * closes the viewer.
 */
package com.elvimex.yuningapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvimex.application.BaseActivity;
import com.elvimex.utils.Address;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 图片查看器
 */
public class ViewImageActivity extends BaseActivity implements OnPageChangeListener{

	private ViewPager mViewPager;
	private List<View> views;
	private TextView tv_current;
	private TextView tv_total;
	
	private int currentPosition;
	/**
	 * Drives the page count; it must not exceed the size of imagePath, or imagePath.get(i) in
	 * initData throws.
	 */
	private int imageSize;
	private ArrayList<String> imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewimage);
		mViewPager = (ViewPager) findViewById(R.id.viewimage_viewpager);
		mViewPager.setOnPageChangeListener(this);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_total = (TextView) findViewById(R.id.tv_size);
		Intent intent = getIntent();
		imageSize = intent.getIntExtra("ImageSize", 0);
		currentPosition = intent.getIntExtra("currentPosition", 0);
		imagePath = intent.getStringArrayListExtra("ImagePath");
		// A limit equal to the image count keeps every page attached, so swiping back does not
		// rebuild or reload it.
		mViewPager.setOffscreenPageLimit(imageSize);// 缓存框内的图片资源，不让其重新加载
		// Set by hand because onPageSelected does not fire for the initial page. For example,
		// currentPosition 2 of 5 shows "3" and "5".
		tv_current.setText(String.valueOf(currentPosition+1));
		tv_total.setText(String.valueOf(imageSize));
		initData();
	}

	private void initData() {
		views = new ArrayList<View>();
		for (int i = 0; i < imageSize; ++i) {
			// 加载一个个view
			final View view = LayoutInflater.from(this).inflate(
					R.layout.photoview_layout, null);
			//使用photoview作为imageview，方便各种手势的操作
			final PhotoView mPhotoView = (PhotoView) view
					.findViewById(R.id.photoView);
			
			mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			
			//加载图片
			ImageLoader.getInstance().loadImage(Address.IMAGE_NET+imagePath.get(i),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					mPhotoView.setImageBitmap(loadedImage);
				}
			});
			
			views.add(view);
		}
		MyImageAdapter adapter = new MyImageAdapter();
		mViewPager.setAdapter(adapter);
		// The pager already starts on page 0, so a jump is needed only for any other index.
		if (currentPosition != 0)
			mViewPager.setCurrentItem(currentPosition);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		tv_current.setText(String.valueOf(arg0 + 1));

	}

	/**
	 * Serves the views built in initData by position instead of inflating new ones, so each page
	 * keeps its loaded bitmap and zoom state.
	 */
	class MyImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size(); // 页卡数
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// 一个页卡一个View
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 页卡销毁时候调用
			container.removeView(views.get(position));
		}

		/**
		 * The page view itself serves as the key object, which is why isViewFromObject compares
		 * identities.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 实例化Item
			container.addView(views.get(position));// 添加页卡
			return views.get(position);
		}
	}
}
