/*
 * Stand-in for okgo's com.lzy.okgo.callback.Callback (not served): what a request reports to.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * All methods but convertResponse run on the main thread: onStart, then onSuccess or onError,
 * then onFinish. convertResponse runs on a worker thread.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
