/*
 * Describes investments that have already been repaid through two lists. Recover rows give a
 * collection time, the interest and the total collected for it. Recovered rows, one per finished
 * investment, give loan and tender ids, display flag, title, claim number, rate, start, repayment
 * and end dates, invested amount, expected and actually received return, an add time, a
 * secrect_key and a flag. The two lists are independent, and each stays null until its setter
 * runs. It extends BaseResponse, and every value except borrow_flag is an unparsed string.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

public class InvestementRecoveredResponse extends BaseResponse {

    /**
     * The getter and setter hand over the list reference itself. A list passed to the setter and
     * later changed by the caller therefore changes what getBorrow_recovers returns.
     */
    private List<Recover> borrow_recovers;
    private List<Recovered> recovered;

    public List<Recover> getBorrow_recovers() {
        return borrow_recovers;
    }

    public void setBorrow_recovers(List<Recover> borrow_recovers) {
        this.borrow_recovers = borrow_recovers;
    }

    public List<Recovered> getRecovered() {
        return recovered;
    }

    public void setRecovered(List<Recovered> recovered) {
        this.recovered = recovered;
    }

    /**
     * Unlike the Recover in InvestementHoldResponse, this one has no status field. The two classes
     * share a name but are unrelated types, each bound to its own enclosing response.
     */
    public class Recover {
        private String recover_time;// 收款时间
        private String recover_interest;// 本月回收利息
        private String recover_account_yes;// 本月回收总额

        public String getRecover_account_yes() {
            return recover_account_yes;
        }

        public void setRecover_account_yes(String recover_account_yes) {
            this.recover_account_yes = recover_account_yes;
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
    }

    /**
     * Non-static inner class, so every Recovered entry holds a reference to the enclosing response
     * and must be built from one.
     */
    public class Recovered {
        private String borrow_id;// 借款id,
        private String tender_id;
        private int borrow_flag;// 项目列表显示字段,
        private String borrow_name;// 借款标题,
        private String borrow_claims_no;// 债权编号,
        private String borrow_apr;// 年利率,
        private String borrow_start_time;// 投资时间,
        /**
         * recovered_date and borrow_end_time are separate strings; nothing here checks that one
         * precedes the other or that either is a valid date.
         */
        private String recovered_date;// 回款时间,
        private String borrow_end_time;// 截止时间,
        private String investment_amount; //投资金额
        /**
         * expected and real_income are both stored as given, and the gap between projected and
         * received return is not computed here. A caller that needs it must parse both: for
         * example, "120.00" and "118.50" give 1.50.
         */
        private String expected;// 预计收益,
        private String real_income; // 实收收益
        private String addtime;
        private String secrect_key;
        /**
         * This String flag is independent of the int borrow_flag; when never set, they read as
         * null and 0 respectively.
         */
        private String flag;

        public String getTender_id() {
            return tender_id;
        }

        public void setTender_id(String tender_id) {
            this.tender_id = tender_id;
        }

        public String getSecrect_key() {
            return secrect_key;
        }

        public void setSecrect_key(String secrect_key) {
            this.secrect_key = secrect_key;
        }

        public String getBorrow_end_time() {
            return borrow_end_time;
        }

        public void setBorrow_end_time(String borrow_end_time) {
            this.borrow_end_time = borrow_end_time;
        }

        public String getRecovered_date() {
            return recovered_date;
        }

        public void setRecovered_date(String recovered_date) {
            this.recovered_date = recovered_date;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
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
    }
}
