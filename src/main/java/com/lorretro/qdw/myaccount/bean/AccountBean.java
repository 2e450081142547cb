/*
 * Holds one user's account summary as plain fields with matching getters and setters, and
 * implements Serializable so it can be passed whole between components. Money figures are kept as
 * strings exactly as set and are never parsed here, so any sum or comparison must convert them
 * first. The verification flags mix types: two are ints and three are booleans.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;

/**
 * 我的钱袋Bean
 *
 */
public class AccountBean implements Serializable {
	/**
	 * Stored as a string with no format check on set.
	 */
	private String user_id;		// 用户id
	/**
	 * An int here, whereas AccountCenterResponse holds id5_status as a String, so comparing the
	 * two needs a conversion first.
	 */
	private int id5_status;		// 是否实名
    /**
     * Also an int here but a String in AccountCenterResponse.
     */
    private int sms_status;             //是否开通短信
    /**
     * These three booleans read false until set, so an unset flag cannot be told apart from an
     * explicit false.
     */
    private boolean email_status;       //邮箱
    private boolean paypass_status;     //交易密码
    private boolean bank_status;        //银行绑定

	/**
	 * All amount fields from here down are strings that stay null until set, and their getters
	 * return null as is, unlike the defaulting getters of AutoTenderBean in AutoTenderResponse.
	 */
	private String total;		// 账户总额
	private String balance;		// 余额
	private String balance_cash;// 可提现金额
	private String frost;		// 冻结金额
	private String tender;		// 在投金额
	private String wait;        // 待收
	private String interest_yes;// 已赚收益
	private String interest_wait;// 待收收益
	private String brokerage;   // 推荐人提成

    public int getUnread_msg() {
        return unread_msg;
    }

    public void setUnread_msg(int unread_msg) {
        this.unread_msg = unread_msg;
    }

    /**
     * Declared after its accessors, which has no effect in Java; as an int it reads 0 until set.
     */
    private int unread_msg;

    public int getMonth_status() {
        return month_status;
    }

    public void setMonth_status(int month_status) {
        this.month_status = month_status;
    }

    /**
     * An int that reads 0 until set, so an unset status and a sent 0 look the same.
     */
    private int month_status;

    public String getTotal_interest_month() {
        return total_interest_month;
    }

    public void setTotal_interest_month(String total_interest_month) {
        this.total_interest_month = total_interest_month;
    }

    /**
     * Another string amount, null until set and returned unchanged.
     */
    private String total_interest_month;

    public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getId5_status() {
        return id5_status;
    }

    public void setId5_status(int id5_status) {
        this.id5_status = id5_status;
    }

    public int getSms_status() {
        return sms_status;
    }

    public void setSms_status(int sms_status) {
        this.sms_status = sms_status;
    }

    public boolean isEmail_status() {
        return email_status;
    }

    public void setEmail_status(boolean email_status) {
        this.email_status = email_status;
    }

    public boolean isPaypass_status() {
        return paypass_status;
    }

    public void setPaypass_status(boolean paypass_status) {
        this.paypass_status = paypass_status;
    }

    public boolean isBank_status() {
        return bank_status;
    }

    public void setBank_status(boolean bank_status) {
        this.bank_status = bank_status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance_cash() {
        return balance_cash;
    }

    public void setBalance_cash(String balance_cash) {
        this.balance_cash = balance_cash;
    }

    public String getFrost() {
        return frost;
    }

    public void setFrost(String frost) {
        this.frost = frost;
    }

    public String getTender() {
        return tender;
    }

    public void setTender(String tender) {
        this.tender = tender;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getInterest_yes() {
        return interest_yes;
    }

    public void setInterest_yes(String interest_yes) {
        this.interest_yes = interest_yes;
    }

    public String getInterest_wait() {
        return interest_wait;
    }

    public void setInterest_wait(String interest_wait) {
        this.interest_wait = interest_wait;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }
}
