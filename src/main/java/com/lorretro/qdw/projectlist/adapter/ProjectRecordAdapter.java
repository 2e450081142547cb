/*
 * Shows a table built from a list of string maps, one map per row. key1 to key3 fill three
 * columns, and key5 and key6 fill two optional columns that are hidden when the key is absent. Row
 * 0 is styled as a header in the title color. Later rows use key4 to choose between a highlight
 * color and the title color. Rows alternate between white and tinted backgrounds by position
 * parity.
 */
package com.lorretro.qdw.projectlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;

import java.util.List;
import java.util.Map;

public class ProjectRecordAdapter extends BaseAdapter {
    /**
     * Kept by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<Map<String,String>> rows;
    private LayoutInflater inflater;
    private Context context;
public ProjectRecordAdapter(Context context, List<Map<String, String>> rows){
    this.rows=rows;
    this.context=context;
    this.inflater=LayoutInflater.from(context);
}
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when there is no recycled view. Because a recycled view keeps its old
        // settings, the optional columns below set visibility in both branches.
        if(view==null){
            view=inflater.inflate(R.layout.adapter_backmoneyplan_item,null);
            holder=new ViewHolder();
            holder.backmoneyplan_item_name=(TextView)view.findViewById(R.id.backmoneyplan_item_name);
            holder.backmoneyplan_item_tender=(TextView)view.findViewById(R.id.backmoneyplan_item_tender);
            holder.backmoneyplan_item_interestWith=(TextView)view.findViewById(R.id.backmoneyplan_item_interestWith);
            holder.backmoneyplan_item_status=(TextView)view.findViewById(R.id.backmoneyplan_item_status);
            holder.backmoneyplan_item_number=(TextView)view.findViewById(R.id.backmoneyplan_item_number);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        holder.backmoneyplan_item_name.setText(rows.get(position).get("key1"));
        holder.backmoneyplan_item_tender.setText(rows.get(position).get("key2"));
        holder.backmoneyplan_item_interestWith.setText(rows.get(position).get("key3"));

    // A missing key5 or key6 hides that column, while any present value, even an empty one, shows
    // it.
    if(rows.get(position).get("key5")!=null){
        holder.backmoneyplan_item_status.setText(rows.get(position).get("key5"));
        holder.backmoneyplan_item_status.setVisibility(view.VISIBLE);
        }else holder.backmoneyplan_item_status.setVisibility(view.GONE);
   if(rows.get(position).get("key6")!=null){
       holder.backmoneyplan_item_number.setText(rows.get(position).get("key6"));
       holder.backmoneyplan_item_number.setVisibility(view.VISIBLE);
   }else{
       holder.backmoneyplan_item_number.setVisibility(view.GONE);
   }
        // Position 0 is styled as the header whatever its map holds, so that row needs no key4.
        if(position==0){
            holder.backmoneyplan_item_name.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.backmoneyplan_item_tender.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.backmoneyplan_item_interestWith.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.backmoneyplan_item_status.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
            holder.backmoneyplan_item_number.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
        }else{
     // Every row after the first must have key4, since equals is called on it directly. Only the
     // exact string "1" gets the highlight color.
     if(rows.get(position).get("key4").equals("1")){
         holder.backmoneyplan_item_name.setTextColor(context.getResources().getColor(R.color.c_2389FB));
         holder.backmoneyplan_item_tender.setTextColor(context.getResources().getColor(R.color.c_2389FB));
         holder.backmoneyplan_item_interestWith.setTextColor(context.getResources().getColor(R.color.c_2389FB));
         holder.backmoneyplan_item_status.setTextColor(context.getResources().getColor(R.color.c_2389FB));
     }else{
         holder.backmoneyplan_item_name.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
         holder.backmoneyplan_item_tender.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
         holder.backmoneyplan_item_interestWith.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
         holder.backmoneyplan_item_status.setTextColor(context.getResources().getColor(R.color.c_texttitlecolor));
     }
        }
        // Even positions, including the header at 0, get white and odd positions get the tinted
        // background, so rows 0, 2 and 4 are white.
        if(position%2==0){
            view.setBackgroundResource(R.color.c_FFFFFF);
        }else{
            view.setBackgroundResource(R.color.c_blueTextBackground);
        }
        return view;
    }

    /**
     * Holds the five column views of one row and is stored as the row view's tag when the row is
     * inflated.
     */
    class ViewHolder{
        TextView backmoneyplan_item_name;
        TextView backmoneyplan_item_tender;
        TextView backmoneyplan_item_interestWith;
        TextView backmoneyplan_item_status;
        TextView backmoneyplan_item_number;
    }

}
