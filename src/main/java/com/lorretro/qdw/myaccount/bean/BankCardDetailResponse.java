/*
 * Adds a single BankCardBean to the fields inherited from BaseResponse; the card stays null until
 * setUbank runs.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

/**
 * 获得单个银行卡结果
 *
 */
public class BankCardDetailResponse extends BaseResponse {
    private BankCardBean ubank;

    public BankCardBean getUbank() {
        return ubank;
    }

    public void setUbank(BankCardBean ubank) {
        this.ubank = ubank;
    }
}
