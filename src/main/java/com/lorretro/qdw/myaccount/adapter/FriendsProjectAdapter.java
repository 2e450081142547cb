/*
 * Lists the projects a friend has invested in. Each row shows the tender amount and brokerage in
 * BigAndSmallTextViews, the update time, the project name and a status badge. Rows are reused
 * through a ViewHolder. Settings that are the same for every row are applied once at inflation,
 * while text and badge state are rewritten on every bind.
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
import com.lorretro.qdw.myaccount.bean.FriendsPorjectResponse;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.BigAndSmallTextView;

import java.util.ArrayList;
import java.util.List;

public class FriendsProjectAdapter extends BaseAdapter {
	private List<FriendsPorjectResponse.Brokers> tenders = new ArrayList<FriendsPorjectResponse.Brokers>();
	private Context context;
	private LayoutInflater inflater;

	public FriendsProjectAdapter(Context context, List<FriendsPorjectResponse.Brokers> tenders) {
		this.context = context;
		this.tenders = tenders;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return tenders.size();
	}

	@Override
	public Object getItem(int position) {
		return tenders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_friends_project_item,
					null);
			holder = new ViewHolder();
			holder.textView2 = (BigAndSmallTextView) convertView
					.findViewById(R.id.fp_tender);
			holder.textView3 = (BigAndSmallTextView) convertView
					.findViewById(R.id.fp_brokerage);
			// Sizes 15 and 9 are set once when the row is inflated. They stay with the view when
			// it is reused, so binding does not need to repeat them.
			holder.textView2.setBigAndSmallSize(15, 9);
			holder.textView3.setBigAndSmallSize(15, 9);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.fp_time);
			holder.textView5 = (TextView) convertView
					.findViewById(R.id.fp_status);
			holder.textView6 = (TextView) convertView
					.findViewById(R.id.fp_borrowName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// StringUtil.formatTo formats each amount, and " 元" is passed to setTextNoSuffix as a
		// separate argument.
		holder.textView2
				.setTextNoSuffix(StringUtil.formatTo(tenders.get(position)
						.getBorrow_tenders_account_tender()), " 元");
		holder.textView3
				.setTextNoSuffix(StringUtil.formatTo(tenders.get(position)
						.getBrokerage()), " 元");
		holder.textView4.setText(tenders.get(position)
				.getBorrow_tenders_updated_at());
		
		holder.textView6.setText(tenders.get(position).getBorrow_name());
		
		// Status 2 and status 3 each show a badge with its own text, colour and background, and
		// any other status hides it. Each shown branch sets VISIBLE again, because a reused row
		// may have had its badge hidden by an earlier item.
		if(tenders.get(position).getBorrows_status() == 2){
			holder.textView5.setVisibility(View.VISIBLE);
			holder.textView5.setText("正在回款");
			holder.textView5.setTextColor(ContextCompat.getColor(context, R.color.c_orange));
			holder.textView5.setBackgroundResource(R.drawable.fillet_btn1);
		}else if(tenders.get(position).getBorrows_status() == 3){
			holder.textView5.setVisibility(View.VISIBLE);
			holder.textView5.setText("完成还款");
			holder.textView5.setTextColor(ContextCompat.getColor(context, R.color.c_textcolorGray));
			holder.textView5.setBackgroundResource(R.drawable.fillet_btn2);
		}else{
			// GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
			holder.textView5.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		BigAndSmallTextView textView2;
		BigAndSmallTextView textView3;
		TextView textView4, textView5, textView6;
	}
}
