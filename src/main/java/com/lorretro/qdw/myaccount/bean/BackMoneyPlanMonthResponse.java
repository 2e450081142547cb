/*
 * Wraps a list of monthly repayment entries on top of the fields inherited from BaseResponse. Each
 * MonthlyRepays entry keeps one loan's name, detail link, amounts, dates and an int repayment
 * flag, all returned as stored.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

/**
 * 还款计划返回结果
 *
 */
public class BackMoneyPlanMonthResponse extends BaseResponse {

    /**
     * Null until set; a null list and an empty list are different states for callers that iterate
     * it.
     */
    private List<MonthlyRepays> monthly_repays;		// 维标的月还款

    public List<MonthlyRepays> getMonthly_repays() {
        return monthly_repays;
    }

    public void setMonthly_repays(List<MonthlyRepays> monthly_repays) {
        this.monthly_repays = monthly_repays;
    }

    /**
     * A non-static inner class, so each entry created with new needs an enclosing
     * BackMoneyPlanMonthResponse instance.
     */
    public class MonthlyRepays {
        private String borrow_name;	    // 标的名
        private String borrow_url;      // 详情页
        private String amount;		    // 待收本息
        private String interest;		// 待收利息
        private String borrow_end_time;	// 待收到期时间
        /**
         * An int that reads 0 until set, so an unset flag cannot be told apart from a sent 0.
         */
        private int borrow_flag;		// 还款状态

        public String getRepay_next_time() {
            return repay_next_time;
        }

        public void setRepay_next_time(String repay_next_time) {
            this.repay_next_time = repay_next_time;
        }

        /**
         * Declared after its accessors, which has no effect; like the other dates it is a string
         * with no format check.
         */
        private String repay_next_time;//下次还款时间

        public String getBorrow_name() {
            return borrow_name;
        }

        public void setBorrow_name(String borrow_name) {
            this.borrow_name = borrow_name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getBorrow_end_time() {
            return borrow_end_time;
        }

        public void setBorrow_end_time(String borrow_end_time) {
            this.borrow_end_time = borrow_end_time;
        }

        public int getBorrow_flag() {
            return borrow_flag;
        }

        public void setBorrow_flag(int borrow_flag) {
            this.borrow_flag = borrow_flag;
        }

        public String getBorrow_url() {
            return borrow_url;
        }

        public void setBorrow_url(String borrow_url) {
            this.borrow_url = borrow_url;
        }
    }

}
