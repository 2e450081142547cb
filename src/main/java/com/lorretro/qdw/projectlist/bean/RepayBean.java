/*
 * One row of a project's repayment schedule. Every field, status included, is a String, and the
 * class is Serializable so a schedule can travel in an Intent extra.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

/**
 * 项目还款计划
 */
public class RepayBean implements Serializable {
    private String repay_time;      // 回款时间
    private String repay_account;   // 应还本息
    private String repay_period;    // 回款批次
    /**
     * Compare as a string, e.g. "0".equals(getRepay_status()); a null status does not match.
     */
    private String repay_status;    // 状态："0" 回款中

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public String getRepay_account() {
        return repay_account;
    }

    public void setRepay_account(String repay_account) {
        this.repay_account = repay_account;
    }

    public String getRepay_period() {
        return repay_period;
    }

    public void setRepay_period(String repay_period) {
        this.repay_period = repay_period;
    }

    public String getRepay_status() {
        return repay_status;
    }

    public void setRepay_status(String repay_status) {
        this.repay_status = repay_status;
    }
}
