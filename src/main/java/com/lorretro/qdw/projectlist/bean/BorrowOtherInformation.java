/*
 * Holds one record of text fields with no logic: every value, dates and ids included, is a String
 * stored and returned unchanged, and a field never set reads as null. ProjectDetailResponse keeps
 * these records in its borrow_other_information list. The class is Serializable and declares no
 * serialVersionUID, so the JVM derives that id from the class shape, and adding, removing or
 * renaming a member breaks reading instances serialized before the change.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

/**
 * Only the default no-argument constructor exists, so a record starts empty and is filled one
 * setter at a time; nothing checks that any field was set.
 */
public class BorrowOtherInformation implements Serializable{

    private String id;
    /**
     * Kept as raw text with no parsing or format check, so callers that compare or sort by it must
     * parse it first.
     */
    private String date;
    private String use_funds;
    private String operate_financial_status;
    private String repayment_ability_change;
    private String overdue_situation;
    private String involving_situation;
    private String administrative_penalty;
    private String other;
    /**
     * A plain String like id; nothing in this class checks that it matches the id of any other
     * object.
     */
    private String borrow_id;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUse_funds() {
        return use_funds;
    }

    public void setUse_funds(String use_funds) {
        this.use_funds = use_funds;
    }

    public String getOperate_financial_status() {
        return operate_financial_status;
    }

    public void setOperate_financial_status(String operate_financial_status) {
        this.operate_financial_status = operate_financial_status;
    }

    public String getRepayment_ability_change() {
        return repayment_ability_change;
    }

    public void setRepayment_ability_change(String repayment_ability_change) {
        this.repayment_ability_change = repayment_ability_change;
    }

    public String getOverdue_situation() {
        return overdue_situation;
    }

    public void setOverdue_situation(String overdue_situation) {
        this.overdue_situation = overdue_situation;
    }

    public String getInvolving_situation() {
        return involving_situation;
    }

    public void setInvolving_situation(String involving_situation) {
        this.involving_situation = involving_situation;
    }

    public String getAdministrative_penalty() {
        return administrative_penalty;
    }

    public void setAdministrative_penalty(String administrative_penalty) {
        this.administrative_penalty = administrative_penalty;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
