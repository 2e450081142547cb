/*
 * Sends real OkGo requests through JsonCallBack and checks where each kind of answer ends up: a
 * parsed body in onSuccess, a 401 login error as LoginAbnormalException (or as
 * IllegalStateException while a login retry is counted), a web page as JSONException, and a 422
 * body still parsed. It also checks that requests carry the stored token as a header. Kept records
 * whatever reached it, and send blocks until it has, so each step reads the answer before the next
 * request goes out.
 */
package com.lorretro.qdw.http;

import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.StartSteps;
import com.lorretro.qdw.myaccount.bean.AccountResponse;
import com.lorretro.qdw.myaccount.bean.ModifyResponse;
import com.lorretro.qdw.server.User;
import com.lorretro.qdw.welcome.bean.WelcomeResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of JsonCallBack that every request rests on: parsing, the login error, the CSRF header. */
public class JsonCallBackTest extends StartSteps {

    /** A callback as the app writes them, keeping what it got. */
    private abstract static class Kept<T> extends JsonCallBack<T> {
        /**
         * Both callbacks set this, so a non-null value means an answer arrived whichever path it
         * took; success tells the two paths apart.
         */
        Response<T> got;
        boolean success;

        @Override
        public void onSuccess(Response<T> response) {
            got = response;
            success = true;
        }

        @Override
        public void onError(Response<T> response) {
            got = response;
        }
    }

    /**
     * execute is asynchronous, so this polls until the callback holds a response. It returns the
     * same callback for the test to read got and success.
     */
    private static <T> Kept<T> send(Request<T, ?> request, Kept<T> callback) {
        request.execute(callback);
        waitFor("the answer", () -> callback.got != null);
        return callback;
    }

    /**
     * Old, new and confirmation are all p. A wrong p such as 654321 is refused with 422, while the
     * account's own PAYPASS is answered with 200.
     */
    private static JSONObject paypass(String p) throws JSONException {
        return new JSONObject().put("paypass", new JSONObject().put("oldpaypass", p).put("paypass", p).put("paypass_confirmation", p));
    }

    @Test
    public void bodiesParseLoginErrorsRaiseAndOtherBodiesFail() throws Exception {
        // 200: the body in the type of the callback
        Kept<WelcomeResponse> splash = send(OkGo.<WelcomeResponse>get(HttpConstant.SPLASH), new Kept<WelcomeResponse>() { });
        assertTrue(splash.success);
        assertEquals("/assets/splash.png", splash.got.body().getApp_graphs().getSplash().getBig());
        // 401 with "error": LoginAbnormalException, unless a login is already being retried;
        // then an error with the server's text, never a null body as a success
        Kept<AccountResponse> center = send(OkGo.<AccountResponse>get(HttpConstant.ACCOUNT_CENTER), new Kept<AccountResponse>() { });
        assertTrue(center.got.getException() instanceof LoginAbnormalException);
        BaseApplication.getInstance().setRepeatLoginCount(1);
        center = send(OkGo.<AccountResponse>get(HttpConstant.ACCOUNT_CENTER), new Kept<AccountResponse>() { });
        assertFalse(center.success);
        assertTrue(center.got.getException() instanceof IllegalStateException);
        // Reset so that the last request's 401 raises LoginAbnormalException again, which the
        // final assertion needs.
        BaseApplication.getInstance().setRepeatLoginCount(0);
        // not JSON (a web page): the error path
        Kept<AccountResponse> page = send(OkGo.<AccountResponse>get(HttpConstant.ABOUT_US), new Kept<AccountResponse>() { });
        assertTrue(page.got.getException() instanceof JSONException);
        // a 422 body still parses and reaches onSuccess
        User u = newUser();
        signIn(u.phone, PASSWORD);
        Kept<ModifyResponse> check = send(OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS).upJson(paypass("654321")),
                new Kept<ModifyResponse>() { });
        assertEquals(422, check.got.code());
        assertEquals("交易密码错误", check.got.body().getInfo());
        // the stored token goes out as X-CSRF-Token; without one the backend refuses the request
        check = send(OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS).upJson(paypass(PAYPASS)), new Kept<ModifyResponse>() { });
        assertEquals(200, check.got.code());
        // With the token cleared, the request ends on the same login-error path as the signed-out
        // request above.
        BaseApplication.getInstance().setToken("");
        check = send(OkGo.<ModifyResponse>post(HttpConstant.MODIFY_UPDATE_PAYPASS).upJson(paypass(PAYPASS)), new Kept<ModifyResponse>() { });
        assertTrue(check.got.getException() instanceof LoginAbnormalException);
    }
}
