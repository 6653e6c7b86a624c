/*
 * Lists consultation orders for refunds, one item_refund_list row per order, with the row's views
 * cached in a holder in each row's tag. getView binds the goods name, teacher name, booked day and
 * time, a status label and an avatar loaded by the shared ImageLoader. The status text is always
 * written, blank when unmapped, so recycled rows never keep an old label.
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
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.utils.Address;
import com.elvimex.utils.HttpUtils;
import com.elvimex.yuningapp.R;

import java.util.List;

/**
 * 退款
 *
 */
public class RefundAdapter extends BaseAdapter {
    private Context context;
    private List<ConsultOrderEntity> conOrderEntities;
    private ImageLoader imageLoader;

    public RefundAdapter(Context context, List<ConsultOrderEntity> conOrderEntities) {
        super();
        this.context = context;
        this.conOrderEntities = conOrderEntities;
        // ImageLoader is a process-wide singleton that must be initialised before displayImage is
        // called.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return conOrderEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return conOrderEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions rather than order ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder vhHolder = null;
        // Child views are found once per inflated row and reused from the tag afterwards.
        if (convertView == null){
            vhHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_list, null);
            vhHolder.head = (ImageView) convertView.findViewById(R.id.consult_order_userHead);
            vhHolder.goodsName = (TextView) convertView.findViewById(R.id.consult_order_goodsName);
            vhHolder.name = (TextView) convertView.findViewById(R.id.consult_order_userName);
            vhHolder.date = (TextView) convertView.findViewById(R.id.consult_order_time);
            vhHolder.type = (TextView) convertView.findViewById(R.id.consult_order_status);
            convertView.setTag(vhHolder);
        }else{
            vhHolder = (viewHolder) convertView.getTag();
        }
        // All fields are rewritten on each bind because a recycled row shows the previous order's
        // data.
        vhHolder.goodsName.setText(conOrderEntities.get(position).getConsultGoodsName());
        vhHolder.name.setText(conOrderEntities.get(position).getTeacherName());
        // Day and times are joined with no separator, so "D" and "T" give "DT".
        vhHolder.date.setText(conOrderEntities.get(position).getBespeakDay()+""
                + conOrderEntities.get(position).getBespeakTimes());
        // Only three statuses are mapped; any other shows an empty status text, and a
        // null status throws.
        if (conOrderEntities.get(position).getTrxStatus().equals("CONFIRM")) {
        	// CONFIRM shows 已确认 ("confirmed"), DOREFUND 退款中 ("refund in progress") and INIT 待付款
        	// ("awaiting payment").
        	vhHolder.type.setText("已确认");
		}else if (conOrderEntities.get(position).getTrxStatus().equals("DOREFUND")){
			vhHolder.type.setText("退款中");
		}else if (conOrderEntities.get(position).getTrxStatus().equals("INIT")){
			vhHolder.type.setText("待付款");
		}else{
			// Clearing the text matters because the row may be recycled from an order whose status
			// did map.
			vhHolder.type.setText("");
		}
        // The avatar URL is the image host prefix plus the order's avatar path, and the display
        // options come from HttpUtils.
        imageLoader.displayImage(Address.IMAGE_NET
                + conOrderEntities.get(position).getAvatarUrl(), vhHolder.head, HttpUtils.getDisPlay());
        return convertView;
    }
    class viewHolder{
        private ImageView head;
        private TextView name;
        private TextView date;
        private TextView type;
        private TextView goodsName;
    }
}
