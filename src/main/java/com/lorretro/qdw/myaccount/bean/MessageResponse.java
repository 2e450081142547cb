/*
 * Wraps the list of messages or notices returned by the server; the list stays null until set and
 * is returned without copying.
 */
package com.lorretro.qdw.myaccount.bean;

import java.util.List;

/**
 * 我的消息、公告列表返回实体类
 */
public class MessageResponse {
    private List<MessageBean> articles;

    public List<MessageBean> getArticles() {
        return articles;
    }

    public void setArticles(List<MessageBean> articles) {
        this.articles = articles;
    }
}
