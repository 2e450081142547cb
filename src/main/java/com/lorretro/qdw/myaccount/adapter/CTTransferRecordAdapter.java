/*
 * Shows the user's transfer records in the shared credit-transfer row layout. Each row has project
 * type, name, transfer amount, discounted annual rate, remaining days, transfer time and a status
 * badge chosen from the entry's status code. Rows are recycled through a ViewHolder kept in the
 * view tag. Every bind sets all texts and the badge's label, colour and background again, so a
 * recycled row never keeps another entry's state. Tapping the project name opens
 * ProjectDetailActivity with a detail path taken from the entry's borrow URL.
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
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;

import java.util.List;

public class CTTransferRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is the caller's own, not a copy, so all reads go to its current contents.
	 */
	private List<CreditResponse.TransferRecord> creditlist;

	@Override
	public int getCount() {
		return creditlist.size();
	}

	@Override
	public Object getItem(int position) {
		return creditlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// New rows cache their view lookups in a holder. Recycled rows read that holder back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_credittransfer_item, null);
			holder = new ViewHolder();

			holder.creditTransfer_proName = (TextView) convertView
					.findViewById(R.id.creditTransfer_proName);// 项目名字
			holder.creditTransfer_proType = (TextView) convertView
					.findViewById(R.id.creditTransfer_proType);// 项目类型

			holder.creditTransfer_text1_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text1_title);// 转让金额
			holder.creditTransfer_text1 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text1);// 转让金额
			holder.creditTransfer_text2_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text2_title);// 折后约定借款年利率
			holder.creditTransfer_text2 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text2);// 折后约定借款年利率
			holder.creditTransfer_text3_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text3_title);// 剩余期限
			holder.creditTransfer_text3 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text3);// 剩余期限

			holder.creditTransfer_time = (TextView) convertView
					.findViewById(R.id.creditTransfer_time);// 转让时间
			holder.creditTransfer_status = (TextView) convertView
					.findViewById(R.id.creditTransfer_status);// 转让状态
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener replaces the previous one on every bind. The final position makes a
		// click open the entry this row now shows.
		holder.creditTransfer_proName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				// The URL is split on "id=" and element 1 is used, so a URL ending "?id=42"
				// produces "/api/v2/project/detail.json?id=42".
				String[] url = creditlist.get(position).getBorrow_url()
						.split("id=");
				intent.putExtra(Constant.PROJECTLIST_ITEM_URL,
						"/api/v2/project/detail.json?id=" + url[1]);
				context.startActivity(intent);
			}
		});

		UIutils.setProjectType(holder.creditTransfer_proType,
				creditlist.get(position).getType_id());// 项目类型
		holder.creditTransfer_proName.setText(creditlist.get(position).getBorrow_name());// 项目名字
		holder.creditTransfer_text1_title.setText("转让金额");// 转让金额
		holder.creditTransfer_text2_title.setText("折后约定借款年利率");// 折后约定借款年利率
		holder.creditTransfer_text3_title.setText("剩余期限");// 剩余期限

		// The amount goes through StringUtil.toFormattedDigital and the rate through
		// StringUtil.formatTo, with "元" and "%" passed as units.
		holder.creditTransfer_text1.setTextNoSuffix(StringUtil
				.toFormattedDigital(creditlist.get(position).getAccount()),"元");// 转让金额
		holder.creditTransfer_text2.setTextNoSuffix(StringUtil
				.formatTo(creditlist.get(position).getAnnualized_rate()),"%");// 折后约定借款年利率
		// The residual time string is displayed as returned, followed by "天".
		holder.creditTransfer_text3.setTextNoSuffix(creditlist.get(position).getResidual_time(),"天");// 剩余期限

		holder.creditTransfer_time.setText(creditlist.get(position).getTime());// 转让时间

		// equals is called on getStatus(), so the status must not be null. "0" gives the orange
		// in-progress badge and "1" the grey success badge. Any other value, for example "2",
		// gives the grey failure badge. Each branch sets the label, text colour and background
		// together, because the same view may have shown a different state before it was recycled.
		if (creditlist.get(position).getStatus().equals("0")) {
			holder.creditTransfer_status.setText("正在转让");
			holder.creditTransfer_status.setTextColor(context.getResources()
					.getColor(R.color.c_orange));
            holder.creditTransfer_status.setBackgroundResource(R.drawable.fillet_btn1);
		} else if (creditlist.get(position).getStatus().equals("1")) {
			holder.creditTransfer_status.setText("转让成功");
			holder.creditTransfer_status.setTextColor(context.getResources()
					.getColor(R.color.c_textcolorGray));
            holder.creditTransfer_status.setBackgroundResource(R.drawable.fillet_btn2);
		} else {
			holder.creditTransfer_status.setText("转让失败");
			holder.creditTransfer_status.setTextColor(context.getResources()
					.getColor(R.color.c_textcolorGray));
            holder.creditTransfer_status.setBackgroundResource(R.drawable.fillet_btn2);
		}

		return convertView;
	}

	class ViewHolder {

		TextView creditTransfer_proName;
		TextView creditTransfer_proType;
		BigAndSmallTextView creditTransfer_text1, creditTransfer_text2,
				creditTransfer_text3;
		TextView creditTransfer_text1_title, creditTransfer_text2_title,
				creditTransfer_text3_title, creditTransfer_time,
				creditTransfer_status;
	}

	/**
	 * All fields are assigned here, including the inflater derived from the context, before any
	 * row is requested.
	 */
	public CTTransferRecordAdapter(Context context,
			List<CreditResponse.TransferRecord> creditlist) {

		this.context = context;
		this.creditlist = creditlist;
		inflater = LayoutInflater.from(context);
	}

}
