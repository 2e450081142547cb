/*
 * Carries the list of investments still in bidding. Each Bidding entry gives the loan id, a
 * display flag, title, claim number, annual rate, start and end dates, remaining period, invested
 * amount, expected return, an add time, a secrect_key and a flag. The response holds only that
 * list and extends BaseResponse for any shared fields. Values are passed through as strings except
 * borrow_flag, which is an int and reads 0 when absent.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class InvestementIndexResponse extends BaseResponse {

    /**
     * Returns the stored list itself. It is null until setBidding runs, so callers iterating it
     * must check for null first.
     */
    public List<Bidding> getBidding() {
        return bidding;
    }

    public void setBidding(List<Bidding> bidding) {
        this.bidding = bidding;
    }

    private List<Bidding> bidding;

    /**
     * Non-static inner class, so each Bidding keeps a reference to its InvestementIndexResponse
     * and cannot be created without one. Unlike the Holding and Recovered rows in the sibling
     * responses, it has no tender_id.
     */
    public class Bidding {
        private String borrow_id;// 借款id,
        private int borrow_flag;// 项目列表显示字段,
        private String borrow_name;// 借款标题,
        private String borrow_claims_no;// 债权编号,
        private String borrow_apr;// 年利率,
        private String borrow_start_time;// 投资时间,
        private String borrow_end_time;// 到期日期,
        /**
         * borrow_period is a string, so a value like "3" must be parsed before any numeric
         * comparison; string order would put "12" before "3".
         */
        private String borrow_period;// 待收期数,
        private String investment_amount; //投资金额
        private String expected;// 预计收益,
        private String addtime;
        private String secrect_key;
        /**
         * Stored separately from the int borrow_flag above, and each can be set without affecting
         * the other.
         */
        private String flag;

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

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getBorrow_end_time() {
            return borrow_end_time;
        }

        public void setBorrow_end_time(String borrow_end_time) {
            this.borrow_end_time = borrow_end_time;
        }

        public String getBorrow_period() {
            return borrow_period;
        }

        public void setBorrow_period(String borrow_period) {
            this.borrow_period = borrow_period;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
