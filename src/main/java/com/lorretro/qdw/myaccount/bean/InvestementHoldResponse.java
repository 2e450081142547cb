/*
 * Describes a user's current holdings through two lists. Recover rows give, per collection time,
 * the interest and total collected. Holding rows, one per held investment, carry loan and tender
 * ids, title, claim number, rate, start time, remaining time, invested amount, expected return,
 * principal and interest still to collect, a secrect_key and a flag. Nothing here links a Recover
 * row to a Holding row. Amounts, rates and times are strings handed through unchanged, and the
 * class extends BaseResponse for whatever shared fields it declares.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class InvestementHoldResponse extends BaseResponse {

    /**
     * Null until set. The getter returns this same list, not a copy, so callers that modify it
     * change this object's state.
     */
    private List<Recover> borrow_recovers;
    private List<Holding> holding;

    public List<Recover> getBorrow_recovers() {
        return borrow_recovers;
    }

    public void setBorrow_recovers(List<Recover> borrow_recovers) {
        this.borrow_recovers = borrow_recovers;
    }

    public List<Holding> getHolding() {
        return holding;
    }

    public void setHolding(List<Holding> holding) {
        this.holding = holding;
    }

    /**
     * Shares its name and first three fields with InvestementRecoveredResponse.Recover but is a
     * separate type that also carries a status. Values cannot be passed between the two without
     * copying field by field.
     */
    public class Recover {
        private String recover_time;// 收款时间
        private String recover_interest;// 本月回收利息
        private String recover_account_yes;// 本月回收总额
        /**
         * Primitive int, so an entry that never had its status set reads as 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRecover_time() {
            return recover_time;
        }

        public void setRecover_time(String recover_time) {
            this.recover_time = recover_time;
        }

        public String getRecover_interest() {
            return recover_interest;
        }

        public void setRecover_interest(String recover_interest) {
            this.recover_interest = recover_interest;
        }

        public String getRecover_account_yes() {
            return recover_account_yes;
        }

        public void setRecover_account_yes(String recover_account_yes) {
            this.recover_account_yes = recover_account_yes;
        }
    }

    /**
     * Inner class bound to an enclosing InvestementHoldResponse instance, so build one with
     * response.new Holding().
     */
    public class Holding {
        private String borrow_id;// 借款id,
        private String tender_id;
        /**
         * borrow_flag is an int while flag further down is a String; they are distinct fields, and
         * setting one does not touch the other.
         */
        private int borrow_flag;// 项目列表显示字段,
        private String borrow_name;// 借款标题,
        private String borrow_claims_no;// 债权编号,
        private String borrow_apr;// 年利率,
        private String borrow_start_time;// 投资时间,
        private String rest_time;// 剩余时间,
        /**
         * All money values are strings, so ordering or summing them requires parsing first. A
         * plain string sort would put "100" before "20".
         */
        private String investment_amount; //投资金额
        private String expected;// 预计收益,
        private String real_income; ///待收本金
        private String collecting_income;//待收利息
        private String secrect_key;
        private String flag;

        public String getCollecting_income() {
            return collecting_income;
        }

        public void setCollecting_income(String collecting_income) {
            this.collecting_income = collecting_income;
        }

        public String getSecrect_key() {
            return secrect_key;
        }

        public void setSecrect_key(String secrect_key) {
            this.secrect_key = secrect_key;
        }

        public String getBorrow_id() {
            return borrow_id;
        }

        public void setBorrow_id(String borrow_id) {
            this.borrow_id = borrow_id;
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

        public String getBorrow_claims_no() {
            return borrow_claims_no;
        }

        public void setBorrow_claims_no(String borrow_claims_no) {
            this.borrow_claims_no = borrow_claims_no;
        }

        public String getBorrow_apr() {
            return borrow_apr;
        }

        public void setBorrow_apr(String borrow_apr) {
            this.borrow_apr = borrow_apr;
        }

        public String getBorrow_start_time() {
            return borrow_start_time;
        }

        public void setBorrow_start_time(String borrow_start_time) {
            this.borrow_start_time = borrow_start_time;
        }

        public String getRest_time() {
            return rest_time;
        }

        public void setRest_time(String rest_time) {
            this.rest_time = rest_time;
        }

        public String getInvestment_amount() {
            return investment_amount;
        }

        public void setInvestment_amount(String investment_amount) {
            this.investment_amount = investment_amount;
        }

        public String getExpected() {
            return expected;
        }

        public void setExpected(String expected) {
            this.expected = expected;
        }

        public String getReal_income() {
            return real_income;
        }

        public void setReal_income(String real_income) {
            this.real_income = real_income;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getTender_id() {
            return tender_id;
        }

        public void setTender_id(String tender_id) {
            this.tender_id = tender_id;
        }
    }
}
