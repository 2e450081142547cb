/*
 * Carries a friend-referral summary: totals for friend count, commission and an amt value, all
 * kept as unparsed strings, plus a list of Friend rows. Each row has a username, a cancel URL, a
 * summed investment amount and a commission. Unlike the project response, neither class implements
 * Serializable.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

public class FriendsResponse {
    /**
     * This field is exposed through getFriendlist and setFriendlist, so the bean property name is
     * friendlist while the field is friend_list. Anything that maps by field name and anything
     * that maps by accessor name therefore see different keys.
     */
    private List<Friend> friend_list;
    private String amt;
    private String total_friend;// 好友数量
    private String total_amount;// 累计佣金

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getTotal_friend() {
        return total_friend;
    }

    public void setTotal_friend(String total_friend) {
        this.total_friend = total_friend;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public List<Friend> getFriendlist() {
        return friend_list;
    }

    public void setFriendlist(List<Friend> friend_list) {
        this.friend_list = friend_list;
    }

    /**
     * Non-static inner class: each Friend holds a reference to its enclosing FriendsResponse and
     * needs one to be constructed.
     */
    public class Friend {
        private String username;// 好友
        private String cancel_url;// 取消投资链接
        private String sum_account_tender;// 投资总额
        private String brokerage;// 佣金

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCancel_url() {
            return cancel_url;
        }

        public void setCancel_url(String cancel_url) {
            this.cancel_url = cancel_url;
        }

        public String getSum_account_tender() {
            return sum_account_tender;
        }

        public void setSum_account_tender(String sum_account_tender) {
            this.sum_account_tender = sum_account_tender;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }
    }
}
