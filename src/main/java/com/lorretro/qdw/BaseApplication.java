/*
 * Sets up the app process: onCreate starts the image loader, push, analytics, crash reporting, the
 * social-login SDK and the HTTP client, and stores itself as the static instance returned by
 * getInstance. Login state is split between memory (cookie, bank state, retry count, theme) and
 * SPManage (token, session, saved credentials), and setSession also binds the user id to push and
 * crash reports. A lifecycle callback counts resumed activities to notice when the app goes to the
 * background and records that time. On the next resume more than 30 seconds later it opens
 * LockActivity. The two login overloads replay stored credentials against the server to refresh
 * session, token and cookie.
 */
package com.lorretro.qdw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.login.bean.Session;
import com.lorretro.qdw.login.bean.SessionResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.welcome.SplashScreenActivity;
import com.lorretro.qdw.welcome.WelcomeActivity;
import com.lorretro.qdw.welcome.bean.MyTheme;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

	/**
	 * Filled by addActivity and emptied by removeActivity; exit finishes every entry still in it.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private Context mContext;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BaseApplication baseApplication;
	/**
	 * Raw Set-Cookie header from the last successful login; exitLogin sets it to an empty string
	 * rather than null.
	 */
	private String cookie;
	private int bank_state = 0 ;
	// 判断程序进入退出后台的判断
	 private int mResumeActivityCount = 0 ; 
	// 进入后台的时间
	 private long mStopDateTime = 0; 
	 // 手势时间30秒内进入不是锁屏
	 private final static int GESTURE_TIME = 30000; 
	 
	 //记录从服务器获取session 次数
	 private int RepeatLoginCount = 0 ;
	 
	 private boolean isFirst = true ;
	 // 默认为显示更新窗口
	 private boolean isShowUpData = true ;

	/**
	 * Counts login(listener) calls since the last success: each call adds one and a successful
	 * login resets it to zero, so it shows how many attempts in a row have not yet succeeded.
	 */
	public int getRepeatLoginCount() {
		return RepeatLoginCount;
	}

	public void setRepeatLoginCount(int repeatLoginCount) {
		RepeatLoginCount = repeatLoginCount;
	}
	
	public int getBank_state() {
		return bank_state;
	}

	public void setBank_state(int bank_state) {
		this.bank_state = bank_state;
	}
	public boolean isShowUpData() {
		return isShowUpData;
	}

	public void setIsShowUpData(boolean isShowUpData) {
		this.isShowUpData = isShowUpData;
	}
	/**
	 * Built at the end of initImageLoader, so it is null until onCreate has run.
	 */
	private DisplayImageOptions imageLoaderoptions;

	private OnLoginStatesListener onLoginStatesListener;
	private MyTheme myTheme;

	public DisplayImageOptions getImageLoaderOptions() {

		return imageLoaderoptions;

	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Read from SPManage on every call, so it reflects whatever setToken or SPManage.clear last
	 * wrote.
	 */
	public String getToken() {
		return SPManage.getInstance().getString(SPManage.SP_KEY_TOKEN);
	}

	/**
	 * Lazily creates a default MyTheme, so this never returns null; after setMyTheme(null) the
	 * next call creates a fresh default.
	 */
	public MyTheme getMyTheme() {

		if (myTheme == null) {
			myTheme = new MyTheme();
		}
		return myTheme;
	}

	public void setMyTheme(MyTheme myTheme) {
		this.myTheme = myTheme;
	}

	public void setToken(String token) {
		SPManage.getInstance().setString(SPManage.SP_KEY_TOKEN, token);
	}

	/**
	 * Returns null once SPManage has been cleared; the third-party login path checks this to tell
	 * whether the user has logged out.
	 */
	public Session getSession() {
		return SPManage.getInstance().getObject(
				SPManage.SP_KEY_USERDATA, Session.class);
	}

	/**
	 * A null session is stored without touching push or crash reporting. A non-null one binds its
	 * user id as the JPush alias (sequence 1) and as the crash-report user id. exitLogin later
	 * removes the alias with sequence 2.
	 */
	public void setSession(Session session) {
		SPManage.getInstance().setObject(SPManage.SP_KEY_USERDATA, session);
		if (session != null) {
			JPushInterface.setAlias(mContext, 1, session.getUser_id());
			CrashReport.setUserId(session.getUser_id());
		}
	}

	public static BaseApplication getInstance() {
		return baseApplication;
	}

	/**
	 * mContext and the singleton are set first because setSession, the lifecycle callbacks and
	 * login all read mContext. initLock registers its callbacks here, before any activity of the
	 * app is started.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		mContext = getApplicationContext();
		baseApplication = this;

		initImageLoader();
		
		 // 极光推送相关
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		// The custom notification builder is installed only after JPushInterface.init has run on
		// the line above.
		JPushInterface.setDefaultPushNotificationBuilder(pushNotificationBuilder());
		LogUtil.d("22", "JIGUANG 极光推送测试 registrationid=" + JPushInterface.getRegistrationID(this));
		// 友盟
		initUMen();
		// 启动判断手势
		initLock();
		// 腾讯热修复   异常捕获
		initBugly();
		// 第三方登录
		MobSDK.init(this, "YOUR_MOB_APP_KEY");
		
		//初始化OKGO
		initOkGO();
		
	}

	/**
	 * attachBaseContext runs before onCreate. MultiDex.install goes right after super so classes
	 * in secondary dex files can load before any other startup code, and Beta.installTinker is set
	 * up at that same early point.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
		Beta.installTinker();
	}

	/**
	 * Sets a 10-second connect timeout (TimeUnit.SECONDS.toMillis(10) = 10000 ms). Cookies go to a
	 * MemoryCookieStore, so they are gone when the process ends.
	 */
	private void initOkGO() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//全局的连接超时时间
		builder.connectTimeout(TimeUnit.SECONDS.toMillis(10), TimeUnit.MILLISECONDS);
		
		//log相关
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
		loggingInterceptor.setColorLevel(Level.INFO);
		
		//使用内存保持cookie，app退出后，cookie消失
		builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
	
		// OkGo must be initialised with the application and this client before the OkGo.post calls
		// in login can run.
		OkGo.getInstance().init(this)                       //必须调用初始化
		.setOkHttpClient(builder.build());
	}

	private void initBugly() {

		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
				context);
		// Crash data is uploaded only from the process whose name equals the package name, or when
		// the name could not be read (null). A process named "<package>:remote" would compare
		// unequal and not upload.
		strategy.setUploadProcess(processName == null
				|| processName.equals(packageName));
		// Startup reporting is delayed 30000 ms, i.e. 30 seconds. The channel on the next line
		// comes from manifest meta-data and is null if that key is missing.
		strategy.setAppReportDelay(30000);
		strategy.setAppChannel(getAppMetaData(this, "UMENG_CHANNEL"));
		// 初始化Bugly
		Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);

	}

	/**
	 * Turns on per-activity duration tracking and encrypted analytics logs, with debug logging
	 * off.
	 */
	private void initUMen() {
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setDebugMode(false);

	}

	/**
	 * 启动,退出判断
	 */
	private void initLock() {

		// 注册监听每个activity的生命周期
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// Stopped, started, save-state, destroyed and created only log. Background detection
			// relies solely on counting resumes and pauses.
			@Override
			public void onActivityStopped(Activity activity) {
				LogUtil.d("22", "onActivityStopped");

			}

			@Override
			public void onActivityStarted(Activity activity) {
				LogUtil.d("22", "onActivityStarted");

			}

			// A non-zero mStopDateTime means the count last reached zero. For example, paused at
			// t=100000 and resumed at t=135000 gives sub=35000, which is over 30000, so the lock
			// check runs. Resumed at t=120000 gives sub=20000, so nothing happens and the
			// timestamp stays until the next pause overwrites it.
			@Override
			public void onActivityResumed(Activity activity) {

				// The count is incremented before any check, so the early returns below cannot
				// leave it out of step with onActivityPaused.
				mResumeActivityCount += 1;

				/** 判断程序是否在后台*/
				if(mStopDateTime!=0) {
					Date date = new Date();
					long sub = date.getTime() - mStopDateTime;

					// The comparison is strict: exactly 30000 ms away does not trigger the lock.
					if(sub>GESTURE_TIME) {// 超过30秒后  唤醒 手势锁
						// Skipping LockActivity, WelcomeActivity and SplashScreenActivity stops
						// the lock from opening over itself or over the entry screens.
						if(!(activity instanceof  LockActivity)&&!(activity instanceof WelcomeActivity)&&!(activity instanceof SplashScreenActivity)) {
							LogUtil.d("22", "进入了判断是否启动手势密码");

							// The intent is created up front; the branches only add the intentType
							// extra, or return without launching it.
							Intent lock = new Intent (activity,LockActivity.class);
							// A local user counts as logged in only when both the stored username
							// and password are non-empty; otherwise nothing is launched.
							if (SPManage.getInstance().getLoginType(mContext) == Constant.LOGIN_TYPE_LOCAL) {
								if(SPManage.getInstance().getUserName(activity).equals("") || SPManage.getInstance().getPassWord(activity).equals("")) {
									// 没有登录 不启动手势密码
									LogUtil.d("22", "没有登录");
									return;
								} else {
									// With gesture lock on, a stored pattern leads to verify mode
									// (intentType 2) and a null pattern leads to create mode (1).
									// Only this branch zeroes mStopDateTime; in the fingerprint
									// branch the timestamp stays until the count next drops to
									// zero.
									if(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK)) {

										if (SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK) != null) {
											LogUtil.d("22", "有手势密码，有用户信息，启动验证");
											lock.putExtra("intentType", 2);
										} else {
											LogUtil.d("22", "没有手势密码，有用户信息，启动创建");
											lock = new Intent (activity,LockActivity.class);
											lock.putExtra("intentType", 1);
										}
										// 防止重复进入
										mStopDateTime = 0;
									} else {
										// Fingerprint lock alone also opens LockActivity in verify
										// mode 2. With neither lock enabled, the method returns
										// and nothing is launched.
										if(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK)) {
											lock.putExtra("intentType", 2);
										} else {
											LogUtil.d("22", "没有启用手势密码");
											return;
										}
									}
								}

							}else {
								// 第三方登录
								if (SPManage.getInstance().getLoginTypeOther(mContext).equals("")|| SPManage.getInstance().getLoginOtherId(mContext).equals("")) {
									LogUtil.d("22", "没有登录");
									return;
								}else {
									// Same decision as the local branch. Here a third-party user
									// counts as logged in when both the provider type and the
									// provider id are non-empty.
									if(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK)) {

										if (SPManage.getInstance().getString(SPManage.SP_KEY_APP_GESTURELOCK) != null) {
											LogUtil.d("22", "第三方  有手势密码，有用户信息，启动验证");
											lock.putExtra("intentType", 2);
										} else {
											LogUtil.d("22", "第三方  没有手势密码，有用户信息，启动创建");
											lock = new Intent (activity,LockActivity.class);
											lock.putExtra("intentType", 1);
										}
										// 防止重复进入
										mStopDateTime = 0;
									} else {
										if(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTLOCK)) {
											lock.putExtra("intentType", 2);
										} else {
											LogUtil.d("22", "没有启用手势密码");
											return;
										}
									}
								}
							}
							// Started from the activity that just resumed, so LockActivity opens
							// on top of it.
							activity.startActivity(lock);
						}
					}
				}

			}

			// Moving between two screens pauses the first before the second resumes, so the count
			// briefly reaches zero and a timestamp is recorded. The second screen's resume then
			// sees only a few milliseconds have passed and does not lock.
			@Override
			public void onActivityPaused(Activity activity) {
				mResumeActivityCount -= 1;
				LogUtil.d("22", "onActivityPaused    count="+mResumeActivityCount);
				if (mResumeActivityCount == 0) {
					Date date = new Date();
					mStopDateTime = date.getTime();
					// Back-dates the timestamp by GESTURE_TIME + 60000 = 90000 ms. If paused at
					// 500000, 410000 is stored; a resume at 500200 gives sub=90200, which is over
					// 30000, so the next screen runs the lock check at once.
					if (activity instanceof  SplashScreenActivity || activity instanceof WelcomeActivity) {
						LogUtil.d("22","进入时间修正");
						mStopDateTime = mStopDateTime-GESTURE_TIME - 60000;
					}
					// Zero turns off the check for the next resume, so leaving from the login
					// screen never triggers the lock.
					if (activity instanceof  LoginActivity) {
						LogUtil.d("22","进入时间修正");
						mStopDateTime = 0;
					}
					LogUtil.d("22","mStopDateTime "+mStopDateTime);

				}

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				LogUtil.d("22", "onActivitySaveInstanceState");

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

				LogUtil.d("22", "onActivityDestroyed");

			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				LogUtil.d("22", "onActivityCreated");

			}
		});

	}

	/**
	 * 统计点击
	 * 
	 * @param eventId
	 *            按钮名称 key value 参数数目
	 */
	public void youMenEvent(Context context, String eventId, String key,
			String value) {

		// With both key and value present, a one-entry map is sent with the event; otherwise the
		// plain event is sent and the map is unused.
		HashMap<String, String> map = new HashMap<String, String>();
		if (key != null && value != null) {
			map.put(key, value);
			MobclickAgent.onEvent(context, eventId, map);
		} else {
			MobclickAgent.onEvent(context, eventId);
		}

	}

	/**
	 * 统计时长
	 * 
	 * @param eventId
	 *            按钮名称 key value 参数数目
	 */
	public void youMenEventValue(Context context, String eventId,
			String key, String value, int duration) {
		// Sends the map together with the duration; when both key and value are null, no event is
		// sent at all.
		HashMap<String, String> map = new HashMap<String, String>();
		if (key != null || value != null) {
			map.put(key, value);
			MobclickAgent.onEventValue(context, eventId, map, duration);
		}

	}

	/**
	 * The disk cache is an LRU of 50*1024*1024 = 52428800 bytes and at most 100 files, named by
	 * MD5. If creating it throws, the stack trace is printed and diskCache stays null. The display
	 * options built at the end show R.mipmap.noimage while loading, for empty URIs and on failure,
	 * cache on disk only, and honour EXIF orientation.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				Constant.IMAGE_LOADER_PATH);
		LogUtil.d("22", "缓存路径为=" + cacheDir);
		// 磁盘缓存在cacheDir中，保持下面的50MB和100个文件的限制
		DiskCache diskCache = null;
		try {
			diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Memory cache is capped at 2*1024*1024 = 2097152 bytes. Three loader threads run at
		// NORM_PRIORITY - 2 = 3. LIFO means the most recently requested image loads first. The
		// downloader uses a 5000 ms connect timeout and a 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				// 即保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, null)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))// 内存限制（2M）
				.memoryCacheSize(2 * 1024 * 1024)// 内存缓存
				.discCacheSize(50 * 1024 * 1024) // 硬盘缓存50MB
				// 缓存文件名使用MD5
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存图片的数量
				.discCacheFileCount(100)
				// 磁盘缓存文件管理
				.diskCache(diskCache)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();

		// 使用设置初始化
		ImageLoader.getInstance().init(config);
		// 显示图片参数
		imageLoaderoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.noimage)
				.showImageForEmptyUri(R.mipmap.noimage)
				.showImageOnFail(R.mipmap.noimage).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).build();// 解决图片旋转90度问题
	}

	/**
	 * 退出登录
	 */
	public void exitLogin() {

		// Clears SPManage, the store behind getToken, getSession and the saved credentials, so a
		// later login() finds no credentials and takes its failure branches.
		SPManage.getInstance().clear();
		cookie = "";
		setBank_state(0);
		LogUtil.d("22","用户退出了");
		JPushInterface.deleteAlias(mContext,2);



	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 从容器中移除已销毁的Activity
	 */
	public void removeActivity(Activity activity) {
		// Removes by equality; an activity that was never added leaves the list unchanged.
		activityList.remove(activity);
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		// Finishes every non-null registered activity. System.exit(0) sits in finally, so the
		// process exits even if one finish call throws.
		try {
			for (Activity activity : activityList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 判断服务是否活着
	public boolean isServiceRunning(String className) {
		boolean isRunning = false;
		// Asks the system for at most 30 running services and matches the exact class name; an
		// empty list returns false.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * The listener is kept in a shared field, so a second call replaces it before the first
	 * response arrives and both callbacks report to the newer one. The local request body is
	 * {"user":{"login","password"},"platform","app_version"}, where app_version "v2.1.0" comes
	 * from versionName "2.1.0".
	 */
	public void login(OnLoginStatesListener onLoginStates) {
		onLoginStatesListener = onLoginStates;
		setRepeatLoginCount(getRepeatLoginCount() + 1);
		if (SPManage.getInstance().getLoginType(mContext) == Constant.LOGIN_TYPE_LOCAL) {
			// 账号登录
			if(!SPManage.getInstance().getUserName(mContext).equals("") && !SPManage.getInstance().getPassWord(mContext).equals("")) {
				JSONObject jsonObject = new JSONObject();
				JSONObject params = new JSONObject();
				try {
					jsonObject.put("login", SPManage.getInstance().getUserName(mContext));
					jsonObject.put("password", SPManage.getInstance().getPassWord(mContext));
					params.put("user",jsonObject);
					params.put("platform",Constant.lOGIN_PLATFORM);
					params.put("app_version","v"+getAppVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.d("22", "执行了帐号登录方法");
				OkGo.<SessionResponse>post(HttpConstant.SESSIONS).upJson(params).execute(new JsonCallBack<SessionResponse>() {
					@Override
					public void onError(Response<SessionResponse> response) {
						Intent intent = new Intent();
						intent.setAction("baseActivity");
						intent.putExtra("from", "loginFailuer");
						getBaseContext().sendBroadcast(intent);
						onLoginStatesListener.isLogin(false);
					}

					@Override
					public void onSuccess(Response<SessionResponse> response) {
						// Only HTTP 200 counts as success. The session comes from the body, the
						// token from the X-Csrf-Token header and the cookie from Set-Cookie, and
						// then the retry count is reset.
						switch (response.code()){
							case 200:
								setSession(response.body().getData());
								setToken(response.getRawResponse().header("X-Csrf-Token"));
								setCookie(response.getRawResponse().header("Set-Cookie"));
								setRepeatLoginCount(0);
								onLoginStatesListener.isLogin(true);
								break;
							default:
								// Any other status is handled like onError: a "baseActivity"
								// broadcast with from=loginFailuer, then isLogin(false).
								Intent intent = new Intent();
								intent.setAction("baseActivity");
								intent.putExtra("from", "loginFailuer");
								getBaseContext().sendBroadcast(intent);
								onLoginStatesListener.isLogin(false);
								break;
						}

					}

				});
			} else {
				// With no stored credentials, only the failure broadcast is sent; the listener is
				// not called and the retry count stays incremented.
				Intent intent = new Intent();
				intent.setAction("baseActivity");
				intent.putExtra("from", "loginFailuer");
				getBaseContext().sendBroadcast(intent);
			}

		}else {
			// 第三方登录
			if (SPManage.getInstance().getLoginTypeOther(mContext).equals("") || SPManage.getInstance().getLoginOtherId(mContext).equals("")) {
				// Same as the local case: missing provider data sends the broadcast and never
				// calls the listener.
				Intent intent = new Intent();
				intent.setAction("baseActivity");
				intent.putExtra("from", "loginFailuer");
				getBaseContext().sendBroadcast(intent);
			} else {
				// The third-party body is flat: oauth_provider, openid, platform and app_version
				// at the top level.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("oauth_provider", SPManage.getInstance().getLoginTypeOther(mContext));
					jsonObject.put("openid", SPManage.getInstance().getLoginOtherId(mContext));
					jsonObject.put("platform", Constant.lOGIN_PLATFORM);
					jsonObject.put("app_version","v"+getAppVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.d("22", "执行了第三方登录方法");
				OkGo.<SessionResponse>post(HttpConstant.OAUTH_LOGIN).upJson(jsonObject).execute(new JsonCallBack<SessionResponse>() {
					@Override
					public void onError(Response<SessionResponse> response) {
						Intent intent = new Intent();
						intent.setAction("baseActivity");
						intent.putExtra("from", "loginFailuer");
						getBaseContext().sendBroadcast(intent);
						onLoginStatesListener.isLogin(false);
					}
					@Override
					public void onSuccess(Response<SessionResponse> response) {
						// Success here is taken from meta.isSuccess in the body, not from the HTTP
						// status. The session is stored only when the account is bound.
						if (response.body().getMeta().isSuccess()) {
							if (response.body().getData().isBinding_state()) {
								setSession(response.body().getData());
								setToken(response.getRawResponse().header("X-Csrf-Token"));
								setCookie(response.getRawResponse().header("Set-Cookie"));
								setRepeatLoginCount(0);
								onLoginStatesListener.isLogin(true);
							}else {
								// An unbound account sends the OtherLoginFailuer broadcast only
								// while a session is still stored, so a user who already logged
								// out gets no broadcast. The listener receives false either way.
								if (getSession() != null) {// 防止主动别注销还发广播
									// 需要重新获取第三方登录状态
									Intent intent = new Intent();
									intent.setAction("baseActivity");
									intent.putExtra("from", "OtherLoginFailuer");
									getBaseContext().sendBroadcast(intent);
								}
								onLoginStatesListener.isLogin(false);
							}
						}else {
							Intent intent = new Intent();
							intent.setAction("baseActivity");
							intent.putExtra("from", "loginFailuer");
							getBaseContext().sendBroadcast(intent);
							onLoginStatesListener.isLogin(false);

						}

					}

				});
			}

		}

	}

	/**
	 * Silent refresh: it sends the same requests with login_channel 22 added, but has no listener,
	 * no retry counting and no broadcasts. Errors and rejections are ignored; only success
	 * overwrites session, token and cookie.
	 */
	public void login() {
		if (SPManage.getInstance().getLoginType(mContext) == Constant.LOGIN_TYPE_LOCAL) {
			// 账号登录
			if(!SPManage.getInstance().getUserName(mContext).equals("") && !SPManage.getInstance().getPassWord(mContext).equals("")) {
				JSONObject jsonObject = new JSONObject();
				JSONObject params = new JSONObject();
				try {
					jsonObject.put("login", SPManage.getInstance().getUserName(mContext));
					jsonObject.put("password", SPManage.getInstance().getPassWord(mContext));
					params.put("user",jsonObject);
					// Added after user was put into params, it still ends up inside the nested
					// user object, because params holds a reference to jsonObject.
					jsonObject.put("login_channel",22);
					params.put("platform",Constant.lOGIN_PLATFORM);
					params.put("app_version","v"+getAppVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.d("22", "执行了帐号登录方法");
				OkGo.<SessionResponse>post(HttpConstant.SESSIONS).upJson(params).execute(new JsonCallBack<SessionResponse>() {
					@Override
					public void onError(Response<SessionResponse> response) {
					}
					@Override
					public void onSuccess(Response<SessionResponse> response) {
						switch (response.code()){
							case 200:
								setSession(response.body().getData());
								setToken(response.getRawResponse().header("X-Csrf-Token"));
								setCookie(response.getRawResponse().header("Set-Cookie"));
								break;
							default:
								break;
						}

					}

				});
			}

		}else {
			// 第三方登录
			if (SPManage.getInstance().getLoginTypeOther(mContext).equals("") || SPManage.getInstance().getLoginOtherId(mContext).equals("")) {

			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("oauth_provider", SPManage.getInstance().getLoginTypeOther(mContext));
					jsonObject.put("openid", SPManage.getInstance().getLoginOtherId(mContext));
					jsonObject.put("platform", Constant.lOGIN_PLATFORM);
					// In the third-party body, login_channel sits at the top level next to openid.
					jsonObject.put("login_channel",22);
					jsonObject.put("app_version","v"+getAppVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.d("22", "执行了第三方登录方法");
				OkGo.<SessionResponse>post(HttpConstant.OAUTH_LOGIN).upJson(jsonObject).execute(new JsonCallBack<SessionResponse>() {
					@Override
					public void onError(Response<SessionResponse> response) {
					}
					@Override
					public void onSuccess(Response<SessionResponse> response) {
						if (response.body().getMeta().isSuccess()) {
							if (response.body().getData().isBinding_state()) {
								setSession(response.body().getData());
								setToken(response.getRawResponse().header("X-Csrf-Token"));
								setCookie(response.getRawResponse().header("Set-Cookie"));
							}
						}

					}

				});
			}

		}

	}

	// 获取软件版本
	public String getAppVersion() {
		// 获取软件版本信息
		try {
			// Returns versionName. Any failure returns "", which turns the app_version field into
			// just "v".
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null for a null context, an empty key, a missing package, or absent meta-data.
	 * Bundle.getString also returns null when the value was stored as a non-string type, such as a
	 * number.
	 */
	private String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.getString(key);
					}
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * login(listener) calls isLogin(true) only after storing a session, and isLogin(false) on
	 * request errors or rejections. It is not called when no credentials are stored.
	 */
	public interface OnLoginStatesListener {
		public void isLogin(boolean isLogin);
	}

	/**
	 * Notifications use a custom layout whose icon, title and text views are filled by JPush. One
	 * drawable is set for the status bar and one for the icon inside the layout.
	 */
	private CustomPushNotificationBuilder pushNotificationBuilder() {

		// 自定义通知栏样式
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.jpush_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.statusBarDrawable = R.mipmap.statusbar;
		builder.layoutIconDrawable = R.mipmap.ic_launcher;
		return builder;
	}

	/**
	 * Reads /proc/<pid>/cmdline. It has no newline, so readLine returns the whole content, and
	 * trim strips the trailing NUL characters, which count as whitespace for String.trim. Any
	 * failure returns null, which initBugly treats as the upload process. The reader is closed in
	 * finally.
	 */
	private static String getProcessName(int pid) {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

}
