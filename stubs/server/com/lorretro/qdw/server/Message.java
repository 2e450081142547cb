// Stands in for the app's HTTP backend (see Server): a personal message to a user.
package com.lorretro.qdw.server;

public class Message {
    public String id;
    public String user_id;
    /** 2 or 3 (the app's filter). */
    public int type_id;
    public String title;
    public String description = "";
    public String content = "";
    /** Timestamp. */
    public String addtime;
    /** 0 unread. */
    public int readed;
}
