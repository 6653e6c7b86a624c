/*
 * Stand-in for the InfiniteIndicator library (cn.infiniteindicator): a banner page that is just
 * its image. Only the members this app calls.
 */
package cn.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		ImageView image = new ImageView(mContext);
		bindEventAndShow(image, image);
		return image;
	}
}
