/*
 * Bundles a user's saved auto-tender rule, withdrawable cash, a settings record with rank data and
 * a pair of ladder amounts into one response. Three inner classes hold the parts: AutoTenderBean,
 * AutoTenderInfo and AutoTenderLadder, each reached through its own field that stays null until
 * set. Only AutoTenderBean's getters fill in defaults. AutoTenderInfo returns its fields exactly
 * as stored, so the same setting can read "0" from one and null from the other.
 */
package com.lorretro.qdw.myaccount.bean;

/**
 * 自动投标返回的结果
 *
 */
public class AutoTenderResponse {
    /**
     * Returned as stored, with no default for null.
     */
    private String balance_cash;		// 可提现
    /**
     * Both nested objects stay null until their setters run, so read them only after a null check.
     */
    private AutoTenderBean auto_tender;
    private AutoTenderInfo data;
    public String getBalance_cash() {
        return balance_cash;
    }

    public AutoTenderInfo getData() {
        return data;
    }

    public void setData(AutoTenderInfo data) {
        this.data = data;
    }

    public void setBalance_cash(String balance_cash) {
        this.balance_cash = balance_cash;
    }

    public AutoTenderBean getAuto_tender() {
        return auto_tender;
    }

    public void setAuto_tender(AutoTenderBean auto_tender) {
        this.auto_tender = auto_tender;
    }

    /**
     * The getters for tender_money, filter_period_max and filter_money_limit turn null into "0".
     * filter_period_min also turns the empty string into "0", and the other getters return fields
     * as stored. The setters store the raw value, so the field itself keeps null and the
     * substitution happens only on read.
     */
    public class AutoTenderBean{
        private String id;             // 标识ID
        private String user_id;        // 用户ID
        private boolean enable;        // 是否开启自动投标
        private String tender_money;   // 投标金额
        private String filter_period_min;  // 投标期限下限
        private String filter_period_max;  // 投标期限上限
        private String filter_apr_min;     // 年利率下限
        private String filter_apr_max;     // 年利率上限
        private String filter_money_limit; // 标金额的上限
        private String tender_time;     // 投标时间

        private boolean auto_transfer_buy;

        public boolean isAuto_transfer_buy() {
            return auto_transfer_buy;
        }

        public void setAuto_transfer_buy(boolean auto_transfer_buy) {
            this.auto_transfer_buy = auto_transfer_buy;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        /**
         * Example: after setTender_money(null) this returns "0", but after setTender_money("") it
         * returns "" because only null is replaced.
         */
        public String getTender_money() {
            return tender_money == null ? "0" : tender_money;
        }

        public void setTender_money(String tender_money) {
            this.tender_money = tender_money;
        }

        /**
         * The only getter that also maps the empty string: null or "" gives "0". A single space is
         * not equal to "", so it is returned unchanged.
         */
        public String getFilter_period_min() {
            return (filter_period_min == null || filter_period_min.equals("")) ? "0" : filter_period_min;
        }

        public void setFilter_period_min(String filter_period_min) {
            this.filter_period_min = filter_period_min;
        }

        /**
         * Only null maps to "0" here. After both period limits are set to "", the min getter gives
         * "0" while this one gives "".
         */
        public String getFilter_period_max() {
            return filter_period_max == null ? "0" : filter_period_max;
        }

        public void setFilter_period_max(String filter_period_max) {
            this.filter_period_max = filter_period_max;
        }

        /**
         * No default here, so a null rate limit comes back as null and callers parsing it must
         * check first; the same holds for filter_apr_max.
         */
        public String getFilter_apr_min() {
            return filter_apr_min;
        }

        public void setFilter_apr_min(String filter_apr_min) {
            this.filter_apr_min = filter_apr_min;
        }

        public String getFilter_apr_max() {
            return filter_apr_max;
        }

        public void setFilter_apr_max(String filter_apr_max) {
            this.filter_apr_max = filter_apr_max;
        }

        /**
         * Null maps to "0"; any other value, the empty string included, passes through.
         */
        public String getFilter_money_limit() {
            return filter_money_limit == null ? "0" : filter_money_limit;
        }

        public void setFilter_money_limit(String filter_money_limit) {
            this.filter_money_limit = filter_money_limit;
        }

        public String getTender_time() {
            return tender_time;
        }

        public void setTender_time(String tender_time) {
            this.tender_time = tender_time;
        }
    }

    /**
     * Null until setLadder is called.
     */
    private AutoTenderLadder ladder;

    public AutoTenderLadder getLadder() {
        return ladder;
    }

    public void setLadder(AutoTenderLadder ladder) {
        this.ladder = ladder;
    }

    /**
     * A plain holder whose getters return fields as stored, null included, with no "0"
     * substitution, even for the field names that AutoTenderBean defaults.
     */
    public class AutoTenderInfo{
        private String tender_money;            // 投标金额
        private String filter_money_limit;      // 标的上限
        private boolean enable;                 // 是否设置信息
        private String my_rank;                 // 信用评级
        private String my_avaliable_rank;       // 当前可选最高评级
        private String filter_period_min;       // 最低投标期限
        private String filter_period_max;       // 最高投标期限
        private String filter_apr_min;          // 最低投标回报率
        private String filter_apr_max;          // 最高投标回报率

        public String getTender_money() {
            return tender_money;
        }

        public void setTender_money(String tender_money) {
            this.tender_money = tender_money;
        }

        public String getFilter_money_limit() {
            return filter_money_limit;
        }

        public void setFilter_money_limit(String filter_money_limit) {
            this.filter_money_limit = filter_money_limit;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getMy_rank() {
            return my_rank;
        }

        public void setMy_rank(String my_rank) {
            this.my_rank = my_rank;
        }

        public String getMy_avaliable_rank() {
            return my_avaliable_rank;
        }

        public void setMy_avaliable_rank(String my_avaliable_rank) {
            this.my_avaliable_rank = my_avaliable_rank;
        }

        public String getFilter_period_min() {
            return filter_period_min;
        }

        public void setFilter_period_min(String filter_period_min) {
            this.filter_period_min = filter_period_min;
        }

        public String getFilter_period_max() {
            return filter_period_max;
        }

        public void setFilter_period_max(String filter_period_max) {
            this.filter_period_max = filter_period_max;
        }

        public String getFilter_apr_min() {
            return filter_apr_min;
        }

        public void setFilter_apr_min(String filter_apr_min) {
            this.filter_apr_min = filter_apr_min;
        }

        public String getFilter_apr_max() {
            return filter_apr_max;
        }

        public void setFilter_apr_max(String filter_apr_max) {
            this.filter_apr_max = filter_apr_max;
        }
    }


    /**
     * Both ladder amounts are strings that are stored and returned unchanged; no relation between
     * the two values is checked here.
     */
    public class AutoTenderLadder{
        private String abs_ladder;          // 最大金额
        private String ava_ladder;          // 剩余金额

        public String getAbs_ladder() {
            return abs_ladder;
        }

        public void setAbs_ladder(String abs_ladder) {
            this.abs_ladder = abs_ladder;
        }

        public String getAva_ladder() {
            return ava_ladder;
        }

        public void setAva_ladder(String ava_ladder) {
            this.ava_ladder = ava_ladder;
        }
    }

}
