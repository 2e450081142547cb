// Stands in for the app's HTTP backend (see Server): one instalment of a repayment plan (of a
// project, or of one tender).
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class Recover {
    /** 1-based number and count, shown as "k/n". */
    public int period;
    public int periods;
    /** Due date, yyyy-MM-dd. */
    public String date;
    public BigDecimal capital = BigDecimal.ZERO;
    public BigDecimal interest = BigDecimal.ZERO;
    /** 0 pending, 1 paid. */
    public int status;

    public BigDecimal total() {
        return capital.add(interest);
    }

    public Recover copy() {
        Recover r = new Recover();
        r.period = period;
        r.periods = periods;
        r.date = date;
        r.capital = capital;
        r.interest = interest;
        r.status = status;
        return r;
    }
}
