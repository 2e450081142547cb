/*
 * Lists investments by name, tender amount and interest. Both amounts are formatted to two decimal
 * places before 元 is appended, and rows are reused through a ViewHolder.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.InvestmentTenderBean;

import java.text.DecimalFormat;
import java.util.List;

public class InvestmentAdapter extends BaseAdapter {
    private List<InvestmentTenderBean> tenders;
    private Context context;
    private LayoutInflater inflater;

    public InvestmentAdapter(Context context, List<InvestmentTenderBean> tenders) {
        this.context = context;
        this.tenders = tenders;
        this.inflater = LayoutInflater.from(context);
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
        // The position serves as the item id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The pattern "0.00" forces exactly two decimals and no grouping: 1234.5 shows as 1234.50
        // and 12345.678 as 12345.68. DecimalFormat rounds half-even by default, so 0.125 shows as
        // 0.12.
        DecimalFormat df = new DecimalFormat("0.00");
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_investement_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.investement_item_name);
            holder.textView2 = (TextView) convertView.findViewById(R.id.investement_item_tender);
            holder.textView3 = (TextView) convertView.findViewById(R.id.investement_item_interestWith);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView1.setText(tenders.get(position).getName());
        // Each amount goes through Double.valueOf before formatting, so the bean must hold a
        // numeric value here; the unit is appended with no space.
        holder.textView2.setText(df.format(Double.valueOf(tenders.get(position).getTender())) + "元");
        holder.textView3.setText(df.format(Double.valueOf(tenders.get(position).getInterest())) + "元");
        return convertView;
    }

    class ViewHolder {
        TextView textView1, textView2, textView3;
    }
}
