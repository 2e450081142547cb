/*
 * Stores app settings in Android SharedPreferences through two cached instances: getInstance() is
 * bound to the user-data file and getInstance(name) to a file the caller names. The type field is
 * set on each getInstance call and decides whether the typed get, set and clear methods use the
 * user-data or the named-file preferences and editor. The credential and third-party-login helpers
 * encrypt strings with AESUtils under the device UUID before storing them, and setObject/getObject
 * keep Java-serialized objects as Base64 text. All of these helpers go through getInstance(), so
 * they use the user-data file even when called on a named instance.
 */
package com.lorretro.qdw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorretro.qdw.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Holds two lazily created singletons, one for the user-data file and one for a named file (made
 * again when another name is asked for). Each accessor uses the file of its own instance.
 */
public class SPManage {
	/**
	 * 1 for the instance of getInstance() and 2 for the one of getInstance(name).
	 * Any value other than 1 routes to the named-file fields.
	 */
	private int type = -1;

	/**
	 * 默认时使用的sp
	 */
	private SharedPreferences sPreferences;
	/**
	 * Created once in the constructor and reused by every setter; each put is followed by
	 * commit(), which writes synchronously, so the value is on disk before the setter returns.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Created on the first getInstance() call and then kept; it is bound to the user-data file and
	 * never replaced.
	 */
	private static SPManage spManage;//定义成全局，采用单例模式

	/**
	 * 需要自定义sp文件名时使用的sp
	 */
	private SharedPreferences sPreferencesCustomize;
	private SharedPreferences.Editor editCustomize;
	/**
	 * Replaced whenever getInstance(name) gets a name different from the one it was built with, so
	 * only the most recently requested named file has a cached instance.
	 */
	private static SPManage spManageCustomize;//定义成全局，采用单例模式
	/**
	 * Compared by getInstance(name) to decide whether the cached named instance can be reused.
	 */
	private String name;

	/**
	 * 默认保存数据的文件名（用户数据）
	 */
	public static final String SP_NAME_USERDATA = StringUtil.stringToMd5("lorretroUser");
	/**
	  * 应用级别数据保存的文件名（非用户数据）
	 */
	public static final String SP_NAME_APPDATA = StringUtil.stringToMd5("lorretroApp");
	/**
	 * 保存调试数据的文件名
	 */
	public static final String SP_NAME_DEBUGDATA = StringUtil.stringToMd5("lorretroDebug");


	//保存的key(由人为定义的)
	/** 测试SP存取*/
	public static final String SP_KEY_TESTCOUNT = StringUtil.stringToMd5("test");
	/** 第一次使用标识*/
	public static final String SP_KEY_FIRSTUSE = StringUtil.stringToMd5("firstUser");
	/**应用手势解锁*/
	public static final String SP_KEY_APP_GESTURELOCK = StringUtil.stringToMd5("appGestureLock");
	/**用户名*/
	public static final String SP_KEY_USERNAME = StringUtil.stringToMd5("userName");
	/**密码*/
	public static final String SP_KEY_PASSWORD = StringUtil.stringToMd5("passWord");
	/** 用户身份信息*/
	public static final String SP_KEY_TOKEN = StringUtil.stringToMd5("token");
	/**用户信息*/
	public static final String SP_KEY_USERDATA = StringUtil.stringToMd5("userData");
	/**支付密码*/
	public static final String SP_KEY_PAYPASS = StringUtil.stringToMd5("payPassWord");
	/**登录类型*/
	public static final String SP_KEY_LOGIN_TYPE= StringUtil.stringToMd5("loginType");
	/**第三方登录类型*/
	public static final String SP_KEY_LOGIN_TYPE_OTHER = StringUtil.stringToMd5("loginTypeOther");
	/**第三方登录id*/
	public static final String SP_KEY_LOGIN_OTHER_ID= StringUtil.stringToMd5("loginOtherId");
	/**是否启用设备手势锁 */
	public static final String SP_KEY_IS_USE_GESTURELOCK = StringUtil.stringToMd5("isUseGesturelock");
	/**是否启用指纹解锁 */
	public static final String SP_KEY_IS_USE_FINGERPRINTLOCK= StringUtil.stringToMd5("isUseFingerprintLock");
	/**是否启用指纹支付 */
	public static final String SP_KEY_IS_USE_FINGERPRINTPAY = StringUtil.stringToMd5("isUseFingerprintPay");
	/**服务器域名*/
	public static final String SP_KEY_URLDOMAIN= StringUtil.stringToMd5("urlDomain");
	/**是否采用测试服*/
	public static final String SP_KEY_ISDEBUGNET = StringUtil.stringToMd5("isDebugNet");
	/**是否显示金额*/
	public static final String SP_KEY_ISSHOWAMOUNT = StringUtil.stringToMd5("isShowAmount");

