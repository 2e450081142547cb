/*
 * Wraps the transaction list returned by the server; the list is null until set and is returned
 * without a copy.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

/**
 * 交易记录列表返回实体类
 */
public class TransactionResponse {
    private List<TransactionBean> trades;

    public List<TransactionBean> getTrades() {
        return trades;
    }

    public void setTrades(List<TransactionBean> trades) {
        this.trades = trades;
    }
}
