// Stands in for the app's HTTP backend (see Server): a lending project and its repayment plan.
package com.lorretro.qdw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Project {
    public static final int UPCOMING = 0;
    public static final int RAISING = 1;
    public static final int REPAYING = 2;
    public static final int REPAID = 3;
    public static final int FAILED = 4;
    public static final int HIDDEN = 99;

    public String id;
    public String name;
    public String claims_no;
    public String borrow_use = "";
    public BigDecimal account;
    /** Amount raised so far (the sum of its tenders). */
    public BigDecimal account_yes = BigDecimal.ZERO;
    /** Annual rate as a fraction. */
    public BigDecimal apr;
    /** Days. */
    public int period;
    public int status;
    /** Opening time (timestamp) of an upcoming project, or null. */
    public String countdown;
    /** 1 信 2 抵 3 担 4 质. */
    public int borrow_flag;
    public String flag;
    /** Raising start, then value date once repaying. */
    public String start_time;
    public String end_time;
    public String bonding = "0.00";
    public JsonObject risk;
    public JsonObject companey;
    public JsonArray finances;
    public JsonArray related_images;
    public JsonArray business_images;
    public JsonArray borrow_other_information;
    /** The project's repayment plan (built when repayment starts). */
    public List<Recover> repays = new ArrayList<>();

    public BigDecimal accountWait() {
        return account.subtract(account_yes);
    }

    public String showUrl() {
        return "/api/v2/project/detail.json?id=" + id;
    }
}
