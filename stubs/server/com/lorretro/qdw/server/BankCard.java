// Stands in for the app's HTTP backend (see Server): a bank card bound by a user.
package com.lorretro.qdw.server;

public class BankCard {
    public String id;
    /** Bank name. */
    public String bank = "";
    /** Card number. */
    public String account = "";
    public String bank_id = "";
    public String provincename = "";
    public String cityname = "";
    /** Branch name. */
    public String created_place = "";
    public String open_bank_no = "";
    public String city_id = "";
    public String province_id = "";
}
