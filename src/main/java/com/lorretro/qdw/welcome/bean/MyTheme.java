/*
 * Plain data holder for theme settings: a flag, a background image and colour as strings, and five
 * groups of string values kept in nested classes for main, home and account icons and images. Each
 * accessor only reads or writes its field, with no checks, defaults or copying, so every field
 * stays null (or false) until it is set. The nested classes are inner, not static, so each
 * instance is tied to the MyTheme that created it.
 */
package com.lorretro.qdw.welcome.bean;

public class MyTheme {

	public boolean isAndroid_theme() {
		return android_theme;
	}
	public void setAndroid_theme(boolean android_theme) {
		this.android_theme = android_theme;
	}
	public String getBg_img() {
		return bg_img;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public Main_icon getMain_icon() {
		return main_icon;
	}
	public void setMain_icon(Main_icon main_icon) {
		this.main_icon = main_icon;
	}
	public Home_icon getHome_icon() {
		return home_icon;
	}
	public void setHome_icon(Home_icon home_icon) {
		this.home_icon = home_icon;
	}
	public Home_img getHome_img() {
		return home_img;
	}
	public void setHome_img(Home_img home_img) {
		this.home_img = home_img;
	}
	public Account_icon getAccount_icon() {
		return account_icon;
	}
	public void setAccount_icon(Account_icon account_icon) {
		this.account_icon = account_icon;
	}
	public Account_img getAccount_img() {
		return account_img;
	}
	public void setAccount_img(Account_img account_img) {
		this.account_img = account_img;
	}
	private boolean theme;
	/**
	 * Read through isAndroid_theme, following the bean rule that boolean getters start with "is";
	 * it is false until set.
	 */
	private boolean android_theme;
	private String bg_img;
	private String bg_color;
	/**
	 * These five references stay null until a setter is called, and the getters return the stored
	 * object itself, so changes made through it show up in this theme.
	 */
	private Main_icon main_icon;
	private Home_icon home_icon;
	private Home_img home_img;
	private Account_icon account_icon;
	private Account_img account_img;



	/**
	 * Non-static inner class, so a new instance needs an enclosing MyTheme, as in theme.new
	 * Main_icon(), and keeps a reference to it. It holds four string values under the more, home,
	 * project and account names.
	 */
	public class Main_icon
	{
		public String getMain_icon_more() {
			return main_icon_more;
		}
		public void setMain_icon_more(String main_icon_more) {
			this.main_icon_more = main_icon_more;
		}
		public String getMain_icon_home() {
			return main_icon_home;
		}
		public void setMain_icon_home(String main_icon_home) {
			this.main_icon_home = main_icon_home;
		}
		public String getMain_icon_project() {
			return main_icon_project;
		}
		public void setMain_icon_project(String main_icon_project) {
			this.main_icon_project = main_icon_project;
		}
		public String getMain_icon_account() {
			return main_icon_account;
		}
		public void setMain_icon_account(String main_icon_account) {
			this.main_icon_account = main_icon_account;
		}
		private String main_icon_more;
		private String main_icon_home;
		private String main_icon_project;
		private String main_icon_account;
	}
	/**
	 * Five string values under home_icon names; like the other nested classes it is inner and
	 * needs an enclosing MyTheme to be created.
	 */
	public class Home_icon
	{
		public String getHome_icon() {
			return home_icon;
		}
		public void setHome_icon(String home_icon) {
			this.home_icon = home_icon;
		}
		public String getHome_icon_calc() {
			return home_icon_calc;
		}
		public void setHome_icon_calc(String home_icon_calc) {
			this.home_icon_calc = home_icon_calc;
		}
		public String getHome_icon_friend() {
			return home_icon_friend;
		}
		public void setHome_icon_friend(String home_icon_friend) {
			this.home_icon_friend = home_icon_friend;
		}
		public String getHome_icon_lend() {
			return home_icon_lend;
		}
		public void setHome_icon_lend(String home_icon_lend) {
			this.home_icon_lend = home_icon_lend;
		}
		public String getHome_icon_announcement() {
			return home_icon_announcement;
		}
		public void setHome_icon_announcement(String home_icon_announcement) {
			this.home_icon_announcement = home_icon_announcement;
		}
		/**
		 * Shares its name with the outer MyTheme.home_icon field but is a separate String inside
		 * this class; the outer field holds the Home_icon object.
		 */
		private String home_icon;
		private String home_icon_calc;
		private String home_icon_friend;
		private String home_icon_lend;
		private String home_icon_announcement;
	}

	/**
	 * Two string values, project and transfer, with nothing beyond get and set.
	 */
	public class Home_img
	{
		public String getHome_img_project() {
			return home_img_project;
		}
		public void setHome_img_project(String home_img_project) {
			this.home_img_project = home_img_project;
		}
		public String getHome_img_transfer() {
			return home_img_transfer;
		}
		public void setHome_img_transfer(String home_img_transfer) {
			this.home_img_transfer = home_img_transfer;
		}
		private String home_img_project;
		private String home_img_transfer;
	}

	/**
	 * The largest group, with eight string values, each with its own get and set pair and no
	 * validation.
	 */
	public class Account_icon
	{
		public String getAccount_icon_invest() {
			return account_icon_invest;
		}
		public void setAccount_icon_invest(String account_icon_invest) {
			this.account_icon_invest = account_icon_invest;
		}
		public String getAccount_icon_recover() {
			return account_icon_recover;
		}
		public void setAccount_icon_recover(String account_icon_recover) {
			this.account_icon_recover = account_icon_recover;
		}
		public String getAccount_icon_trade() {
			return account_icon_trade;
		}
		public void setAccount_icon_trade(String account_icon_trade) {
			this.account_icon_trade = account_icon_trade;
		}
		public String getAccount_icon_safe() {
			return account_icon_safe;
		}
		public void setAccount_icon_safe(String account_icon_safe) {
			this.account_icon_safe = account_icon_safe;
		}
		public String getAccount_icon_message() {
			return account_icon_message;
		}
		public void setAccount_icon_message(String account_icon_message) {
			this.account_icon_message = account_icon_message;
		}
		public String getAccount_icon_bankcard() {
			return account_icon_bankcard;
		}
		public void setAccount_icon_bankcard(String account_icon_bankcard) {
			this.account_icon_bankcard = account_icon_bankcard;
		}
		public String getAccount_icon_friend() {
			return account_icon_friend;
		}
		public void setAccount_icon_friend(String account_icon_friend) {
			this.account_icon_friend = account_icon_friend;
		}
		public String getAccount_icon_broker() {
			return account_icon_broker;
		}
		public void setAccount_icon_broker(String account_icon_broker) {
			this.account_icon_broker = account_icon_broker;
		}
		
		
		
		private String account_icon_invest;
		private String account_icon_recover;
		private String account_icon_trade;
		private String account_icon_safe;
		private String account_icon_message;
		private String account_icon_bankcard;
		private String account_icon_friend;
		private String account_icon_broker;
		
		
	}
	
	/**
	 * Wraps a single string value; a caller reaches it through getAccount_img() and gets null
	 * until one is set.
	 */
	public class Account_img
	{
		public String getAccount_img_bg() {
			return account_img_bg;
		}

		public void setAccount_img_bg(String account_img_bg) {
			this.account_img_bg = account_img_bg;
		}
		
		private String account_img_bg;
	}
}
