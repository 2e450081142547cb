/*
 * One lending record of a project: amount, time and lender name, all Strings stored as received;
 * it is Serializable so records can be put in an Intent extra.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

/**
 * 项目出借记录
 */
public class TenderBean implements Serializable {
    private String account;     // 出借金额
    private String addtime;     // 出借时间
    private String username;    // 出借人

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
