/*
 * Turns annual rate strings into display text or adjusted rate strings. Each method parses the
 * rate with BigDecimal, treating null or "" as zero, and throws NumberFormatException on
 * non-numeric text. The optional extra rate is added either numerically or as a "+1%" suffix. It
 * is switched on by a "1" flag argument or by a logged-in session whose broker id is set.
 * NumberFormat instances round to at most two fraction digits and drop trailing zeros unless a
 * method fixes the digits, using the default locale's separators.
 */
package com.lorretro.qdw.utils;

import com.lorretro.qdw.BaseApplication;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 类描述：计算利率
 */
public class CalculateUtil {
	//par 是原始年化
	public static String getApr1(String par,String contents){
		// Returns the rate as a percent number without the percent sign, with 0.01 added when
		// contents is "1"; the times-100 step goes through DecimalUtil.mul on the string form.
		NumberFormat percent = NumberFormat.getNumberInstance();
		percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
		percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
		BigDecimal apr = new BigDecimal("0.00");
		if(par!=null&&!par.equals("")){
			apr = new BigDecimal(par);
		}
		if(contents!=null&&contents.equals("1")){
			apr=apr.add(new BigDecimal("0.01"));
		}
		BigDecimal percentApr = new BigDecimal(DecimalUtil.mul(apr.toString(), "100"));
		return percent.format(percentApr);
	}
	//将原始年化转化为相应的百分比年化
	public static String getApr(String par,String contents){
		// The percent format multiplies by 100 itself, so "0.085" with contents "1" becomes 0.095
		// and formats as "9.5%"; null par with no flag gives "0%".
		NumberFormat percent = NumberFormat.getPercentInstance();
		percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
		percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
		BigDecimal apr = new BigDecimal("0.00");
		if(par!=null&&!par.equals("")){
			apr = new BigDecimal(par);
		}
		if(contents!=null&&contents.equals("1")){
			apr=apr.add(new BigDecimal("0.01"));
		}
		return percent.format(apr);
	}
	//将百分比年化转化成百分比年化，并加1%
		public static String getAprFromPercentApr(String par,String contents){
			// Input is already a percent, so the bonus added is 1.00, not 0.01: "8.5" with
			// contents "1" gives "9.50" before StringUtil.formatTo and the appended "%".
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			if(contents!=null&&contents.equals("1")){
				apr=apr.add(new BigDecimal("1.00"));
			}
			return StringUtil.formatTo(apr.toString())+"%";
		}
	//将原始年化转化为相应的百分比年化，contents为"1"时拼接"+1%"
		public static String getAprFormatAdd(String par,String contents){
			// The bonus is appended as text rather than added, so "0.085" with contents "1" shows
			// "8.5%+1%".
			NumberFormat percent = NumberFormat.getPercentInstance();
			percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
			percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			String str=percent.format(apr);
			if(contents!=null&&contents.equals("1")){
				str=str+"+1%";
			}
			return str;
		}
	//将原始年化转化为相应的无百分号的年化和是否加1
		public static String[] getAprFormatAdd(String par){
			// Returns a two-element array: index 0 is the rate times 100 without a sign, and index
			// 1 is "1" only when a session with a broker id exists. Otherwise index 1 stays null,
			// so callers must test it for null, not for "0".
			String[] strs=new String[2];
			NumberFormat percent = NumberFormat.getNumberInstance();
			percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
			percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(DecimalUtil.mul(par, "100"));
			}
			strs[0]=percent.format(apr);
			if(BaseApplication.getInstance().getSession()!=null&&BaseApplication.getInstance().getSession().getBroker_id()!=null){
				strs[1]="1";
			}
			return strs;
		}
		//将原始年化转化为相应的无百分号的年化和是否加1（通过flage判定）
				public static String[] getStringsAprFormatAdd(String par,String flage){
					// Same array shape as the single-argument getAprFormatAdd, but index 1 is set
					// from flage being "1" instead of from the session.
					String[] strs=new String[2];
					NumberFormat percent = NumberFormat.getNumberInstance();
					percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
					percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
					BigDecimal apr = new BigDecimal("0.00");
					if(par!=null&&!par.equals("")){
						apr = new BigDecimal(DecimalUtil.mul(par, "100"));
					}
					strs[0]=percent.format(apr);
					if(flage!=null&&flage.equals("1")){
						strs[1]="1";
					}
					return strs;
				}
	//将原始年化转化为相应的百分比年化（通过登录后的session判定）
		public static String getAprFormatAdds(String par){
			// Like getAprFormatAdd with a flag, except the "+1%" suffix depends on a session
			// having a broker id.
			NumberFormat percent = NumberFormat.getPercentInstance();
			percent.setMaximumFractionDigits(2); // 百分比小数点后的位数
			percent.setMinimumFractionDigits(0); // 百分比小数点位数不足位，不补0
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			String str=percent.format(apr);
			if(BaseApplication.getInstance().getSession()!=null&&BaseApplication.getInstance().getSession().getBroker_id()!=null){
				str=str+"+1%";
			}
			return str;
		}
		//转化为指定小数点位数的百分比
		public static String toPercent(String par,int digits){
			// Minimum and maximum digits are both set, so trailing zeros are kept: "0.085" with 2
			// digits gives "8.50%", and with 0 digits it rounds to "8%".
			NumberFormat percent = NumberFormat.getPercentInstance();
			percent.setMaximumFractionDigits(digits); // 百分比小数点后的位数
			percent.setMinimumFractionDigits(digits); // 百分比小数点位数不足位，补0
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			return percent.format(apr);
		}
		//计算年化，登录session中有broker_id时加0.01
		public static String getComputeApr(String par){
			// Returns the raw decimal rather than a formatted percent: "0.085" becomes "0.095"
			// when a session has a broker id. Empty input keeps the scale of "0.00", giving "0.00"
			// or "0.01".
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			if(BaseApplication.getInstance().getSession()!=null&&BaseApplication.getInstance().getSession().getBroker_id()!=null){
				apr=apr.add(new BigDecimal("0.01"));
			}
			return apr.toString();
		}
		/**
		 * Flag-driven variant of the method above; only the exact string "1" adds 0.01.
		 */
		public static String getComputeApr(String par,String flag){
			BigDecimal apr = new BigDecimal("0.00");
			if(par!=null&&!par.equals("")){
				apr = new BigDecimal(par);
			}
			if(flag!=null&&flag.equals("1")){
				apr=apr.add(new BigDecimal("0.01"));
			}
			return apr.toString();
		}
		/**
		 * Expresses an amount in units of ten thousand with two decimals; null or "" gives "0.00".
		 */
		public static String moneyToTentousand(String account){
			BigDecimal amount = new BigDecimal("0");
			if(account!=null&&!account.equals("")){
				amount = new BigDecimal(account);
			}
			// ROUND_DOWN cuts extra digits instead of rounding them: "123456" gives "12.34".
			return amount.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN).toString();
		}
}
