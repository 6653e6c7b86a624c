/*
 * Lists items from a points shop, each with an image, a title, the points it costs and an exchange
 * button. An entry whose courseId is 0 is shown by its own name and logo; any other entry is shown
 * by its course name and course logo. The go flag selects a read-only mode: when it is 2, the cost
 * and exchange views are hidden. Tapping exchange does nothing locally but sends a "duihuan"
 * broadcast carrying the row position for a registered receiver.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvimex.entity.UserIntegralEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

public class IntegralShopAdapter extends BaseAdapter{
	private Context context;
	private List<UserIntegralEntity> userEntities;
	private ImageLoader imageLoader;
	/**
	 * Mode flag. A value of 2 hides the cost and exchange views; any other value leaves them
	 * visible.
	 */
	private int go;
	
	public IntegralShopAdapter(Context context, List<UserIntegralEntity> userEntities,int go){
		this.context = context;
		this.userEntities = userEntities;
		this.go = go;
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return userEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return userEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_shopp, null);
			holder.integral_image = (ImageView)convertView.findViewById(R.id.integral_image);
			holder.jianjie = (TextView)convertView.findViewById(R.id.integral_jianjie);
			holder.jifen = (TextView)convertView.findViewById(R.id.integral_jifen);
			holder.duihuan = (TextView)convertView.findViewById(R.id.integral_duihuan);
			// Applied only at inflation. That is enough because go is fixed per adapter, so every
			// row keeps the state it got on its first bind.
			if(go == 2){
				holder.jifen.setVisibility(View.GONE);
				holder.duihuan.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.jifen.setText("所需积分 : "+userEntities.get(position).getScore());
		// A courseId of 0 marks a non-course item. For example, courseId 0 uses getName and
		// getLogo, while courseId 57 uses getCourseName and getCourseLogo.
		if(userEntities.get(position).getCourseId()==0){
			holder.jianjie.setText(userEntities.get(position).getName());
			imageLoader.displayImage(String.valueOf(Address.IMAGE_NET)
					+userEntities.get(position).getLogo(), holder.integral_image,HttpUtils.getDisPlay());
		}else{
			holder.jianjie.setText(userEntities.get(position).getCourseName());
			imageLoader.displayImage(String.valueOf(Address.IMAGE_NET)
					+userEntities.get(position).getCourseLogo(), holder.integral_image,HttpUtils.getDisPlay());
		}
	
		// A new listener is set on every bind, so a recycled button reports the position it now
		// shows rather than the one it was created for.
		holder.duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("duihuan");
				// Only the index is sent. The receiver must resolve it against the same list, so
				// the list must keep its order between display and tap.
				intent.putExtra("position", position);
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private ImageView integral_image;
		private TextView jianjie;
		private TextView jifen;
		private TextView duihuan;
	}
}
