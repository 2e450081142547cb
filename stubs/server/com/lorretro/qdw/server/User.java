// Stands in for the app's HTTP backend (see Server): a registered user with its account.
package com.lorretro.qdw.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {
    public String id;
    public String phone;
    public String username;
    public String password;
    /** Trade password; null until set. */
    public String paypass;
    public String realname = "";
    public String card_id = "";
    /** "1" once the real name is verified. */
    public String id5_status = "0";
    public int sms_status;
    public String sms_phone = "";
    public String email = "";
    public boolean email_status;
    public String broker_id;
    /** 1 once the user name was changed (renaming locked). */
    public int rename;
    public BigDecimal balance_cash = BigDecimal.ZERO;
    public BigDecimal frost = BigDecimal.ZERO;
    /** Commission earned from invited friends. */
    public BigDecimal brokerage = BigDecimal.ZERO;
    /** The inviting user's id (from cell_no "qdw<id>"), or null. */
    public String referrer_id;
    /** Third-party bindings: provider (weixin, qq_connect, sina_weibo) to openid. */
    public Map<String, String> oauth = new LinkedHashMap<>();
    public boolean risk_status;
    public Integer risk_score;
    public String risk_band;
    public String created_at;
    public String lasttime = "";
    public List<BankCard> cards = new ArrayList<>();

    public boolean hasPaypass() {
        return paypass != null && !paypass.isEmpty();
    }
}
