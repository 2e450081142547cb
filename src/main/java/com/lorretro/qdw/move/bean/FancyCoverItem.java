/*
 * One listed article with title, update time and id, all kept as strings exactly as received and
 * never parsed.
 */
package com.lorretro.qdw.move.bean;

/**
 * 平台报表（文章）
 */
public class FancyCoverItem {
    private String title;       // 标题
    /**
     * Held as text; no date parsing or formatting happens here.
     */
    private String updated_at;  // 更新时间
    private String article_id;  // 文章id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
}
