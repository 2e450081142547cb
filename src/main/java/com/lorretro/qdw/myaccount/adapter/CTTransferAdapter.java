/*
 * Shows the user's transferable credit entries in the shared credit-transfer row layout, with
 * project type, name, amount lent, agreed annual rate, remaining days, investment time and a fixed
 * status badge. Rows are recycled through a ViewHolder kept in the view tag. Each bind rewrites
 * the name, titles, values, time and status styling, so a reused row shows nothing from its
 * previous item. Tapping the project name opens ProjectDetailActivity with a detail path built
 * from the entry's borrow URL. CTTransferCreditAdapter and CTTransferRecordAdapter inflate the
 * same layout with the same view ids.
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
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.BigAndSmallTextView;

import java.util.List;

/**
 * 可转让Adapter
 */
public class CTTransferAdapter extends BaseAdapter {

	/**
	 * The context has three uses: it builds the inflater, it starts the detail activity, and it
	 * supplies the status colour.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<CreditResponse.Transfer> creditlist;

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
		// The view ids are looked up once per inflated row. Three of the values are cast to
		// BigAndSmallTextView, so the layout must declare those ids with that type.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_credittransfer_item, null);
			holder = new ViewHolder();

			holder.creditTransfer_proName = (TextView) convertView
					.findViewById(R.id.creditTransfer_proName);// 项目名字
			holder.creditTransfer_proType = (TextView) convertView
					.findViewById(R.id.creditTransfer_proType);// 项目类型
			holder.creditTransfer_text1_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text1_title);// 出借金额
			holder.creditTransfer_text1 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text1);// 出借金额
			holder.creditTransfer_text2_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text2_title);// 约定年化借款利率
			holder.creditTransfer_text2 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text2);// 约定年化借款利率
			holder.creditTransfer_text3_title = (TextView) convertView
					.findViewById(R.id.creditTransfer_text3_title);// 剩余期限
			holder.creditTransfer_text3 = (BigAndSmallTextView) convertView
					.findViewById(R.id.creditTransfer_text3);// 剩余期限
			holder.creditTransfer_time = (TextView) convertView
					.findViewById(R.id.creditTransfer_time);// 投资时间
			holder.creditTransfer_status = (TextView) convertView
					.findViewById(R.id.creditTransfer_status);// 状态
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind attaches a new listener, replacing the one set for the row's previous
		// position. The final position is captured so that a click reads the entry this row was
		// last bound to.
		holder.creditTransfer_proName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				// The URL is split on "id=" and element 1 is taken. For a URL ending "?id=42" this
				// gives "42", and the extra becomes "/api/v2/project/detail.json?id=42". If "id="
				// occurs twice, only the text between the first and second occurrence is kept.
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
		holder.creditTransfer_text1_title.setText("出借金额");// 出借金额
		holder.creditTransfer_text2_title.setText("约定年化借款利率");// 约定年化借款利率
		holder.creditTransfer_text3_title.setText("剩余期限");// 剩余期限

		holder.creditTransfer_text1.setTextNoSuffix(StringUtil
				.toFormattedDigital(creditlist.get(position).getAccount()),"元");// 出借金额
		// The rate text comes from CalculateUtil.getStringsAprFormatAdd, which receives both
		// borrow_apr and flag. It is set through setTextYesSuffixAddColor without an explicit
		// unit, unlike the amount and the remaining days.
		holder.creditTransfer_text2
				.setTextYesSuffixAddColor(CalculateUtil
						.getStringsAprFormatAdd(creditlist.get(position)
								.getBorrow_apr(), creditlist.get(position)
								.getFlag()));// 约定年化借款利率
		// The remaining days are shown exactly as the bean returns them, with "天" passed as the
		// unit.
		holder.creditTransfer_text3.setTextNoSuffix(creditlist.get(position)
				.getLimit_date(),"天");// 剩余期限

		holder.creditTransfer_time.setText(creditlist.get(position)
				.getInvest_time());// 投资时间
		// Every row gets the same label, colour and background. All three are set on each bind so
		// that a recycled row always looks the same.
		holder.creditTransfer_status.setText("转让");
		holder.creditTransfer_status.setTextColor(context.getResources()
						.getColor(R.color.c_orange));
        holder.creditTransfer_status.setBackgroundResource(R.drawable.fillet_btn1);

		return convertView;
	}

	class ViewHolder {

		TextView creditTransfer_proName;// 项目名字
		TextView creditTransfer_proType;// 项目类型
		TextView creditTransfer_text1_title;// 出借金额
		BigAndSmallTextView creditTransfer_text1;// 出借金额
		TextView creditTransfer_text2_title;// 约定年化借款利率
		BigAndSmallTextView creditTransfer_text2;// 约定年化借款利率
		TextView creditTransfer_text3_title;// 剩余期限
		BigAndSmallTextView creditTransfer_text3;// 剩余期限
		TextView creditTransfer_time, creditTransfer_status;
	}

	/**
	 * The constructor sets all three fields, including the inflater built from the same context,
	 * before the list view can call getView.
	 */
	public CTTransferAdapter(Context context,
			List<CreditResponse.Transfer> creditlist) {

		this.context = context;
		this.creditlist = creditlist;
		inflater = LayoutInflater.from(context);
	}

}
