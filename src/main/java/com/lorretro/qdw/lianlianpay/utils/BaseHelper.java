/*
 * Payment helpers: PayOrder is turned into JSON with Gson, its set fields become the sorted
 * key=value string that is then signed, reply text is parsed into a JSONObject, and a simple alert
 * can be shown. toJSONString and sortParam both read the order's fields directly, so the field
 * names become the output keys.
 */
package com.lorretro.qdw.lianlianpay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 支付相关的工具方法
 */
public class BaseHelper {

    /**
     * 订单转为JSON字符串，未设置的字段不输出
     */
    public static String toJSONString(PayOrder order) {
        // Gson leaves out null fields by default, so only fields that were set appear.
        return new Gson().toJson(order);
    }

    /**
     * 待签名的字符串：已设置的字段（sign除外）按字段名排序，以key=value用&连接
     */
    public static String sortParam(PayOrder order) {
        // Nulls are already absent from the tree; every PayOrder field is a String, so getAsString
        // holds for each value.
        JsonObject json = new Gson().toJsonTree(order).getAsJsonObject();
        // Keys come out in natural String order, e.g. busi_partner before dt_order.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String value = entry.getValue().getAsString();
            // Empty strings are left out here though toJSONString still writes them, and sign
            // itself is never part of the signed text.
            if (!"sign".equals(entry.getKey()) && !value.isEmpty()) {
                sorted.put(entry.getKey(), value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // {oid_partner=1, busi_partner=2} becomes "busi_partner=2&oid_partner=1", with no
            // leading or trailing &.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 字符串转为JSONObject，为空或格式错误时返回空对象
     */
    public static JSONObject string2JSON(String str) {
        // Null and malformed text both come back as an empty object, which callers cannot tell
        // apart from a real "{}".
        if (str == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 显示提示对话框
     */
    public static void showDialog(Activity context, String title, String msg, int icon) {
        // Only a confirm button, whose null listener simply closes the dialog.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
