// Stands in for the app's HTTP backend (see Server): a money record (trade) of a user.
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class Trade {
    public static final int RECHARGE = 1;
    public static final int WITHDRAW = 2;
    public static final int TENDER = 3;
    public static final int REPAYMENT = 4;
    public static final int REFUND = 5;
    public static final int TRANSFER_SOLD = 8;
    public static final int TRANSFER_BOUGHT = 22;
    /** Withdrawal fee (the list's "提现手续费"). */
    public static final int WITHDRAW_FEE = 33;
    public static final int COMMISSION = 99;

    public String id;
    public String user_id;
    public int type;
    /** Always positive; the type gives the direction. */
    public BigDecimal money;
    public String remark = "";
    /** Timestamp. */
    public String addtime;
    public String project_id;
    public String brokerage_from;
}
