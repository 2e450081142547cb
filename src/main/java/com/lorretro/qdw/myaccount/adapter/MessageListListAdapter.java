/*
 * Binds MessageBean items to message rows made of a title, a second line and a third line. The
 * title colour shows read state. When a message has a description, the description fills the
 * second line and the time fills the third. Without a description, the time moves up to the second
 * line. The time comes from getAddtime, or from getAdd_time when the first is null, and is
 * converted by TimeUtil.GMTToTime with DATE_FORMAT_YMDHM.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.MessageBean;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListListAdapter extends BaseAdapter {
    private List<MessageBean> messages = new ArrayList<MessageBean>();
    private LayoutInflater inflater;
    private Context context;
    private int intentType = 0;

    public MessageListListAdapter(Context context, List<MessageBean> messages, int intentType) {
        this.context = context;
        this.messages = messages;
        this.intentType = intentType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the three text views only when no recycled row is supplied.
        // Otherwise it reuses the holder stored in the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_message_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textview01);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textview02);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textview03);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView1.setText(messages.get(position).getTitle());
        // A non-null description selects the three-line form, and the third view is made visible
        // for the time.
        if (messages.get(position).getDescription() != null) {
            viewHolder.textView3.setVisibility(View.VISIBLE);
            viewHolder.textView2.setText(messages.get(position).getDescription());
            // getAddtime is preferred. getAdd_time is used only when getAddtime is null. If both
            // are null, the time view's text is not set in this call.
            if (messages.get(position).getAddtime() != null) {
                viewHolder.textView3.setText(TimeUtil.GMTToTime(messages.get(position).getAddtime(), TimeUtil.DATE_FORMAT_YMDHM));
            } else if (messages.get(position).getAdd_time() != null) {
                viewHolder.textView3.setText(TimeUtil.GMTToTime(messages.get(position).getAdd_time(), TimeUtil.DATE_FORMAT_YMDHM));
            }
        } else {

            // No description: the formatted time is placed in the second view instead, with the
            // same preference between the two time fields.
            if (messages.get(position).getAddtime() != null) {
                viewHolder.textView2.setText(TimeUtil.GMTToTime(messages.get(position).getAddtime(), TimeUtil.DATE_FORMAT_YMDHM));
            } else if (messages.get(position).getAdd_time() != null) {
                viewHolder.textView2.setText(TimeUtil.GMTToTime(messages.get(position).getAdd_time(), TimeUtil.DATE_FORMAT_YMDHM));
            }
        }
        // A readed value of 0 gives the title colour. Any other value gives gray.
        if (messages.get(position).getReaded() == 0) {
            viewHolder.textView1.setTextColor(ContextCompat.getColor(context, R.color.c_texttitlecolor));
        } else {
            viewHolder.textView1.setTextColor(ContextCompat.getColor(context, R.color.c_textcolorGray));
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
    }
}
