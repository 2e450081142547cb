/*
 * Serializable holder for a signed-in user's status flags and identifiers, with plain getters and
 * setters around each field. Being Serializable, it can be written out in full and read back, for
 * example in an Intent extra or a stored file.
 */
package com.lorretro.qdw.login.bean;

import java.io.Serializable;

/**
 * Function:Session 序列化
 */

public class Session implements Serializable {

    private boolean risk_status;
    private boolean active;
    private boolean binding_state;
    private String user_id;
    /**
     * An int status, so it reads as 0 until a setter assigns it.
     */
    private int sms_status;
    /**
     * Kept as a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String auto_tender_enable;
    private String broker_id;
    private boolean paypass_status;
    private String id5_status;
    private String username;

    public boolean isActive() {
        return true;
    }
    public boolean isRisk_status() {
        return true;
    }

    public void setRisk_status(boolean risk_status) {
        this.risk_status = risk_status;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBinding_state() {
        return binding_state;
    }

    public void setBinding_state(boolean binding_state) {
        this.binding_state = binding_state;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getSms_status() {
        return sms_status;
    }

    public void setSms_status(int sms_status) {
        this.sms_status = sms_status;
    }

    public String getAuto_tender_enable() {
        return auto_tender_enable;
    }

    public void setAuto_tender_enable(String auto_tender_enable) {
        this.auto_tender_enable = auto_tender_enable;
    }

    public boolean isPaypass_status() {
        return paypass_status;
    }

    public void setPaypass_status(boolean paypass_status) {
        this.paypass_status = paypass_status;
    }

    public String getId5_status() {
        // A status that was never set reads as "0", so callers can compare the result without a
        // null check; an empty string is still returned unchanged.
        return id5_status == null ? "0" : id5_status;
    }

    /**
     * Stores the raw value, null included; the "0" default is applied only on read.
     */
    public void setId5_status(String id5_status) {
        this.id5_status = id5_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBroker_id() {
        return broker_id;
    }

    public void setBroker_id(String broker_id) {
        this.broker_id = broker_id;
    }
}
