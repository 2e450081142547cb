/*
 * Shows the user's auto-tender settings, queue ranking and cash balance, and lets the user either
 * start auto-tender setup or switch auto-tender on and off. getNetData fetches the index data,
 * caches it in autoTenderResponse and hands it to upView, which fills the views and sets
 * isAutoTender to match the switch image. toAutotenderPage runs a chain of checks (session, cached
 * response, pay password set, real-name status), then asks for the trade password through
 * PayAlert. A correct password either opens AutoTenderActivity with the cash balance (type 1) or
 * calls switchAutoTender (type 2). showPayPasswordAlert and checkPayPasswordNet give a second
 * password route with the same two type-based outcomes.
 */
package com.lorretro.qdw.myaccount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.bean.AutoTenderResponse;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.PayAlert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标状态/起始页面
 */

public class AutoTenderStateActivity extends BaseActivity{

    private Actionbar actionbar;
    /**
     * Mirrors whether the server reports auto-tender as enabled; upView sets it from the response
     * and switchAutoTender flips it after a successful toggle.
     */
    private boolean isAutoTender = false;
    private LoadingDialog loadingDialog;
    private TextView autotender_AccountBalance;
    private TextView autotender_AbsRanking;
    private TextView autotender_AvaRanking;
    private TextView autotender_Lending;
    private TextView autotender_Balance;
    private Button autotender_firstButton;
    private TextView filter_apr_min;
    private TextView filter_apr_max;
    private TextView filter_period_min;
    private TextView filter_period_max;
    private Button autotender_button;
    private LinearLayout autotender_layout02;

    /**
     * Created anew on every showPayPasswordAlert call; the focus listener and the button handler
     * both reach the current dialog through this field.
     */
    private AlertView mAlertViewExt;//窗口拓展例子
    private EditText etName;//拓展窗口支持自定义布局
    private InputMethodManager imm;

    /**自动投标/投标页面返回数据*/
    private AutoTenderResponse autoTenderResponse;

    @Override
    protected int setContentView() {
        return R.layout.acitivty_autotender_state;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        autotender_AccountBalance = (TextView) findViewById(R.id.autotender_AccountBalance);
        autotender_AbsRanking = (TextView) findViewById(R.id.autotender_AbsRanking);
        autotender_AvaRanking = (TextView) findViewById(R.id.autotender_AvaRanking);
        autotender_Lending = (TextView) findViewById(R.id.autotender_Lending);
        autotender_Balance = (TextView) findViewById(R.id.autotender_Balance);
        filter_apr_min = (TextView) findViewById(R.id.filter_apr_min);
        filter_apr_max = (TextView) findViewById(R.id.filter_apr_max);
        filter_period_min = (TextView) findViewById(R.id.filter_period_min);
        filter_period_max = (TextView) findViewById(R.id.filter_period_max);
        autotender_button = (Button) findViewById(R.id.autotender_button);
        autotender_firstButton = (Button) findViewById(R.id.autotender_firstButton);
        autotender_layout02 = (LinearLayout) findViewById(R.id.autotender_layout02);
    }

