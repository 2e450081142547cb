// Stands in for the app's HTTP backend (see Server): a credit transfer (a holding offered for
// sale on the market).
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class Transfer {
    public static final String ON_SALE = "0";
    public static final String SOLD = "1";
    public static final String FAILED = "2";

    public String id;
    /** The seller's holding. */
    public String tender_id;
    public String seller_id;
    public String buyer_id;
    /** The buyer's new tender, once sold. */
    public String buyer_tender_id;
    public String status = ON_SALE;
    /** Percent off the principal, 0..5. */
    public BigDecimal discount = BigDecimal.ZERO;
    /** Principal offered. */
    public BigDecimal capital;
    /** Price: capital x (1 - discount/100). */
    public BigDecimal amount;
    /** Interest accrued since the last paid instalment, paid on top by the buyer. */
    public BigDecimal present_month_interest = BigDecimal.ZERO;
    /** 0.5 % of the principal, kept from the seller's proceeds. */
    public BigDecimal fee = BigDecimal.ZERO;
    public String listed_date;
    public String limitdate = "1";
    /** Timestamp of the sale. */
    public String sold_time;

    public String detailUrl() {
        return "/api/v2/project/credit_detail.json?id=" + id;
    }
}