	/**返回SP操作工具类（集合对象）
	 * 
	 */
	public static SPManage getInstance(){
		if(spManage == null){
			spManage = new SPManage(BaseApplication.getInstance());
		}
		// type is reset on every call, so the returned object routes its reads and writes to
		// sPreferences and edit.
		spManage.type = 1;
		return spManage;
	}

	/**返回SP操作工具类（集合对象）
	 * 
	 * @param name SharePreferences文件名
	 */
	public static SPManage getInstance(String name){
		// An equal name reuses the cached object; a different name builds a new one, e.g. asking
		// for SP_NAME_APPDATA after SP_NAME_DEBUGDATA opens the app-data file and drops the
		// debug-data instance from the cache.
		if(spManageCustomize == null || !spManageCustomize.name.equals(name)){
			spManageCustomize = new SPManage(BaseApplication.getInstance(), name);
		}
		// Type 2 sends accessor calls to sPreferencesCustomize and editCustomize.
		spManageCustomize.type = 2;
		return spManageCustomize;
	}

	/**获取用户名
	 */
	public String getUserName(Context context){
		// getInstance() here is the user-data file, so the user name is always read from it.
		// The stored value is AES ciphertext keyed by the device UUID.
		return AESUtils.decrypt(EquipmentMark.getUUID(context), getInstance().getString(SP_KEY_USERNAME));
	}

	/**保存用户名，进行AES加密
	 */
	public void setUserName(Context context, String userName) {
		// Goes to the user-data file through getInstance(), whatever file this instance holds, so
		// getUserName reads it back from the same place.
		getInstance().setString(SP_KEY_USERNAME ,AESUtils.encrypt(EquipmentMark.getUUID(context), userName));
	}

	/**获取密码
	 */
	public String getPassWord(Context context){
		// Decrypts with the same UUID argument that setPassWord encrypts with.
		return AESUtils.decrypt(EquipmentMark.getUUID(context), getInstance().getString(SP_KEY_PASSWORD));
	}

	/**保存登录使用密码，进行AES加密
	 */
	public void setPassWord(Context context, String passWord) {
		getInstance().setString(SP_KEY_PASSWORD ,AESUtils.encrypt(EquipmentMark.getUUID(context), passWord));
	}
	
