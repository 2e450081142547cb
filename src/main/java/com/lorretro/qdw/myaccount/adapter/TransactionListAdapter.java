/*
 * Lists transactions as striped rows showing a date, a remark and a signed amount. The sign is "+
 * " for the income types in the list below and "- " for every other type. The date comes from
 * TimeUtil.GMTToTime with DATE_FORMAT_YMD, and the amount from StringUtil.formatTo. Rows are
 * reused through a ViewHolder in the view tag.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.TransactionBean;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionListAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<TransactionBean> transactions = new ArrayList<TransactionBean>();

    public TransactionListAdapter(Context context, List<TransactionBean> transactions){
        this.context = context;
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the row's views only when no recycled row is supplied.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_investement_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.investement_item_name);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.investement_item_tender);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.investement_item_interestWith);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Starts as a debit and turns into a credit only for the listed types. For example, type 3
        // gives "- " plus the formatted money, and type 5 gives "+ ".
        String sign = "- ";
        int type = transactions.get(position).getType();
        //	1, 5, 4, 8, 10, 99 收入
        if (type == 1 || type == 5 || type == 4 || type == 8 || type == 10 || type == 99) {
            sign = "+ ";
        }
        viewHolder.textView2.setText(transactions.get(position).getRemark());
        viewHolder.textView3.setText(sign + StringUtil.formatTo(transactions.get(position).getMoney()));
        // The view bound to investement_item_name shows the transaction date, not a name.
        viewHolder.textView1.setText(TimeUtil.GMTToTime(transactions.get(position).getAddtime(), TimeUtil.DATE_FORMAT_YMD));
        // The background is set in both branches, so a recycled row always gets the stripe for its
        // new position. Even positions (0, 2, …) are blue and odd positions are white.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.c_blueTextBackground);
        } else {
            convertView.setBackgroundResource(R.color.c_FFFFFF);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }
}
