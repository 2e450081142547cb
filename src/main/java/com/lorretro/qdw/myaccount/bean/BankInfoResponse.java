/*
 * Carries the list of banks returned by the server, each BankInfoBean pairing an id with a display
 * name; the nested bean is Serializable so a chosen bank can travel in an Intent extra.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 银行列表返回实体类
 */
public class BankInfoResponse {
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<BankInfoBean> banks;

    public List<BankInfoBean> getBanks() {
        return banks;
    }

    public void setBanks(List<BankInfoBean> banks) {
        this.banks = banks;
    }

    /**
     * 银行
     */
    public static class BankInfoBean implements Serializable {
        private String id;      // 银行id
        private String name;    // 银行名称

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
    }
}
