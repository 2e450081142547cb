/*
 * Shows a project's risk assessment as a chart page, loaded from the app's assets into a WebView.
 * initDate reads a RiskBean from the Intent and loads the page only when one is present. Once the
 * page finishes loading, the WebView client pushes the bean's fields into the page through four
 * JavaScript calls. Each value goes through jsString, so it reaches the script as a string
 * literal.
 */
package com.lorretro.qdw.projectlist;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.projectlist.bean.FinanceBean;
import com.lorretro.qdw.projectlist.bean.RiskBean;

import org.json.JSONObject;

import java.util.List;

public class ProjectAssessActivity extends BaseActivity {
    /**
     * INTENT_DATA1 carries the Serializable RiskBean; INTENT_DATA2 carries a Serializable list of
     * FinanceBean.
     */
    public static String INTENT_DATA1="intentData1";
    public static String INTENT_DATA2="intentData2";

    private WebView projectassess_webview;
    private RiskBean riskBean;
    private List<FinanceBean> financeBeans;
    @Override
    protected int setContentView() {
        return R.layout.activity_projectassess;
    }

    @Override
    protected void initView() {
        projectassess_webview = (WebView) findViewById(R.id.projectassess_webview);
        //调取WEBSETTING的对象
        WebSettings webSettings = projectassess_webview.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许其放大缩小
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setDisplayZoomControls(true);

        // The client is set here, before initDate loads any page, so the first load is seen.
        // riskBean is used without a null check; it is non-null whenever a page loads, because the
        // page is loaded only in that case.
        projectassess_webview.setWebViewClient(new WebViewClient(){
            // 页面加载完成后把评估数据传给页面脚本
            @Override
            public void onPageFinished(WebView view, String url) {
                projectassess_webview.loadUrl("javascript:setProgress("
                        + jsString(riskBean.getMostand()) + ","
                        + jsString(riskBean.getBsstat()) + ","
                        + jsString(riskBean.getAblity()) + ","
                        + jsString(riskBean.getUndreply()) + ","
                        + jsString(riskBean.getCapital()) + ");");

                projectassess_webview.loadUrl("javascript:setOverallValue("
                        + jsString(riskBean.getCpscore()) + ","
                        + jsString(riskBean.getCretgrade()) + ");");

                // Arguments are positional, so reordering these lines changes which value the page
                // receives in each slot.
                projectassess_webview.loadUrl("javascript:setData("
                        + jsString(riskBean.getCretrate()) + ","
                        + jsString(riskBean.getBsalys()) + ","
                        + jsString(riskBean.getSourfrom()) + ","
                        + jsString(riskBean.getGutway()) + ","
                        + jsString(riskBean.getCrtcprate()) + ","
                        + jsString(riskBean.getBsstat()) + ","
                        + jsString(riskBean.getMostand()) + ","
                        + jsString(riskBean.getAblity()) + ","
                        + jsString(riskBean.getCapital()) + ","
                        + jsString(riskBean.getUndreply()) + ");");


                // String.valueOf would turn a null result into the text "null", so an empty string
                // is sent instead.
                if (riskBean.getPossible_risk_result()==null){
                    projectassess_webview.loadUrl("javascript:setRiskValue(" + jsString("") + ");");
                }else {
                    projectassess_webview.loadUrl("javascript:setRiskValue(" + jsString(riskBean.getPossible_risk_result()) + ");");
                }


                super.onPageFinished(view, url);
            }
        });





    }

    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("风险评估");
        riskBean = (RiskBean) getIntent().getSerializableExtra(INTENT_DATA1);
        financeBeans= (List<FinanceBean>) getIntent().getSerializableExtra(INTENT_DATA2);

        if (financeBeans!=null&&financeBeans.size()>0){

        }
        if (riskBean!=null){
            projectassess_webview.loadUrl("file:///android_asset/echart/risk_assessment.html");
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {

    }
}
