/*
 * Shared WebView screen whose content depends on the INTENT_TYPE extra: a fixed site page, a
 * remote URL, an HTML article fetched as JSON, or a static tips layout. For fetched articles,
 * getNetData rewrites the HTML's paths into absolute ones under HttpConstant.DOMAIN before
 * rendering it locally. INTENT_TYPE2 changes two behaviours: value 1 sends clicked links to
 * ProjectDetailActivity, and value 2 shows a button leading to the transaction list. A page title
 * reported by the WebView is reused as the share text. Back presses walk the WebView history, and
 * all cookies are cleared on destroy where the API allows.
 */
package com.lorretro.qdw.move;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.myaccount.TransactionListActivity;
import com.lorretro.qdw.myaccount.bean.MessageBean;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.OverScrollView;

/**
 * Function:webview
 */

public class AboutActivity extends BaseActivity {

    /**
     * Extra key for the page mode; initDate handles the values 1 to 9 and 11, and any other value
     * leaves the page blank.
     */
    public static String INTENT_TYPE = "intentType";
    /**
     * Extra key for the secondary mode held in intentType2.
     */
    public static String INTENT_TYPE2 = "intentType2";
    /**
     * Extra key for the path or full URL to load; several modes prefix it with
     * HttpConstant.DOMAIN.
     */
    public static String URL = "url";
    private WebView webView;
    private WebSettings settings;
    private ProgressBar webviewProgressBar;
    private OverScrollView webview_tips_layout;
    private LoadingDialog loadingDialog;
    /**
     * Last page title reported by the WebChromeClient; an empty or null title is replaced by the
     * site name when sharing.
     */
    private String htmlTitle = "";
    /**
     * Read in initDate and later in the WebViewClient and in getNetData; 1 turns project links
     * into ProjectDetailActivity launches.
     */
    private int intentType2 = 0;
    private String projectID = "";
    /**
     * Style block put in front of fetched HTML; it is set only for mode 2, so mode 3 articles
     * render unstyled.
     */
    private String linkCss = "";

    /**
     * 准备资源文件
     *
     * @return 布局号
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_webview;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        webView = (WebView) findViewById(R.id.webview);
        webviewProgressBar = (ProgressBar) findViewById(R.id.webviewProgressBar);
        webview_tips_layout = (OverScrollView) findViewById(R.id.webview_tips_layout);
        webView.setWebViewClient(new MyWebViewClient());
        settings = webView.getSettings();
        String userAgent = settings.getUserAgentString(); // 取出当前UA内容
        // Keeps the default user agent and adds " qdw_app" to the end, so the server can tell
        // requests from this app apart from a plain browser.
        settings.setUserAgentString(userAgent + " qdw_app");
        // Every load goes to the network, so a revisited page never shows stale content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                htmlTitle = title;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100%; any lower value shows it again and moves it forward.
                if (newProgress == 100) {
                    webviewProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == webviewProgressBar.getVisibility()) {
                        webviewProgressBar.setVisibility(View.VISIBLE);
                    }
                    webviewProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 设置webView的缩放模式
     */
    private void settingWebViewZoom() {
        //设置支持javascript脚本
        settings.setJavaScriptEnabled(true);
        //支持缩放
        settings.setSupportZoom(true);
        //使用宽视口
        settings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //使用内置缩放控件
        settings.setBuiltInZoomControls(true);
        //设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否允许webview使用JS的window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 隐藏webview缩放按钮
        settings.setDisplayZoomControls(false);
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initDate() {
        // Both extras default to 0 when missing, and none of the branches below matches 0.
        int intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        intentType2 = getIntent().getIntExtra(INTENT_TYPE2, 0);
        //关于我们
        if (intentType == 1) {
            // Only the URL-loading modes turn on JavaScript and zoom here; modes 2, 3 and 7 keep
            // the WebView's defaults.
            settingWebViewZoom();
            baseActionbar.setTitle1("示例网");
            webView.loadUrl(HttpConstant.ABOUT_US);
        }
        if (intentType == 2) {
            //显示跳转交易记录的按钮
            if (intentType2 == 2) {
                // The transaction-list button is shown only for mode 2 with intentType2 equal to
                // 2.
                findViewById(R.id.webview_button).setVisibility(View.VISIBLE);
                findViewById(R.id.webview_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AboutActivity.this, TransactionListActivity.class);
                        startActivity(intent);
                    }
                });
            }

