/*
 * Binds a list of AreaResponse.AreaBean to ListView rows showing each item's getName(). A new row
 * is inflated only when the ListView has none to recycle, and its ViewHolder is kept in the view's
 * tag so findViewById runs once per row. The list is kept by reference, so changes the caller
 * makes show after the adapter is told to refresh.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.AreaResponse;

import java.util.List;

/**
 * 省份或市县列表，每行显示一个地区名称。
 */
public class AreaAdapter extends BaseAdapter {
    private List<AreaResponse.AreaBean> listData;
    private LayoutInflater inflater;

    public AreaAdapter(Context context, List<AreaResponse.AreaBean> listData) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty one gives no rows.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_area_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.area_item_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so no lookup is needed.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(listData.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
