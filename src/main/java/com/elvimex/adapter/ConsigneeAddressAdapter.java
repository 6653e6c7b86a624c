/*
 * Lists saved consignee addresses, each with receiver, phone, full address and a default-address
 * checkbox, plus edit and delete icons. Edit opens UpdataActivity with the row's entity as a
 * Serializable extra. Checkbox taps and deletes are sent as broadcasts, "setAddressMo" and
 * "deleAddress", that carry the row position; the adapter changes no data itself. When selector is
 * 2, the edit and delete area is hidden and rows show only the address details.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvimex.entity.EntityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.UpdataActivity;

import java.io.Serializable;
import java.util.List;

public class ConsigneeAddressAdapter extends BaseAdapter{

	private List<Boolean>bList;
	private Context context;
	/**
	 * Mode flag set once at construction; only the value 2 changes the layout.
	 */
	private int selector;
	private EntityList entityList;
	
	public ConsigneeAddressAdapter(Context context,EntityList entityList,List<Boolean>bList,int selector) {
		this.context = context;
		this.bList = bList;
		this.selector = selector;
		this.entityList = entityList;
	}
	
	@Override
	public int getCount() {
		// The row count follows entityList's entity list. getItem below returns the position
		// itself, not the entity.
		return entityList.getEntity().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.item_consifnee_address, null);
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.address_selector = (CheckBox)convertView.findViewById(R.id.address_selector);
			holder.address_updata = (ImageView)convertView.findViewById(R.id.address_updata);
			holder.address_delete= (ImageView)convertView.findViewById(R.id.address_delete);
			holder.address_view  = convertView.findViewById(R.id.address_view);
			holder.setdata_layout = (RelativeLayout)convertView.findViewById(R.id.setdata_layout);
			holder.address_linearlayout = (LinearLayout)convertView.findViewById(R.id.address_linearlayout);
			// This is applied only when a view is inflated. Because selector never changes, every
			// recycled row already has these views hidden.
			if(selector==2){
				holder.address_view.setVisibility(View.GONE);
				holder.setdata_layout.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each element is cast to ListEntity, so an element of any other type throws
		// ClassCastException here.
		ListEntity entity = (ListEntity) entityList.getEntity().get(position);
		holder.address_name.setText(entity.getReceiver());
		holder.address_phone.setText(entity.getMobile());
		// Province, city, town and street are joined with no separator.
		holder.address.setText(entity.getProvinceStr()+entity.getCityStr()+entity.getTownStr()+entity.getAddress());
		// Only an isFirst value of 1 marks the default address; every other value unchecks the
		// box.
		if(entity.getIsFirst()==1){
			holder.address_selector.setChecked(true);
		}else{
			holder.address_selector.setChecked(false);
		}
		// Only the last row hides address_linearlayout; with 3 addresses, that is row 2. The else
		// branch restores the view on reused rows.
		if(position==entityList.getEntity().size()-1){
			holder.address_linearlayout.setVisibility(View.GONE);
		}else{
			holder.address_linearlayout.setVisibility(View.VISIBLE);
		}
		holder.address_selector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inten = new Intent("setAddressMo");
				inten.putExtra("position", position);
				// Receivers registered for this action handle the change. The position is the
				// row's index in entityList at the time it was bound.
				context.sendBroadcast(inten);
			}
		});
		holder.address_updata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UpdataActivity.class);
				intent.putExtra("entity", (Serializable)entityList.getEntity().get(position));
				context.startActivity(intent);
			}
		});
		holder.address_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("deleAddress");
				intent.putExtra("position",position);
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private TextView address_name,address_phone,address;
		private CheckBox address_selector;
		private ImageView address_updata,address_delete;
		private View address_view;
		private RelativeLayout setdata_layout;
		private LinearLayout address_linearlayout;
	}

}