            //定义HTML资源样式
            linkCss = "<style type=\"text/css\">p{line-height:30px; font-size: 15px;color:#585858; margin: 0px; margin-left: 20px; display:block}span.timestamp{text-align:right;margin-top:20px;margin-right:10px;color:#B4B4B4;font-size: 14px;display:block}</style>";
            // The title starts blank and is filled in from the fetched article's title in
            // getNetData.
            baseActionbar.setTitle1("");
            // The URL extra is a path that is appended to DOMAIN, for example "/x" becomes DOMAIN
            // + "/x".
            getNetData(HttpConstant.DOMAIN + getIntent().getStringExtra(URL));

        }
        //公告详情
        if (intentType == 3) {
            baseActionbar.setTitle1("平台公告");
            // Here the URL extra is an article id, which HttpConstant.getNoticeDetail turns into
            // the request URL.
            getNetData(HttpConstant.getNoticeDetail(getIntent().getStringExtra(URL)));
        }
        if (intentType == 4) {
            // The cookie is set before loadUrl so that the first request for the page already
            // carries the app's session cookie.
            settingWebViewZoom();
            //同步cookie
            syncCookie(HttpConstant.DOMAIN + getIntent().getStringExtra(URL), BaseApplication.getInstance().getCookie());
            baseActionbar.setTitle1("示例网");
            webView.loadUrl(HttpConstant.DOMAIN + getIntent().getStringExtra(URL));
            // Mode 4 alone gets a share button, and it shares the same DOMAIN-prefixed address
            // that was loaded.
            baseActionbar.setRightFunction(getResources().getDrawable(R.mipmap.share2), null);
            baseActionbar.setRightImageViewClickListener(new Actionbar.RightImageViewOnClickListener() {
                @Override
                public void onClick(View v) {
                    OnekeyShare oks = new OnekeyShare();
                    //隐藏sso登录授权界面直接分享。
                    oks.disableSSOWhenAuthorize();

                    oks.setTitle("示例网APP——随时随地赚钱，从未停止给您惊喜");

                    oks.setTheme(OnekeyShareTheme.CLASSIC);//分享链接窗口
                    //分享text
                    if (htmlTitle == null || htmlTitle.equals("")) {
                        // Falls back to the site name when no page title has arrived yet, so the
                        // share text is never empty.
                        htmlTitle = "示例网";
                    }
                    oks.setText(htmlTitle);
                    // 分享时的图标
                    oks.setImageUrl(HttpConstant.LOGO);
                    //点击跳转网页
                    oks.setUrl(HttpConstant.DOMAIN + getIntent().getStringExtra(URL));
                    //标题链接
                    oks.setTitleUrl(HttpConstant.DOMAIN + getIntent().getStringExtra(URL));
                    oks.show(AboutActivity.this);
                }
            });
        }
        //支持银行跟限额
        if (intentType == 5) {
            settingWebViewZoom();
            baseActionbar.setTitle1("支持银行及限额说明");
            // Loads a fixed external bank-list page that does not depend on DOMAIN.
            webView.loadUrl("https://wap.lianlianpay.com/bank_list.html?pro_id=10&oid_partener=YOUR_PARTNER_ID&hashcode=&flag_pay_product=1");
        }

        //常见问题
        if (intentType == 6) {
            settingWebViewZoom();
            baseActionbar.setTitle1("示例网");
            webView.loadUrl(HttpConstant.COMMON_PROBLEM);
        }

        //只显示提示布局
        if (intentType == 7) {
            baseActionbar.setTitle1("示例网");
            // Shows the static tips view in place of the WebView, and nothing is loaded.
            webview_tips_layout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        //加载传入的网址
        if (intentType == 8) {
            settingWebViewZoom();
            baseActionbar.setTitle1("示例网");
            // Loads the extra exactly as given, so it must already be a full URL.
            webView.loadUrl(getIntent().getStringExtra(URL));
        }
        //常见业务
        if (intentType == 9) {
            settingWebViewZoom();
            baseActionbar.setTitle1("示例网");
            webView.loadUrl(HttpConstant.COMMON_BUSINESS);
        }
        //联系我们
        if (intentType == 11) {
            settingWebViewZoom();
            baseActionbar.setTitle1("示例网");
            webView.loadUrl(HttpConstant.CONTACT_US);
        }
    }

    /**
     * 恢复时刷新数据
     */
    @Override
    protected void resumeInitDate() {


    }

    /**
     * 注册事件
     */
    @Override
    protected void registerListener() {


    }


    /**
     * 创建自己的webviewClient ，那么这将会在加载的时候回调
     */
    private class MyWebViewClient extends WebViewClient {

        //SSL证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load, so the page stays blank instead of
            // continuing.
            handler.cancel();
        }

        //当在webView中打算载入新网页时调用
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In mode 1 every link tap leaves the WebView and opens ProjectDetailActivity.
            if (intentType2 == 1) {
                Intent intent = new Intent(AboutActivity.this, ProjectDetailActivity.class);
                // Removes DOMAIN to pass a relative path; for example, DOMAIN +
                // "/api/v2/project/detail.json?id=12" becomes "/api/v2/project/detail.json?id=12".
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL, url.replace(HttpConstant.DOMAIN, ""));
                startActivity(intent);
            } else {
                // Other links load in this same WebView, so they join its back history.
                webView.loadUrl(url);
            }
            // Always returns true, which tells the WebView the click has been handled here.
            return true;
        }

    }


    /**
     * 当Activity 停止 WebView 也要停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any page still loading when the screen goes to the background.
        webView.stopLoading();
    }

    /**
     * 当Activity 销毁时清除cookie
     */
    @Override
    protected void onDestroy() {
        // Cookies are removed only on Lollipop and later; on older versions they remain after the
        // screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
        }

        super.onDestroy();
    }

    /**
     * 获取网络数据
     *
     * @param url
     */
    private void getNetData(String url) {
        // Fetches a MessageBean with OkGo; its title becomes the action-bar title and its content
        // the HTML to render.
        OkGo.get(url)
                .execute(new JsonCallBack<MessageBean>() {


                    @Override
                    public void onError(Response<MessageBean> response) {
                        // On a failed request the user sees an alert and the screen closes, so the
                        // WebView is never left empty.
                        appMsgUtils.showAlert("请求失败");
                        finish();
                    }

                    @Override
                    public void onSuccess(Response<MessageBean> response) {
                        baseActionbar.setTitle1(response.body().getTitle());
                        String replace;

                        // Only the first matching rewrite is applied. For intentType2 1,
                        // "/project/12" becomes DOMAIN + "/api/v2/project/detail.json?id=12",
                        // which shouldOverrideUrlLoading later turns into a project launch; this
                        // branch and the contract branch leave src paths unchanged.
                        if (intentType2 == 1) {
                            replace = response.body().getContent().replace("/project/", HttpConstant.DOMAIN + "/api/v2/project/detail.json?id=");
                        } else if (response.body().getContent().contains("/project/contract/")) {
                            replace = response.body().getContent().replace("/project/contract/", HttpConstant.DOMAIN + "/project/contract/");
                        } else if (response.body().getContent().contains("http://finance-portal.example")) {
                            replace = response.body().getContent().replace("http://finance-portal.example", "")
                                    .replace("src=\"", "src=\"" + HttpConstant.DOMAIN + "/");
                        } else if (response.body().getContent().contains("https://finance-portal.example")) {
                            replace = response.body().getContent().replace("https://finance-portal.example", "")
                                    .replace("src=\"", "src=\"" + HttpConstant.DOMAIN + "/");
                        } else {
                            // Default case: src="a.png" becomes src=" + DOMAIN + /a.png", because
                            // the empty base URL below would not resolve relative images.
                            replace = response.body().getContent().replace("src=\"", "src=\"" + HttpConstant.DOMAIN + "/");
                        }
                        // The HTML is loaded with an empty base URL and no history URL, after
                        // linkCss; the encoding is UTF-8.
                        webView.loadDataWithBaseURL("", linkCss + replace, "text/html", "utf-8", "");
                    }
                });
    }


    /**
     * 设置返回按钮为返回网页的上一层而不是结束当前activity
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Back moves through the WebView history while it has any; at the first page it falls
        // through to the normal back handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            // Other keys, and Back on the first page, go to the default handling, which returns
            // its own result.
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * WebView 同步cookie
     *
     * @param url
     * @param cookieStr
     * @return
     */
    public boolean syncCookie(String url, String cookieStr) {
        boolean sync = false;

        // CookieSyncManager must be created before CookieManager can be used on versions before
        // Lollipop.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();

        // Sets a single cookie string for this URL; a cookie string that holds several pairs is
        // not split here.
        cookieManager.setCookie(url, cookieStr);
        // Returns true only if CookieManager reports a non-empty cookie for the URL after the set;
        // this does not confirm that the given cookie itself was stored.
        String newCookie = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(newCookie))
            sync = true;
        return sync;

    }
}
