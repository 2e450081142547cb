/*
 * Collects app-wide constants: login types and platform string, file paths on external storage,
 * analytics event keys, request and result codes, and a pair of bank-code conversion tables. The
 * storage paths are computed once, during class initialisation, from the external storage state at
 * that moment. The two conversion methods are exact inverses of each other over the same nineteen
 * pairs.
 */
package com.lorretro.qdw.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * APP相关常量
 */
public class Constant {
	/** APP_KEY */
	public static final String APP_KEY = "YOUR_APP_KEY";
	/** SECRET_KEY */
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/** s手机验证码倒计时时间 */
	public static final int PHONE_CODE_TIME = 1000 * 120;
	/** 本地登录 */
	public static final int LOGIN_TYPE_LOCAL = 1;
	/** 第三方登录 */
	public static final int LOGIN_TYPE_OTHER = 2;
	/** 第三方登录-QQ */
	public static final String LOGIN_TYPE_OTHER_QQ = "qq_connect";
	/** 第三方登录-微信 */
	public static final String LOGIN_TYPE_OTHER_WEIXIN = "weixin";
	/** 第三方登录-微博 */
	public static final String LOGIN_TYPE_OTHER_WEIBO = "sina_weibo";

	/** 登录平台信息（品牌、型号、系统版本） */
	public static String lOGIN_PLATFORM = Build.BRAND + Build.MODEL + ","
			+ "android" + Build.VERSION.RELEASE;


	/**
	 * Base of every storage path below and also the prefix of the image cache path.
	 */
	public static String APP_PATH = "/qiandaowangdata/";
	/**
	 * Evaluated once at class load; if storage was not mounted then, getSDPath returns "" and the
	 * path stays the root-relative "/qiandaowangdata/" for the life of the process.
	 */
	public static String BASE_PATH = getSDPath() + APP_PATH;
	/**
	 * These paths are built from BASE_PATH, which must stay declared above them because static
	 * fields initialise in textual order and a forward reference will not compile.
	 */
	public static String SHARE_IMAGE_PATH = BASE_PATH + "shareimage/";
	public static String DOWNLOAD_PATH = BASE_PATH + "upData/";
	public static String SHARE_IMAGE_NAME = SHARE_IMAGE_PATH + "share.png";
	public static String SHARE_QRCODE_IMAGE_NAME = SHARE_IMAGE_PATH+"qrCode.png";

	/**
	 * Built from APP_PATH alone, so it is a relative folder name, unlike the absolute paths built
	 * on BASE_PATH.
	 */
	public static String IMAGE_LOADER_PATH = APP_PATH+"imageloaderCache";
	
	/**
	 * Crash logs share the same storage root, so they follow BASE_PATH's mounted or unmounted
	 * state at load time.
	 */
	public static String CRASH_LOG = BASE_PATH + "crash_log/";
	
	//拿到存放搜藏列表中列表中項目的url;
	public static String PROJECTLIST_ITEM_URL = "projectlist_item_url";
	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED; in any other state,
	 * read-only included, it returns "".
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? "" : sdDir.toString();
	}
	/** YONGMENG统计 **/
	public static final String YOUMENG_LOGIN = "login";// 登录
	public static final String YOUMENG_REGISTERED = "registered";// 注册
	public static final String YOUMENG_INVESTMENT = "investment";// 投资
	public static final String YOUMENG_REALNAME = "realname";// 实名认证
	public static final String YOUMENG_FINANCING = "financing";// 融资
	public static final String YOUMENG_FEEDBACK = "feedback";// 意见反馈
	public static final String YOUMENG_SHARE = "share";// 分享
	public static final String YOUMENG_WITHDRAWAL = "withdrawal";// 提现
	public static final String YOUMENG_ADDCARD = "addCard";// 添加银行卡
	public static final String YOUMENG_CHARGE = "charge";// 充值

	public static final String YOUMENG_ = "";

	public static final String YOUMENG_CHARGEAMOUNT = "ChargeAmount";// 充值
	public static final String YOUMENG_WITHDRAWALAMOUNT = "WithdrawalAmount";// 提现
	public static final String YOUMENG_INVESTMENTAMOUNT = "InvestmentAmount";// 投资
	public static final String YOUMENG_FINANCINGAMOUNT = "financingAmount";// 融资

	/**
	 * Builds a fresh map on each call and returns null for unknown codes or null input. Any pair
	 * added here must also be added in reverse to MyBankIdCodeToLLBank to keep the two tables
	 * inverse.
	 */
	public static String LLBankCodeToMyBankId(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("01020000", "2");
		map.put("01030000", "3");
		map.put("01040000", "4");
		map.put("01050000", "5");
		map.put("03010000", "6");
		map.put("03080000", "7");
		map.put("03100000", "8");
		map.put("03050000", "9");
		map.put("03090000", "10");
		map.put("03030000", "11");
		map.put("03070000", "12");
		map.put("03020000", "14");
		map.put("03040000", "15");
		map.put("03060000", "16");
		map.put("01000000", "17");
		map.put("04233310", "67");
		map.put("04031000", "23");
		map.put("03160000", "171");
		map.put("04012900", "13");
		return map.get(id);
	}

	/**
	 * Reverse of LLBankCodeToMyBankId: the id "2" maps back to "01020000", and an id with no entry
	 * gives null.
	 */
	public static String MyBankIdCodeToLLBank(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("2", "01020000");
		map.put("3", "01030000");
		map.put("4", "01040000");
		map.put("5", "01050000");
		map.put("6", "03010000");
		map.put("7", "03080000");
		map.put("8", "03100000");
		map.put("9", "03050000");
		map.put("10", "03090000");
		map.put("11", "03030000");
		map.put("12", "03070000");
		map.put("14", "03020000");
		map.put("15", "03040000");
		map.put("16", "03060000");
		map.put("17", "01000000");
		map.put("67", "04233310");
		map.put("23", "04031000");
		map.put("171", "03160000");
		map.put("13", "04012900");
		return map.get(id);
	}

	/**请求码**/
	public static final int REQUEST_TAB_ACTIVITY = 100;
	public static final int REQUEST_LOGIN_ACTIVITY = 101;
	public static final int REQUEST_BINDING_ACTIVITY = 101;
	public static final int REQUEST_REGISTER_ACTIVITY = 102;
	
	/**返回码**/
	public static final int RESULT_BANKNAME=150;
	public static final int RESULT_OPENPROVINCE=151;
	public static final int RESULT_OPENCOUNTIES=152;
	public static final int RESULT_OPENBANKADDRESS=153;
	public static final int RESULT_LOGIN_ACTIVITY = 154;
	public static final int RESULT_ID_ACTIVITY = 155;
	public static final int RESULT_LOCK_ACTIVITY = 156;
	public static final int RESULT_QUESTIONNAIRE_ACTIVITY = 157;
	
	
}
