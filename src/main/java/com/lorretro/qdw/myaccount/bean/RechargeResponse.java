/*
 * Extends BaseResponse with the recharge order details the server returns: the merchant order
 * number in data plus the user's id and registration time, all kept as Strings.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

/**
 * 充值下单返回实体类
 */
public class RechargeResponse extends BaseResponse {
    /**
     * Same name as ModifyResponse.data but a different meaning here.
     */
    private String data;            // 商户订单号
    private String user_created_at; // 用户注册时间
    private String user_id;         // 用户id

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUser_created_at() {
        return user_created_at;
    }

    public void setUser_created_at(String user_created_at) {
        this.user_created_at = user_created_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
