/*
 * Stand-in for MobileSecurePayer, the entry of the pay (billing) SDK, which is not rebuilt. No pay
 * page is shown and nothing is charged: payAuth answers through the caller's Handler as unpaid,
 * unless a test has called setPaidForTest(true).
 */
package com.lorretro.qdw.lianlianpay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    private static boolean paid;

    /**
     * For tests only: true makes every later payment answer as paid, false as unpaid again.
     */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Sends the handler a Message with the given what and, as obj, the result JSON text:
     * ret_code "0000" and result_pay "SUCCESS" when paid, otherwise a code for an unfinished
     * payment; no_order and money_order are copied from the order.
     */
    public void payAuth(String content, Handler handler, int what, Activity activity, boolean isTestEnv) {
        JSONObject order = BaseHelper.string2JSON(content);
        JSONObject result = new JSONObject();
        try {
            if (paid) {
                result.put("ret_code", "0000");
                result.put("ret_msg", "交易成功");
                result.put("result_pay", "SUCCESS");
            } else {
                result.put("ret_code", "9999");
                result.put("ret_msg", "未完成支付");
            }
            result.put("no_order", order.optString("no_order"));
            result.put("money_order", order.optString("money_order"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(what, result.toString()).sendToTarget();
    }
}
