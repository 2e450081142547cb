/*
 * Binds a list of CreditResponse.CtRecover entries to rows of a shared child-list layout. Each row
 * shows the entry's time, formatted amounts and a status label. getView reuses rows through a
 * ViewHolder kept in the view tag, then sets the text and colours from the entry at that position.
 * The label for an unpaid entry depends on the entry just before it, so the list must arrive in
 * display order. Every branch sets all four colours, so a reused row never keeps another entry's
 * styling.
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
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.utils.StringUtil;

import java.util.List;

public class CTTransferRecoverAdapter extends BaseAdapter {
	/**
	 * Held by reference and never copied, so getCount and getView read the caller's list directly;
	 * changes to it appear after the caller notifies the adapter.
	 */
	private List<CreditResponse.CtRecover> recovers;
	private Context context;
	private LayoutInflater inflater;

	public CTTransferRecoverAdapter(Context context,
			List<CreditResponse.CtRecover> recovers) {
		this.context = context;
		this.recovers = recovers;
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
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated once and
		// its TextViews are cached in a ViewHolder set as the tag. Later calls take the holder
		// from the tag instead of searching the view tree again.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_investementhold_child_listview_item, null);
			holder = new ViewHolder();
			holder.investementhole_child_listview_layout_value1 = (TextView) convertView
					.findViewById(R.id.investementhole_child_listview_layout_value1);
			holder.investementhole_child_listview_layout_value2 = (TextView) convertView
					.findViewById(R.id.investementhole_child_listview_layout_value2);
			holder.investementhole_child_listview_layout_value3 = (TextView) convertView
					.findViewById(R.id.investementhole_child_listview_layout_value3);
			holder.investementhole_child_listview_layout_value4 = (TextView) convertView
					.findViewById(R.id.investementhole_child_listview_layout_value4);
			holder.investementhole_child_layout = (LinearLayout) convertView
					.findViewById(R.id.investementhole_child_listview_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read fresh on each call, because a reused view may have shown a different
		// position before.
		CreditResponse.CtRecover ctRecover = recovers.get(position);

		holder.investementhole_child_listview_layout_value1.setText(ctRecover
				.getRecover_time());

		holder.investementhole_child_listview_layout_value2
				.setText(StringUtil.toFormattedDigital(ctRecover
						.getRecover_interest()) + " 元");
		holder.investementhole_child_listview_layout_value3
				.setText(StringUtil.toFormattedDigital(ctRecover
						.getRecover_account_yes()) + " 元");
		// The second column is hidden on every row, so the interest text set just above is never
		// shown.
		holder.investementhole_child_listview_layout_value2
				.setVisibility(View.GONE);
		// Status 1 gets the "准时回款" label, and all four columns turn grey.
		if (ctRecover.getStatus() == 1) {
			holder.investementhole_child_listview_layout_value4.setText("准时回款");
			holder.investementhole_child_listview_layout_value1
					.setTextColor(context.getResources().getColor(
							R.color.c_textcolorGray));
			holder.investementhole_child_listview_layout_value2
					.setTextColor(context.getResources().getColor(
							R.color.c_textcolorGray));
			holder.investementhole_child_listview_layout_value3
					.setTextColor(context.getResources().getColor(
							R.color.c_textcolorGray));
			holder.investementhole_child_listview_layout_value4
					.setTextColor(context.getResources().getColor(
							R.color.c_textcolorGray));
		} else {
			// An entry that is not status 1 gets the blue "即将回款" highlight only at position 0 or
			// right after a status-1 entry. Position 0 is tested first, so position - 1 is never
			// read as -1. For statuses [1, 1, 0, 0], rows 0 and 1 are grey "准时回款", row 2 is blue,
			// and row 3 falls to the grey "正在回款" branch.
			if (position == 0 || recovers.get(position - 1).getStatus() == 1) {
				holder.investementhole_child_listview_layout_value4
						.setText("即将回款");
				holder.investementhole_child_listview_layout_value1
						.setTextColor(context.getResources().getColor(
								R.color.c_2389FB));
				holder.investementhole_child_listview_layout_value2
						.setTextColor(context.getResources().getColor(
								R.color.c_2389FB));
				holder.investementhole_child_listview_layout_value3
						.setTextColor(context.getResources().getColor(
								R.color.c_2389FB));
				holder.investementhole_child_listview_layout_value4
						.setTextColor(context.getResources().getColor(
								R.color.c_2389FB));
			} else {
				// Reached by any entry that is not status 1 and follows another entry that is not
				// status 1, so only the first such entry in a run is highlighted.
				holder.investementhole_child_listview_layout_value4
						.setText("正在回款");
				holder.investementhole_child_listview_layout_value1
						.setTextColor(context.getResources().getColor(
								R.color.c_textcolorGray));
				holder.investementhole_child_listview_layout_value2
						.setTextColor(context.getResources().getColor(
								R.color.c_textcolorGray));
				holder.investementhole_child_listview_layout_value3
						.setTextColor(context.getResources().getColor(
								R.color.c_textcolorGray));
				holder.investementhole_child_listview_layout_value4
						.setTextColor(context.getResources().getColor(
								R.color.c_textcolorGray));
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView investementhole_child_listview_layout_value1, investementhole_child_listview_layout_value2, investementhole_child_listview_layout_value3, investementhole_child_listview_layout_value4;
		LinearLayout investementhole_child_layout;
	}
}