	/**
	 * Serializes o with Java serialization, Base64-encodes the bytes and stores the text as a
	 * string in the user-data file; if o or anything it references is not Serializable,
	 * writeObject throws an IOException that is only logged, and nothing is stored.
	 */
	public void setObject(String key, Object o) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(o);
			// Base64.DEFAULT output may contain line breaks; getObject decodes with the same flag,
			// so the two flags must stay in step.
			String objectVal = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
			// getInstance() is the user-data file, so objects always go there.
			SPManage.getInstance().setString(key, objectVal);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reverses setObject from the user-data file and returns null when the key is absent or the
	 * bytes cannot be read back as an object; the cast to T is unchecked, so a stored object of
	 * another type fails with ClassCastException at the caller's assignment, not here.
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		Object object = null;
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		String objectVal = SPManage.getInstance().getString(key);
		// A missing key gives null from getString, so decoding is skipped and the method returns
		// null.
		if (objectVal != null) {
			byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
			byteArrayInputStream = new ByteArrayInputStream(buffer);
			try {
				objectInputStream = new ObjectInputStream(byteArrayInputStream);
				object = objectInputStream.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (byteArrayInputStream != null) {
						byteArrayInputStream.close();
					}
					if (objectInputStream != null) {
						objectInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return (T) object;
	}

	/**获取第三方登录类型
	 */
	public String getLoginTypeOther(Context context){
		// A missing or empty stored value returns an empty string without calling decrypt;
		// otherwise the ciphertext is decrypted with the device UUID.
		if(getInstance().getString(SP_KEY_LOGIN_TYPE_OTHER)!=null && !getInstance().getString(SP_KEY_LOGIN_TYPE_OTHER).equals("")) {
			return AESUtils.decrypt(EquipmentMark.getUUID(context), getInstance().getString(SP_KEY_LOGIN_TYPE_OTHER));
		} else {
			return "";
		}
	}

	/**保存第三方登录类型，进行AES加密
	 */
	public void setLoginTypeOther(Context context, String loginTypeOther) {
		getInstance().setString(SP_KEY_LOGIN_TYPE_OTHER ,AESUtils.encrypt(EquipmentMark.getUUID(context), loginTypeOther));
	}

	/**获取第三方登录用户id
	 */
	public String getLoginOtherId(Context context){
		// Same guard as getLoginTypeOther: null or empty stored text gives an empty string.
		if(getInstance().getString(SP_KEY_LOGIN_OTHER_ID)!=null && !getInstance().getString(SP_KEY_LOGIN_OTHER_ID).equals("")) {
			return AESUtils.decrypt(EquipmentMark.getUUID(context), getInstance().getString(SP_KEY_LOGIN_OTHER_ID));
		} else {
			return "";
		}
	}

	/**保存第三方登录用户id，进行AES加密
	 */
	public void setLoginOtherId(Context context, String loginTypeOther) {
		getInstance().setString(SP_KEY_LOGIN_OTHER_ID ,AESUtils.encrypt(EquipmentMark.getUUID(context), loginTypeOther));
	}
	/**获取登录方式
	 */
	public int getLoginType(Context context){
		// Returns 0 when nothing has been saved, since getInt defaults to 0.
		return getInstance().getInt(SP_KEY_LOGIN_TYPE);
	}

	/**保存登录方式
	 */
	public void setLoginType(Context context, int LoginType) {
		getInstance().setInt(SP_KEY_LOGIN_TYPE, LoginType);
	}

	/**
	 * Opens the user-data file in private mode; the named-file fields stay null, so this object
	 * depends on type being 1, which getInstance() sets.
	 */
	public SPManage(Context context) {
		sPreferences = context.getSharedPreferences(SP_NAME_USERDATA, context.MODE_PRIVATE);
		edit = sPreferences.edit();

	}

	/**
	 * Opens the named file in private mode; the user-data fields stay null, so this object depends
	 * on type not being 1, as getInstance(name) ensures by setting 2.
	 */
	public SPManage(Context context, String name) {
		this.name = name;
		sPreferencesCustomize = context.getSharedPreferences(name, context.MODE_PRIVATE);
		editCustomize = sPreferencesCustomize.edit();
	}


	//获取数据
	public boolean getBoolean(String key){
		boolean bool;
		if(type==1){
			// A key that was never written reads as false.
			bool = sPreferences.getBoolean(key, false);
		}else{
			bool = sPreferencesCustomize.getBoolean(key, false);
		}
		return bool;
	}

	public String getString(String key){
		String str; 
		if(type==1){
			// null is the default, which the helpers above treat as nothing stored.
			str = sPreferences.getString(key, null);
		}else{
			str = sPreferencesCustomize.getString(key, null);
		}
		return str;
	}

	public int getInt(String key){
		int num;
		if(type==1){
			// A key that was never written reads as 0.
			num = sPreferences.getInt(key, 0);
		}else{
			num = sPreferencesCustomize.getInt(key, 0);
		}
		return num;
	}

	//保存数据
	public void setBoolean(String key, boolean value){
		if(type==1){
			// Each setter commits at once, so a sequence of calls performs one write per value.
			edit.putBoolean(key, value);
			edit.commit();
		}else{
			editCustomize.putBoolean(key, value);
			editCustomize.commit();
		}
	}
	public void setString(String key, String value){
		if(type==1){
			edit.putString(key, value);
			edit.commit();
		}else{
			editCustomize.putString(key, value);
			editCustomize.commit();
		}
	}
	public void setInt(String key, int value) {
		if(type==1){
			edit.putInt(key, value);
			edit.commit();
		}else{
			editCustomize.putInt(key, value);
			editCustomize.commit();
		}
	}
	
	/**清除数据*/
	public void clear(){
		if(type==1){
			// Removes every key in this instance's file, e.g. all user data when reached through
			// getInstance(), and the commit makes it permanent.
			edit.clear();
			edit.commit();
		}else{
			editCustomize.clear();
			editCustomize.commit();
		}
	}

}
