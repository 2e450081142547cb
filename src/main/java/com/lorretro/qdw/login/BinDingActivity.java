/*
 * Links a third-party login identity to an existing account by posting the typed username and
 * password together with the provider key and openid that LoginActivity stored in SPManage. The
 * bind button calls bindingHttp. On a successful reply, the CSRF token and cookie headers go into
 * BaseApplication and the returned Session is kept in mSession. If the session's risk status is
 * set, saveUserData stores everything and opens the gesture lock screen. Otherwise the
 * questionnaire is opened for a result, and onActivityResult calls saveUserData once it reports
 * completion. Both success branches finish the static LoginActivity instance, so that screen must
 * have been created before this one.
 */
package com.lorretro.qdw.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BinDingActivity extends BaseActivity {

	private EditText userNameET;// 用户名
	private EditText passWordET;// 密码
	private Button bindingBtn;// 绑定
	/**
	 * Set only by a successful binding reply and read again in onActivityResult, so the
	 * questionnaire path depends on this same activity instance still holding it.
	 */
	private Session mSession;// 获取到的信息
	private LoadingDialog loadingDialog; //加载进度加载bar

	@Override
	protected int setContentView() {
		return R.layout.activity_login_binding;
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(this);
		baseActionbar.setTitle1("绑定帐号");
		userNameET = (EditText) findViewById(R.id.binding_username);
		passWordET = (EditText) findViewById(R.id.binding_password);
		bindingBtn = (Button) findViewById(R.id.binding_loginBtn);
	}

	@Override
	protected void initDate() {
	}

	@Override
	protected void resumeInitDate() {

	}

	@Override
	protected void registerListener() {
		bindingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingHttp();
			}
		});
		findViewById(R.id.binding_findPassWord).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BinDingActivity.this,
								ModifyActivity.class);
						// Passes 7 as ModifyActivity's INTENT_TYPE extra, the same value the login
						// screen's forgot-password link uses.
						intent.putExtra(ModifyActivity.INTENT_TYPE, 7);
						startActivity(intent);
					}
				});
		findViewById(R.id.binding_registerBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the third-party login type before opening registration, whereas
						// the login screen's register link records the local type.
						SPManage.getInstance().setLoginType(BinDingActivity.this, Constant.LOGIN_TYPE_OTHER);
						startActivity(new Intent(BinDingActivity.this,RegisterActivity.class));
					}
				});

	}

	/**
	 * 绑定第三方账号请求
	 */
	private void bindingHttp() {
		String username = userNameET.getText().toString().trim();
		String password = passWordET.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login", username);
			jsonObject.put("password", password);
			// The provider key and openid are read back from SPManage, where LoginActivity's
			// third-party flow wrote them before opening this screen.
			jsonObject.put("oauth_provider",SPManage.getInstance().getLoginTypeOther(this));
			jsonObject.put("openid", SPManage.getInstance().getLoginOtherId(this));
			jsonObject.put("platform", Constant.lOGIN_PLATFORM);
			// The version gets a "v" prefix, so a version of 1.2.0 is sent as "v1.2.0".
			jsonObject.put("app_version", "v" + getAppVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 OkGo.<SessionResponse>post(HttpConstant.OAUTH_BINDING)
		 .upJson(jsonObject)
		 .tag(this)
		 .execute(new JsonCallBack<SessionResponse>(this) {
		 	@Override
		 	public void onError(Response<SessionResponse> response) {
		 		// Failures only show an alert; nothing is stored, and the user can press the
		 		// button again.
		 		appMsgUtils.showAlert("绑定失败，请检查网络后重新登录！");
		 	}
		 	@Override
		 	public void onSuccess(Response<SessionResponse> response) {
		 		// A reply whose meta does not report success shows the server's message and leaves
		 		// the stored state untouched.
		 		if (response.body().getMeta().isSuccess()) {
		 				mSession = response.body().getData();
		 				// The headers are saved before branching, so both the direct path and the
		 				// questionnaire path carry the new token and cookie.
		 				BaseApplication.getInstance().setToken(response.getRawResponse().header("X-Csrf-Token"));
						BaseApplication.getInstance().setCookie(response.getRawResponse().header("Set-Cookie"));
						if (mSession.isRisk_status()) {
							saveUserData(mSession);
							LoginActivity.loginActivity.finish();
						}else {
							Intent intent = new Intent(BinDingActivity.this, QuestionnaireTipsActivity.class);
		                    intent.putExtra("intentType", 1);
							// The outcome comes back to onActivityResult under
							// REQUEST_BINDING_ACTIVITY, which uses mSession to finish saving.
							startActivityForResult(intent, Constant.REQUEST_BINDING_ACTIVITY);
							 LoginActivity.loginActivity.finish();
						}
		 				
		 			} else {
		 				appMsgUtils.showAlert(response.body().getMeta().getMessage());
		 		}
		 	}
		 });
	}
	
	/**
	 * 保存前台需要的信息<br/>
	 * 1、保存用户信息到全局变量中<br/>
	 * 2、保存用户账户和密码<br/>
	 * 3、保存对应账户的手势密码<br/>
	 */
	private void saveUserData(Session session) {
	 	BaseApplication.getInstance().setSession(session);
	 	SPManage.getInstance().setUserName(getApplication(),getText(userNameET));
	 	SPManage.getInstance().setPassWord(getApplication(),getText(passWordET));
	 	SPManage.getInstance().setBoolean(SPManage.SP_KEY_IS_USE_GESTURELOCK,true);
	 	Intent intent = new Intent(this, LockActivity.class); // 跳转到密码输入界面
	 	intent.putExtra("intentType", 1);
	 	startActivity(intent);
	 	// Finishing after starting LockActivity removes this screen from the back stack.
	 	finish();
	 }
	 
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 	// Only a RESULT_QUESTIONNAIRE_ACTIVITY result saves the session. Any other result leaves
	 	// the user on this screen with nothing stored.
	 	if (requestCode == Constant.REQUEST_BINDING_ACTIVITY && resultCode == Constant.RESULT_QUESTIONNAIRE_ACTIVITY) {
	 		saveUserData(mSession);
	 	}
	 }

}
