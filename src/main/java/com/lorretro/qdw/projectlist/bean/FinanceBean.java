/*
 * Holds one set of financial figures as Strings with short field names, plus a free-text desc;
 * ProjectDetailResponse keeps a list of these in finances. There is no arithmetic here, so a
 * figure such as asset_liability_ratio is stored as given rather than computed from the others,
 * and unset fields read as null.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

public class FinanceBean implements Serializable{
    private String jlr;//净利润
    /**
     * Kept as text, so sorting a list of these beans by this field is lexical unless the caller
     * parses it.
     */
    private String nd;//年度
    private String jzc;//净资产
    private String mlr;//毛利润
    private String desc;//备注
    private String zcz;//资产总计
    private String zysr;//营业收入
    private String asset_liability_ratio;//负债比率

    public String getZysr() {
        return zysr;
    }

    public void setZysr(String zysr) {
        this.zysr = zysr;
    }

    public String getZcz() {
        return zcz;
    }

    public void setZcz(String zcz) {
        this.zcz = zcz;
    }

    public String getAsset_liability_ratio() {
        return asset_liability_ratio;
    }

    public void setAsset_liability_ratio(String asset_liability_ratio) {
        this.asset_liability_ratio = asset_liability_ratio;
    }

    public String getJlr() {
        return jlr;
    }

    public void setJlr(String jlr) {
        this.jlr = jlr;
    }

    public String getNd() {
        return nd;
    }

    public void setNd(String nd) {
        this.nd = nd;
    }

    public String getJzc() {
        return jzc;
    }

    public void setJzc(String jzc) {
        this.jzc = jzc;
    }

    public String getMlr() {
        return mlr;
    }

    public void setMlr(String mlr) {
        this.mlr = mlr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
