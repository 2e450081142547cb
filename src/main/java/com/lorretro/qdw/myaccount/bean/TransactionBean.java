/*
 * One entry of the account's transaction history: a numeric type code, a description, an amount
 * and a time, plus optional source fields and a detail address. It is Serializable, so a row can
 * be put into an Intent or Bundle extra.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;

/**
 * 交易记录
 */
public class TransactionBean implements Serializable {
    /**
     * An int defaulting to 0, so an entry whose type was never set reads as type 0.
     */
    private int type;               // 交易类型
    private String remark;          // 交易说明
    private String money;           // 金额
    private String addtime;         // 交易时间
    /**
     * These two source fields apply to particular transaction kinds only; for the rest they stay
     * null.
     */
    private String project_from;    // 来源项目（回款、退款）
    private String brokerage_from;  // 提成来源（好友提成）
    private String show_url;        // 项目详情地址

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getProject_from() {
        return project_from;
    }

    public void setProject_from(String project_from) {
        this.project_from = project_from;
    }

    public String getBrokerage_from() {
        return brokerage_from;
    }

    public void setBrokerage_from(String brokerage_from) {
        this.brokerage_from = brokerage_from;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }
}
