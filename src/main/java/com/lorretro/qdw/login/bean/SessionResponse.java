/*
 * Server reply for session actions, adding a Session payload under data to BaseResponse's shared
 * fields.
 */
package com.lorretro.qdw.login.bean;

import com.lorretro.qdw.BaseResponse;

/**
 * 登录、第三方登录、绑定、退出登录返回实体类
 */
public class SessionResponse extends BaseResponse {
    private Session data;

    public Session getData() {
        return data;
    }

    public void setData(Session data) {
        this.data = data;
    }
}
