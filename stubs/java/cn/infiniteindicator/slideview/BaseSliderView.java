/*
 * Stand-in for the InfiniteIndicator library (cn.infiniteindicator): one page of the banner
 * carousel. Holds the image url, its scale type, a bundle and the click listener; the image loads
 * through Universal Image Loader. Only the members this app calls.
 */
package cn.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

	/** 点击一页时回调, 参数是被点的那一页 */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	/** 图片的缩放方式 */
	public enum ScaleType {
		Fit(ImageView.ScaleType.FIT_XY);

		final ImageView.ScaleType imageScaleType;

		ScaleType(ImageView.ScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
		}
	}

	protected final Context mContext;
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** 这一页的视图, 每次翻到时由轮播控件取用 */
	public abstract View getView();

	/** 给 target 装上图片和点击事件, v 是整页视图 */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		target.setScaleType(mScaleType.imageScaleType);
		if (mUrl != null) {
			ImageLoader.getInstance().displayImage(mUrl, target);
		}
	}
}
