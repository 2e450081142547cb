/*
 * Holds scoring and check results as a mix of Strings, primitive booleans, floats and ints, plus a
 * nested RepaymentProtection object; ProjectDetailResponse carries one in its risk field. Nothing
 * here computes a value and every setter writes its field unchanged. Primitive fields default to
 * false, 0 or 0.0f, so an unset check or score looks the same as a real false or zero, while unset
 * Strings and repayment_protection read as null.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

public class RiskBean implements Serializable{
    private String possible_risk_result;
    /**
     * Reads null until set, so callers must check it before reading guarantee fields.
     */
    private RepaymentProtection repayment_protection;

    private String cretgrade;
    private float mostand;
    /**
     * The boolean fields use is-prefixed getters, the JavaBeans form for primitive booleans, so
     * introspection tools see them as properties named after the fields.
     */
    private boolean cardid;//1 身份证有效性，
    private boolean bkopaclice;//1 银行账户真实性
    private boolean txrglice;//1 纳税真实性
    private boolean percrept;//1 人民银行信用报告
    private boolean enpbslice;//1 人行企业信用代码真实性
    private boolean finrept;//1 年度审计主体
    private boolean cpvfilice;//1 工商注册信息真实性
    private boolean bslscot;//1 个体工商经营期限
    private boolean orgtcode;//1组织结构代码证真实性
    /**
     * Float fields use single precision, so decimal inputs can come back slightly off, for example
     * 0.1f is not exactly 0.1; compare them with a tolerance rather than ==.
     */
    private float capital;//4出资比例
    private float crtcprate;//4 法定代表人是否配置公章比率
    private float bsstat;//4 经营状态
    private float ablity;//4 偿债能力
    private float undreply;//3 企业未决诉讼
    private String bsdesc;//3 经营描述
    private String dptrend;//3 经营发展趋势
    private String indintrc;//3 行业特性描述
    /**
     * The int fields hold whole numbers only, so a fractional score must be rounded or truncated
     * by the caller before it reaches the setter.
     */
    private int cretrate;//征信信息
    private int bsalys;//经营分析
    private int sourfrom;//资金来源问题系数
    private int gutway;//担保渠道品质
    /**
     * Set directly by setCpscore; no method here sums or weights the other scores into it, so it
     * can disagree with them.
     */
    private float cpscore;//公司评分

    public String getPossible_risk_result() {
        return possible_risk_result;
    }

    public void setPossible_risk_result(String possible_risk_result) {
        this.possible_risk_result = possible_risk_result;
    }

    public RepaymentProtection getRepayment_protection() {
        return repayment_protection;
    }

    public void setRepayment_protection(RepaymentProtection repayment_protection) {
        this.repayment_protection = repayment_protection;
    }

    public boolean isCardid() {
        return cardid;
    }

    public void setCardid(boolean cardid) {
        this.cardid = cardid;
    }

    public boolean isBkopaclice() {
        return bkopaclice;
    }

    public void setBkopaclice(boolean bkopaclice) {
        this.bkopaclice = bkopaclice;
    }

    public boolean isTxrglice() {
        return txrglice;
    }

    public void setTxrglice(boolean txrglice) {
        this.txrglice = txrglice;
    }

    public boolean isPercrept() {
        return percrept;
    }

    public void setPercrept(boolean percrept) {
        this.percrept = percrept;
    }

    public boolean isEnpbslice() {
        return enpbslice;
    }

    public void setEnpbslice(boolean enpbslice) {
        this.enpbslice = enpbslice;
    }
    public boolean isCpvfilice() {
        return cpvfilice;
    }

    public void setCpvfilice(boolean cpvfilice) {
        this.cpvfilice = cpvfilice;
    }


    public boolean isBslscot() {
        return bslscot;
    }

    public void setBslscot(boolean bslscot) {
        this.bslscot = bslscot;
    }

    public boolean isOrgtcode() {
        return orgtcode;
    }

    public void setOrgtcode(boolean orgtcode) {
        this.orgtcode = orgtcode;
    }

    public boolean isFinrept() {
        return finrept;
    }

    public void setFinrept(boolean finrept) {
        this.finrept = finrept;
    }

    public int getCretrate() {
        return cretrate;
    }

    public void setCretrate(int cretrate) {
        this.cretrate = cretrate;
    }

    public int getBsalys() {
        return bsalys;
    }

    public void setBsalys(int bsalys) {
        this.bsalys = bsalys;
    }

    public int getSourfrom() {
        return sourfrom;
    }

    public void setSourfrom(int sourfrom) {
        this.sourfrom = sourfrom;
    }

    public int getGutway() {
        return gutway;
    }

    public void setGutway(int gutway) {
        this.gutway = gutway;
    }

    public float getCpscore() {
        return cpscore;
    }

    public void setCpscore(float cpscore) {
        this.cpscore = cpscore;
    }

    public String getCretgrade() {
        return cretgrade;
    }

    public void setCretgrade(String cretgrade) {
        this.cretgrade = cretgrade;
    }

    public float getMostand() {
        return mostand;
    }

    public void setMostand(float mostand) {
        this.mostand = mostand;
    }

    public float getBsstat() {
        return bsstat;
    }

    public void setBsstat(float bsstat) {
        this.bsstat = bsstat;
    }

    public float getAblity() {
        return ablity;
    }

    public void setAblity(float ablity) {
        this.ablity = ablity;
    }

    public float getUndreply() {
        return undreply;
    }

    public void setUndreply(float undreply) {
        this.undreply = undreply;
    }

    public float getCapital() {
        return capital;
    }

    public void setCapital(float capital) {
        this.capital = capital;
    }

    public float getCrtcprate() {
        return crtcprate;
    }

    public void setCrtcprate(float crtcprate) {
        this.crtcprate = crtcprate;
    }

    public String getIndintrc() {
        return indintrc;
    }

    public void setIndintrc(String indintrc) {
        this.indintrc = indintrc;
    }

    public String getBsdesc() {
        return bsdesc;
    }

    public void setBsdesc(String bsdesc) {
        this.bsdesc = bsdesc;
    }

    public String getDptrend() {
        return dptrend;
    }

    public void setDptrend(String dptrend) {
        this.dptrend = dptrend;
    }

    /**
     * Non-static and Serializable: each instance holds a hidden reference to its enclosing
     * RiskBean, so serializing it writes that RiskBean too, and creating one from outside needs
     * the form risk.new RepaymentProtection().
     */
    public  class  RepaymentProtection implements Serializable{
        /**
         * Both fields are text that may be null; no allowed-value list is enforced here.
         */
        private String guarantee_way;
        private String guarantors_name;

        public String getGuarantors_name() {
            return guarantors_name;
        }

        public void setGuarantors_name(String guarantors_name) {
            this.guarantors_name = guarantors_name;
        }

        public String getGuarantee_way() {
            return guarantee_way;
        }

        public void setGuarantee_way(String guarantee_way) {
            this.guarantee_way = guarantee_way;
        }
    }
}
