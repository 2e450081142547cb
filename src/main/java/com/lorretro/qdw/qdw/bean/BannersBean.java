/*
 * One home-page carousel item: an image path and a click rule that says how redirect is to be
 * read.
 */
package com.lorretro.qdw.qdw.bean;

/**
 * 首页轮播图
 */
public class BannersBean {
    private String url;         // 图片地址（相对路径）
    /**
     * Defaults to 0 when never set, which matches none of the listed click types.
     */
    private int click_type;     // 点击类型：1 跳转页面，2 网址，3 项目id，4 文章id
    private String redirect;    // 跳转内容

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
