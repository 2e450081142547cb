/*
 * Binds a list of FancyCoverItem to adapter_bill_item rows, each showing the item's title and its
 * updated_at value converted by TimeUtil.GMTToTime into the DATE_FORMAT_YMD pattern. Rows are
 * recycled: a view is inflated only when convertView is null, and the ViewHolder stored as its tag
 * keeps both TextView lookups so later binds skip findViewById.
 */
package com.lorretro.qdw.move.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.move.bean.FancyCoverItem;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.List;

/**
 * Describe: 账单
 */
public class BillAdapater extends BaseAdapter {

    private List<FancyCoverItem> items;
    Context context;

    public BillAdapater(Context context, List<FancyCoverItem> listData) {
        this.items = listData;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FancyCoverItem item = (FancyCoverItem) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bill_item, null);
            holder = new ViewHolder();
            holder.textview01 = (TextView) convertView.findViewById(R.id.textview01);
            holder.textview02 = (TextView) convertView.findViewById(R.id.textview02);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textview01.setText(item.getTitle());
        holder.textview02.setText(TimeUtil.GMTToTime(item.getUpdated_at(), TimeUtil.DATE_FORMAT_YMD));
        return convertView;
    }

    public class ViewHolder {
        private TextView textview01;
        private TextView textview02;
    }

}
