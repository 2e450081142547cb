/*
 * Describes one bank card already bound to the account: display names for the bank, province, city
 * and branch, each stored next to the matching id or branch number. Every field is a String that
 * is set and read as is, with no parsing or checking. The class is Serializable, so a card can be
 * put into an Intent or Bundle extra.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class BankCardBean implements Serializable {
    private String id;              // 银行卡id
    private String bank;            // 银行名称
    /**
     * Kept as a String so every digit of a long card number survives unchanged, including any
     * leading zero.
     */
    private String account;         // 卡号
    private String bank_id;         // 银行id
    /**
     * The name and id of the province and city are stored independently; setting one never updates
     * its partner, so both must be set together to stay consistent.
     */
    private String provincename;    // 开户省份
    private String cityname;        // 开户城市
    private String created_place;   // 开户支行
    private String open_bank_no;    // 开户支行行号
    private String city_id;         // 开户城市id
    private String province_id;     // 开户省份id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCreated_place() {
        return created_place;
    }

    public void setCreated_place(String created_place) {
        this.created_place = created_place;
    }

    public String getOpen_bank_no() {
        return open_bank_no;
    }

    public void setOpen_bank_no(String open_bank_no) {
        this.open_bank_no = open_bank_no;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
