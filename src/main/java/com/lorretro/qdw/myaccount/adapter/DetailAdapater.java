/*
 * Shows two parallel string arrays as two-column rows, pairing title[i] with value[i] and reusing
 * rows through a ViewHolder.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;

public class DetailAdapater extends BaseAdapter {
	private String[] title, value;
	private Context context;

	public DetailAdapater(Context context, String[] title, String[] value) {

		this.context = context;
		this.title = title;
		this.value = value;
	}

	@Override
	public int getCount() {
		// The row count comes from title alone, so value must be at least as long as title, or
		// getView will index past its end.
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the value string, not the title.
		return value[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView projectdetail_listitem_title, projectdetail_listitem_value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The two TextViews are inflated and cached only for a fresh row; a reused row carries its
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_myaccount_detail, null);
			holder.projectdetail_listitem_title = (TextView) convertView
					.findViewById(R.id.myaccount_detail_title);
			holder.projectdetail_listitem_value = (TextView) convertView
					.findViewById(R.id.myaccount_detail_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.projectdetail_listitem_title.setText(title[position]);
		holder.projectdetail_listitem_value.setText(value[position]);
		return convertView;
	}

}
