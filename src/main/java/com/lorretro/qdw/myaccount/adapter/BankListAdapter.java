/*
 * Binds a list of BankCardBean to rows that show the bank name and the card number after
 * StringUtil.stringAddStar. Each row is inflated once and its two text views are cached in a
 * ViewHolder in the tag. Both texts are set on every call, so recycled rows never keep another
 * card's values. The list is kept by reference.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.BankCardBean;
import com.lorretro.qdw.utils.StringUtil;

import java.util.List;

/**
 * 已绑定银行卡列表，每行显示银行名称和打星号的卡号。
 */
public class BankListAdapter extends BaseAdapter {
    private List<BankCardBean> listData;
    private LayoutInflater inflater;

    public BankListAdapter(Context context, List<BankCardBean> listData) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty list means no rows.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if cards are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout_ attributes are ignored.
            convertView = inflater.inflate(R.layout.adapter_banklist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.banklist_item_bankName);
            viewHolder.cardNo = (TextView) convertView.findViewById(R.id.banklist_item_cardNo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bankName.setText(listData.get(position).getBank());
        // The raw value from getAccount goes through StringUtil.stringAddStar with 4, 4, 4 before
        // display, and that is the only text this row shows for the card.
        viewHolder.cardNo.setText(StringUtil.stringAddStar(4, 4, 4, listData.get(position).getAccount()));
        return convertView;
    }

    /**
     * Caches both row text views so scrolling skips findViewById.
     */
    class ViewHolder {
        TextView bankName;
        TextView cardNo;
    }
}
