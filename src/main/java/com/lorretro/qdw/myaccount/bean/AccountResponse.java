/*
 * Server reply for account assets, adding an AccountBean under account to BaseResponse's shared
 * fields.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

/**
 * 账户中心（资产信息）返回实体类
 */
public class AccountResponse extends BaseResponse {
    private AccountBean account;

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }
}
