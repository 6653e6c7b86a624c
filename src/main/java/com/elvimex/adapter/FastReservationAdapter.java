/*
 * Shows recommended consultants as rows with an avatar, a name, a level, a rating bar and a
 * booking count. When getView is given a recycled row, it reuses that row through its tagged
 * holder. It then binds each field from the entity at that position, so no value from the row
 * shown before remains. Avatars go through the shared image loader, with the display options
 * returned by HttpUtils.getDisPlay().
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.ListEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.view.RoundImageViewForMe;
import com.elvimex.yuningapp.R;

import java.util.List;

public class FastReservationAdapter extends BaseAdapter {

	private Context context;

	private List<ListEntity> recommendTeacherList;

	private ImageLoader imageLoader;

	public FastReservationAdapter(Context context,
			List<ListEntity> recommendTeacherList) {
		this.context = context;

		this.recommendTeacherList = recommendTeacherList;
		// This is the process-wide loader instance, so it has to be configured before the first
		// row calls displayImage.
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {

		return recommendTeacherList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendTeacherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		private RoundImageViewForMe fast_icon_image;
		private TextView fast_consultant_name_tv;
		private TextView fast_consultant_level_tv;
		private RatingBar fast_consultant_score;
		private TextView fast_consultant_number_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// Views are looked up only when a row is first inflated; recycled rows hand them back
		// through getTag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fast_reservation_result, null);
			holderView.fast_icon_image = (RoundImageViewForMe) convertView
					.findViewById(R.id.fast_icon_image);
			holderView.fast_consultant_name_tv = (TextView) convertView
					.findViewById(R.id.fast_consultant_name_tv);
			holderView.fast_consultant_level_tv = (TextView) convertView
					.findViewById(R.id.fast_consultant_level_tv);
			holderView.fast_consultant_score = (RatingBar) convertView
					.findViewById(R.id.fast_consultant_score);
			holderView.fast_consultant_number_tv = (TextView) convertView
					.findViewById(R.id.fast_consultant_number_tv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The URL is the IMAGE_NET prefix joined directly to the entity's avatar path, with no
		// separator added here.
		imageLoader.displayImage(Address.IMAGE_NET
				+ recommendTeacherList.get(position).getAvatarUrl(),
				holderView.fast_icon_image, HttpUtils.getDisPlay());

		holderView.fast_consultant_name_tv.setText(recommendTeacherList.get(position).getName());
		holderView.fast_consultant_level_tv.setText(recommendTeacherList.get(position).getLevel());
		// The bar is set to this entity's rating, replacing the value
		// left from the row it showed before.
		holderView.fast_consultant_score.setRating(recommendTeacherList.get(position).getAccessScore());
		// The booking count becomes text through string concatenation before the fixed suffix is
		// added, so setText receives a string and not a resource id.
		holderView.fast_consultant_number_tv.setText(recommendTeacherList.get(position).getConsultPerson()+"人预约");
		return convertView;
	}

}
