/*
 * Feeds an ExpandableListView with a fixed layout of four groups, each holding one child, and
 * rotates a group's icon when that group is toggled. Group and child rows are inflated once and
 * their views cached in holders stored in the view tag, but no text is bound, so rows show
 * whatever their layouts contain. A caller records the toggled group and its new state with
 * setGroupPos. The next getGroupView for that position plays rotate when expanding or rotate1 when
 * collapsing, then clears the record. The groupPos and groupIsExpand fields are the only state
 * shared between setGroupPos and getGroupView.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.InvestmentTenderBean;
import com.lorretro.qdw.utils.LogUtil;

import java.util.List;

public class InvestmentTenderAdapter extends BaseExpandableListAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<InvestmentTenderBean> tenders;
    /**
     * Group whose icon should animate on its next draw. A value of -1 means no animation is
     * pending.
     */
    private int groupPos = -1;
    private int childPos = -1;
    /**
     * Chooses between the expand animation (true) and the collapse animation (false) for the
     * pending group.
     */
    private boolean groupIsExpand = false;

    public InvestmentTenderAdapter(Context context, List<InvestmentTenderBean> tenders){
        this.context = context;
        this.tenders = tenders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // The count is fixed at 4 whatever the tenders list holds, and getChildrenCount returns 1
        // for every group.
        return 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * No item objects are exposed. getGroup and getChild return null, and every id is 0.
     */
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
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_investementhold_group_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.textViewT1 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title1);
            groupViewHolder.textViewT2 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title2);
            groupViewHolder.textViewT3 = (TextView) convertView.findViewById(R.id.investementHoldGroup_title3);
            groupViewHolder.textViewV1 = (TextView) convertView.findViewById(R.id.investementHoldGroup_value1);
            groupViewHolder.textViewV2 = (TextView) convertView.findViewById(R.id.investementHoldGroup_value2);
            groupViewHolder.textViewV3 = (TextView) convertView.findViewById(R.id.investementHoldGroup_value3);
            groupViewHolder.investementHoldGroup_icon = (ImageView) convertView.findViewById(R.id.investementHoldGroup_icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }

        // Only the group named by the last setGroupPos call animates. Other groups are returned
        // without touching their icons.
        if (groupPos == groupPosition){
            if (groupIsExpand) {
                Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                // Inverts the fill-after flag loaded from the animation resource. When the
                // resource leaves it off, the icon holds its final rotation instead of snapping
                // back.
                operatingAnim.setFillAfter(!operatingAnim.getFillAfter());
                groupViewHolder.investementHoldGroup_icon.startAnimation(operatingAnim);
            } else {
                Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate1);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                operatingAnim.setFillAfter(!operatingAnim.getFillAfter());
                groupViewHolder.investementHoldGroup_icon.startAnimation(operatingAnim);
            }
            // Clearing the pending group makes the animation play once. Without this, every later
            // redraw of this group, such as while scrolling, would rotate the icon again.
            groupPos = -1;
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Logs each child bind under the tag "22".
        LogUtil.d("22", "childPosition = " + childPosition);
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_investementhold_child_item, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.textViewT1 = (TextView) convertView.findViewById(R.id.investementHoldChild_title1);
            childViewHolder.textViewT2 = (TextView) convertView.findViewById(R.id.investementHoldChild_title2);
            childViewHolder.textViewT3 = (TextView) convertView.findViewById(R.id.investementHoldChild_title3);
            childViewHolder.textViewV1 = (TextView) convertView.findViewById(R.id.investementHoldChild_value1);
            childViewHolder.textViewV2 = (TextView) convertView.findViewById(R.id.investementHoldChild_value2);
            childViewHolder.textViewV3 = (TextView) convertView.findViewById(R.id.investementHoldChild_value3);
            convertView.setTag(childViewHolder);
        } else {
            // Only the holder is resolved here. None of its text views are filled.
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected.
        return false;
    }

    /**
     * Records one pending toggle. A second call before the group is redrawn replaces the first, so
     * only the latest group animates. isExpand true selects rotate and false selects rotate1.
     */
    public void setGroupPos(int groupPos, boolean isExpand) {
        this.groupPos = groupPos;
        this.groupIsExpand = isExpand;
    }

    class GroupViewHolder {
        ImageView investementHoldGroup_icon;
        TextView textViewT1;
        TextView textViewT2;
        TextView textViewT3;
        TextView textViewV1;
        TextView textViewV2;
        TextView textViewV3;
    }

    class ChildViewHolder {
        TextView textViewT1;
        TextView textViewT2;
        TextView textViewT3;
        TextView textViewV1;
        TextView textViewV2;
        TextView textViewV3;
    }
}
