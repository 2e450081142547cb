/*
 * Holds the repayment figures of one invested loan, such as amounts received and still due and the
 * number of periods repaid, as plain string fields with getters and setters. It implements
 * Serializable so it can be passed whole, and BackMoneyPlanTenderResponse collects a list of them.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;

/**
 * 借款标 还款计划 实体类
 *
 */
public class BackMoneyPlanTenderBean implements Serializable {
    private String name;			// 投资标名称
    /**
     * Every value here, amounts and counts alike, is returned exactly as set and may be null.
     */
    private String recover_account_yesyes;			// 已收本息
    /**
     * Period counts are strings too, so counting or comparing them needs parsing first.
     */
    private String recover_yestimes;		    // 已还期数
    private String recover_account_wait;		// 待收本息
    private String recover_account_wait_time;	// 还款次数
    private String recover_account_interest;	// 待收利息
    private String account_tender;              // 投资金额

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecover_account_yesyes() {
        return recover_account_yesyes;
    }

    public void setRecover_account_yesyes(String recover_account_yesyes) {
        this.recover_account_yesyes = recover_account_yesyes;
    }

    public String getRecover_yestimes() {
        return recover_yestimes;
    }

    public void setRecover_yestimes(String recover_yestimes) {
        this.recover_yestimes = recover_yestimes;
    }

    public String getRecover_account_wait() {
        return recover_account_wait;
    }

    public void setRecover_account_wait(String recover_account_wait) {
        this.recover_account_wait = recover_account_wait;
    }

    public String getRecover_account_wait_time() {
        return recover_account_wait_time;
    }

    public void setRecover_account_wait_time(String recover_account_wait_time) {
        this.recover_account_wait_time = recover_account_wait_time;
    }

    public String getRecover_account_interest() {
        return recover_account_interest;
    }

    public void setRecover_account_interest(String recover_account_interest) {
        this.recover_account_interest = recover_account_interest;
    }

    public String getAccount_tender() {
        return account_tender;
    }

    public void setAccount_tender(String account_tender) {
        this.account_tender = account_tender;
    }
}
