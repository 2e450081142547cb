/*
 * Fills rows of the monthly repayment layout from a list of MonthlyRepays entries, showing the
 * project name, principal lent, interest for the period and a repayment date, each under a fixed
 * title. Rows are recycled through a ViewHolder stored in the view tag. getView picks the date to
 * show by passing the next repayment time and the project end time to TimeUtil.getDayDiff. The
 * titles are written on every bind, not only when a row is inflated.
 */
package com.lorretro.qdw.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.bean.BackMoneyPlanMonthResponse;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;

import java.util.List;

public class BackMoneyPlanMonthAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so the count and items always reflect whatever that
	 * list contains at the time each method is called.
	 */
	private List<BackMoneyPlanMonthResponse.MonthlyRepays> monthlyRepaysList;
	
	public BackMoneyPlanMonthAdapter(Context context,
			List<BackMoneyPlanMonthResponse.MonthlyRepays> monthlyRepaysList) {
		this.context = context;
		this.monthlyRepaysList = monthlyRepaysList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return monthlyRepaysList.size();
	}

	@Override
	public Object getItem(int position) {
		return monthlyRepaysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a freshly inflated row needs its seven TextViews looked up; a recycled row brings
		// its holder back through getTag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_backmoneyplanmonth_item, null);
			holder = new ViewHolder();
			holder.backMoneyPlan_proName = (TextView) convertView.findViewById(R.id.backMoneyPlan_proName);
			holder.backMoneyPlan_text1_title = (TextView) convertView.findViewById(R.id.backMoneyPlan_text1_title);
			holder.backMoneyPlan_text1 = (TextView) convertView.findViewById(R.id.backMoneyPlan_text1);
			holder.backMoneyPlan_text2_title = (TextView) convertView.findViewById(R.id.backMoneyPlan_text2_title);
			holder.backMoneyPlan_text2 = (TextView) convertView.findViewById(R.id.backMoneyPlan_text2);
			holder.backMoneyPlan_text3_title = (TextView) convertView.findViewById(R.id.backMoneyPlan_text3_title);
			holder.backMoneyPlan_text3 = (TextView) convertView.findViewById(R.id.backMoneyPlan_text3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The entry is fetched once and reused for every field below, instead of calling
		// get(position) again for each one.
		BackMoneyPlanMonthResponse.MonthlyRepays monthlyRepays = monthlyRepaysList.get(position);
		
		holder.backMoneyPlan_proName.setText(monthlyRepays.getBorrow_name());// 项目名称
		holder.backMoneyPlan_text1_title.setText("出借本金");// textview1 title
		holder.backMoneyPlan_text2_title.setText("当期收益");// textview2 title
		holder.backMoneyPlan_text3_title.setText("回款时间");// textview3 title
		
		// Amount and interest are passed through StringUtil.formatTo as returned by the bean, and
		// the unit "元" is appended to the result.
		holder.backMoneyPlan_text1.setText(StringUtil.formatTo(monthlyRepays.getAmount())+"元");// 出借本金
		holder.backMoneyPlan_text2.setText(StringUtil.formatTo(monthlyRepays.getInterest())+"元");// 当期收益
		// The next repayment time is the first argument and the end time the second. Only a result
		// of exactly -1 selects the end time. Any other result, including 0 or other negative
		// values, shows the next repayment time.
		if(TimeUtil.getDayDiff(monthlyRepays.getRepay_next_time(), monthlyRepays.getBorrow_end_time()) == -1) {// 日差为 -1 时显示项目结束时间
			holder.backMoneyPlan_text3.setText(monthlyRepays.getBorrow_end_time());
		} else {
			holder.backMoneyPlan_text3.setText(monthlyRepays.getRepay_next_time());// 回款时间
		}
		return convertView;
	}

	class ViewHolder {
		TextView backMoneyPlan_proName;// 项目名称
		TextView backMoneyPlan_text1_title, backMoneyPlan_text2_title,
				backMoneyPlan_text3_title;
		TextView backMoneyPlan_text1, backMoneyPlan_text2,
				backMoneyPlan_text3;
	}
}
