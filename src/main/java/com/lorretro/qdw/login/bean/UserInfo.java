/*
 * Empty class with no fields or methods; it holds no user data.
 */
package com.lorretro.qdw.login.bean;

public class UserInfo {
}
