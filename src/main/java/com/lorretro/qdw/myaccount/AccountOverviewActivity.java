/*
 * Shows an account summary built from an AccountBean passed in the launching intent under
 * INTENT_DATA. initDate fills a two-row list from getInterest_yes and getBrokerage, sets four
 * amount labels and loads a local chart page into the WebView. When that page finishes loading,
 * the WebViewClient calls the page's setAccountData with five formatted amounts. Tapping a list
 * row or one of four tip labels shows an alert whose text comes from the accountOverViewTips
 * string array: rows use indexes 0 and 1, tip labels 2 to 5. Without a bean in the intent, nothing
 * is filled and no page is loaded.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.myaccount.adapter.DetailAdapater;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.NoScrollListView;

public class AccountOverviewActivity extends BaseActivity {

    /**
     * Row labels for the list; their order must match value and the first two tips, since a click
     * indexes title and tips by the same position.
     */
    private String[] title = {"已赚收益", "已赚佣金"};
    private String[] value;
    /**
     * Read from R.array.accountOverViewTips; the click handlers use indexes 0 to 5, so the array
     * needs at least six entries.
     */
    private String[] tips;
    private DetailAdapater accountOverviewAdapter;
    private TextView accountoverview_interest_wait;
    private TextView accountoverview_wait;
    private TextView accountoverview_bnalance_cash;
    private TextView accountoverview_frost;
    private NoScrollListView noScrollListView;
    private WebView accountoverview_webview;
    private TextView accountoverview_tip1;
    private TextView accountoverview_tip2;
    private TextView accountoverview_tip3;
    private TextView accountoverview_tip4;
    public static String INTENT_DATA = "intentData";
    /**
     * Set in initDate and read again in onPageFinished; the page loads only when it is non-null.
     */
    private AccountBean accountBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_accountoverview;
    }

    @Override
    protected void initView() {
        noScrollListView = (NoScrollListView) findViewById(R.id.accountoverview_listview);
        accountoverview_webview = (WebView) findViewById(R.id.accountoverview_webview);
        accountoverview_interest_wait = (TextView) findViewById(R.id.accountoverview_interest_wait);
        accountoverview_wait = (TextView) findViewById(R.id.accountoverview_wait);
        accountoverview_bnalance_cash = (TextView) findViewById(R.id.accountoverview_bnalance_cash);
        accountoverview_frost = (TextView) findViewById(R.id.accountoverview_frost);
        accountoverview_tip1 = (TextView) findViewById(R.id.accountoverview_tip1);
        accountoverview_tip2 = (TextView) findViewById(R.id.accountoverview_tip2);
        accountoverview_tip3 = (TextView) findViewById(R.id.accountoverview_tip3);
        accountoverview_tip4 = (TextView) findViewById(R.id.accountoverview_tip4);
        WebSettings webSettings = accountoverview_webview.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用js脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js自动打开窗口
        webSettings.setSupportZoom(true); // 可以放大缩小
        webSettings.setDisplayZoomControls(true); // 显示放大缩小的控件
        accountoverview_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Builds a URL like javascript:setAccountData(a,b,c,d,e); whose arguments are the
                // formatTo outputs of interest_wait, wait, balance_cash, frost and total, inserted
                // without quotes.
                accountoverview_webview.loadUrl("javascript:setAccountData(" + StringUtil.formatTo(accountBean.getInterest_wait()) + "," + StringUtil.formatTo(accountBean.getWait()) + "," +
                        StringUtil.formatTo(accountBean.getBalance_cash()) + "," + StringUtil.formatTo(accountBean.getFrost()) + "," + StringUtil.formatTo(accountBean.getTotal()) + ");");
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("账户总览");
        Intent intent = getIntent();
        accountBean = (AccountBean) intent.getSerializableExtra(INTENT_DATA);
        // Every view fill and the page load depend on the bean being present.
        if (accountBean != null) {
            tips = getResources().getStringArray(R.array.accountOverViewTips);
            value = new String[]{accountBean.getInterest_yes(), accountBean.getBrokerage()};
            accountOverviewAdapter = new DetailAdapater(this, title, value);
            noScrollListView.setAdapter(accountOverviewAdapter);
            accountoverview_interest_wait.setText(StringUtil.formatTo(accountBean.getInterest_wait()));
            accountoverview_wait.setText(StringUtil.formatTo(accountBean.getWait()));
            accountoverview_bnalance_cash.setText(StringUtil.formatTo(accountBean.getBalance_cash()));
            accountoverview_frost.setText(StringUtil.formatTo(accountBean.getFrost()));
            // Loading this asset fires onPageFinished above, which pushes the amounts into the
            // chart.
            accountoverview_webview.loadUrl("file:///android_asset/echart/account_overiew.html");
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0 or 1, matching the two rows built from title and value.
                showAlertView(title[position], tips[position]);
            }
        });
        accountoverview_tip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four tip labels map to tips 2 to 5 in the same order as the four amount
                // labels.
                showAlertView("待收收益", tips[2]);
            }
        });
        accountoverview_tip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertView("待收本金", tips[3]);
            }
        });
        accountoverview_tip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertView("可用余额", tips[4]);
            }
        });
        accountoverview_tip4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertView("冻结金额", tips[5]);
            }
        });
    }


}
