/*
 * Turns a list of teacher entities into fixed-size cards for a horizontal list, and adds one more
 * card at the end that uses its own layout. getCount, getItemViewType and getViewTypeCount
 * together give that extra slot its own view type. As a result, getView can branch on the type,
 * and the framework never hands a teacher card's view to the trailing slot or the other way round.
 * Each teacher card reuses the holder kept in its tag, is sized from the parent's current
 * dimensions, and loads its avatar through the shared image loader with the options built in the
 * constructor.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.view.RoundImageView;
import com.elvimex.yuningapp.R;

import java.util.List;

public class CopyOfHorizontalListViewAdapter extends BaseAdapter {


	private List<ListEntity> list;
	private Context context;
	private ImageLoader imageLoader;
	private LinearLayout.LayoutParams params;
	private DisplayImageOptions options;

	public CopyOfHorizontalListViewAdapter(Context context,
			List<ListEntity> list) {
		this.list = list;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.weijiazai)
				.showImageOnFail(R.drawable.weijiazai).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		// This is one more than the entity count, to make room for the trailing card. For example,
		// five entities give six rows: positions 0 to 4 are teachers and position 5 is the
		// trailing card.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the position equal to the list size, one past the last entity, is type 1.
		return position ==list.size() ? 1: 0;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	class viewHodler {
		RoundImageView img_list_item;
		TextView list_address;
		TextView list_num;
		TextView list_name;
		LinearLayout mLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHodler hodler;
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				hodler = new viewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.horizontal_list_item, null);
				hodler.img_list_item = (RoundImageView) convertView
						.findViewById(R.id.img_list_item);
				hodler.list_address = (TextView) convertView
						.findViewById(R.id.list_address);
				hodler.list_num = (TextView) convertView
						.findViewById(R.id.list_num);
				hodler.list_name = (TextView) convertView
						.findViewById(R.id.list_name);
				hodler.mLayout = (LinearLayout) convertView
						.findViewById(R.id.horizontal_frame);
				convertView.setTag(hodler);
			} else {

				hodler = (viewHodler) convertView.getTag();
			}

			if (hodler.mLayout != null) {
				// The shared params field is reloaded from this row's own layout params before it
				// is changed, so each card edits its own object.
				params = (LinearLayout.LayoutParams) hodler.mLayout.getLayoutParams();
			}
			params.height=parent.getHeight();
			// This is integer division, so a parent 900 pixels wide gives 300-pixel cards, three
			// across.
			params.width = parent.getWidth()/3;
			hodler.mLayout.setLayoutParams(params);

			hodler.list_address.setText(list.get(position).getAreaName());
			hodler.list_num.setText(list.get(position).getTeacherId() + "");
			hodler.list_name.setText(list.get(position).getTeacherName());
			imageLoader.displayImage(Address.IMAGE_NET
					+ list.get(position).getAvatarUrl(), hodler.img_list_item,
					options);
			break;
		case 1:
			// This view is inflated anew on every call, and the convertView passed in is not read
			// for this type.
			convertView=LayoutInflater.from(context).inflate(R.layout.horizontal_final_item, null);
			break;

		default:
			break;
		}
		return convertView;
	}

}
