package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.bean.InvestementRecoveredResponse;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Expandable list of recovered investments. Each group is one item's summary, and its single child
 * holds details plus a nested list.
 */
public class InvestmentRecoveredAdapter extends BaseExpandableListAdapter {
    private List<InvestementRecoveredResponse.Recovered> recovereds;
    private int groupPos = -1;
    private int chirdPos = -1;
    private boolean groupIsExpand = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set only through setExpandChild and null until then. The same list is handed to every
     * child's nested adapter.
     */
    private List<InvestementRecoveredResponse.Recover> recovers;
    /**
     * The list is stored as given, not copied. Group count and rows follow whatever the caller
     * later puts in it.
     */
    public InvestmentRecoveredAdapter(Context context,List<InvestementRecoveredResponse.Recovered> recovereds ) {
        this.context = context;
        this.recovereds = recovereds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return recovereds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail panel with its nested list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0, so hasStableIds below must stay false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        DecimalFormat df=new DecimalFormat("0.00");
        if(convertView == null){
            // Same group layout as InvestmentIndexAdapter. Only the labels and values differ.
            convertView = inflater.inflate(R.layout.adapter_investementhold_group_item,null);
            groupHolder = new GroupViewHolder();
            groupHolder.textViewT1 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title1);
            groupHolder.textViewT2 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title2);
            groupHolder.textViewT3 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title3);
            groupHolder.textViewV1 = (BigAndSmallTextView) convertView.findViewById(R.id.investementHoldGroup_value1);
            groupHolder.textViewV2 = (BigAndSmallTextView)convertView.findViewById(R.id.investementHoldGroup_value2);
            groupHolder.textViewV3 = (BigAndSmallTextView)convertView.findViewById(R.id.investementHoldGroup_value3);
            groupHolder.investementHoldGroup_contract = (TextView) convertView.findViewById(R.id.investementHoldGroup_contract);
            groupHolder.investementHoldGroup_proName = (TextView) convertView.findViewById(R.id.investementHoldGroup_proName);
            groupHolder.investementHoldGroup_proType = (TextView) convertView.findViewById(R.id.investementHoldGroup_proType);
            groupHolder.investementHoldGroup_icon = (ImageView) convertView.findViewById(R.id.investementHoldGroup_icon);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupViewHolder)convertView.getTag();
        }
        final InvestementRecoveredResponse.Recovered recovered = recovereds.get(groupPosition);
        // The listeners look the item up by this position when clicked, not through the recovered
        // item captured above.
        final int pos = groupPosition;
        groupHolder.investementHoldGroup_proName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ProjectDetailActivity.class);
                // Relative detail path, with the borrow id appended as the id query value.
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL,"/api/v2/project/detail.json?id="+recovereds.get(pos).getBorrow_id());
                context.startActivity(intent);
            }
        });
        groupHolder.investementHoldGroup_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                // AboutActivity gets type 4 and a relative contract path ending in this item's
                // secrect key.
                intent.putExtra(AboutActivity.INTENT_TYPE,4);
                intent.putExtra(AboutActivity.URL,"/project/contract/"+recovereds.get(pos).getSecrect_key());
                context.startActivity(intent);
            }
        });
        UIutils.setProjectType(groupHolder.investementHoldGroup_proType,recovered.getBorrow_flag());
        groupHolder.investementHoldGroup_proName.setText(recovered.getBorrow_name());
        groupHolder.textViewT1.setText("出借金额");
        groupHolder.textViewV1.setTextNoSuffix(StringUtil.toFormattedDigital(recovered.getInvestment_amount())," 元");
        groupHolder.textViewT2.setText("实收收益");
        // The second slot shows real income here, where InvestmentIndexAdapter shows the lending
        // time.
        groupHolder.textViewV2.setTextNoSuffix(StringUtil.toFormattedDigital(recovered.getReal_income())," 元");
        groupHolder.textViewT3.setText("约定年化借款利率");
        groupHolder.textViewV3.setTextYesSuffixAddColor(CalculateUtil.getStringsAprFormatAdd(recovered.getBorrow_apr(),recovered.getFlag()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_investementhold_child_item,null);
            childHolder = new ChildViewHolder();
            childHolder.investementHoldChild_title1 = (TextView) convertView.findViewById(R.id.investementHoldChild_title1);
            childHolder.investementHoldChild_title2 = (TextView) convertView.findViewById(R.id.investementHoldChild_title2);
            childHolder.investementHoldChild_title3 = (TextView) convertView.findViewById(R.id.investementHoldChild_title3);
            childHolder.investementHoldChild_title4 = (TextView) convertView.findViewById(R.id.investementHoldChild_title4);
            childHolder.investementHoldChild_title5 = (TextView) convertView.findViewById(R.id.investementHoldChild_title5);
            childHolder.investementHoldChild_title6 = (TextView) convertView.findViewById(R.id.investementHoldChild_title6);
            childHolder.investementHoldChild_title7 = (TextView) convertView.findViewById(R.id.investementHoldChild_title7);
            childHolder.investementHoldChild_title8 = (TextView) convertView.findViewById(R.id.investementHoldChild_title8);
            childHolder.investementHoldChild_value1 = (TextView) convertView.findViewById(R.id.investementHoldChild_value1);
            childHolder.investementHoldChild_value2 = (TextView) convertView.findViewById(R.id.investementHoldChild_value2);
            childHolder.investementHoldChild_value3 = (TextView) convertView.findViewById(R.id.investementHoldChild_value3);
            childHolder.investementHoldChild_value4 = (TextView) convertView.findViewById(R.id.investementHoldChild_value4);
            childHolder.investementHoldChild_listview = (NoScrollListView)convertView.findViewById(R.id.investementHoldChild_listview);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildViewHolder)convertView.getTag();
        }
        // The child uses its group's index, since each group has exactly one child.
        final InvestementRecoveredResponse.Recovered recovered = recovereds.get(groupPosition);
        childHolder.investementHoldChild_title1.setText("出借时间");
        childHolder.investementHoldChild_title2.setText("起息日");
        childHolder.investementHoldChild_title3.setText("实际还款日");
        childHolder.investementHoldChild_title4.setText("实收天数");
        childHolder.investementHoldChild_value1.setText(recovered.getAddtime());
        childHolder.investementHoldChild_value2.setText(recovered.getBorrow_start_time());
        childHolder.investementHoldChild_value3.setText(recovered.getRecovered_date());
        // The day count is computed only when both dates are present. Otherwise it is cleared to
        // "", so null never reaches TimeUtil.getGapCount and a recycled view keeps no other row's
        // count.
        if((recovered.getRecovered_date()==null||recovered.getBorrow_start_time()==null))
        {
            childHolder.investementHoldChild_value4.setText("");
        }
        else {
            childHolder.investementHoldChild_value4.setText(TimeUtil.getGapCount(recovered.getBorrow_start_time(), recovered.getRecovered_date()) + "天");
        }
        // Titles 5-8 head the nested list. Title6 gets its label but is hidden on every bind.
        childHolder.investementHoldChild_title5.setText("回款日期");
        childHolder.investementHoldChild_title6.setText("当期收益");
        childHolder.investementHoldChild_title7.setText("实收本息");
        childHolder.investementHoldChild_title8.setText("状态");
        childHolder.investementHoldChild_title6.setVisibility(View.GONE);
        // A new nested adapter is built on each bind, so a recycled child never shows another
        // group's rows. It gets the shared recovers list plus this group's end time, amount,
        // expected income, flag and rate.
        childHolder.investementHoldChild_listview.setAdapter(new InvestmentRecoveredChildAdapter(context,recovers,recovered.getBorrow_end_time(),recovered.getInvestment_amount(),recovered.getExpected(),recovered.getFlag(),recovered.getBorrow_apr()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Replaces the nested data for children bound after this call and records the pending group.
     * Children already on screen keep their old nested adapter until they are bound again.
     */
    public void setExpandChild(int groupPos, boolean isExpand,List<InvestementRecoveredResponse.Recover> recovers) {
        this.recovers = recovers;
        this.groupPos = groupPos;
        this.groupIsExpand = isExpand;

    }

    class GroupViewHolder{
        TextView textViewT1;
        BigAndSmallTextView textViewV1;
        TextView textViewT2;
        BigAndSmallTextView textViewV2;
        TextView textViewT3;
        BigAndSmallTextView textViewV3;
        TextView investementHoldGroup_contract;
        TextView investementHoldGroup_proName;
        TextView investementHoldGroup_proType;
        ImageView investementHoldGroup_icon;
    }

    /**
     * Same fields as the index adapter's holder, because both inflate the same child layout.
     */
    class ChildViewHolder{
        TextView investementHoldChild_title1;
        TextView investementHoldChild_value1;
        TextView investementHoldChild_title2;
        TextView investementHoldChild_value2;
        TextView investementHoldChild_title3;
        TextView investementHoldChild_value3;
        TextView investementHoldChild_title4;
        TextView investementHoldChild_value4;
        TextView investementHoldChild_title5;
        TextView investementHoldChild_title6;
        TextView investementHoldChild_title7;
        TextView investementHoldChild_title8;
        NoScrollListView investementHoldChild_listview;
    }

}
