/*
 * Holds a list of bank-branch options. Each option carries open_bank_no, stmt_bank_no,
 * ccpc_city_no, city_no and a display name, all as strings. Only the inner OpenBankAddressBean
 * implements Serializable. As a non-static inner class, each entry keeps a reference to its
 * enclosing OpenBankAddressResponse.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;
import java.util.List;

public class OpenBankAddressResponse {
    /**
     * Null until setOptions is called; getOptions returns the stored list, not a copy.
     */
    private List<OpenBankAddressBean> options;

    public List<OpenBankAddressBean> getOptions() {
        return options;
    }

    public void setOptions(List<OpenBankAddressBean> options) {
        this.options = options;
    }

    public class OpenBankAddressBean implements Serializable {
        private String open_bank_no;
        private String stmt_bank_no;
        private String ccpc_city_no;
        private String city_no;
        /**
         * Every number field is a String, so a value's leading zeros, if any, are kept exactly as
         * given.
         */
        private String name;

        public String getOpen_bank_no() {
            return open_bank_no;
        }

        public void setOpen_bank_no(String open_bank_no) {
            this.open_bank_no = open_bank_no;
        }

        public String getStmt_bank_no() {
            return stmt_bank_no;
        }

        public void setStmt_bank_no(String stmt_bank_no) {
            this.stmt_bank_no = stmt_bank_no;
        }

        public String getCcpc_city_no() {
            return ccpc_city_no;
        }

        public void setCcpc_city_no(String ccpc_city_no) {
            this.ccpc_city_no = ccpc_city_no;
        }

        public String getCity_no() {
            return city_no;
        }

        public void setCity_no(String city_no) {
            this.city_no = city_no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
