/*
 * Carries a user's account-center details: login name, rename count, verification and notification
 * states, contact data and a nested record of linked third-party logins. Unlike AccountBean it is
 * not Serializable, and it holds id5_status and sms_status as strings rather than ints. The nested
 * BinDingState is reached only through oauth_binding_state, which stays null until
 * setOauth_binding_state is called.
 */
package com.lorretro.qdw.myaccount.bean;

/**
 * 账户中心返回结果
 * 
 */
public class AccountCenterResponse{
	public boolean isActive() {
		return true;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	private boolean active;
    private String user_name;   // 用户登录名
    /**
     * An int count that reads 0 until set; nothing here limits or increments it.
     */
    private int rename;         // 昵称修改次数
    /**
     * A String here but an int of the same name in AccountBean, so code reading both must convert
     * one side.
     */
    private String id5_status;  // 是否实名
    private String realname;    // 申请用户真实姓名
    private String card_id;     // 申请用户身份证号
    private String sms_status;  // 短信披露开启状态
    private String sms_phone;   // 接收短信手机号
    /**
     * email_status is the only status field here held as a boolean; id5_status, sms_status,
     * extra_status and auto_tender_enable are strings, so their meaning depends on the text placed
     * in them.
     */
    private boolean email_status;   // 邮箱是否验证
    private String email;           // 投资邮箱
    private String lasttime;    // 最后登录时间
    private String extra_status;// 附加状态
    private String urgenttel;	// 紧急联系
    private String address;		// 常用地址
    /**
     * Held as a string, whereas the enable flag of AutoTenderBean in AutoTenderResponse is a
     * boolean.
     */
    private String auto_tender_enable; //是否自动投资

    /**
     * Null until set, so callers must check it before reading the nested login flags.
     */
    private BinDingState oauth_binding_state;

    public BinDingState getOauth_binding_state() {
        return oauth_binding_state;
    }

    public void setOauth_binding_state(BinDingState oauth_binding_state) {
        this.oauth_binding_state = oauth_binding_state;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing AccountCenterResponse
     * instance, written as outer.new BinDingState().
     */
    public class BinDingState{
        /**
         * Each of the three link flags reads false until set.
         */
        private boolean qq_connect;
        private boolean weixin;
        private boolean sina_weibo;

        public boolean isQq_connect() {
            return qq_connect;
        }

        public void setQq_connect(boolean qq_connect) {
            this.qq_connect = qq_connect;
        }

        public boolean isWeixin() {
            return weixin;
        }

        public void setWeixin(boolean weixin) {
            this.weixin = weixin;
        }

        public boolean isSina_weibo() {
            return sina_weibo;
        }

        public void setSina_weibo(boolean sina_weibo) {
            this.sina_weibo = sina_weibo;
        }
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getRename() {
        return rename;
    }

    public void setRename(int rename) {
        this.rename = rename;
    }

    public String getId5_status() {
        return id5_status;
    }

    public void setId5_status(String id5_status) {
        this.id5_status = id5_status;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getSms_status() {
        return sms_status;
    }

    public void setSms_status(String sms_status) {
        this.sms_status = sms_status;
    }

    public String getSms_phone() {
        return sms_phone;
    }

    public void setSms_phone(String sms_phone) {
        this.sms_phone = sms_phone;
    }

    public boolean isEmail_status() {
        return email_status;
    }

    public void setEmail_status(boolean email_status) {
        this.email_status = email_status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getExtra_status() {
        return extra_status;
    }

    public void setExtra_status(String extra_status) {
        this.extra_status = extra_status;
    }

    public String getUrgenttel() {
        return urgenttel;
    }

    public void setUrgenttel(String urgenttel) {
        this.urgenttel = urgenttel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuto_tender_enable() {
        return auto_tender_enable;
    }

    public void setAuto_tender_enable(String auto_tender_enable) {
        this.auto_tender_enable = auto_tender_enable;
    }

}
