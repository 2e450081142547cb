/*
 * Builds every server address the app requests as plain strings: a base domain chosen from stored
 * debug settings, two versioned API prefixes joined to it, fixed endpoint and web page addresses,
 * and static methods that add paths and query parameters for paged or filtered requests. DOMAIN is
 * resolved once, when the class is first initialized. Every address field is joined from it at
 * that moment, in declaration order, so later changes to the debug settings do not reach these
 * fields. The methods read DOMAIN, NET_ADDRESS or NET_ADDRESS2 at each call and insert their
 * arguments as given, without encoding. The ACT_ values are plain action codes that do not depend
 * on the domain.
 */
package com.lorretro.qdw.http;

import com.lorretro.qdw.utils.SPManage;

/**
 * Http请求的Url
 */
public class HttpConstant {

    // 请求的服务器域名
    public static String DOMAIN = getDomain();

    /**
     * Reads the debug switch from the SPManage store named SP_NAME_DEBUGDATA. When the switch is
     * on, the stored SP_KEY_URLDOMAIN value is used; when it is off, the fixed production domain
     * is returned. Each call reads the store again, but the address fields below are built only
     * from the value DOMAIN holds at class initialization, not from later calls.
     */
    public static String getDomain(){
        //添加debug时请求的服务器
        String url = "";
        if (SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getBoolean(SPManage.SP_KEY_ISDEBUGNET)) {
            final String netUrl = SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).getString(SPManage.SP_KEY_URLDOMAIN);
            // With debug on but no stored domain, url keeps its initial empty value instead of
            // falling back to the production domain.
            if (netUrl != null) {
                url = netUrl;
            }
        } else {
            url = "https://api.lending.example";
        }
        return url;
    }

    /**
     * Java runs these static initializers top to bottom, so each joined field must stay below
     * DOMAIN and the prefix it uses. Moving one above them is rejected as an illegal forward
     * reference.
     */
    public static String API_VERSION = "/api/v1/";
    /**
     * Version 1 base; since the prefix ends with a slash, the endpoints below append their paths
     * without a leading one.
     */
    public static String NET_ADDRESS = DOMAIN + API_VERSION;

    /**
     * Version 2 base; each constant picks its prefix on its own, so an endpoint's version is fixed
     * where that constant is declared.
     */
    public static String API_VERSION2 = "/api/v2/";
    public static String NET_ADDRESS2 = DOMAIN + API_VERSION2;



    /**
     * This asset and the web pages below are joined straight to DOMAIN, so their paths carry their
     * own leading slash and, for the webview pages, their own version segment.
     */
    public static String LOGO = DOMAIN + "/assets/logo_s.png";

    /**
     * 常见问题   app_problem
     */
    public static String COMMON_PROBLEM = DOMAIN + "/api/v3/webview/app_problem";
    /**
     * 服务范围  app_business
     */
    public static String COMMON_BUSINESS = DOMAIN + "/api/v3/webview/app_business";
    /**
     * App运营数据  app_data
     */
    public static String COMMON_APP_DATA = DOMAIN + "/api/v3/webview/app_data";

    /**
     * 关于我们
     */
    public static String ABOUT_US = DOMAIN + "/api/v3/webview/app_about_us";
    /**
     * 联系我们
     */
    public static String CONTACT_US = DOMAIN + "/api/v3/webview/app_contact_us";
    /**
     * 服务协议
     */
    public static String ABOUT_SERVICE_PROTOCOL = DOMAIN + "/about/service_protocol";
    /**
     * 投资协议
     */
    public static String ABOUT_INVESTMENT_PROTOCOL = DOMAIN + "/about/investment_protocol";
    /**
     * 投资项目合同
     */
    public static String ABOUT_INVESTMENT_CONTRACT = DOMAIN + "/project/contract";

    /**
     * 个人信用详论
     */
    public static String ABOUT_INVESTMENT_HELP_BOX = DOMAIN + "/api/v3/webview/app_problem#help_box_credit";

    /**
     * 开屏启动图来源
     */
    public static String SPLASH = NET_ADDRESS + "common/app_graphs";


    /**
     * 获取系统相关信息
     */
    public static String SYS_INFO = NET_ADDRESS2 + "common/sys_info.json";

    /**
     * 宣言
     */
    public static String MOVE_STATEMENT = NET_ADDRESS2 + "common/statement.json";
    /**
     * 获取token
     */
    public static String GET_TOKEN = NET_ADDRESS + "common/index.json";
    /**
     * 注册
     */
    public static String REGISTRATIONS = NET_ADDRESS2 + "registrations.json";
    /**
     * 登录
     */
    public static String SESSIONS = NET_ADDRESS + "sessions.json";
    /**
     * 第三方登录
     */
    public static String OAUTH_LOGIN = NET_ADDRESS2 + "users/oauth/login.json";
    /**
     * 第三方绑定用户
     */
    public static String OAUTH_BINDING = NET_ADDRESS2 + "users/oauth/binding.json";
    /**
     * 解绑第三方
     */
    public static String OAUTH_BINDING_UNBINDING = NET_ADDRESS2 + "users/oauth/unbinding.json";
    /**
     * 已登录时绑定第三方
     */
    public static String OAUTH_BINDING_SIGNED_IN = NET_ADDRESS2 + "users/oauth/binding_signed_in.json";
    /**
     * 实名认证
     */
    public static String ACCOUNT_APPROVE = NET_ADDRESS2 + "account/approve/index.json";
    /**
     * 编辑用户名
     */
    public static String ACCOUNT_EDIT_USERNAME = NET_ADDRESS2 + "account/approve/edit_username.json";
    /**
     * 会员中心
     */
    public static String ACCOUNT_CENTER = NET_ADDRESS + "account/center/index.json";

    /**
     * 修改,更新 手机号
     */
    public static String MODIFY_UPDATE_PHONE = NET_ADDRESS + "account/phonereal/create.json";

    /**
     * 修改,更新 身份验证
     */
    public static String MODIFY_IDENTITY = NET_ADDRESS + "account/approve/addrealname.json";

    /**
     * 设置交易密码
     */
    public static String MODIFY_SET_PAYPASS = NET_ADDRESS + "account/paypass/create.json";

    /**
     * 修改，更新交易密码
     */
    public static String MODIFY_UPDATE_PAYPASS = NET_ADDRESS + "account/paypass/update.json";

    /**
     * 找回交易密码
     */
    public static String MODIFY_RETRIEVE_PAYPASS = NET_ADDRESS + "account/paypass_phone/create.json";

    //============银行卡================
    /**
     * 添加银行卡
     */
    public static String ACCOUNT_BANKCREAT = NET_ADDRESS + "account/bankcard/create.json";
    /**
     * 获取银行卡列表
     */
    public static String ACCOUNT_BANKLIST = NET_ADDRESS + "account/bankcard/index.json";
    /**
     * 绑定银行卡时 查询银行卡号归属地
     */
    public static String BANKCARD_QUERY = NET_ADDRESS + "account/recharge/bankcardquery.json";
    /**
     * 充值
     */
    public static String RECHARGE_CREATE = NET_ADDRESS + "account/recharge/create.json";

    /**
     * 提取现金时获取银行卡信息
     */
    public static String EXTRACTCASE_CARDINFO = NET_ADDRESS + "account/cash/withdraw.json";
    /**
     * 开户银行列表数据
     */
    public static String BANKS_LIST = NET_ADDRESS + "account/bankcard/banks.json";
    /**
     * 提取现金
     */
    public static String EXTRACT_CASE = NET_ADDRESS + "account/cash/create.json";

    /**
     * 开启自动投标
     */
    public static String AUTO_TENDER_SWITCH = NET_ADDRESS + "account/auto_tender/switch";
    /**
     * 获取自动投标信息
     */
    public static String AUTO_TENDER_SHOW = NET_ADDRESS + "account/auto_tender/show";
    /**
     * 更新自动投标信息
     */
    public static String AUTO_TENDER_UPDATE = NET_ADDRESS + "account/auto_tender/update";
    /**
     * 自动投标首页
     */
    public static String AUTO_TENDER_INDEX = NET_ADDRESS2 + "account/auto_tender/index.json";

    /**
     * 投资投标
     */
    public static String TENDER = NET_ADDRESS + "project/tender.json";

    /**
     * 债权转让购买
     */
    public static String TRANSFER_TENDER = NET_ADDRESS2 + "account/transfer/tender";

    //=========================债权转让=============================
    /**
     * 发起债权转让
     */
    public static String TRANSFER_CREDIT = NET_ADDRESS2 + "account/transfer/create";

    /**
     * 贷款申请保存
     */
    public static String CREATELOAN = NET_ADDRESS2 + "loan_application/create.json";

    /**
     * 修改，更新登录密码
     */
    public static String MODIFY_UPDATE_LOGINPASS = NET_ADDRESS + "update.json";

    /**
     * 找回登录密码
     */
    public static String MODIFY_RETRIEVE_LOGINPASS = NET_ADDRESS + "account/password_reset/create.json";
    //=====================注册,找回密码===========================

    /**
     * 发送短信验证码
     */
    public static String GENERAL_SMS_CAPTCHA = NET_ADDRESS2 + "common/general_sms_captcha.json";

    /**
     * 语音验证码  电子语音验证码
     */
    public static String GENERAL_AUDIO_CAPTCHA = NET_ADDRESS2 + "common/voice_verification.json";
    //=============公共=======
    /**
     * 全部已读
     */
    public static String MY_MESSAGE_ALLREAD = NET_ADDRESS + "account/message/read_all_msg.json";
    /**
     * 风险等级
     */
    public static String RISK_RATING = NET_ADDRESS2 + "common/risk_rating";
    /**
     * 风险提示
     */
    public static String RISK_WARNING = NET_ADDRESS2 + "common/risk_warning";

    // 短信验证码类型
    public static String ACT_WITHDRAW = "withdraw"; // 提现
    /**
     * Action codes are fixed strings set at declaration and, unlike the address fields, do not
     * depend on DOMAIN or the debug settings.
     */
    public static String ACT_FORGOT_LOGINPASS = "forgot_loginpass"; // 找回登录密码
    public static String ACT_FORGOT_PAYPASS = "forgot_paypass"; // 找回交易密码
    public static String ACT_VALIDATE_OLD_PHONE = "validate_old_phone";
    public static String ACT_VALIDATE_NEW_PHONE = "validate_new_phone";
    public static String ACT_SIGN_UP = "sign_up"; // 注册

    /**
     * 项目列表
     * /api/v2/project/index.json
     */
    public static String getProjectList(int page) {
        // Example: page 2 gives NET_ADDRESS2 followed by project/index.json?page=2. The page is
        // written as given, so zero or negative values are passed on unchanged.
        return NET_ADDRESS2 + "project/index.json?page=" + page;
    }

    /**
     * 债权转让tab
     * /api/v2/project/credit.json
     */
    public static String getCreditTransferList(int page) {
        // Same shape as getProjectList with a different path; page 1 ends in
        // project/credit.json?page=1.
        return NET_ADDRESS2 + "project/credit.json?page=" + page;
    }

    /**
     * 待转让债权
     */
    public static String getCTTransferList(int page) {
        // This method and the two transfer record methods below share the account/transfer path
        // under the version 2 base and differ only in file name.
        return NET_ADDRESS2 + "account/transfer/index.json?page=" + page;
    }

    /**
     * 已转让债权
     */
    public static String getCTRecordList(int page) {
        return NET_ADDRESS2 + "account/transfer/transfered_record.json?page=" + page;
    }

    /**
     * 认购债权
     */
    public static String getCTCreditList(int page) {
        return NET_ADDRESS2 + "account/transfer/acquisition_record.json?page=" + page;
    }

    //======================公共=========================
    /**
     * 获取地址，未传省份时获取省份列表
     */
    public static String getArea(String provinceId) {
        // Only null selects the province list; an empty string still builds the city URL, with an
        // empty province_id.
        if (provinceId != null) {
            // Example: provinceId 11 gives DOMAIN followed by
            // /public/area_dictionary/city.json?province_id=11.
            return DOMAIN + "/public/area_dictionary/city.json?province_id=" + provinceId;
        }
        // A null provinceId gets the province list, with no query string.
        return DOMAIN + "/public/area_dictionary/province.json";
    }

    /**
     * 获取开户银行,接收城市和银行编号，查询开户行
     */
    public static String getOpenBank(String cityNo, String bankId) {
        // Both values are joined as given, so a null argument appears as the text null in the
        // query. For example, cityNo 10 and bankId 3 end in bank.json?city_no=10&bank_id=3.
        return DOMAIN + "/public/area_dictionary/bank.json?city_no=" + cityNo + "&bank_id=" + bankId;
    }

    /* ============拿到token后=================*/
    /**
     * 银行卡详细信息
     * /api/v1/account/bankcard/:cardId.json
     */
    public static String getBankCardInfoDetail(String cardID) {
        // The card id becomes a path segment rather than a query parameter: cardID 15 gives
        // NET_ADDRESS followed by account/bankcard/15.json.
        return NET_ADDRESS + "account/bankcard/" + cardID + ".json";
    }

    /**
     * 投资管理
     * /api/v2/account/invest/index.json
     * 参数列表
     * page	不是	Integer	当前页
     * column	不是	字段名
     * order	不是	1->asc / 2->desc
     * column 1 -> recoverNum, 排序根据起息日
     * column 2 -> amount, 排序根据金额
     * column 3	    date, 排序根据期限
     */
    public static String getInvestmentHold(int page, int column, int order) {
        // All three numbers are always sent. Page 1, column 2 and order 2 end in
        // ?page=1&column=2&order=2, which the doc above maps to sorting by amount, descending.
        return NET_ADDRESS2 + "account/invest/index.json?page=" + page + "&column=" + column + "&order=" + order;
    }

    /**
     * 投资回款计划
     * /api/v2/account/invest/recovers.json
     * 参数
     * borrow_tender_id	不是	Integer	竞标编号 borrowTenderId
     */
    public static String getInvestmentHoldRecovers(String tenderId) {
        // tenderId is a String joined unencoded as the borrow_tender_id value.
        return NET_ADDRESS2 + "account/invest/recovers.json?borrow_tender_id=" + tenderId;
    }

    /**
     * 回款计划
     * /api/v2/account/invest/detail.json
     */
    public static String getBackMoneyPlanMonth(int page) {
        return NET_ADDRESS2 + "account/invest/detail.json?page=" + page;
    }

    /**
     * 已收回款--》已收回款计划
     * /api/v2/account/invest/recovered.json
     */
    public static String getInvestmentRecovered(int page) {
        return NET_ADDRESS2 + "account/invest/recovered.json?page=" + page;
    }

    /**
     * 投标中
     * /api/v2/account/invest/bidding.json
     */
    public static String getInvestmentIndex(int page) {
        return NET_ADDRESS2 + "account/invest/bidding.json?page=" + page;
    }

    /**
     * 我的账号->交易记录
     * /api/v1/account/trade/index.json
     * 参数：
     * type	是	交易类型(查看交易记录 左上角的选择框)
     * time	是	交易时间
     * page	不是	当前页
     *
     * @param type 0全部  1充值 2提现 3投标  4 回款 5 提现失败
     * @param time 0:全部，30:一月内，90:三月内，180:半年内
     */
    public static String getTransaction(int type, int time, int page) {
        // Uses the version 1 base. Type 1, time 30 and page 1 end in
        // account/trade/index.json?type=1&time=30&page=1, which the doc above reads as recharges
        // within one month.
        return NET_ADDRESS + "account/trade/index.json?type=" + type + "&time=" + time + "&page=" + page;
    }

    //================我的消息===================
    /**
     * 我的消息
     * /api/v1/account/message/index.json
     *
     * @param typeId 消息类型，0为全部
     * @param page 分页
     */
    public static String getMyMessage(int typeId, int page) {
        // A typeId of 0 leaves type_id out entirely instead of sending type_id=0.
        if (typeId == 0) {
            return NET_ADDRESS + "account/message/index.json?page=" + page;
        } else {
            // Example: typeId 3 and page 2 end in index.json?type_id=3&page=2.
            return NET_ADDRESS + "account/message/index.json?type_id=" + typeId + "&page=" + page;
        }
    }

    /**
     * /api/v1/message/project_announcement.json
     * 项目公告
     */
    public static String getProject_announcement(int page) {
        // This list and the two message lists below share the version 1 message path and send only
        // page.
        return NET_ADDRESS + "message/project_announcement.json?page=" + page;
    }

    /**
     * /api/v1/message/repay.json
     * 回款通知
     */
    public static String getRepay(int page) {
        return NET_ADDRESS + "message/repay.json?page=" + page;
    }

    /**
     * /api/v1/message/global.json
     * 平台动态
     */
    public static String getNotice(int page) {
        return NET_ADDRESS + "message/global.json?page=" + page;
    }

    /**
     * 平台动态详情
     * /api/v1/message/article.json
     *
     * @param id 消息id
     */
    public static String getNoticeDetail(String id) {
        // The id is a String joined unencoded into the query.
        return NET_ADDRESS + "message/article.json?id=" + id;
    }

    //=============================我的推广=========================
    /**
     * 推广计划，detailUrl为相对于域名的路径
     */
    public static String getAgentPlan(String detailUrl, int page) {
        // detailUrl is joined to DOMAIN, not to an API prefix, so it must start with a slash. The
        // query always opens as ?&page=, so page 2 adds ?&page=2, and a detailUrl that already has
        // a query would get a second question mark.
        return DOMAIN + detailUrl + "?&page=" + page;
    }

    /**
     * 我的分享 -> 我的好友
     * /api/v2/account/friend/index.json
     * 参数
     * page	不是	Integer	当前页<br/>
     */
    public static String getFriends(int page) {
        // Same ?&page= query form as getAgentPlan, but under the version 2 base.
        return NET_ADDRESS2 + "account/friend/index.json?&page=" + page;
    }

    ///=============================快速提现=========================
    /**
     * 快速提现->提现记录
     * /api/v2/account/cash/withdraw_list.json
     */
    public static String getEctractcaseRecord(int page) {
        return NET_ADDRESS2 + "account/cash/withdraw_list.json?&page=" + page;
    }

    ///=============================资金报表=========================
    /**
     * /api/v2/account/funds_report/index.json
     * 参数
     * from	是	String	开始时间<br/>
     * to	是	String	结束时间<br/>
     */
    public static String getFundsReport(String fromTime, String toTime) {
        // Both times are joined as given, so callers must pass text that is already valid in a
        // query string and in the format the endpoint reads.
        return NET_ADDRESS2 + "account/funds_report/index.json?&from=" + fromTime + "&to=" + toTime;
    }
}
