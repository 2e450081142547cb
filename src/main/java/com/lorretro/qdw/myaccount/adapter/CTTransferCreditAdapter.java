/*
 * Lists credits the user has bought through transfer, reusing the credit-transfer row layout to
 * show project type, name, subscription amount, discounted annual rate, remaining days and add
 * time. Rows are recycled through a ViewHolder kept in the view tag, and each bind sets every
 * shown field again. A tap on the project name opens ProjectDetailActivity with a detail path
 * built from the entry's borrow URL. The status view that the layout provides is hidden on every
 * row.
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

/**
 * 转让债权Adapter
 */
public class CTTransferCreditAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, not copied, so the adapter reflects its current
	 * contents.
	 */
	private List<CreditResponse.TransferCredit> creditlist;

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
		// A null convertView leads to a new row and holder. Otherwise the holder cached in the tag
		// is reused, and that is what lets getView skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_credittransfer_item, null);
			holder = new ViewHolder();

			holder.creditTransfer_proName = (TextView) convertView
					.findViewById(R.id.creditTransfer_proName);// 项目名字
			holder.creditTransfer_proType = (TextView) convertView
					.findViewById(R.id.creditTransfer_proType);// 项目类型
			holder.creditTransfer_text1_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text1_title);// 认购金额
			holder.creditTransfer_text1 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text1);// 认购金额
			holder.creditTransfer_text2_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text2_title);// 折后约定借款年利率
			holder.creditTransfer_text2 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text2);// 折后约定借款年利率
			holder.creditTransfer_text3_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text3_title);// 剩余期限
			holder.creditTransfer_text3 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text3);// 剩余期限

			holder.creditTransfer_time = (TextView) convertView
					.findViewById(R.id.creditTransfer_time);// 时间
			holder.creditTransfer_status = (TextView) convertView
					.findViewById(R.id.creditTransfer_status);// 状态
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on each bind. The captured final position ties a click to the
		// entry currently shown in this row.
		holder.creditTransfer_proName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				// The URL is split on "id=" and element 1 is taken, so "...?id=42" yields "42" and
				// the path "/api/v2/project/detail.json?id=42". Text after a second "id=" is
				// dropped.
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
		holder.creditTransfer_text1_title.setText("认购金额");// 认购金额
		holder.creditTransfer_text2_title.setText("折后约定借款年利率");// 折后约定借款年利率
		holder.creditTransfer_text3_title.setText("剩余期限");// 剩余期限

		// The amount is formatted by StringUtil.toFormattedDigital, with "元" passed as the unit.
		holder.creditTransfer_text1.setTextNoSuffix(StringUtil
				.toFormattedDigital(creditlist.get(position).getAccount()),"元");// 认购金额
		// The rate goes through StringUtil.formatTo and "%" is passed as a separate unit. This
		// differs from CTTransferAdapter, which builds its rate text with CalculateUtil.
		holder.creditTransfer_text2.setTextNoSuffix(StringUtil
				.formatTo(creditlist.get(position).getAnnualized_rate()),"%");// 折后约定借款年利率
		// The residual maturity string is used as returned, followed by the unit "天".
		holder.creditTransfer_text3.setTextNoSuffix(creditlist.get(position).getResidual_maturity(),"天");// 剩余期限

		holder.creditTransfer_time.setText(creditlist.get(position)
				.getAddtime());// 时间
		// GONE removes the status view from the row's layout space. No code here sets it visible
		// again, which is consistent because every row of this adapter hides it.
		holder.creditTransfer_status.setVisibility(View.GONE);
		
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
	 * The inflater is built from the same context that is later used to start the detail activity.
	 */
	public CTTransferCreditAdapter(Context context,
			List<CreditResponse.TransferCredit> creditlist) {

		this.context = context;
		this.creditlist = creditlist;
		inflater = LayoutInflater.from(context);
	}

}