    @Override
    protected void initDate() {
        // The platform action bar is hidden so the layout's own Actionbar view is the only title
        // bar.
        getActionBar().hide();
        actionbar = (Actionbar) findViewById(R.id.actionbar);
        actionbar.setBackViewVisible(true);
        actionbar.setBackViewDrawable(getResources().getDrawable(R.drawable.button_back_select));
        actionbar.setTitle1("自动投标");
        actionbar.setLeftButtonOnClickListener(new Actionbar.LeftButtonOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbar.setTitleLineVisibleGONE();

    }

    @Override
    protected void resumeInitDate() {
        // Each call refetches the index data, so views and the cached response are rebuilt from
        // the server every time this runs, not only once.
        getNetData();
    }

    @Override
    protected void registerListener() {
        //首次进入自动投标
        autotender_firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 ends in the setup page and type 2 ends in the on/off toggle; see
                // toAutotenderPage.
                toAutotenderPage(1);
            }
        });
        //开关自动投标
        findViewById(R.id.autotender_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAutotenderPage(2);
            }
        });
    }

    /**
     * @param type==1  首次进入自动投标按钮
     * @param type==2  开关自动投标
     */
    private void toAutotenderPage(int type) {
        // The checks run in order and only the first one that fails shows its alert; the password
        // prompt is reached only when all of them pass.
        if (BaseApplication.getInstance().getSession()==null){
            showAlertView("提示", "此页面过期，请重新进入我的账户或者重新登录", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }else if  (autoTenderResponse==null){
            // The cached response stays null until getNetData gets a 200 reply, so a tap before
            // the first load completes ends here and closes the screen on dismiss.
            showAlertView("提示", "当前信息已过期，请重新进入本页面", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }else if (!BaseApplication.getInstance().getSession().isPaypass_status()) {
          // The cancel text is passed separately, and "好的" is the only entry in the other-buttons
          // array.
          showAlertView("提示", "您未设置交易密码，请先设置！", "取消", new String[]{"好的"}, new OnItemClickListener() {
              @Override
              public void onItemClick(Object o, int position) {
                  // Position 0 is the "好的" button, the single entry in the button array; any other
                  // position leaves the screen as it is.
                  if (position == 0) {
                      Intent intent = new Intent(AutoTenderStateActivity.this, ModifyActivity.class);
                      intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                      startActivity(intent);
                  }
              }
          });
        } else if (!BaseApplication.getInstance().getSession().getId5_status().equals("1")){
            showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        Intent intent = new Intent(AutoTenderStateActivity.this, ModifyActivity.class);
                        intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                        startActivity(intent);
                    }
                }
            });
        }else {
            // Both branches first require the trade password through PayAlert; only the action
            // taken on success differs by type.
            if (type==1){
                new PayAlert(AutoTenderStateActivity.this).passwordPay(new PayAlert.PayTheResultsListener() {
                    @Override
                    public void success(String data) {
                        Intent intent1=new Intent(AutoTenderStateActivity.this,AutoTenderActivity.class);
                        // Passes the balance_cash string from the cached response, the same value
                        // shown in the account balance view.
                        intent1.putExtra(AutoTenderActivity.INTENT_DATA,autoTenderResponse.getBalance_cash());
                        startActivity(intent1);
                    }

                    // A failed password check does nothing here, so the user stays on this screen.
                    @Override
                    public void failure() {
                    }
                });
            }else {
                new PayAlert(AutoTenderStateActivity.this).passwordPay(new PayAlert.PayTheResultsListener() {
                @Override
                public void success(String data) {
                    switchAutoTender();
                }

                @Override
                public void failure() {
                }
            });
            }
        }
    }


    private void getNetData() {
        // Unlike the other requests in this class, this GET is retried after a forced re-login.
        OkGo.<AutoTenderResponse>get(HttpConstant.AUTO_TENDER_INDEX)
                .execute(new JsonCallBack<AutoTenderResponse>() {
                    @Override
                    public void onError(final Response<AutoTenderResponse> response) {
                        // After a forced re-login the request is retried only when the login
                        // succeeded.
                        if (response.getException() instanceof LoginAbnormalException){
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    if (bo) {
                                        getNetData();
                                    }
                                }
                            });
                        }else {
                            // Any non-login failure only shows an alert, and the earlier cached
                            // response and views stay as they were.
                            appMsgUtils.showAlert("请求失败，请检查网络连接后重试");
                        }
                    }

                    @Override
                    public void onSuccess(Response<AutoTenderResponse> response) {
                        // Only HTTP 200 updates anything; other codes show a generic alert and
                        // keep the previous cached response.
                        switch (response.code()) {
                            case 200:
                                // The balance is filled in even when the response has no
                                // auto-tender data.
                                autotender_AccountBalance.setText(StringUtil.formatTo(response.body().getBalance_cash()));
                                upView(response.body());
                                // Cached only after upView has run, so toAutotenderPage sees a
                                // response only once the views show the same data.
                                autoTenderResponse=response.body();
                                break;
                            default:
                                appMsgUtils.showAlert("请求异常");
                                break;
                        }
                    }
                });

    }

    private void upView(AutoTenderResponse autoTenderResponse) {
        // Null data means auto-tender was never set up, so the on/off switch and the settings
        // block are hidden.
        if (autoTenderResponse.getData()==null){//未设置自动投标
            autotender_button.setVisibility(View.GONE);
            autotender_layout02.setVisibility(View.GONE);
        }else {
            autotender_button.setVisibility(View.VISIBLE);
            autotender_layout02.setVisibility(View.VISIBLE);
            autotender_AbsRanking.setText(autoTenderResponse.getData().getMy_rank());
            // A null available rank means the user is not in the active queue, shown as "未加入队列".
            if (autoTenderResponse.getData().getMy_avaliable_rank()!=null){
                autotender_AvaRanking.setText(autoTenderResponse.getData().getMy_avaliable_rank());
            }else {
                autotender_AvaRanking.setText("未加入队列");
            }
            // For every filter below, a value equal to 0 means no limit and shows "不限制"; for
            // example a filter_apr_min of "0" shows "不限制", while any other value goes through
            // CalculateUtil.toPercent.
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getFilter_apr_min(), "0")==0){
                filter_apr_min.setText("不限制");
            }else {
                filter_apr_min.setText(CalculateUtil.toPercent(autoTenderResponse.getData().getFilter_apr_min(),0));
            }
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getFilter_apr_max(),"0")==0){
                filter_apr_max.setText("不限制");
            }else {
                filter_apr_max.setText(CalculateUtil.toPercent(autoTenderResponse.getData().getFilter_apr_max(),0));
            }
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getFilter_period_min(),"0")==0){
                filter_period_min.setText("不限制");
            }else {
                // Period values are shown as the raw string from the server, with no formatting.
                filter_period_min.setText(autoTenderResponse.getData().getFilter_period_min());
            }
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getFilter_period_max(),"0")==0){
                filter_period_max.setText("不限制");
            }else {
                filter_period_max.setText(autoTenderResponse.getData().getFilter_period_max());
            }
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getTender_money(),"0")==0){
                autotender_Lending.setText("不限制");
            }else {
                autotender_Lending.setText(StringUtil.formatTo(autoTenderResponse.getData().getTender_money()));
            }
            if (DecimalUtil.compareTo(autoTenderResponse.getData().getFilter_money_limit(),"0")==0){
                autotender_Balance.setText("不限制");
            }else {
                // The money limit is shown with the "不低于：" prefix, unlike the lending amount
                // above.
                autotender_Balance.setText("不低于："+StringUtil.formatTo(autoTenderResponse.getData().getFilter_money_limit()));
            }
            // isAutoTender and the button image must stay in step, because switchAutoTender
            // flips both based on isAutoTender.
            if (autoTenderResponse.getData().isEnable()){//开启
                autotender_button.setBackgroundResource(R.mipmap.kai);
                isAutoTender=true;
            }else {
                autotender_button.setBackgroundResource(R.mipmap.guan);
                isAutoTender=false;
            }
        }
    }


    /**
     * Builds an AlertView that holds the alertext_form layout, and passes type on to
     * checkPayPasswordNet with the same meaning as in toAutotenderPage.
     */
    private void showPayPasswordAlert(final int type) {
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);

        etName = (EditText) extView.findViewById(R.id.etName);
        // While the field has focus and the input method is active, the dialog is lifted by a
        // bottom margin of 50 so the keyboard does not cover it.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 50 : 0);
            }
        });
        // imm is assigned after the listener is attached but before show(), so it is already set
        // by the time any focus change can fire.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mAlertViewExt = new AlertView(null, "请输入交易密码", "取消", null, new String[]{"确认"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // AlertView reports the cancel button as -1, so only the "确认" button reads the
                // field and goes on.
                if (position!=-1){
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(etName.getWindowToken(),0);
                    //不随键盘浮动
                    mAlertViewExt.setMarginBottom(0);
                    String payPassword=etName.getText().toString();
                    // An empty password stops here with a prompt, and no request is sent.
                    if (payPassword.isEmpty()){
                        appMsgUtils.showAlert("请填写交易密码");
                    }else {
                        checkPayPasswordNet(payPassword,type);
                    }
                }
            }
        });
        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    private void checkPayPasswordNet(final String payPassword, final int type) {
        // The body is nested as {"paypass": {...}}, with the three fields inside.
        JSONObject object=new JSONObject();
        JSONObject jsonObject=new JSONObject();
        try {
            // The entered password goes in as old, new and confirmation, so a 200 reply is taken
            // as proof that the password is correct.
            jsonObject.put("oldpaypass",payPassword);
            jsonObject.put("paypass",payPassword);
            jsonObject.put("paypass_confirmation",payPassword);
            object.put("paypass",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发起请求
        OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS)
                .upJson(object)
                .tag(this)
                .execute(new JsonCallBack<ModifyResponse>(this) {
                    @Override
                    public void onError(Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("验证交易密码失败，请检查网络后重试");
                    }

                    @Override
                    public void onSuccess(Response<ModifyResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // Only types 1 and 2 do anything; any other type ignores the 200
                                // reply.
                                switch (type){
                                    case 1:
                                        Intent intent1=new Intent(AutoTenderStateActivity.this, AutoTenderActivity.class);
                                        intent1.putExtra(AutoTenderActivity.INTENT_DATA,autoTenderResponse.getBalance_cash());
                                        startActivity(intent1);
                                        break;
                                    case 2:
                                        switchAutoTender();
                                        break;
                            }
                                break;
                            default:
                                // For a non-200 reply the server's info text is shown as the alert
                                // message.
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                        }
                    }
                });
    }

    /**
     * 自动投标开/关
     */
    private void switchAutoTender() {
        // A POST with no body; the server flips the current state, so the client sends no target
        // value.
        OkGo.<BaseResponse>post(HttpConstant.AUTO_TENDER_SWITCH)
                .execute(new JsonCallBack<BaseResponse>() {
                    @Override
                    public void onError(Response<BaseResponse> response) {
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The refetch is asynchronous, so the local flip below applies first, and
                        // upView later resets the image and isAutoTender from the server state.
                        getNetData();
                        switch (response.code()) {
                            case 200:
                                // The flip happens only when result is the string "true"; any
                                // other result leaves the flag and the image unchanged.
                                if (response.body().getResult().equals("true")){
                                    if (isAutoTender){
                                        autotender_button.setBackgroundResource(R.mipmap.guan);
                                        isAutoTender=false;
                                    }else {
                                        autotender_button.setBackgroundResource(R.mipmap.kai);
                                        isAutoTender=true;
                                    }
                                }
                                break;
                        }
                    }
                });
    }

}
