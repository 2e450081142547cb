/*
 * Lists invited friends with a masked username, their total tender amount and the brokerage
 * earned. Rows are reused through a ViewHolder and get alternating backgrounds.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.FriendsResponse;
import com.lorretro.qdw.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
	private List<FriendsResponse.Friend> friends = new ArrayList<FriendsResponse.Friend>();
	private Context context;
	private LayoutInflater inflater;

	public FriendsListAdapter(Context context, List<FriendsResponse.Friend> friends) {
		this.context = context;
		this.friends = friends;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_friendslist_item,
					null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.friendlist_item_name);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.friendlist_item_tender);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.friendlist_item_interestWith);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Before display, the username goes through StringUtil.stringAddStar with the arguments 2,
		// 2 and 4.
		holder.textView1.setText(StringUtil.stringAddStar(2, 2, 4, friends
				.get(position).getUsername()));
		// A null total shows as a bare "0.00". Any other value is formatted by
		// StringUtil.formatTo, and 元 is appended with no space.
		holder.textView2
				.setText(friends.get(position).getSum_account_tender() == null ? "0.00"
						: StringUtil.formatTo(friends.get(position)
								.getSum_account_tender())
								+ "元");
		// Brokerage follows the same null rule as the tender total above.
		holder.textView3
				.setText(friends.get(position).getBrokerage() == null ? "0.00"
						: StringUtil.formatTo(friends.get(position)
								.getBrokerage())
								+ "元");
		// Even positions get the tinted background and odd positions get white. Both branches set
		// it because a reused view may come from a row of the other parity; for example, a view
		// first used for row 1 may be reused for row 4.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.c_blueTextBackground);
		} else {
			convertView.setBackgroundResource(R.color.c_FFFFFF);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}
}
