/*
 * Signs a user in either with a typed username and password or through a third-party account
 * obtained via ShareSDK, then hands off to the gesture lock screen. Local login posts to the
 * sessions endpoint from the login button. Third-party login records the provider key in SPManage
 * and asks ShareSDK for the platform user. Both the cached case and the freshly authorized case
 * are routed through UIHandler messages into handleMessage, which calls otherLoginHttp with
 * platId. Every successful sign-in stores the CSRF token and cookie headers in BaseApplication. It
 * then either saves data at once or, when the session's risk status is false, runs the
 * questionnaire and finishes in onActivityResult. An unbound third-party identity is sent to
 * BinDingActivity.
 */
package com.lorretro.qdw.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.mob.tools.utils.UIHandler;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.gesture.LockActivity;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.bean.Session;
import com.lorretro.qdw.login.bean.SessionResponse;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.questionnaire.QuestionnaireTipsActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.statusbar.StatusBarUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{
	private EditText userNameET;// 用户名
	private EditText passWordET;// 密码
	private Button loginBtn;// 登录
	private Session mSession;// 获取到的信息
	private LoadingDialog loadingDialog; //加载进度加载bar
	/**
	 * Written by authorize or onComplete before a message is posted, and read by handleMessage and
	 * by the unbound branch. For the "weixin" provider it holds the database's unionid instead of
	 * the user id.
	 */
	private String platId;//第三方用户ID
	/**
	 * Set in initDate so BinDingActivity can finish this screen after a successful bind; it points
	 * at the most recently created instance.
	 */
	public static LoginActivity loginActivity;

    /**
     * Codes posted through UIHandler back to handleMessage: the found and complete codes both
     * start otherLoginHttp, while cancel and error close the loading dialog.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(this);
		getActionBar().hide();
		baseActionbar.setTitle1("登录");
		userNameET = (EditText) findViewById(R.id.login_username);
		passWordET = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_loginBtn);
		StatusBarUtil.setTransparentForImageViewInFragment(LoginActivity.this, findViewById(R.id.login_contentlayout));
	}

	@Override
	protected void initDate() {
		loginActivity=LoginActivity.this;
	}

	@Override
	protected void resumeInitDate() {

	}

	@Override
	protected void registerListener() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled to block repeat submits while the request is in flight; onFinish in
				// LocalLoginHttp re-enables it after either success or error.
				loginBtn.setEnabled(false);
				SPManage.getInstance().setLoginType(LoginActivity.this, Constant.LOGIN_TYPE_LOCAL);
				LocalLoginHttp();
			}
		});
		findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is closed in authorize when a valid cached authorization is found,
				// and in handleMessage on cancel or error.
				loadingDialog.show();
				SPManage.getInstance().setLoginType(LoginActivity.this, Constant.LOGIN_TYPE_OTHER);
				// This key is later sent as oauth_provider by otherLoginHttp and BinDingActivity,
				// and the value "weixin" also makes platId use the unionid.
				SPManage.getInstance().setLoginTypeOther(LoginActivity.this, "weixin");
				authorize(ShareSDK.getPlatform(Wechat.NAME));
			}
		});
		findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				SPManage.getInstance().setLoginType(LoginActivity.this, Constant.LOGIN_TYPE_OTHER);
				SPManage.getInstance().setLoginTypeOther(LoginActivity.this, "qq_connect");
				authorize(ShareSDK.getPlatform(QQ.NAME));
			}
		});
		findViewById(R.id.login_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				SPManage.getInstance().setLoginType(LoginActivity.this, Constant.LOGIN_TYPE_OTHER);
				SPManage.getInstance().setLoginTypeOther(LoginActivity.this, "sina_weibo");
				authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
			}
		});
		findViewById(R.id.login_findPassWord).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								ModifyActivity.class);
						intent.putExtra(ModifyActivity.INTENT_TYPE, 7);
						startActivity(intent);
					}
				});
		findViewById(R.id.login_registerBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SPManage.getInstance().setLoginType(LoginActivity.this, Constant.LOGIN_TYPE_LOCAL);
						// Uses REQUEST_LOGIN_ACTIVITY, the same request code as the questionnaire,
						// so onActivityResult tells them apart only by the result code.
						startActivityForResult(new Intent(LoginActivity.this,RegisterActivity.class),Constant.REQUEST_LOGIN_ACTIVITY);
					}
				});

		findViewById(R.id.login_image01).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/* 第三方授权后登录 */
	private void otherLoginHttp(String userid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("oauth_provider",SPManage.getInstance().getLoginTypeOther(this));
			jsonObject.put("openid", userid);
			jsonObject.put("platform", Constant.lOGIN_PLATFORM);
			jsonObject.put("login_channel", 22);
			jsonObject.put("app_version", "v" + getAppVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkGo.<SessionResponse>post(HttpConstant.OAUTH_LOGIN).tag(this)
				.upJson(jsonObject)
				.execute(new JsonCallBack<SessionResponse>(this) {
					@Override
					public void onError(Response<SessionResponse> response) {
						appMsgUtils.showAlert("登录失败，请检查网络后重新登录！");
					}

					@Override
					public void onSuccess(Response<SessionResponse> response) {
						if (response.body().getMeta().isSuccess()) {
							Session session = response.body().getData();
							// A session whose binding state is false means the identity has no
							// linked account. The id is stored and BinDingActivity opens without
							// finishing this screen, because that activity finishes it through
							// loginActivity.
							if (session.isBinding_state()) {
								mSession = session;
								BaseApplication.getInstance().setToken(response.getRawResponse().header("X-Csrf-Token"));
								BaseApplication.getInstance().setCookie(response.getRawResponse().header("Set-Cookie"));
								if (session.isRisk_status()) {
									// The platform id is stored here only on the direct path; the
									// questionnaire branch below does not store it.
									SPManage.getInstance().setLoginOtherId(
											getApplication(), platId);
									saveUserData(session);
								}else {
									Intent intent = new Intent(LoginActivity.this, QuestionnaireTipsActivity.class);
									intent.putExtra("intentType", 1);
									startActivityForResult(intent, Constant.REQUEST_LOGIN_ACTIVITY);
								}
							} else {
								SPManage.getInstance().setLoginOtherId(
										getApplication(), platId);
								Intent intent = new Intent(LoginActivity.this,
										BinDingActivity.class);
								startActivity(intent);
							}
						} else {
							appMsgUtils.showAlert(response.body().getMeta().getMessage());
						}
					}
				});
	}

	/** 用户名密码登录接口 */
	private void LocalLoginHttp() {
		String username = userNameET.getText().toString().trim();
		String password = passWordET.getText().toString().trim();
		JSONObject userJson = new JSONObject();
		JSONObject requestJson = new JSONObject();
		try {
			userJson.put("login", username);
			userJson.put("password", password);
			// The login channel is added to userJson after userJson is attached. The nested object
			// is held by reference, so the body still becomes
			// {"user":{"login":…,"password":…,"login_channel":22},"platform":…,"app_version":"v…"}.
			requestJson.put("user", userJson);
			requestJson.put("platform",Constant.lOGIN_PLATFORM);
			userJson.put("login_channel", 22);
			requestJson.put("app_version", "v" + getAppVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkGo.<SessionResponse>post(HttpConstant.SESSIONS).tag(this)
				.upJson(requestJson)
				.execute(new JsonCallBack<SessionResponse>(LoginActivity.this) {
					
					@Override
					public void onFinish() {
						super.onFinish();
						loginBtn.setEnabled(true);
					}

					@Override
					public void onError(Response<SessionResponse> response) {
						appMsgUtils.showAlert("登录失败，请检查网络后重新登录！");
					}

					@Override
					public void onSuccess(Response<SessionResponse> response) {
						// Only HTTP 200 consults the body's success flag; any other code that
						// reaches onSuccess shows the error text built from the body.
						switch (response.code()) {
							case 200:
								// Assigned before the success check, so a later questionnaire
								// result saves whatever data this reply carried.
								mSession = response.body().getData();
								if (response.body().isSuccess()) {
									Session session = response.body().getData();
									BaseApplication.getInstance().setToken(response.getRawResponse().header("X-Csrf-Token"));
									BaseApplication.getInstance().setCookie(response.getRawResponse().header("Set-Cookie"));
									if (session.isRisk_status()) {
										saveUserData(session);
									}else {
										Intent intent = new Intent(LoginActivity.this, QuestionnaireTipsActivity.class);
										intent.putExtra("intentType", 1);
										startActivityForResult(intent, Constant.REQUEST_LOGIN_ACTIVITY);
									}
								} else {
									// The server error replaces the default text and the info is
									// appended. For example, error "A" and info "B" give "AB", and
									// with neither the default text is shown.
									String msg = "登录错误";
									if (response.body().getError()  != null) {
										msg = response.body().getError();
									}
									if (response.body().getInfo() != null) {
										msg += response.body().getInfo();
									}
									appMsgUtils.showAlert(msg);
								}
								break;
							default:
								String msg = "登录错误";
								if (response.body().getError()  != null) {
									msg = response.body().getError();
								}
								if (response.body().getInfo() != null) {
									msg += response.body().getInfo();
								}
								appMsgUtils.showAlert(msg);
								break;
						}
					}
				});
	}

	/**
	 * 获取第三方授权信息
	 */
	private void authorize(Platform plat) {
		// With a still-valid ShareSDK authorization and a non-empty user id, login proceeds
		// without any authorization UI. Otherwise the listener is registered and showUser starts
		// authorization, whose outcome arrives at onComplete, onError or onCancel.
		if (plat.isAuthValid()) {
			loadingDialog.cancel();
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				if (SPManage.getInstance().getLoginTypeOther(this).equals("weixin")) {
					platId = plat.getDb().get("unionid");
				} else {
					platId =userId;
				}
				// The return keeps the fallback authorization below from also running once a
				// cached id was found.
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// platId must be set before posting, since handleMessage reads it when calling
		// otherLoginHttp.
		if (SPManage.getInstance().getLoginTypeOther(this).equals("weixin")) {
			platId = platform.getDb().get("unionid");
		} else {
			platId =platform.getDb().getUserId();
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND:
				otherLoginHttp(platId);
				break;
			case MSG_AUTH_COMPLETE:
				otherLoginHttp(platId);
				break;
			case MSG_AUTH_CANCEL:
				loadingDialog.cancel();
				appMsgUtils.show("授权已取消");
				break;
			case MSG_AUTH_ERROR:
				loadingDialog.cancel();
				appMsgUtils.showAlert("授权失败，请重新登录！");
				break;
		}
		// Returning false lets the posting handler's own message handling run after this callback.
		return false;
	}

	/** 保存前台需要的信息 */
	private void saveUserData(Session session) {
		// 1、保存用户信息到全局变量中
		BaseApplication.getInstance().setSession(session);
		// 2、保存用户账户和密码
		SPManage.getInstance().setUserName(getApplication(),
				getText(userNameET));
		SPManage.getInstance().setPassWord(getApplication(),
				getText(passWordET));
		// 3、保存对应账户的手势密码
		SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK,
				true);
		// 4、跳转到手势密码输入界面
		Intent intent = new Intent(this, LockActivity.class); // 跳转到密码输入界面
		// intentType 1 is passed to LockActivity, and finishing removes the login screen from the
		// back stack.
		intent.putExtra("intentType", 1);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the questionnaire's completion result saves mSession; a registration result under
		// the same request code is ignored unless it returns that same result code.
		if (requestCode == Constant.REQUEST_LOGIN_ACTIVITY && resultCode == Constant.RESULT_QUESTIONNAIRE_ACTIVITY) {
			saveUserData(mSession);
		}
	}

}
