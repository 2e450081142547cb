// Stands in for the app's HTTP backend (see Server): one user's auto-tender settings and his place
// in the auto-tender queue.
package com.lorretro.qdw.server;

import java.math.BigDecimal;

public class AutoTender {
    public String id;
    public String user_id;
    public boolean enable;
    /** Amount of each bid; 0 = the whole available balance. */
    public BigDecimal tender_money = BigDecimal.ZERO;
    /** Days; 0 = no limit. */
    public int filter_period_min;
    public int filter_period_max;
    /** Annual rates as fractions; 0 = no limit. */
    public BigDecimal filter_apr_min = BigDecimal.ZERO;
    public BigDecimal filter_apr_max = BigDecimal.ZERO;
    /** The project's open amount must be at least this; 0 = no limit. */
    public BigDecimal filter_money_limit = BigDecimal.ZERO;
    /** Time of the last automatic bid ("" before the first). */
    public String tender_time = "";
    public boolean auto_transfer_buy;
    /** Queue order: set on joining the queue and after each automatic bid (lower = earlier). */
    public long queued;
}
