/*
 * Binds a list of repayment records to ListView rows, one row per Recover, reusing inflated rows
 * through a ViewHolder kept in each view's tag. Each row shows the record's time, an amount line,
 * the received amount formatted by StringUtil with " 元" appended, and a status label. Only the
 * last row compares its time with borrow_end_time through TimeUtil.getDayDiff. Every earlier row
 * shows the on-time label. The expected total passed to the constructor is used only when the list
 * holds exactly one record.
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
import com.lorretro.qdw.myaccount.bean.InvestementRecoveredResponse;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.List;

public class InvestmentRecoveredChildAdapter extends BaseAdapter{

    private String account = "0.00";//投资总额
    private String expected = "0.00";//获得总收益
    private String flag = "0.00";
    private String apr = "0.00";//年化收益
    private LayoutInflater inflater;
    private Context context;
    private List<InvestementRecoveredResponse.Recover> recovers;
    /**
     * Date string that the last record's recover time is measured against to choose its status
     * label.
     */
    private String borrow_end_time;

    /**
     * The list is kept by reference, so getCount and getView always read the caller's current
     * list. The context is used only to obtain the inflater.
     */
    public InvestmentRecoveredChildAdapter(Context context, List<InvestementRecoveredResponse.Recover> recovers, String borrow_end_time, String account, String expected, String flag, String apr) {
        this.context = context;
        this.recovers = recovers;
        this.borrow_end_time = borrow_end_time;
        this.account = account;
        this.expected = expected;
        this.flag = flag;
        this.apr = apr;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recovers.size();
    }

    @Override
    public Object getItem(int position) {
        return recovers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are cached in a new holder. Otherwise the cached holder is taken from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_investementhold_child_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.investementhole_child_listview_layout_value1 = (TextView) convertView.findViewById(R.id.investementhole_child_listview_layout_value1);
            viewHolder.investementhole_child_listview_layout_value2 = (TextView) convertView.findViewById(R.id.investementhole_child_listview_layout_value2);
            viewHolder.investementhole_child_listview_layout_value3 = (TextView) convertView.findViewById(R.id.investementhole_child_listview_layout_value3);
            viewHolder.investementhole_child_listview_layout_value4 = (TextView) convertView.findViewById(R.id.investementhole_child_listview_layout_value4);
            viewHolder.investementhole_child_layout = (LinearLayout) convertView.findViewById(R.id.investementhole_child_listview_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InvestementRecoveredResponse.Recover recover = recovers.get(position);
        viewHolder.investementhole_child_listview_layout_value1.setText(recover.getRecover_time());
        // With two or more records, this line shows the record's own interest. With exactly one,
        // it shows the expected total from the constructor; for example, expected "120.5" gives
        // StringUtil.toFormattedDigital("120.5") + " 元".
        if (recovers.size() > 1) {
            viewHolder.investementhole_child_listview_layout_value2.setText(StringUtil.toFormattedDigital(recover.getRecover_interest()) + " 元");
        }else{
            viewHolder.investementhole_child_listview_layout_value2.setText(StringUtil.toFormattedDigital(expected) + " 元");
        }
        // Every row hides this view after filling it, whichever branch above ran.
        viewHolder.investementhole_child_listview_layout_value2.setVisibility(View.GONE);
        viewHolder.investementhole_child_listview_layout_value3.setText(StringUtil.toFormattedDigital(recover.getRecover_account_yes()) + " 元");

        // Only the final record gets a computed label. A positive day difference gives "提前回款",
        // zero gives "准时回款", and a negative one gives "回款逾期". For example, a getDayDiff result of
        // 3 selects "提前回款". getDayDiff is called again with the same arguments for the zero test.
        if (position == (recovers.size() - 1)) {
            if(TimeUtil.getDayDiff(recover.getRecover_time(),borrow_end_time)>0){
                viewHolder.investementhole_child_listview_layout_value4.setText("提前回款");
            }else if(TimeUtil.getDayDiff(recover.getRecover_time(),borrow_end_time)==0){
                viewHolder.investementhole_child_listview_layout_value4.setText("准时回款");
            }else{
                viewHolder.investementhole_child_listview_layout_value4.setText("回款逾期");
            }
        } else {
            viewHolder.investementhole_child_listview_layout_value4.setText("准时回款");
        }

        return convertView;
    }
   /**
    * Caches the row's views so a recycled row skips findViewById.
    */
   class ViewHolder{
       LinearLayout investementhole_child_layout;
       TextView investementhole_child_listview_layout_value1;
       TextView investementhole_child_listview_layout_value2;
       TextView investementhole_child_listview_layout_value3;
       TextView investementhole_child_listview_layout_value4;
   }

}
