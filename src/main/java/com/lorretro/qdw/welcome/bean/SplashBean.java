/*
 * Holds one string field, big, with a plain getter and setter.
 */
package com.lorretro.qdw.welcome.bean;

/**
 * 启动页图片
 */
public class SplashBean {
	private String big;	// 启动页大图（相对路径）

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}
}
