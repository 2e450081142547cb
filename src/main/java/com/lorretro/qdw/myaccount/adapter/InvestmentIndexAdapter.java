/*
 * Feeds an expandable list in which each Bidding record becomes one group row with exactly one
 * detail child row below it. getGroupView fills a summary row with project type, name, lending
 * amount, lending time and rate, and wires the name and contract labels to open
 * ProjectDetailActivity and AboutActivity. getChildView fills the detail row with start and end
 * dates, term and income still to be received. Both kinds of row reuse recycled views through
 * holder objects kept in the view tag. setGroupPos marks a group position, and getGroupView clears
 * it back to -1 when it next draws that position.
 */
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
import com.lorretro.qdw.myaccount.bean.InvestementIndexResponse;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.NoScrollListView;

import java.util.List;

public class InvestmentIndexAdapter extends BaseExpandableListAdapter {
    private List<InvestementIndexResponse.Bidding> biddings;
    /**
     * -1 means no group is marked, since no real group position is negative; setGroupPos writes it
     * and getGroupView resets it.
     */
    private int groupPos = -1;
    private int chirdPos = -1;
    /**
     * Expand flag recorded by setGroupPos alongside the marked position.
     */
    private boolean groupIsExpand = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, and the row bindings read it by position. The inflater is
     * built once here and reused for every row, and the context is also used to start activities
     * from the click listeners.
     */
    public InvestmentIndexAdapter(Context context,List<InvestementIndexResponse.Bidding> biddings) {
        this.context = context;
        this.biddings = biddings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // One group per Bidding; a null list throws here because size() is called directly.
        return biddings.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail row built by getChildView, whatever the
        // childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Both item getters return null; the view methods read the list directly by position
        // instead of going through them.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; hasStableIds returning false tells the list view not
        // to rely on these ids.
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
        // Sub-views are inflated and looked up only for a new row; a recycled row carries its
        // holder in its tag, so findViewById is not repeated on each scroll.
        if(convertView == null){
            // Inflated without a parent, so the root element's layout attributes from XML are not
            // applied as layout params.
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
        // Direct index: groupPosition must lie in 0..size-1, or get throws
        // IndexOutOfBoundsException.
        final InvestementIndexResponse.Bidding bidding = biddings.get(groupPosition);
        // A pending expand/collapse state for this group is consumed once
        if(groupPos == groupPosition){
            groupPos = -1;
        }
        // Copied into a final local so the anonymous listeners can capture it; each listener looks
        // the record up again at click time by this position.
        final int pos = groupPosition;
        // Listeners are reset on every bind because a recycled row would otherwise keep a listener
        // for the position it showed before.
        groupHolder.investementHoldGroup_proName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ProjectDetailActivity.class);
                // The borrow id is appended as the id query value, so a borrow id of 123 yields
                // the detail path ending in ?id=123.
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL,"/api/v2/project/detail.json?id="+biddings.get(pos).getBorrow_id());
                context.startActivity(intent);
            }
        });
        groupHolder.investementHoldGroup_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                // Sends type 4 together with a contract path made by appending getSecrect_key() of
                // the record at this position.
                intent.putExtra(AboutActivity.INTENT_TYPE,4);
                intent.putExtra(AboutActivity.URL,"/project/contract/"+biddings.get(pos).getSecrect_key());
                context.startActivity(intent);
            }
        });
        // The type label comes from the borrow flag. Every label and value below is rewritten on
        // each bind, so a recycled row keeps no text from its earlier group.
        UIutils.setProjectType(groupHolder.investementHoldGroup_proType,bidding.getBorrow_flag());
        groupHolder.investementHoldGroup_proName.setText(bidding.getBorrow_name());
        // The labels read lending amount, lending time and agreed annualized borrowing rate.
        groupHolder.textViewT1.setText("出借金额");
        // The amount is formatted by StringUtil.toFormattedDigital and passed with the yuan unit
        // as a separate argument; the time below gets an empty unit.
        groupHolder.textViewV1.setTextNoSuffix(StringUtil.toFormattedDigital(bidding.getInvestment_amount())," 元");
        groupHolder.textViewT2.setText("出借时间");
        groupHolder.textViewV2.setTextNoSuffix(bidding.getAddtime(),"");
        groupHolder.textViewT3.setText("约定年化借款利率");
        // The rate text is built by CalculateUtil from the record's APR together with its flag
        // value.
        groupHolder.textViewV3.setTextYesSuffixAddColor(CalculateUtil.getStringsAprFormatAdd(bidding.getBorrow_apr(), bidding.getFlag()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHodler = null;
        if(convertView == null){
            // Same inflate-once, reuse-holder pattern as the group row, using the child layout.
            convertView = inflater.inflate(R.layout.adapter_investementhold_child_item,null);
            childHodler = new ChildViewHolder();
            childHodler.investementHoldChild_title1 = (TextView) convertView.findViewById(R.id.investementHoldChild_title1);
            childHodler.investementHoldChild_title2 = (TextView) convertView.findViewById(R.id.investementHoldChild_title2);
            childHodler.investementHoldChild_title3 = (TextView) convertView.findViewById(R.id.investementHoldChild_title3);
            childHodler.investementHoldChild_title4 = (TextView) convertView.findViewById(R.id.investementHoldChild_title4);
            childHodler.investementHoldChild_title5 = (TextView) convertView.findViewById(R.id.investementHoldChild_title5);
            childHodler.investementHoldChild_title6 = (TextView) convertView.findViewById(R.id.investementHoldChild_title6);
            childHodler.investementHoldChild_title7 = (TextView) convertView.findViewById(R.id.investementHoldChild_title7);
            childHodler.investementHoldChild_title8 = (TextView) convertView.findViewById(R.id.investementHoldChild_title8);
            childHodler.investementHoldChild_value1 = (TextView) convertView.findViewById(R.id.investementHoldChild_value1);
            childHodler.investementHoldChild_value2 = (TextView) convertView.findViewById(R.id.investementHoldChild_value2);
            childHodler.investementHoldChild_value3 = (TextView) convertView.findViewById(R.id.investementHoldChild_value3);
            childHodler.investementHoldChild_value4 = (TextView) convertView.findViewById(R.id.investementHoldChild_value4);
            childHodler.investementHoldChild_listview = (NoScrollListView) convertView.findViewById(R.id.investementHoldChild_listview);
            convertView.setTag(childHodler);
        }else{
            childHodler = (ChildViewHolder) convertView.getTag();
        }
        // The single child reads the same Bidding as its group, so it uses only groupPosition.
        final InvestementIndexResponse.Bidding bidding = biddings.get(groupPosition);
        // The labels read value date, maturity date, project term and income still to be received.
        childHodler.investementHoldChild_title1.setText("起息日");
        childHodler.investementHoldChild_title2.setText("到期日");
        childHodler.investementHoldChild_title3.setText("项目期限");
        childHodler.investementHoldChild_title4.setText("待收收益");
        childHodler.investementHoldChild_value1.setText(bidding.getBorrow_start_time());
        childHodler.investementHoldChild_value2.setText(bidding.getBorrow_end_time());
        // The term is shown in days, so a period of 90 becomes "90 天".
        childHodler.investementHoldChild_value3.setText(bidding.getBorrow_period() + " 天");
        childHodler.investementHoldChild_value4.setText(bidding.getExpected() + " 元");
        // The shared child layout has eight title slots and a nested list; this adapter fills only
        // the first four pairs and hides the rest on every bind.
        childHodler.investementHoldChild_title5.setVisibility(View.GONE);
        childHodler.investementHoldChild_title6.setVisibility(View.GONE);
        childHodler.investementHoldChild_title7.setVisibility(View.GONE);
        childHodler.investementHoldChild_title8.setVisibility(View.GONE);
        childHodler.investementHoldChild_listview.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The detail row is not selectable, so the list's child-click callback does not fire for
        // it.
        return false;
    }

    /**
     * Only marks a position and flag; it does not redraw anything, so the mark takes effect when
     * getGroupView next draws that position.
     */
    public void setGroupPos(int groupPos, boolean isExpand) {
        this.groupPos = groupPos;
        this.groupIsExpand = isExpand;
    }

    /**
     * Caches the sub-views of one group row; an instance is stored as the row's tag.
     */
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
     * Caches the child row's eight titles, four values and the nested list view.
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
