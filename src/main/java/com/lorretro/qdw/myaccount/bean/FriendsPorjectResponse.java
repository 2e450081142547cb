/*
 * Holds a list of per-project records for a referred friend. The outer object carries only that
 * list, and each Brokers entry bundles a project's borrower name, title, investment and repayment
 * times, amount, commission, a status code and a URL, all as strings except the status. Both
 * classes implement Serializable. Because Brokers is a non-static inner class, each entry keeps a
 * hidden reference to its enclosing response, so serializing an entry also writes the outer
 * object.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;
import java.util.List;

public class FriendsPorjectResponse implements Serializable {
    /**
     * Stays null until setFriend_detail is called. The getter hands back this same list reference,
     * so any change a caller makes to the list is seen by everyone holding this object.
     */
    private List<Brokers> friend_detail;

    public List<Brokers> getFriend_detail() {
        return friend_detail;
    }

    public void setFriend_detail(List<Brokers> friend_detail) {
        this.friend_detail = friend_detail;
    }

    /**
     * Being a non-static inner class, an instance can only be created through an existing outer
     * object, as in response.new Brokers().
     */
    public class Brokers implements Serializable {
        private String borrow_user_name;
        private String borrow_name;// 项目名称
        private String borrow_tenders_uptime;// 投资时间
        private String borrow_tenders_updated_at;// 回款时间
        private String borrow_tenders_account_tender;// 投资金额
        /**
         * Defaults to 0 when never set, since it is a primitive int, so a zero cannot be told
         * apart from an absent value.
         */
        private int borrows_status;
        private String brokerage;
        private String borrows_url;

        public String getBorrow_user_name() {
            return borrow_user_name;
        }

        public void setBorrow_user_name(String borrow_user_name) {
            this.borrow_user_name = borrow_user_name;
        }

        public String getBorrow_name() {
            return borrow_name;
        }

        public void setBorrow_name(String borrow_name) {
            this.borrow_name = borrow_name;
        }

        public String getBorrow_tenders_uptime() {
            return borrow_tenders_uptime;
        }

        public void setBorrow_tenders_uptime(String borrow_tenders_uptime) {
            this.borrow_tenders_uptime = borrow_tenders_uptime;
        }

        public String getBorrow_tenders_updated_at() {
            return borrow_tenders_updated_at;
        }

        public void setBorrow_tenders_updated_at(String borrow_tenders_updated_at) {
            this.borrow_tenders_updated_at = borrow_tenders_updated_at;
        }

        public String getBorrow_tenders_account_tender() {
            return borrow_tenders_account_tender;
        }

        public void setBorrow_tenders_account_tender(String borrow_tenders_account_tender) {
            this.borrow_tenders_account_tender = borrow_tenders_account_tender;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getBorrows_url() {
            return borrows_url;
        }

        public void setBorrows_url(String borrows_url) {
            this.borrows_url = borrows_url;
        }

        public int getBorrows_status() {
            return borrows_status;
        }

        public void setBorrows_status(int borrows_status) {
            this.borrows_status = borrows_status;
        }
    }
}
