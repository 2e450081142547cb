/*
 * Aggregates one record's data: scalar text fields, a RiskBean, a CompaneyBean, and lists of
 * FinanceBean, RepayBean, TenderBean, ImageBean and BorrowOtherInformation objects. It has no
 * logic; each setter stores the given reference and each getter returns it, so nested objects and
 * lists are shared with the caller rather than copied, and any of them reads as null until set. It
 * does not extend BaseResponse but implements Serializable directly, and Java serialization of an
 * instance succeeds only if every non-null object it references is Serializable too.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailResponse implements Serializable{
    private String id;
    private String claims_no;
    private String name;//项目名字
    private String borrow_use;//借款用途
    /**
     * account, account_wait and account_yes are three independent Strings; nothing here derives
     * one from the others or checks any relation between them.
     */
    private String account;//借款总金额
    private String account_wait;
    private String account_yes;
    private String apr;//借款利率
    private String period;//借款期限
    private String start_time;//开始时间
    private String end_time;//结束时间
    private String bonding;//投标保证金
    /**
     * Reads null until set, as does companey, so callers reading fields inside either must check
     * first.
     */
    private RiskBean risk;
    private CompaneyBean companey;
    private List<FinanceBean> finances;
    private List<RepayBean> repays;
    private List<TenderBean> tenders;
    /**
     * Both image lists hold the same element type; which list an image lands in is decided only by
     * the setter the caller uses.
     */
    private List<ImageBean> business_images;
    private List<ImageBean> related_images;
    /**
     * Separate from borrow_status; neither is derived from the other.
     */
    private String status;
    private List<BorrowOtherInformation> borrow_other_information;
    private String borrow_status;
    /**
     * Primitive int that reads 0 when never set, kept beside the String flag below; the two are
     * stored separately.
     */
    private int borrow_flag;
    private String flag;

    /**
     * Returns the stored list itself, so an edit made through it changes this bean's data as well.
     */
    public List<BorrowOtherInformation> getBorrow_other_information() {
        return borrow_other_information;
    }

    public void setBorrow_other_information(List<BorrowOtherInformation> borrow_other_information) {
        this.borrow_other_information = borrow_other_information;
    }

    public String getClaims_no() {
        return claims_no;
    }

    public void setClaims_no(String claims_no) {
        this.claims_no = claims_no;
    }

    public String getAccount_yes() {
        return account_yes;
    }

    public void setAccount_yes(String account_yes) {
        this.account_yes = account_yes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getBonding() {
        return bonding;
    }

    public void setBonding(String bonding) {
        this.bonding = bonding;
    }

    public String getAccount_wait() {
        return account_wait;
    }

    public void setAccount_wait(String account_wait) {
        this.account_wait = account_wait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBorrow_use() {
        return borrow_use;
    }

    public void setBorrow_use(String borrow_use) {
        this.borrow_use = borrow_use;
    }

    public RiskBean getRisk() {
        return risk;
    }

    public void setRisk(RiskBean risk) {
        this.risk = risk;
    }

    public CompaneyBean getCompaney() {
        return companey;
    }

    public void setCompaney(CompaneyBean companey) {
        this.companey = companey;
    }

    public List<FinanceBean> getFinances() {
        return finances;
    }

    public void setFinances(List<FinanceBean> finances) {
        this.finances = finances;
    }

    public List<RepayBean> getRepays() {
        return repays;
    }

    public void setRepays(List<RepayBean> repays) {
        this.repays = repays;
    }

    public List<TenderBean> getTenders() {
        return tenders;
    }

    public void setTenders(List<TenderBean> tenders) {
        this.tenders = tenders;
    }

    public List<ImageBean> getBusiness_images() {
        return business_images;
    }

    public void setBusiness_images(List<ImageBean> business_images) {
        this.business_images = business_images;
    }

    public List<ImageBean> getRelated_images() {
        return related_images;
    }

    public void setRelated_images(List<ImageBean> related_images) {
        this.related_images = related_images;
    }

    public String getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public int getBorrow_flag() {
        return borrow_flag;
    }

    public void setBorrow_flag(int borrow_flag) {
        this.borrow_flag = borrow_flag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
