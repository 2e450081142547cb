/*
 * One project in the project list. Status and type are int codes, while rate, term and amounts are
 * Strings exactly as received; the class holds no logic.
 */
package com.lorretro.qdw.projectlist.bean;

/**
 * 项目列表中的项目
 */
public class ProjectBean {
    /**
     * An int defaulting to 0, so a project whose status was never set reads as the first code in
     * the list above.
     */
    private int status;             // 项目状态：0 即将上线，1 正在出借，2 正在回款，3 完成还款，4 流标，99 不显示
    private String name;            // 项目名称
    private String apr;             // 年利率
    private String period;          // 期限（天）
    /**
     * The invested share can be derived with DecimalUtil.div(account_yes, account, 2), e.g. "5000"
     * of "20000" gives "0.25"; an account of "0" gives "0.00" rather than an exception.
     */
    private String account;         // 借款金额
    private String account_yes;     // 已投金额
    private String countdown;       // 开标时间
    /**
     * Also defaults to 0 when never set.
     */
    private int borrow_flag;        // 项目类型标签
    private String show_url;        // 项目详情地址

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_yes() {
        return account_yes;
    }

    public void setAccount_yes(String account_yes) {
        this.account_yes = account_yes;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public int getBorrow_flag() {
        return borrow_flag;
    }

    public void setBorrow_flag(int borrow_flag) {
        this.borrow_flag = borrow_flag;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }
}
