/*
 * Binds a list of BankInfoResponse.BankInfoBean to ListView rows showing each bank's getName(). It
 * reuses the area row layout and its area_item_name text view. Rows are recycled with a ViewHolder
 * kept in the tag, and the list is kept by reference, so caller changes appear after a refresh.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.BankInfoResponse;

import java.util.List;

/**
 * 开户银行列表，每行显示一个银行名称。
 */
public class BankInfoListAdapter extends BaseAdapter {
    private List<BankInfoResponse.BankInfoBean> listData;
    private LayoutInflater inflater;

    public BankInfoListAdapter(Context context, List<BankInfoResponse.BankInfoBean> listData) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws; an empty list shows nothing.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Same row layout as AreaAdapter; a layout change there changes this list too.
            convertView = inflater.inflate(R.layout.adapter_area_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.area_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled or new, each row's text is always reset, so no stale name is left behind.
        viewHolder.name.setText(listData.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
