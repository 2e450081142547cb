/*
 * Adapts PayTask's result callbacks to a PaymentActivity owner. Failures open BaseActivity as the
 * PayFailure proxy with the result and codes. The 700315 error closes the owner's host and shows
 * the message. A verify success stores the additional pay parameter and shows the returned
 * message. Cancel, success, processing and finish do nothing here.
 */
package com.zenbevio.secure.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.task.PayTask;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;

import java.util.HashMap;

import org.json.JSONObject;

class PayCallback extends PayTask {

    final PaymentActivity owner;

    PayCallback(final PaymentActivity owner, final Context context, final PayInfo payInfo,
                final BankCard bankCard, final int payResultType, final JSONObject result) {
        super(context, payInfo, bankCard, payResultType, result);

        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(PayResult payResult) {

    }

    @Override
    public void onFailure(PayResult payResult, String retCode, String retMsg) {
        Intent intent = new Intent(owner.activity, BaseActivity.class);

        Bundle args = new Bundle();

        args.putParcelable("PAY_RESULT_FAILURE", payResult);

        intent.putExtra("PAY_RESULT_RETCODE", retCode);
        // The message extra comes from payResult, not from the retMsg argument.
        intent.putExtra("PAY_RESULT_RETMSG", payResult.getRet_msg());
        intent.putExtra("activity_proxy", "PayFailure");
        intent.putExtras(args);

        owner.launch(intent);
    }

    @Override
    public void onProcessing(String retMsg) {
    }

    @Override
    public void onResultError(final JSONObject result, final String retCode, final String retMsg) {
        // Only this code is handled here: the host is finished once, guarded by isFinish, before
        // the error is shown; all other codes fall back to PayTask.
        if ("700315".equals(retCode)) {
            if (!owner.host.isFinish()) {
                owner.host.finish();
            }

            owner.handleError(retMsg);
        } else {
            super.onResultError(result, retCode, retMsg);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onVerifySuccess(JSONObject result) {
        owner.verifyFlag = "1";

        // Created on first use so the put below always has a map; a missing add_pay_para is stored
        // as an empty string.
        if (owner.payInfo.mAddParams == null) {
            owner.payInfo.mAddParams = new HashMap<String, String>();
        }

        owner.payInfo.mAddParams.put(owner.keyConfig.additionParamCardKey(),
                result.optString("add_pay_para", ""));

        PaymentActivity.accessSetAddPayPara(owner, true, result.optString("add_pay_para", ""));

        owner.message.setText(result.optString("ret_msg", ""));
        owner.message.setVisibility(View.VISIBLE);

        // Checked first so finish is not called on a host that has already finished.
        if (!owner.host.isFinish()) {
            owner.host.finish();
        }
    }

    @Override
    public void onHelp(final JSONObject result) {
        // Passes an empty string when binary_help is missing.
        owner.showHelp(result.optString("binary_help", ""));
    }
}
