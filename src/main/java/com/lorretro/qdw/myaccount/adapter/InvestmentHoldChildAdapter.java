/*
 * Lists the repayment records of one holding inside the child row of InvestmentHoldAdapter, one
 * row per record in list order. Each row shows the record's time, received amount and a status
 * label, and a record's label and colour depend both on its own status and on the status of the
 * record just before it. Rows are recycled through a tag-stored ViewHolder, so each bind sets
 * every text and colour again.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.InvestementHoldResponse;
import com.lorretro.qdw.utils.StringUtil;

import java.util.List;

public class InvestmentHoldChildAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used as given, not copied; its order matters because each row's label looks at the record
     * before it.
     */
    private List<InvestementHoldResponse.Recover> recovers;
    private LayoutInflater inflater;

    public InvestmentHoldChildAdapter(Context context, List<InvestementHoldResponse.Recover> recovers) {
        this.context=context;
        this.recovers=recovers;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; a null list throws here.
        return recovers.size();
    }

    @Override
    public Object getItem(int position) {
        return recovers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.adapter_investementhold_child_listview_item,null);
            holder=new ViewHolder();
            holder.investementhole_child_listview_layout_value1=(TextView)convertView.findViewById(R.id.investementhole_child_listview_layout_value1);
            holder.investementhole_child_listview_layout_value2=(TextView)convertView.findViewById(R.id.investementhole_child_listview_layout_value2);
            holder.investementhole_child_listview_layout_value3=(TextView)convertView.findViewById(R.id.investementhole_child_listview_layout_value3);
            holder.investementhole_child_listview_layout_value4=(TextView)convertView.findViewById(R.id.investementhole_child_listview_layout_value4);
            holder.investementhole_child_layout = (LinearLayout) convertView.findViewById(R.id.investementhole_child_listview_layout);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        InvestementHoldResponse.Recover recover= recovers.get(position);
        holder.investementhole_child_listview_layout_value1.setText(recover.getRecover_time());
        holder.investementhole_child_listview_layout_value2.setText(StringUtil.toFormattedDigital(recover.getRecover_interest())+" 元");
        holder.investementhole_child_listview_layout_value3.setText(StringUtil.toFormattedDigital(recover.getRecover_account_yes())+" 元");
        // The second value is filled with the interest but then hidden, leaving time, received
        // amount and status visible.
        holder.investementhole_child_listview_layout_value2.setVisibility(View.GONE);
        if (recover.getStatus()==1){ //1为准时回款
            holder.investementhole_child_listview_layout_value4.setText("准时回款");
            // All four colours are set in every branch because a recycled row may still carry the
            // blue colour from the record it showed before.
            holder.investementhole_child_listview_layout_value1.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value2.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value3.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value4.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
        }else if (position==0||recovers.get(position-1).getStatus()==1) { //未收益的第一条显示“即将回款”
            holder.investementhole_child_listview_layout_value4.setText("即将回款");
            holder.investementhole_child_listview_layout_value1.setTextColor(context.getResources().getColor(R.color.c_2389FB));
            holder.investementhole_child_listview_layout_value2.setTextColor(context.getResources().getColor(R.color.c_2389FB));
            holder.investementhole_child_listview_layout_value3.setTextColor(context.getResources().getColor(R.color.c_2389FB));
            holder.investementhole_child_listview_layout_value4.setTextColor(context.getResources().getColor(R.color.c_2389FB));
        }else { //其余显示“正在回款”
            holder.investementhole_child_listview_layout_value4.setText("正在回款");
            holder.investementhole_child_listview_layout_value1.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value2.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value3.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.investementhole_child_listview_layout_value4.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
        }
        return convertView;
    }
    /**
     * Caches the row's subviews in the row's tag so findViewById runs only on first inflation.
     */
    class ViewHolder{
        TextView investementhole_child_listview_layout_value1,investementhole_child_listview_layout_value2,investementhole_child_listview_layout_value3,investementhole_child_listview_layout_value4;
        LinearLayout investementhole_child_layout;
    }
}
