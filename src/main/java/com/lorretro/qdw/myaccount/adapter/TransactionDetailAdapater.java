/*
 * Shows a transaction's details as rows built from two parallel arrays: each title[i] is paired
 * with value[i], and the number of rows equals title.length. Rows are inflated once and reused
 * through a ViewHolder in the view tag. For types 4 and 5, the last row's project name is tappable
 * and opens ProjectDetailActivity. The detail path passed to it is built from the id carried in
 * show_url.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.Constant;

public class TransactionDetailAdapater extends BaseAdapter {

    /**
     * Row titles. Their length sets the row count, so value needs at least as many entries.
     */
    private String[] title;
    private String[] value;
    private Context context;
    /**
     * Decides how the last row is formatted.
     */
    private int type = 0;
    /**
     * Holds the project id, read by splitting on "id=" when the project name is tapped.
     */
    private String show_url = "";

    public TransactionDetailAdapater(Context context, String[] title, String[] value,
                                     int type, String show_url) {
        this.context = context;
        this.title = title;
        this.value = value;
        this.type = type;
        this.show_url = show_url;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return value[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from a parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transaction_detail, null);
            holder.projectdetail_listitem_title = (TextView) convertView.findViewById(R.id.transaction_detail_title);
            holder.projectdetail_listitem_value = (TextView) convertView.findViewById(R.id.transaction_detail_value);
            holder.projectdetail_listitem_value2 = (TextView) convertView.findViewById(R.id.transaction_detail_value2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.projectdetail_listitem_title.setText(title[position]);
        // Only the last row is special. For types 4 and 5 it shows a "来自项目：" label with the
        // project name in the clickable second view. For type 99 it shows "来自好友：" followed by the
        // value. Other types show the value as the other rows do.
        if (position == (title.length - 1)) {
            if (type == 4 || type == 5) {
                holder.projectdetail_listitem_value.setText("来自项目：");
                // A null value is shown as empty text.
                if (value[position] != null) {
                    holder.projectdetail_listitem_value2.setText(value[position]);
                } else {
                    holder.projectdetail_listitem_value2.setText("");
                }
                holder.projectdetail_listitem_value2.setVisibility(View.VISIBLE);
                // Each bind of the last row sets a new listener, which replaces the one attached
                // earlier.
                holder.projectdetail_listitem_value2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProjectDetailActivity.class);
                        // Splitting on "id=" takes the text after the first "id=" and up to any
                        // second one. For example, "/p?id=42" gives ["/p?", "42"], which produces
                        // "/api/v2/project/detail.json?id=42".
                        String[] id = show_url.split("id=");
                        intent.putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=" + id[1]);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 99) {
                // Hiding the second view keeps a row recycled from the type 4 or 5 layout from
                // showing a stale project name.
                holder.projectdetail_listitem_value2.setVisibility(View.GONE);
                holder.projectdetail_listitem_value.setText("来自好友：" + value[position]);
            } else {
                holder.projectdetail_listitem_value2.setVisibility(View.GONE);
                holder.projectdetail_listitem_value.setText(value[position]);
            }
        } else {
            // Earlier rows always hide the second view, which also clears any state left by a
            // recycled last row.
            holder.projectdetail_listitem_value2.setVisibility(View.GONE);
            holder.projectdetail_listitem_value.setText(value[position]);
        }

        return convertView;
    }

    class ViewHolder {
        TextView projectdetail_listitem_title;
        TextView projectdetail_listitem_value;
        TextView projectdetail_listitem_value2;
    }

}
