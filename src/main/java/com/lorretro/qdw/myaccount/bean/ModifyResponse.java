/*
 * Holds the outcome of an account-detail change and where to submit next.
 */
package com.lorretro.qdw.myaccount.bean;

/**
 * 修改账户信息（手机号、交易密码、登录密码、实名等）返回实体类
 * success 为字符串（"true"/"false"），所以不继承 BaseResponse。
 */
public class ModifyResponse {
    /**
     * Test with "true".equals(getSuccess()); that is false for both "false" and null, so a missing
     * flag counts as failure.
     */
    private String success; // 是否成功
    private String info;    // 提示信息
    /**
     * Unlike RechargeResponse.data, data here is an address, not an order number.
     */
    private String data;    // 下一步提交的地址

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
