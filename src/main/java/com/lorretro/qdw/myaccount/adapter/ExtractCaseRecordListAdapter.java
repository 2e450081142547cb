/*
 * Lists withdrawal records with bank, amount, fee, place and apply time, plus an action button.
 * The button's text, colours and enabled state follow the record's status code. Rows are reused
 * through a ViewHolder. Each bind restyles textView5 for the record's status and attaches a click
 * listener that passes the row position to the ButtonCancelListener given to the constructor. The
 * caller owns both the list and the cancel handling; the adapter only reports which position was
 * tapped.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.ExtractCaseRecordResponse;
import com.lorretro.qdw.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExtractCaseRecordListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with its argument, so the list passed in must not
	 * be null.
	 */
	private List<ExtractCaseRecordResponse.EctractCaseRecord> ectractCaseRecords = new ArrayList<ExtractCaseRecordResponse.EctractCaseRecord>();
	/**
	 * Receives the row position whenever textView5 is tapped, so the handler must look up the
	 * record itself.
	 */
	private ButtonCancelListener buttonCancelListener;

	public ExtractCaseRecordListAdapter(Context context,
			List<ExtractCaseRecordResponse.EctractCaseRecord> ectractCaseRecords,
			ButtonCancelListener buttonCancelListener) {
		this.context = context;
		this.ectractCaseRecords = ectractCaseRecords;
		this.buttonCancelListener = buttonCancelListener;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ectractCaseRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return ectractCaseRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_extractcaselist_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.extractcaselist_bankName);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.extractcaselist_cashMoney);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.extractcaselist_fee);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.extractcaselist_bankPlace);
			holder.textView5 = (TextView) convertView
					.findViewById(R.id.extractcaselist_operate);
			holder.textView6 = (TextView) convertView
					.findViewById(R.id.extractcaselist_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView1.setText(ectractCaseRecords.get(position)
				.getBank_name());

		// Amounts pass through StringUtil.formatTo, and " 元" is appended after a space.
		holder.textView2.setText((StringUtil.formatTo(ectractCaseRecords.get(
				position).getCash_money()) + " 元"));

		holder.textView3.setText((StringUtil.formatTo(ectractCaseRecords.get(
				position).getFee()) + " 元"));
		holder.textView4.setText(ectractCaseRecords.get(position)
				.getBank_place());
		holder.textView6
				.setText(ectractCaseRecords.get(position).getApply_time());

		// Status is compared as a string by calling equals on the record's value, so getStatus
		// must not return null. Codes "0" to "3" each get their own button style.
		if (ectractCaseRecords.get(position).getStatus().equals("0")) {
			// 审核中
			if (ectractCaseRecords.get(position).getLock_request() != null
					&& ectractCaseRecords.get(position).getLock_request()
							.equals("1")) {
				// 正在审核
				holder.textView5.setEnabled(false);
				// A lock_request of "1" turns a pending record into a disabled, transparent label
				// with blue text.
				holder.textView5.setText("正在审核");
				// Background and text colour are reset in each branch, because a reused row may
				// still carry the filled button from a cancellable record.
				holder.textView5.setBackgroundColor(context.getResources()
						.getColor(R.color.transparent));
				holder.textView5.setTextColor(context.getResources().getColor(
						R.color.c_2389FB));
			} else {
				// 可以取消
				holder.textView5.setText("取消申请");
				// Only this branch enables the button and gives it the filled background.
				// Cancelling is therefore offered only for status "0" when lock_request is null or
				// anything other than "1".
				holder.textView5.setEnabled(true);
				holder.textView5.setTextColor(Color.WHITE);
				holder.textView5
						.setBackgroundResource(R.drawable.fillet_blue_btn1);
			}
		} else if (ectractCaseRecords.get(position).getStatus().equals("1")) {
			// 提现已通过
			holder.textView5.setText("已通过");
			holder.textView5.setTextColor(context.getResources().getColor(
					R.color.c_textcolorGray));
			holder.textView5.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			// Approved, refused and deleted records all show a disabled grey label on a
			// transparent background.
			holder.textView5.setEnabled(false);
		} else if (ectractCaseRecords.get(position).getStatus().equals("2")) {
			holder.textView5.setEnabled(false);
			holder.textView5.setText("已拒绝");
			holder.textView5.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			holder.textView5.setTextColor(context.getResources().getColor(
					R.color.c_textcolorGray));
		} else if (ectractCaseRecords.get(position).getStatus().equals("3")) {
			holder.textView5.setEnabled(false);
			holder.textView5.setText("已删除");
			holder.textView5.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			holder.textView5.setTextColor(context.getResources().getColor(
					R.color.c_textcolorGray));
		}

		// A new listener is attached on each bind so that it captures this call's final position;
		// the listener from a reused row would report its old position. Whether a tap reaches it
		// still depends on the enabled state set above.
		holder.textView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonCancelListener.onClick(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		TextView textView6;
	}

	/**
	 * Callback for the action button; position is the adapter position of the tapped row.
	 */
	public static interface ButtonCancelListener {
		public void onClick(int position);
	}
}
