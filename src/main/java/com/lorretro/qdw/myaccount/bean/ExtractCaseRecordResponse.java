/*
 * Holds the withdrawal history returned by the server as a list of EctractCaseRecord entries. Each
 * entry keeps amounts, times and codes as Strings exactly as received, so any arithmetic or status
 * test has to parse or compare those strings itself.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

/**
 * 提现记录返回实体类
 */
public class ExtractCaseRecordResponse {
    /**
     * Null until setCash_lists runs; the getter returns this same list rather than a copy.
     */
    private List<EctractCaseRecord> cash_lists;

    public List<EctractCaseRecord> getCash_lists() {
        return cash_lists;
    }

    public void setCash_lists(List<EctractCaseRecord> cash_lists) {
        this.cash_lists = cash_lists;
    }

    /**
     * 提现记录
     */
    public static class EctractCaseRecord {
        private String bank_name;       // 银行名称
        /**
         * Amount and fee are decimal strings that can be combined with DecimalUtil, e.g.
         * DecimalUtil.add("100.00", "2.00") gives "102.00".
         */
        private String cash_money;      // 提现金额
        private String fee;             // 手续费
        private String bank_place;      // 开户支行
        private String apply_time;      // 申请时间
        /**
         * Status codes are strings, so a check must be written as "1".equals(getStatus()) rather
         * than as a numeric compare; a null status matches none of the codes.
         */
        private String status;          // 状态："0" 审核中，"1" 已通过，"2" 已拒绝，"3" 已删除
        /**
         * Also a string flag; any value other than "1", including null, does not carry the
         * in-review lock.
         */
        private String lock_request;    // "1" 正在审核（不可取消）
        private String cancel_url;      // 取消申请地址

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getCash_money() {
            return cash_money;
        }

        public void setCash_money(String cash_money) {
            this.cash_money = cash_money;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getBank_place() {
            return bank_place;
        }

        public void setBank_place(String bank_place) {
            this.bank_place = bank_place;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLock_request() {
            return lock_request;
        }

        public void setLock_request(String lock_request) {
            this.lock_request = lock_request;
        }

        public String getCancel_url() {
            return cancel_url;
        }

        public void setCancel_url(String cancel_url) {
            this.cancel_url = cancel_url;
        }
    }
}
