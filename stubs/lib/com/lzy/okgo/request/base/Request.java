/*
 * Stand-in for okgo's com.lzy.okgo.request.base.Request (not served): a request builder that runs
 * the call on okhttp3's threads and reports to its callback on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    /**
     * Starts at 0 in this stub, so a timed-out call is not repeated unless retryCount is called;
     * OkGo's own Request starts from the retry count set on the OkGo instance.
     */
    protected int retryCount;
    /**
     * Starts empty in this stub; OkGo's own Request also starts with the common headers set on the
     * OkGo instance.
     */
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Times a call is repeated after a socket timeout. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The okhttp3 request builder with url and method set. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Calls onStart on the main thread, then sends the request (with any headers onStart added).
     * 404 and 5xx, network failures and exceptions from convertResponse go to onError; every
     * other status goes through convertResponse to onSuccess. onFinish comes last. The callback's
     * type is not tied to the request's, so raw requests accept any callback.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> callback) {
        final Callback<T> cb = (Callback<T>) callback;
        OkGo.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onStart(Request.this);
                Call call;
                try {
                    okhttp3.Request.Builder builder = generateRequest().tag(tag);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
                } catch (Throwable e) {
                    deliver(cb, Response.<T>error(e, null), false);
                    return;
                }
                call.enqueue(new ResultCallback(cb));
            }
        });
    }

    private class ResultCallback implements okhttp3.Callback {

        private final Callback<T> cb;
        private int retried;

        ResultCallback(Callback<T> cb) {
            this.cb = cb;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (e instanceof SocketTimeoutException && retried < retryCount && !call.isCanceled()) {
                retried++;
                call.clone().enqueue(this);
                return;
            }
            deliver(cb, Response.<T>error(e, null), false);
        }

        @Override
        public void onResponse(Call call, okhttp3.Response rawResponse) {
            int code = rawResponse.code();
            try {
                if (code == 404 || code >= 500) {
                    deliver(cb, Response.<T>error(new IOException("HTTP " + code + " " + rawResponse.message()), rawResponse), false);
                    return;
                }
                T body = cb.convertResponse(rawResponse);
                deliver(cb, Response.success(body, rawResponse), true);
            } catch (Throwable e) {
                deliver(cb, Response.<T>error(e, rawResponse), false);
            } finally {
                rawResponse.close();
            }
        }
    }

    private void deliver(final Callback<T> cb, final Response<T> response, final boolean success) {
        OkGo.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess(response);
                } else {
                    cb.onError(response);
                }
                cb.onFinish();
            }
        });
    }
}
