/*
 * Holds a theme and a splash bean together as a plain get/set container with no logic of its own.
 */
package com.lorretro.qdw.welcome.bean;

public class AppGraphs {

	public MyTheme getTheme() {
		return theme;
	}
	public void setTheme(MyTheme theme) {
		this.theme = theme;
	}
	public SplashBean getSplash() {
		return splash;
	}
	public void setSplash(SplashBean splash) {
		this.splash = splash;
	}
	private MyTheme theme;
	private SplashBean splash;

}
