/*
 * Abstract OkGo callback that turns a response body into the subclass's declared type with Gson,
 * after mapping a 401 that carries an error field to exceptions. When built with an Activity, it
 * shows a loading dialog from onStart until onFinish, and dismissing that dialog cancels every
 * request tagged with the activity. onStart also adds the X-CSRF-Token header whenever the
 * application holds a non-empty token.
 */
package com.lorretro.qdw.http;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.view.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 类描述: 借用反射获取类的泛型
 */
public abstract class JsonCallBack<T> extends AbsCallback<T> {

    private Activity activity;
    private LoadingDialog loadingDialog = null;

    /**
     * No dialog is created here, so onStart and onFinish skip their dialog steps.
     */
    public JsonCallBack() {
    }

    public JsonCallBack(Activity activity) {
        this.activity = activity;
        initLoading();
    }

    private void initLoading() {
        loadingDialog = new LoadingDialog(activity, true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs on every dismissal, including the one made in onFinish.
            @Override
            public void onDismiss(DialogInterface dialog) {
                //取消请求
                OkGo.getInstance().cancelTag(activity);
            }
        });
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (BaseApplication.getInstance().getToken() != null && !BaseApplication.getInstance().getToken().equals("")) {
            request.headers("X-CSRF-Token", BaseApplication.getInstance().getToken());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        String resBodyStr = response.body().string();
        JSONObject jsonObject = new JSONObject(resBodyStr);
        T data = null;
        // A 401 whose body has "error" throws LoginAbnormalException only while the repeat-login
        // count is below 1; after a failed login again it fails with the server's error text.
        if (response.code() == 401 && jsonObject.has("error")) {
            if (BaseApplication.getInstance().getRepeatLoginCount() < 1) {
                throw new LoginAbnormalException();
            }
            throw new IllegalStateException(jsonObject.getString("error"));
        } else {
            // Reads T from the direct superclass, so the subclass must extend JsonCallBack with a
            // concrete type, for example an anonymous new JsonCallBack<List<String>>(){}. A raw
            // subclass makes this cast throw ClassCastException.
            Type genType = getClass().getGenericSuperclass();
            Type type = $Gson$Types.canonicalize(((ParameterizedType) genType).getActualTypeArguments()[0]);
            Gson gson = new Gson();
            data = gson.fromJson(resBodyStr, type);
            response.close();
        }
        return data;
    }

}
