/*
 * Carries the fields of one detail record on top of whatever BaseResponse supplies, with no logic
 * of its own: setters store and getters return each value unchanged. Nearly all values, rates and
 * amounts included, are Strings, so unset ones read as null and numbers must be parsed by the
 * caller. Two flag-like fields coexist: borrow_flag is an int and flag is a String, and they are
 * set independently.
 */
package com.lorretro.qdw.projectlist.bean;

import com.lorretro.qdw.BaseResponse;

/**
 * Only the fields below are declared here; anything else an instance carries comes from
 * BaseResponse.
 */
public class CreditTransferDetailResponse extends BaseResponse {
    private String annualized_rate;//年化收益率
    private String claims_no;//债权编号
    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int borrow_flag;
    private String borrow_name;
    private String borrow_apr;//收益率
    private String borrow_period;
    private String borrow_start_time;
    private String borrow_end_time;
    private String residual_time;//剩余期限
    private String amount;//受让金额
    private String present_month_interest;//本月利息
    private String transfer_capital;//待收本金
    /**
     * Text field independent of borrow_flag; setting one never changes the other, so the two can
     * disagree.
     */
    private String flag;
    private String listed_date;//挂牌日期
    /**
     * Stored separately from residual_time; neither is derived from the other here, so updating
     * one leaves the other as it was.
     */
    private String limitdate;//剩余时间
    private String transfer_id;
    /**
     * Plain text with no allowed-value check, as is transfer_id; any string the setter receives is
     * stored.
     */
    private String status;

    public String getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(String transfer_id) {
        this.transfer_id = transfer_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAnnualized_rate() {
        return annualized_rate;
    }

    public void setAnnualized_rate(String annualized_rate) {
        this.annualized_rate = annualized_rate;
    }

    public String getClaims_no() {
        return claims_no;
    }

    public void setClaims_no(String claims_no) {
        this.claims_no = claims_no;
    }

    public int getBorrow_flag() {
        return borrow_flag;
    }

    public void setBorrow_flag(int borrow_flag) {
        this.borrow_flag = borrow_flag;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public String getBorrow_apr() {
        return borrow_apr;
    }

    public void setBorrow_apr(String borrow_apr) {
        this.borrow_apr = borrow_apr;
    }

    public String getBorrow_period() {
        return borrow_period;
    }

    public void setBorrow_period(String borrow_period) {
        this.borrow_period = borrow_period;
    }

    public String getBorrow_start_time() {
        return borrow_start_time;
    }

    public void setBorrow_start_time(String borrow_start_time) {
        this.borrow_start_time = borrow_start_time;
    }

    public String getBorrow_end_time() {
        return borrow_end_time;
    }

    public void setBorrow_end_time(String borrow_end_time) {
        this.borrow_end_time = borrow_end_time;
    }

    public String getResidual_time() {
        return residual_time;
    }

    public void setResidual_time(String residual_time) {
        this.residual_time = residual_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPresent_month_interest() {
        return present_month_interest;
    }

    public void setPresent_month_interest(String present_month_interest) {
        this.present_month_interest = present_month_interest;
    }

    public String getTransfer_capital() {
        return transfer_capital;
    }

    public void setTransfer_capital(String transfer_capital) {
        this.transfer_capital = transfer_capital;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getListed_date() {
        return listed_date;
    }

    public void setListed_date(String listed_date) {
        this.listed_date = listed_date;
    }

    public String getLimitdate() {
        return limitdate;
    }

    public void setLimitdate(String limitdate) {
        this.limitdate = limitdate;
    }
}
