/*
 * Pairs the full-size and thumbnail URLs of one project image; it is Serializable so a list of
 * images can be passed in an Intent extra.
 */
package com.lorretro.qdw.projectlist.bean;

import java.io.Serializable;

/**
 * 项目图片
 */
public class ImageBean implements Serializable {
    private String url;         // 原图
    private String small_url;   // 缩略图

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }
}
