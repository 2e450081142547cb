/*
 * Adds a list of BankCardBean entries to the fields inherited from BaseResponse; the list stays
 * null until setUbanks runs.
 */
package com.lorretro.qdw.myaccount.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

/**
 * 银行卡列表返回实体类
 *
 */
public class BankCardListResponse extends BaseResponse {
    private List<BankCardBean> ubanks;

    public List<BankCardBean> getUbanks() {
        return ubanks;
    }

    public void setUbanks(List<BankCardBean> ubanks) {
        this.ubanks = ubanks;
    }
}
