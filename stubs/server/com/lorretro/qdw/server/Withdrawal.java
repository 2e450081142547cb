// Stands in for the app's HTTP backend (see Server): a withdrawal request (D-27) with its state.
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class Withdrawal {
    public static final String PENDING = "0";
    public static final String PAID = "1";
    public static final String REFUSED = "2";
    public static final String CANCELLED = "3";

    public String id;
    public String user_id;
    /** Card number. */
    public String card;
    public String bank_name = "";
    /** Branch name. */
    public String bank_place = "";
    /** Taken from the balance; the bank gets money - fee. */
    public BigDecimal money;
    public BigDecimal fee = BigDecimal.ZERO;
    public String status = PENDING;
    /** "1" while the request is being processed (no cancelling). */
    public String lock_request = "0";
    /** Timestamps. */
    public String apply_time;
    public String done_time;

    public String cancelUrl() {
        return "/api/v2/account/cash/cancel.json?id=" + id;
    }
}
