/*
 * Holds the fields every server reply shares; reply classes extend it and add their own payload
 * field, such as data in SessionResponse or account in AccountResponse. All values arrive through
 * the setters or field access, and no field is checked or defaulted beyond Java's false and null.
 */
package com.lorretro.qdw;

/**
 * 服务器返回的公共字段（所有返回实体类的父类）
 * 子类各自声明 data、status 等字段，这里不声明同名字段。
 */
public class BaseResponse {
    private boolean success;    // 是否成功
    private String info;        // 提示信息
    private String error;       // 错误信息
    /**
     * A string, not a boolean, so callers compare it with "true" rather than reading it as a flag.
     */
    private String result;      // 操作结果（"true"/"false"）
    private Meta meta;          // 第三方登录相关接口的结果

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Nested reply object with a success flag of its own, separate from the outer success field;
     * both may need checking.
     */
    public static class Meta {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
