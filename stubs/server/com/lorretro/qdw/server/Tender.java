// Stands in for the app's HTTP backend (see Server): one investment of a user in a project
// (bidding, then a holding with its recover schedule).
package com.lorretro.qdw.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Tender {
    /** On a project still raising. */
    public static final int BIDDING = 0;
    /** The project repays; instalments are collected. */
    public static final int HOLDING = 1;
    /** Sold through a credit transfer; the buyer holds a new tender. */
    public static final int TRANSFERRED = 2;
    public static final int REPAID = 3;
    /** The project failed; the money went back. */
    public static final int FAILED = 4;

    public String id;
    public String project_id;
    public String user_id;
    /** Principal. */
    public BigDecimal account;
    /** Timestamp. */
    public String addtime;
    public int status;
    /** Key of the contract page /project/contract/<key>. */
    public String secrect_key;
    /** Set on a tender bought through this transfer. */
    public String transfer_id;
    public List<Recover> recovers = new ArrayList<>();

    public BigDecimal unpaidCapital() {
        BigDecimal s = BigDecimal.ZERO;
        for (Recover r : recovers) {
            if (r.status == 0) {
                s = s.add(r.capital);
            }
        }
        return recovers.isEmpty() ? account : s;
    }

    public BigDecimal unpaidInterest() {
        BigDecimal s = BigDecimal.ZERO;
        for (Recover r : recovers) {
            if (r.status == 0) {
                s = s.add(r.interest);
            }
        }
        return s;
    }

    public BigDecimal paidInterest() {
        BigDecimal s = BigDecimal.ZERO;
        for (Recover r : recovers) {
            if (r.status == 1) {
                s = s.add(r.interest);
            }
        }
        return s;
    }
}
