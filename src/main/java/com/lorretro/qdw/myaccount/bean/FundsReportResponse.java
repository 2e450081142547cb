/*
 * Models a funds report in which most categories, from recharges and withdrawals to repayments,
 * fees, transfers and referral earnings, are held as a DataBean pairing an amount with a count.
 * Overall income and outlay are single strings instead. It extends BaseResponse, so it also
 * carries whatever that shared base declares. Every value is a string, and nothing here parses,
 * sums or checks them, so totals such as income are taken as given rather than computed from the
 * categories.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

public class FundsReportResponse extends BaseResponse {
    /**
     * Each DataBean field stays null when its category was never set, so callers must test for
     * null before calling getAmount or getNumber.
     */
    private DataBean acquisition_transfer;//收购债权
    private DataBean claims_transfer;//转让债权
    /**
     * Held as a plain string rather than a DataBean, so income has an amount but no count.
     */
    private String income;//总收入
    private String outlay;//总支出
    private DataBean capital_repay;//本金回款
    private DataBean interest_repay;//利息回款
    private DataBean brokerage;//推荐收益
    private DataBean withdraw_fee;//提现手续费
    private DataBean transfer_fee;//债权转让手续费
    private DataBean cumulative_investment;//累计投资
    private DataBean cumulative_transfer;//累计转让
    private DataBean recharge;//充值
    private DataBean withdraw;//提现


    public DataBean getAcquisition_transfer() {
        return acquisition_transfer;
    }

    public void setAcquisition_transfer(DataBean acquisition_transfer) {
        this.acquisition_transfer = acquisition_transfer;
    }

    public DataBean getClaims_transfer() {
        return claims_transfer;
    }

    public void setClaims_transfer(DataBean claims_transfer) {
        this.claims_transfer = claims_transfer;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getOutlay() {
        return outlay;
    }

    public void setOutlay(String outlay) {
        this.outlay = outlay;
    }

    public DataBean getCapital_repay() {
        return capital_repay;
    }

    public void setCapital_repay(DataBean capital_repay) {
        this.capital_repay = capital_repay;
    }

    public DataBean getInterest_repay() {
        return interest_repay;
    }

    public void setInterest_repay(DataBean interest_repay) {
        this.interest_repay = interest_repay;
    }

    public DataBean getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(DataBean brokerage) {
        this.brokerage = brokerage;
    }

    public DataBean getWithdraw_fee() {
        return withdraw_fee;
    }

    public void setWithdraw_fee(DataBean withdraw_fee) {
        this.withdraw_fee = withdraw_fee;
    }

    public DataBean getTransfer_fee() {
        return transfer_fee;
    }

    public void setTransfer_fee(DataBean transfer_fee) {
        this.transfer_fee = transfer_fee;
    }

    public DataBean getCumulative_investment() {
        return cumulative_investment;
    }

    public void setCumulative_investment(DataBean cumulative_investment) {
        this.cumulative_investment = cumulative_investment;
    }

    public DataBean getCumulative_transfer() {
        return cumulative_transfer;
    }

    public void setCumulative_transfer(DataBean cumulative_transfer) {
        this.cumulative_transfer = cumulative_transfer;
    }

    public DataBean getRecharge() {
        return recharge;
    }

    public void setRecharge(DataBean recharge) {
        this.recharge = recharge;
    }

    public DataBean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(DataBean withdraw) {
        this.withdraw = withdraw;
    }

    /**
     * Non-static inner class, so every DataBean holds a reference to a FundsReportResponse. With
     * no constructor of its own, both of its values start null.
     */
    public class DataBean{
        /**
         * amount and number are strings, so a caller doing arithmetic must parse them and handle a
         * null or non-numeric value itself.
         */
        private String amount;
        private String number;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
