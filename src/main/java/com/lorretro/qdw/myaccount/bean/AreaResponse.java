/*
 * Holds the province or city list returned by the server; each AreaBean carries a name plus one
 * id, and the same type serves both levels.
 */
package com.lorretro.qdw.myaccount.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份、城市列表返回实体类
 */
public class AreaResponse {
    /**
     * Stays null until setOptions runs, and getOptions returns this same list object, so edits
     * made through either side are shared.
     */
    private List<AreaBean> options;

    public List<AreaBean> getOptions() {
        return options;
    }

    public void setOptions(List<AreaBean> options) {
        this.options = options;
    }

    /**
     * 省份或城市（省份只有 province_id，城市只有 city_id）
     */
    public static class AreaBean implements Serializable {
        /**
         * Because one type serves both levels, whichever id is left null marks which level an
         * entry belongs to.
         */
        private String province_id; // 省份id
        private String city_id;     // 城市id
        private String name;        // 名称

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
