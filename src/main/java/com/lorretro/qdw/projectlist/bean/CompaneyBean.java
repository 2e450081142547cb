/*
 * Holds descriptive data on one entity as Strings plus one nested CreditOverdue object, and
 * ProjectDetailResponse carries one instance in its companey field. There is no logic: setters
 * store values unchanged and getters return them, so unset Strings and an unset credit_overdue
 * read as null. Amounts such as last_year_income and line_of_credit are text, so any arithmetic
 * needs parsing by the caller. The class is Serializable without a declared serialVersionUID, so
 * changing its members or those of CreditOverdue changes the derived id and breaks reading older
 * serialized data.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

public class CompaneyBean implements Serializable{
    private String manage_scope;//主营业务_保理款
    private String manage_area;//企业地区
    private String  manage_type;//经营者类型
    private String name;//企业名称
    private String last_year_income;//上一年收入
    private String low_action_desc;// 低经营行为记录
    private String line_of_credit;//授信额度
    /**
     * Like the other String fields, account and repay_from are opaque text passed through
     * unchanged, with no format or allowed-value check.
     */
    private String account;
    private String repay_from;
    private String created_account;//归属 账户
    private String created_time;//创建时间
    private String manage_desc;//企业描述
    private String type_id;//企业类型id
    private String other_borrow;//其他融资情况
    private String subjective_nature;
    /**
     * Reads null until set, so callers must check it before reading any overdue value; its type is
     * a non-static inner class, so each instance is tied to an enclosing CompaneyBean.
     */
    private CreditOverdue credit_overdue;

    public CreditOverdue getCredit_overdue() {
        return credit_overdue;
    }

    public void setCredit_overdue(CreditOverdue credit_overdue) {
        this.credit_overdue = credit_overdue;
    }

    public String getOther_borrow() {
        return other_borrow;
    }

    public void setOther_borrow(String other_borrow) {
        this.other_borrow = other_borrow;
    }

    public String getSubjective_nature() {
        return subjective_nature;
    }

    public void setSubjective_nature(String subjective_nature) {
        this.subjective_nature = subjective_nature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManage_area() {
        return manage_area;
    }

    public void setManage_area(String manage_area) {
        this.manage_area = manage_area;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getLow_action_desc() {
        return low_action_desc;
    }

    public void setLow_action_desc(String low_action_desc) {
        this.low_action_desc = low_action_desc;
    }

    public String getManage_scope() {
        return manage_scope;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreated_account() {
        return created_account;
    }

    public void setCreated_account(String created_account) {
        this.created_account = created_account;
    }

    public String getLast_year_income() {
        return last_year_income;
    }

    public void setLast_year_income(String last_year_income) {
        this.last_year_income = last_year_income;
    }

    public String getLine_of_credit() {
        return line_of_credit;
    }

    public void setLine_of_credit(String line_of_credit) {
        this.line_of_credit = line_of_credit;
    }

    public void setManage_scope(String manage_scope) {
        this.manage_scope = manage_scope;
    }

    public String getRepay_from() {
        return repay_from;
    }

    public void setRepay_from(String repay_from) {
        this.repay_from = repay_from;
    }

    public String getManage_desc() {
        return manage_desc;
    }

    public void setManage_desc(String manage_desc) {
        this.manage_desc = manage_desc;
    }

    public String getManage_type() {
        return manage_type;
    }

    public void setManage_type(String manage_type) {
        this.manage_type = manage_type;
    }
    /**
     * Because this inner class is not static, creating one from outside needs an enclosing
     * instance, as in companey.new CreditOverdue(), and it keeps a hidden reference to that
     * CompaneyBean; serializing it therefore also writes the enclosing bean, which succeeds only
     * because CompaneyBean is itself Serializable.
     */
    public  class CreditOverdue implements Serializable{
        /**
         * Counts and amounts are kept as text, so an absent value reads as null rather than zero
         * and must be parsed before any comparison.
         */
        private String creditcard_overdue_history_count;
        private String creditcard_overdue_history_amount;
        private String loan_overdue_history_count;
        private String loan_overdue_history_amount;
        /**
         * A primitive boolean, so it defaults to false and cannot express an unknown state; an
         * unset value looks the same as an explicit false.
         */
        private boolean over_90_days_overdue;

        public String getCreditcard_overdue_history_count() {
            return creditcard_overdue_history_count;
        }

        public void setCreditcard_overdue_history_count(String creditcard_overdue_history_count) {
            this.creditcard_overdue_history_count = creditcard_overdue_history_count;
        }

        public String getCreditcard_overdue_history_amount() {
            return creditcard_overdue_history_amount;
        }

        public void setCreditcard_overdue_history_amount(String creditcard_overdue_history_amount) {
            this.creditcard_overdue_history_amount = creditcard_overdue_history_amount;
        }

        public String getLoan_overdue_history_count() {
            return loan_overdue_history_count;
        }

        public void setLoan_overdue_history_count(String loan_overdue_history_count) {
            this.loan_overdue_history_count = loan_overdue_history_count;
        }

        public String getLoan_overdue_history_amount() {
            return loan_overdue_history_amount;
        }

        public void setLoan_overdue_history_amount(String loan_overdue_history_amount) {
            this.loan_overdue_history_amount = loan_overdue_history_amount;
        }

        /**
         * Uses the is prefix, the JavaBeans form for boolean getters, so bean-introspection tools
         * see a property named over_90_days_overdue.
         */
        public boolean isOver_90_days_overdue() {
            return over_90_days_overdue;
        }

        public void setOver_90_days_overdue(boolean over_90_days_overdue) {
            this.over_90_days_overdue = over_90_days_overdue;
        }
    }
}
