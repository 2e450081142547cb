/*
 * Checked exception, carrying no message, that JsonCallBack throws for some 401 responses.
 */
package com.lorretro.qdw.http;

/**
 * 登录状态异常
 */
public class LoginAbnormalException extends Exception {

    public LoginAbnormalException(){}

}
