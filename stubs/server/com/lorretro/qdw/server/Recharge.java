// Stands in for the app's HTTP backend (see Server): a recharge order (D-24), paid only when the
// pay channel's notify (D-25) reports it paid.
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class Recharge {
    public static final String UNPAID = "0";
    public static final String PAID = "1";

    public String id;
    /** Order number given to the pay channel. */
    public String no_order;
    public String user_id;
    public BigDecimal money;
    public String card_no;
    public String status = UNPAID;
    /** Timestamps. */
    public String created_at;
    public String paid_at;
}
