/*
 * Asks the user to confirm a payment either by typing a transaction password or by fingerprint,
 * and reports the outcome through a PayTheResultsListener. Each public entry point stores the
 * listener and builds a fresh dialog, so a later call replaces the listener that an earlier dialog
 * would report to. The password path reads the field when the confirm button is pressed and, if it
 * is not empty, checks it with the server in checkPayPasswordNet, passing the typed password on
 * success. The fingerprint path shows a status dialog driven by FingerprintUtil and, on a match,
 * passes the pay password kept in SPManage instead of any typed value.
 */
package com.lorretro.qdw.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.FingerprintUtil;
import com.lorretro.qdw.utils.SPManage;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAlert {
    /**
     * Host activity, used to inflate both dialog views and finished when the fingerprint dialog's
     * button is pressed.
     */
    private Activity context;

    public PayAlert(Activity context){
        this.context=context;
    }
//监听接口
    public interface PayTheResultsListener {
        /**
         * Receives the password to pay with: the typed one after a server check, or the stored one
         * after a fingerprint match.
         */
        void success(String passWord);
        /**
         * Called on cancel, on empty input, on a failed check, or when the fingerprint dialog's
         * button is pressed; any reason is shown to the user separately.
         */
        void failure();
    }
    AlertView mAlertViewExt;//窗口拓展例子
    AlertView mAlertViewFinger;
    private PayTheResultsListener payTheResultsListener;//成功接口
    private EditText etName;//拓展View内容
    private LoadingDialog loadingDialog;
    private AppMsgUtils appMsgUtils;
    private TextView textView;
    public void fingerprintPay(PayTheResultsListener payTheResultsListener) {
        this.payTheResultsListener = payTheResultsListener;
        initFingerprint();
    }
    public void passwordPay(PayTheResultsListener payTheResultsListener) {
        this.payTheResultsListener = payTheResultsListener;
        initPasswordEdit();
    }

    /**
     * Builds the password dialog anew on each call, with a new message helper, and shows it at
     * once.
     */
    private void initPasswordEdit() {
        appMsgUtils = new AppMsgUtils(context);
        loadingDialog = new LoadingDialog(context);
        ViewGroup extView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alertext_form, null);
        etName = (EditText) extView.findViewById(R.id.etName);
        // imm is assigned only after this listener is registered, which works because focus can
        // only change once the dialog is shown. While the keyboard is active and the field has
        // focus, the dialog is lifted by 50 so the keyboard does not cover it.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //输入法已激活且输入框获得焦点时，抬高弹窗
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen&&hasFocus ? 50 : 0);
            }
        });
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        mAlertViewExt = new AlertView(null, "请输入交易密码", "取消", null, new String[]{"确认"}, context, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // AlertView reports the cancel button as position -1, and any other position is
                // treated as confirm. Confirm hides the keyboard and drops the lift before reading
                // the field; an empty entry reports failure without any network call.
                if (position != -1) {
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    mAlertViewExt.setMarginBottom(0);
                    String msg = etName.getText().toString();
                    if (msg.isEmpty()) {
                        payTheResultsListener.failure();
                        appMsgUtils.showAlert("请填写交易密码");
                    } else {
                        checkPayPasswordNet(msg);
                    }
                }else {
                    payTheResultsListener.failure();
                }
            }
            });
        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    /**
     * Shows a dialog whose text view reports each fingerprint event, then starts authentication
     * through FingerprintUtil. The dialog's single button finishes the host activity as well as
     * reporting failure.
     */
    private void initFingerprint() {

        ViewGroup extView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alertext_fingerprint, null);
        textView = (TextView) extView.findViewById(R.id.fingerprint_text);
        mAlertViewFinger = new AlertView("提示", null, "确定", null, null, context, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                context.finish();
                payTheResultsListener.failure();
            }
        });
        mAlertViewFinger.addExtView(extView);
        mAlertViewFinger.show();
        FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {
            // Unsupported hardware, an insecure device and no enrolled fingerprint leave the
            // dialog text unchanged and report nothing to the listener.
            @Override
            public void onSupportFailed() {
            }

            @Override
            public void onInsecurity() {
            }

            @Override
            public void onEnrollFailed() {
            }

            @Override
            public void onAuthenticationStart() {
                textView.setText("请先验证指纹");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Error and help callbacks show the system-provided message as it is.
                textView.setText( errString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                textView.setText("验证失败请重试");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                textView.setText(helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // A match dismisses the dialog and passes the pay password saved in SPManage, so
                // the caller gets the same kind of value as from the password path.
                mAlertViewFinger.dismiss();
                payTheResultsListener.success(SPManage.getInstance().getString(SPManage.SP_KEY_PAYPASS));
            }
        });
    }


    private InputMethodManager imm;

    /**
     * Sends the typed password as the old, new and confirmation value of a pay-password update, so
     * the request would leave the password as it is and its outcome serves as the check. The body
     * is {"paypass": {"oldpaypass": p, "paypass": p, "paypass_confirmation": p}}; the catch only
     * logs, because putting string values into fresh objects does not throw here.
     */
    private void checkPayPasswordNet(final String payPassword) {
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldpaypass", payPassword);
            jsonObject.put("paypass", payPassword);
            jsonObject.put("paypass_confirmation", payPassword);
            object.put("paypass", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS)
                .upJson(object)    // 以json对象提交Post请求。这种方式提交数据为对象形式，即直接将json放到了请求体里。该请求流的形式提交到服务端，而不是普通的表单格式
                .execute(new JsonCallBack<ModifyResponse>() {
                    @Override
                    public void onError(Response<ModifyResponse> response) {
                        appMsgUtils.showAlert("验证交易密码失败，请检查网络后重试");
                        payTheResultsListener.failure();
                    }

                    @Override
                    public void onSuccess(Response<ModifyResponse> response) {
                        // Only HTTP 200 counts as a correct password. For any other code the user
                        // sees the server's info text, which needs a parsed body.
                        switch (response.code()) {
                            case 200:
                                payTheResultsListener.success(payPassword);
                                break;
                            default:
                                payTheResultsListener.failure();
                                appMsgUtils.showAlert(response.body().getInfo());
                        }
                    }
                });
    }
}
