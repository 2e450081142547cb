/*
 * Extends BaseResponse with the per-field error messages returned when a password change is
 * rejected.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

/**
 * 修改登录密码返回实体类（失败时各字段的错误信息）
 */
public class ModifyPasswordResponse extends BaseResponse {
    /**
     * Each field holds a list, so one input can carry several messages; a field that was never set
     * is null, so check before reading.
     */
    private List<String> password;          // 新密码的错误信息
    private List<String> current_password;  // 原密码的错误信息

    public List<String> getPassword() {
        return password;
    }

    public void setPassword(List<String> password) {
        this.password = password;
    }

    public List<String> getCurrent_password() {
        return current_password;
    }

    public void setCurrent_password(List<String> current_password) {
        this.current_password = current_password;
    }
}
