package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.lorretro.qdw.R;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.bean.InvestementHoldResponse.Holding;
import com.lorretro.qdw.myaccount.bean.InvestementHoldResponse.Recover;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Expandable list of holdings: one group row per holding with amount, days left and pending
 * income. Each group has a single child row with dates, rate, received income and a nested list of
 * recovery rows.
 */
public class InvestmentHoldAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int groupPos = -1;
    private boolean groupIsExpand = false;
    private List<Holding> holdings;
    private List<Recover> recovers;


    /**
     * holdings must not be null, since getGroupCount calls size() on it. The list is kept by
     * reference and read on each bind.
     */
    public InvestmentHoldAdapter(Context context, List<Holding> holdings) {
        this.context = context;
        this.holdings = holdings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return holdings.size();
    }

    /**
     * Always one child per group. That one child holds the whole repayment table in a
     * NoScrollListView, not one child per recovery.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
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

    /**
     * All ids are 0, which fits hasStableIds returning false. Returning true with these ids would
     * let the list confuse rows.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DecimalFormat df = new DecimalFormat("0.00");
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the XML root are ignored.
            convertView = inflater.inflate(R.layout.adapter_investementhold_group_item, null);
            holder = new GroupViewHolder();
            holder.textViewT1 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title1);
            holder.textViewT2 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title2);
            holder.textViewT3 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title3);
            holder.textViewV1 = (BigAndSmallTextView) convertView.findViewById(R.id.investementHoldGroup_value1);
            holder.textViewV2 = (BigAndSmallTextView) convertView.findViewById(R.id.investementHoldGroup_value2);
            holder.textViewV3 = (BigAndSmallTextView) convertView.findViewById(R.id.investementHoldGroup_value3);
            holder.investementHoldGroup_contract = (TextView) convertView.findViewById(R.id.investementHoldGroup_contract);
            holder.investementHoldGroup_proName = (TextView) convertView.findViewById(R.id.investementHoldGroup_proName);
            holder.investementHoldGroup_proType = (TextView) convertView.findViewById(R.id.investementHoldGroup_proType);
            holder.investementHoldGroup_icon=(ImageView)convertView.findViewById(R.id.investementHoldGroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The listeners below are set again on every bind because the view is recycled. Keeping
        // the old ones would open the project or contract of the holding this view showed before.
        Holding holding = holdings.get(groupPosition);
        // The click handlers read holdings.get(pos) only when clicked, so they see what the list
        // holds at that index at that moment.
        final int pos = groupPosition;
        holder.investementHoldGroup_proName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL,"/api/v2/project/detail.json?id="+ holdings.get(pos).getBorrow_id());
                context.startActivity(intent);
            }
        });
        holder.investementHoldGroup_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 4);
                // The contract path ends with the holding's secrect_key, while the detail link
                // uses borrow_id.
                intent.putExtra(AboutActivity.URL, "/project/contract/"+holdings.get(pos).getSecrect_key());
                context.startActivity(intent);
            }
        });

        UIutils.setProjectType(holder.investementHoldGroup_proType, holding.getBorrow_flag());
        holder.investementHoldGroup_proName.setText(holding.getBorrow_name());
        holder.textViewT1.setText("出借金额");
        holder.textViewV1.setTextNoSuffix(StringUtil.toFormattedDigital(holding.getInvestment_amount())," 元");
        holder.textViewT2.setText("剩余期限");
        holder.textViewV2.setTextNoSuffix(holding.getRest_time()," 天");
        holder.textViewT3.setText("待收收益");
        holder.textViewV3.setTextNoSuffix( StringUtil.toFormattedDigital(holding.getCollecting_income())," 元");
        // The tip icon on the right of the third title marks it as tappable for the explanation
        // dialog set below.
        Drawable drawable=ContextCompat.getDrawable(context, R.mipmap.icon_tip);
        holder.textViewT3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        holder.textViewT3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertView("待收收益", "指项目未回款的收益金额，因借款人提前还款导致的收益金额变化，以实收收益金额为准", null, new String[]{"确定"}, null, context, AlertView.Style.Alert, null).show();

            }
        });
        return convertView;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_investementhold_child_item, null);
            holder = new ChildViewHolder();
            holder.investementHoldChild_title1 = (TextView) convertView.findViewById(R.id.investementHoldChild_title1);
            holder.investementHoldChild_title2 = (TextView) convertView.findViewById(R.id.investementHoldChild_title2);
            holder.investementHoldChild_title3 = (TextView) convertView.findViewById(R.id.investementHoldChild_title3);
            holder.investementHoldChild_title4 = (TextView) convertView.findViewById(R.id.investementHoldChild_title4);
            holder.investementHoldChild_title5 = (TextView) convertView.findViewById(R.id.investementHoldChild_title5);
            holder.investementHoldChild_title6 = (TextView) convertView.findViewById(R.id.investementHoldChild_title6);
            holder.investementHoldChild_title7 = (TextView) convertView.findViewById(R.id.investementHoldChild_title7);
            holder.investementHoldChild_title8 = (TextView) convertView.findViewById(R.id.investementHoldChild_title8);
            holder.investementHoldChild_value1 = (TextView) convertView.findViewById(R.id.investementHoldChild_value1);
            holder.investementHoldChild_value2 = (TextView) convertView.findViewById(R.id.investementHoldChild_value2);
            holder.investementHoldChild_value3 = (TextView) convertView.findViewById(R.id.investementHoldChild_value3);
            holder.investementHoldChild_value4 = (TextView) convertView.findViewById(R.id.investementHoldChild_value4);
            holder.investementHoldChild_listview = (NoScrollListView) convertView.findViewById(R.id.investementHoldChild_listview);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Holding holding = holdings.get(groupPosition);
        holder.investementHoldChild_title1.setText("起息日");
        holder.investementHoldChild_title2.setText("约定年化借款利率");
        holder.investementHoldChild_title3.setText("实收收益");
        holder.investementHoldChild_value1.setText(holding.getBorrow_start_time());
        holder.investementHoldChild_value2.setText(CalculateUtil.getAprFormatAdd(holding.getBorrow_apr(),holding.getFlag()));
        holder.investementHoldChild_value3.setText(StringUtil.toFormattedDigital(holding.getReal_income())+" 元");
        // The expected amount is written even though the next two lines hide its row. Showing it
        // only needs those GONE calls removed.
        holder.investementHoldChild_value4.setText(StringUtil.toFormattedDigital(holding.getExpected())+" 元");
        holder.investementHoldChild_title4.setVisibility(View.GONE);
        holder.investementHoldChild_value4.setVisibility(View.GONE);
        holder.investementHoldChild_title5.setText("回款时间");
        holder.investementHoldChild_title7.setText("当期实收收益");
        holder.investementHoldChild_title8.setText("状态");
        holder.investementHoldChild_title6.setVisibility(View.GONE);
        // When recovers is null the list view keeps whatever adapter a recycled view already had.
        // Every group's child row shows the same list, the one last passed to setExpandChild,
        // whichever group it belongs to.
        if (recovers != null) {
            holder.investementHoldChild_listview.setAdapter(new InvestmentHoldChildAdapter(context,recovers));
        }
        return convertView;
    }

    /**
     * Child rows take no selection or clicks as a whole.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Stores the recovery list for the next child bind. The caller has to refresh the list view
     * itself, as nothing here calls notifyDataSetChanged.
     */
    public void setExpandChild(int groupPos, boolean isExpand, List<Recover> recovers) {
        this.recovers = recovers;
        this.groupPos = groupPos;
        groupIsExpand = isExpand;
    }
    class GroupViewHolder {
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
    class ChildViewHolder {

        TextView investementHoldChild_title1;
        TextView investementHoldChild_title2;
        TextView investementHoldChild_title3;
        TextView investementHoldChild_title4;
        TextView investementHoldChild_title5;
        TextView investementHoldChild_title6;
        TextView investementHoldChild_title7;
        TextView investementHoldChild_title8;
        TextView investementHoldChild_value1;
        TextView investementHoldChild_value2;
        TextView investementHoldChild_value3;
        TextView investementHoldChild_value4;
        NoScrollListView investementHoldChild_listview;

    }
}
