// Stands in for the app's HTTP backend (see Server): a public article (platform notice, project
// announcement, repayment notice or statement).
package com.lorretro.qdw.server;

public class Article {
    public static final String GLOBAL = "global";
    public static final String PROJECT = "project";
    public static final String REPAY = "repay";
    public static final String STATEMENT = "statement";

    public String id;
    public String kind = GLOBAL;
    public String title;
    public String description = "";
    /** Timestamp. */
    public String add_time;
    /** HTML; image sources are relative without a leading slash. */
    public String content = "";

    public String showUrl() {
        return "/api/v1/message/article.json?id=" + id;
    }
}
