/*
 * Groups system information for one response: a first article, first project and first credit
 * transfer, update details, banners and two version-related numbers. Each field is private and
 * exposed through a getter and setter pair that store and return references unchanged, with no
 * validation. The nested article and update types are inner classes, so each instance belongs to
 * an enclosing object.
 */
package com.lorretro.qdw.qdw.bean;

import com.lorretro.qdw.projectlist.bean.CreditTransferResponse;
import com.lorretro.qdw.projectlist.bean.ProjectBean;

import java.util.List;

public class SysInfoBean {

    private FirstArticle first_article;
    private ProjectBean first_project;
    private CreditTransferResponse.Transfers first_credit;
    private Update update;

    /**
     * Primitive fields default to 0 and 0.0f until set; object fields and the banners list stay
     * null.
     */
    private int force_update;
    /**
     * Held as a float, unlike Update.Android, where version is an int and force_update_version is
     * a String.
     */
    private float internal_version;
    private List<BannersBean> banners;

    public FirstArticle getFirst_article() {
        return first_article;
    }

    public void setFirst_article(FirstArticle first_article) {
        this.first_article = first_article;
    }

    public ProjectBean getFirst_project() {
        return first_project;
    }

    public void setFirst_project(ProjectBean first_project) {
        this.first_project = first_project;
    }

    public CreditTransferResponse.Transfers getFirst_credit() {
        return first_credit;
    }

    public void setFirst_credit(CreditTransferResponse.Transfers first_credit) {
        this.first_credit = first_credit;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public float getInternal_version() {
        return internal_version;
    }

    public void setInternal_version(float internal_version) {
        this.internal_version = internal_version;
    }

    public List<BannersBean> getBanners() {
        // Returns the stored list itself, so changes made by a caller show through this bean.
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    /**
     * Not static: a new instance needs an enclosing SysInfoBean, as in sysInfo.new FirstArticle().
     */
    public class FirstArticle {
        private String title;
        private String show_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShow_url() {
            return show_url;
        }

        public void setShow_url(String show_url) {
            this.show_url = show_url;
        }
    }

    /**
     * Holds only Android details; its nested Android class is also inner, so creating one needs an
     * Update, as in update.new Android().
     */
    public class Update {
        private Android android;

        public Android getAndroid() {
            return android;
        }

        public void setAndroid(Android android) {
            this.android = android;
        }

        public class Android {
            /**
             * Kept as text while version is an int, so comparing the two needs a conversion.
             */
            private String force_update_version;
            private int version;
            private String update_desc;
            private String download_url;

            public String getForce_update_version() {
                return force_update_version;
            }

            public void setForce_update_version(String force_update_version) {
                this.force_update_version = force_update_version;
            }

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getUpdate_desc() {
                return update_desc;
            }

            public void setUpdate_desc(String update_desc) {
                this.update_desc = update_desc;
            }

            public String getDownload_url() {
                return download_url;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }
        }
    }


}
