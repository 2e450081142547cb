/*
 * Holds the result of a card BIN lookup: a return code and message, plus a bank code.
 */
package com.lorretro.qdw.myaccount.bean;

/**
 * 银行卡卡Bin查询返回实体类
 */
public class CardBinResponse {
    /**
     * Compare as a string, e.g. "0000".equals(getRet_code()), which is also false for a null code.
     */
    private String ret_code;    // 返回码，"0000" 成功
    private String ret_msg;     // 返回信息
    private String bank_code;   // 银行编号

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }
}
