/*
 * Renders account history rows: a transaction-type label, the creation time and a signed, coloured
 * amount. getView maps the type code to a label. Sales get an orange amount with a minus sign;
 * every other type gets the GrennPlus colour with a plus sign. Child views are kept in a
 * HolderView tag, so reused rows skip findViewById.
 */
package com.elvimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvimex.entity.AccList;
import com.elvimex.yuningapp.R;

import java.util.List;

public class MyAccountAdapter extends BaseAdapter {
	private List<AccList> accList;
	private Context context;

	public MyAccountAdapter(List<AccList> accList, Context context) {
		super();
		this.accList = accList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return accList.size();
	}

	@Override
	public Object getItem(int position) {
		return accList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_account, null);
			holderView.myAccount_actHistoryType_tv = (TextView) convertView
					.findViewById(R.id.myAccount_actHistoryType_tv);
			holderView.myAccount_createTime_tv = (TextView) convertView
					.findViewById(R.id.myAccount_createTime_tv);
			holderView.myAccout_trxAmount = (TextView) convertView
					.findViewById(R.id.myAccout_trxAmount);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The type code must not be null, because equals is called on it. The chain checks SALES,
		// then REFUND, then CASHLOAD; any other code falls through to the recharge-card label.
		if (accList.get(position).getActHistoryType().equals("SALES")) {
			holderView.myAccount_actHistoryType_tv.setText("消费");
			// The colour is set on every bind, not only at inflation, because a reused row may
			// still carry the previous row's colour. For example, a SALES row with a trxAmount of
			// 20 shows "-20" in orange.
			holderView.myAccout_trxAmount
					.setTextColor(holderView.myAccout_trxAmount.getResources()
							.getColor(R.color.Orange));
			holderView.myAccout_trxAmount
					.setText("-" + accList.get(position).getTrxAmount());
		} else if (accList.get(position).getActHistoryType().equals("REFUND")) {
			holderView.myAccount_actHistoryType_tv.setText("退款");
			holderView.myAccout_trxAmount
					.setTextColor(holderView.myAccout_trxAmount.getResources()
							.getColor(R.color.GrennPlus));
			holderView.myAccout_trxAmount
					.setText("+" + accList.get(position).getTrxAmount());
		} else if (accList.get(position).getActHistoryType().equals("CASHLOAD")) {
			holderView.myAccount_actHistoryType_tv.setText("现金充值");
			holderView.myAccout_trxAmount
					.setTextColor(holderView.myAccout_trxAmount.getResources()
							.getColor(R.color.GrennPlus));
			holderView.myAccout_trxAmount
					.setText("+" + accList.get(position).getTrxAmount());
		} else {
			// Catch-all branch. Any code not matched above is shown as a recharge-card top-up with
			// a plus sign.
			holderView.myAccount_actHistoryType_tv.setText("充值卡充值");
			holderView.myAccout_trxAmount
					.setTextColor(holderView.myAccout_trxAmount.getResources()
							.getColor(R.color.GrennPlus));
			holderView.myAccout_trxAmount
					.setText("+" + accList.get(position).getTrxAmount());
		}
		// The creation time is shown exactly as the entity returns it, with no formatting.
		holderView.myAccount_createTime_tv
				.setText(accList.get(position).getCreateTime());

		return convertView;
	}

	class HolderView {
		private TextView myAccount_actHistoryType_tv;
		private TextView myAccount_createTime_tv;
		private TextView myAccout_trxAmount;
	}
}
