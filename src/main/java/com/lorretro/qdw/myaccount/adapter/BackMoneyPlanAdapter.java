/*
 * Binds a list of tender beans to rows of the investment item layout, showing each entry's name,
 * invested amount and amount still to be received. The constructor keeps a reference to the
 * caller's list rather than a copy, so getCount, getItem and getView all read its current
 * contents. getView reuses rows through a ViewHolder kept in the row's tag, so the three TextViews
 * are looked up only when a row is first inflated.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.BackMoneyPlanTenderBean;

import java.text.DecimalFormat;
import java.util.List;

public class BackMoneyPlanAdapter extends BaseAdapter {
	
	private Context context;
	private List<BackMoneyPlanTenderBean> tenders;
	private LayoutInflater inflater;

	public BackMoneyPlanAdapter(Context context,
			List<BackMoneyPlanTenderBean> tenders) {
		this.context = context;
		this.tenders = tenders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tenders.size();
	}

	@Override
	public Object getItem(int position) {
		return tenders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
        // The pattern always prints two decimals, so 1234.5 shows as "1234.50" and 3 as "3.00"; a
        // new formatter is built on every call.
        DecimalFormat df = new DecimalFormat("0.00");
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a row is inflated and its views
		// are cached in a new holder; otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_investement_item,
					null);
			holder = new ViewHolder();
			holder.backmoneyplan_item_name = (TextView) convertView
					.findViewById(R.id.investement_item_name);
			holder.backmoneyplan_item_tender = (TextView) convertView
					.findViewById(R.id.investement_item_tender);
			holder.backmoneyplan_item_interestWith = (TextView) convertView
					.findViewById(R.id.investement_item_interestWith);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 名称超过 7 个字时在第 7 个字后换行
		if(tenders.get(position).getName().length() > 7){
			holder.backmoneyplan_item_name.setText(tenders.get(position).getName().subSequence(0, 7) + "\n"
					+tenders.get(position).getName().subSequence(7, tenders.get(position).getName().length()));// 项目名称
		} else {
			holder.backmoneyplan_item_name.setText(tenders.get(position).getName());
		}
		// Both amounts arrive as strings and are parsed with Double.valueOf before formatting, so
		// a non-numeric value throws NumberFormatException; "500" is shown as "500.00元".
		holder.backmoneyplan_item_tender.setText(df.format(Double.valueOf(tenders.get(position).getAccount_tender()))+"元");// 投资金额
		holder.backmoneyplan_item_interestWith.setText(df.format(Double.valueOf(tenders.get(position).getRecover_account_wait()))+"元");// 待收益
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView backmoneyplan_item_name;// 项目名称
		TextView backmoneyplan_item_tender;// 投资金额
		TextView backmoneyplan_item_interestWith;// 待收益

	}
}
