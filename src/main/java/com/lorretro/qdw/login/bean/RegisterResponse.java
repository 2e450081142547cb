/*
 * Response wrapper whose data payload carries the Session returned by registration, on top of
 * BaseResponse.
 */
package com.lorretro.qdw.login.bean;

import com.lorretro.qdw.BaseResponse;

public class RegisterResponse extends BaseResponse{
    private Session data;

    public Session getData() {
        return data;
    }

    public void setData(Session data) {
        this.data = data;
    }
}
