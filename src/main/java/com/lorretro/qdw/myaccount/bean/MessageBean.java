/*
 * Holds one message or notice and serves both as a list item and as its detail; fields a given
 * response does not fill stay null, or 0 for readed.
 */
package com.lorretro.qdw.myaccount.bean;

/**
 * 消息、公告（列表项及详情）
 */
public class MessageBean {
    private String title;       // 标题
    private String description; // 摘要
    /**
     * Two time fields exist side by side, and nothing copies one into the other, so a reader must
     * pick addtime or add_time depending on whether the item is a message or a notice.
     */
    private String addtime;     // 发布时间
    private String add_time;    // 发布时间（公告）
    /**
     * An int that defaults to 0, so an item whose read flag was never set counts as unread.
     */
    private int readed;         // 0 未读
    private String show_url;    // 详情地址
    private String content;     // 内容（html，详情）

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
