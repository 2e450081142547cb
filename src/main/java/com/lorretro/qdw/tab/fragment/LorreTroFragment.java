/*
 * Builds the home tab: one GET to HttpConstant.SYS_INFO fills a banner slider, a news line, a
 * featured-project card and a credit-transfer card from the same response, which is kept in
 * lorretroResponse so click handlers and later re-renders can read it. When the response
 * advertises a newer Android version, a worker thread reads the download's Content-Length and
 * hands the update object to the main-thread handler, which shows an optional or forced update
 * dialog. A project that has not opened yet gets a one-second countdown: initProjectData renders
 * the card, updateTextView posts message 0, and the handler calls initProjectData again while
 * isRefreshProject is true. onResume, onPause and onHiddenChanged switch that flag, so the
 * countdown only ticks while the tab is visible. Clicks route to detail, message, invite or login
 * screens, or broadcast a tab switch to the host activity.
 */
package com.lorretro.qdw.tab.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.FriendsListActivity;
import com.lorretro.qdw.myaccount.MessageActivity;
import com.lorretro.qdw.myaccount.TransactionListActivity;
import com.lorretro.qdw.projectlist.CreditTransferDetailActivity;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.projectlist.bean.CreditTransferResponse;
import com.lorretro.qdw.projectlist.bean.ProjectBean;
import com.lorretro.qdw.qdw.AppUpDataActivity;
import com.lorretro.qdw.qdw.InviteFriendsActivity;
import com.lorretro.qdw.qdw.LoanActivity;
import com.lorretro.qdw.qdw.bean.BannersBean;
import com.lorretro.qdw.qdw.bean.LorretroResponse;
import com.lorretro.qdw.qdw.bean.SysInfoBean;
import com.lorretro.qdw.tab.TabMainActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.FileUtils;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.ProgressWheel;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;
import com.lorretro.qdw.view.slidetextview.SlideTextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, so the tiles and section views wired in onCreateView all share
 * the id switch in onClick.
 */
public class LorreTroFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView, initProjectData and initCreditTransfer look up their
     * views through it, so none of them may run before onCreateView has assigned it.
     */
    private View view;
    private Actionbar actionbar;
    private FrameLayout lorretro_appdata, lorretro_invitefriend, lorretro_Ilendmoney, lorretro_terracenotice;
    private TextView lorretro_news;
    private ImageView lorretro_appdata_new, lorretro_invitefriend_new, lorretro_Ilendmoney_new, lorretro_terracenotice_new;
    private SlideTextView text01, text02;
    private SliderLayout lorretro_banner;
    private ImageView lorretro_image01, lorretro_image02;
    private MaterialRefreshLayout swipeRefreshLayout;
    /**
     * Last body received from SYS_INFO; null until the first success, and every success overwrites
     * it, even with a null body. Click handlers and both card renderers check it before use.
     */
    private LorretroResponse lorretroResponse;
    /**
     * Written by the update-check worker thread and read on the main thread by upDateApk after
     * message 1 arrives; HttpURLConnection reports -1 when the server sends no length.
     */
    private long apkSize = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isRefreshProject = false;
        } else {
            isRefreshProject = true;
            // Restarts rendering and, for an unopened project, the countdown; it returns at once
            // if no data has loaded yet.
            initProjectData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //不恢复已保存的子Fragment状态
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            // Clearing this key before the support library reads it drops the saved child-fragment
            // state while the rest of the bundle stays intact.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        view = inflater.inflate(R.layout.fragment_lorretro, null);
        lorretro_appdata = (FrameLayout) view.findViewById(R.id.lorretro_appdata);
        lorretro_invitefriend = (FrameLayout) view.findViewById(R.id.lorretro_invitefriend);
        lorretro_Ilendmoney = (FrameLayout) view.findViewById(R.id.lorretro_Ilendmoney);
        lorretro_terracenotice = (FrameLayout) view.findViewById(R.id.lorretro_terracenotice);

        lorretro_appdata_new = (ImageView) view.findViewById(R.id.lorretro_appdata_new);
        lorretro_invitefriend_new = (ImageView) view.findViewById(R.id.lorretro_invitefriend_new);
        lorretro_Ilendmoney_new = (ImageView) view.findViewById(R.id.lorretro_Ilendmoney_new);
        lorretro_terracenotice_new = (ImageView) view.findViewById(R.id.lorretro_terracenotice_new);

        lorretro_appdata.setOnClickListener(this);
        lorretro_invitefriend.setOnClickListener(this);
        lorretro_Ilendmoney.setOnClickListener(this);
        lorretro_terracenotice.setOnClickListener(this);
        // The "Move" links and the section layouts share the same listener and are told apart only
        // by view id in onClick.
        view.findViewById(R.id.lorretro_ztxmLayout).setOnClickListener(this);

        view.findViewById(R.id.lorretro_zqzrLayout).setOnClickListener(this);
        view.findViewById(R.id.lorretro_ztxmMove).setOnClickListener(this);
        view.findViewById(R.id.lorretro_zqzrMove).setOnClickListener(this);

        lorretro_image01 = (ImageView) view.findViewById(R.id.lorretro_image01);
        lorretro_image02 = (ImageView) view.findViewById(R.id.lorretro_image02);

        lorretro_news = (TextView) view.findViewById(R.id.lorretro_news);
        lorretro_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first successful load, or when the response has no first
                // article, do nothing.
                if (lorretroResponse != null && lorretroResponse.getSys_info().getFirst_article() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE, 2);
                    intent.putExtra(AboutActivity.INTENT_TYPE2, 1);
                    // Concatenating with "" makes a null show_url travel as the text "null" rather
                    // than as a null extra.
                    intent.putExtra(AboutActivity.URL, "" + lorretroResponse.getSys_info().getFirst_article().getShow_url());
                    startActivity(intent);
                }
            }
        });

        // initView must come first: the callbacks started by initDate use swipeRefreshLayout and
        // lorretro_banner, which initView assigns.
        initView();
        initDate();
        return view;
    }

    private void initView() {
        // The theme flag picks transparent section backgrounds, red titles and visible "new"
        // badges; the other branch uses white content, black titles and gray title bars and leaves
        // the badges at their layout visibility.
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            view.findViewById(R.id.lorretro_ztxmLayout_content).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
            view.findViewById(R.id.lorretro_zqzrLayout_content).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
            view.findViewById(R.id.lorretro_ztxmLayout_title_layout).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
            view.findViewById(R.id.lorretro_zqzrLayout_title_layout).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
            ((TextView) view.findViewById(R.id.lorretro_zqzrLayout_title)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_red));
            ((TextView) view.findViewById(R.id.lorretro_zqzrMove)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_red));
            ((TextView) view.findViewById(R.id.lorretro_ztxmLayout_title)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_red));
            ((TextView) view.findViewById(R.id.lorretro_ztxmMove)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_red));
            lorretro_appdata_new.setVisibility(View.VISIBLE);
            lorretro_invitefriend_new.setVisibility(View.VISIBLE);
            lorretro_Ilendmoney_new.setVisibility(View.VISIBLE);
            lorretro_terracenotice_new.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lorretro_ztxmLayout_content).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.c_FFFFFF));
            view.findViewById(R.id.lorretro_zqzrLayout_content).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.c_FFFFFF));
            ((TextView) view.findViewById(R.id.lorretro_ztxmLayout_title)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_blackText));
            ((TextView) view.findViewById(R.id.lorretro_ztxmMove)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_blackText));
            ((TextView) view.findViewById(R.id.lorretro_zqzrLayout_title)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_blackText));
            ((TextView) view.findViewById(R.id.lorretro_zqzrMove)).setTextColor(ContextCompat.getColor(getActivity(),R.color.c_blackText));
            view.findViewById(R.id.lorretro_ztxmLayout_title_layout).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.c_grayLine));
            view.findViewById(R.id.lorretro_zqzrLayout_title_layout).setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.c_grayLine));
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        lorretro_banner = (SliderLayout) view.findViewById(R.id.lorretro_banner);
        // The banner height is half the screen width, so a 1080-pixel-wide display gets a
        // 540-pixel banner. The params type requires a RelativeLayout parent.
        lorretro_banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.5)));
        // Each slide stays for 4000 ms before the slider advances.
        lorretro_banner.setDuration(4000);
        lorretro_banner.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        swipeRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.lorretro_swipeRefreshLayout);
        swipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh repeats the full load; both initDate callbacks call
                // finishRefresh, so the spinner stops on success and on failure.
                initDate();
            }
        });
    }

    private void initDate() {
        OkGo.get(HttpConstant.SYS_INFO).execute(new JsonCallBack<LorretroResponse>() {
            @Override
            public void onError(Response<LorretroResponse> response) {
                // The spinner stops before the activity check, so it stops even when the fragment
                // has already detached and no message can be shown.
                swipeRefreshLayout.finishRefresh();
                if (getActivity() != null) {
                    new AppMsgUtils(getActivity()).show("请求失败，请检查网络连接后重试！");
                }
            }

            @Override
            public void onSuccess(Response<LorretroResponse> response) {
                lorretroResponse = response.body();
                if (lorretroResponse != null) {
                    final SysInfoBean.Update update = lorretroResponse.getSys_info().getUpdate();
                    // The update check runs only when the server's version number is strictly
                    // greater than the installed versionCode. getVersionCode returns 0 on failure,
                    // so any positive server version passes then.
                    if (update != null && update.getAndroid().getVersion() > getVersionCode()) {
                        // Network I/O is not allowed on the main thread, so the size lookup runs
                        // on a new thread. It only opens the connection and reads headers; the
                        // file itself is not downloaded here.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL url = new URL(update.getAndroid().getDownload_url());
                                    HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
                                    // Requesting identity encoding keeps the server from
                                    // compressing the response, so Content-Length matches the real
                                    // file size shown in the dialog.
                                    urlcon.setRequestProperty("Accept-Encoding", "identity");
                                    //下载的长度
                                    apkSize = urlcon.getContentLength();
                                    LogUtil.d("22", apkSize + "长度");
                                    Message msg = new Message();
                                    msg.what = 1;
                                    // what 1 routes to upDateApk on the handler's thread; the
                                    // update object rides along in obj because the dialog needs
                                    // its version, URL and description.
                                    msg.obj = update;
                                    handler.sendMessage(msg);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    if (lorretroResponse.getSys_info().getFirst_article() != null) {
                        lorretro_news.setText(lorretroResponse.getSys_info().getFirst_article().getTitle());
                    }

                    // Banners, the project card and the credit card are all rebuilt from this one
                    // response, so a pull-to-refresh updates all of them together.
                    initBanners(lorretroResponse.getSys_info().getBanners());
                    //项目标信息
                    initProjectData();

                    //债券转让信息
                    initCreditTransfer();
                }
                // Runs whether the body was null or not, so a successful but empty response still
                // ends the refresh animation.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    private void initBanners(List<BannersBean> bannersList) {

        // A null list keeps the current slides; an empty list clears them. Removing all slides
        // first keeps a refresh from appending duplicates.
        if (bannersList != null) {
            lorretro_banner.removeAllSliders();
            for (int i = 0; i < bannersList.size(); i++) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());

                // Image paths are relative and get HttpConstant.DOMAIN as a prefix.
                // errorDisappear(false) keeps the default banner image visible when loading fails.
                defaultSliderView.image(HttpConstant.DOMAIN + bannersList.get(i).getUrl()).setScaleType(BaseSliderView.ScaleType.Fit)
                    .error(R.mipmap.banner_default).errorDisappear(false).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The banner is picked by the slider's current position rather than by the
                        // loop index i, so the tap maps to whichever slide is showing.
                        bannersOption(bannersList.get(lorretro_banner.getCurrentPosition()));
                    }
                });
                lorretro_banner.addSlider(defaultSliderView);
            }
        }
    }

    /**
     * Dispatches on click_type: 1 treats redirect as a route code, 2 and 4 pass redirect as a URL
     * to AboutActivity with different INTENT_TYPE values, and 3 treats it as a project id. Any
     * other type does nothing.
     */
    private void bannersOption(BannersBean bannerBean) {
        Intent intent = new Intent();
        LogUtil.d("22", "点击类型 =   " + bannerBean.getClick_type() + "  Redirect=  " + bannerBean.getRedirect());
        switch (bannerBean.getClick_type()) {
            case 1: //“redirect”标志跳转页面
                // Codes "01", "02", "05", "07" and any unlisted code start nothing.
                switch (bannerBean.getRedirect()) {
                    case "01":
                        break;
                    case "03": //交易记录
                        intent.setClass(getActivity(), TransactionListActivity.class);
                        startActivity(intent);
                        break;
                    case "04":
                        intent.setClass(getActivity(), MessageActivity.class);
                        intent.putExtra(MessageActivity.INTENT_TYPE, 0);
                        startActivity(intent);
                        break;

                    case "02":
                        break;
                    case "09":
                        intent.setClass(getActivity(), MessageActivity.class);
                        // INTENT_TYPE 1 opens the same MessageActivity mode as the notice tile in
                        // onClick; "04" opens it with 0.
                        intent.putExtra(MessageActivity.INTENT_TYPE, 1);
                        startActivity(intent);
                        break;
                    case "05":
                        break;
                    case "06":
                        intent.setClass(getActivity(), FriendsListActivity.class);
                        startActivity(intent);
                        break;
                    case "07":
                        break;
                    case "08": //邀请好友，未登录时先登录
                        // Same session gate as the invite tile in onClick: with no session the
                        // user goes to LoginActivity and the invite screen is not opened.
                        if (BaseApplication.getInstance().getSession() != null) {
                            intent.setClass(getActivity(), InviteFriendsActivity.class);
                            intent.putExtra(InviteFriendsActivity.INTENT_DATA, BaseApplication.getInstance().getSession().getUser_id());
                            startActivity(intent);
                        } else {
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;

                }
                break;
            case 2://网址URL
                intent.setClass(getActivity(), AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 4);
                intent.putExtra(AboutActivity.URL, bannerBean.getRedirect());
                startActivity(intent);
                break;
            case 3: //项目id
                intent.setClass(getActivity(), ProjectDetailActivity.class);
                // The project detail path is built from the id, so redirect "57" becomes
                // "/api/v2/project/detail.json?id=57", the same form onClick builds for the
                // featured project.
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=" + bannerBean.getRedirect());
                startActivity(intent);
                break;
            case 4: //文章（包含公告等）链接
                intent.setClass(getActivity(), AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 3);
                intent.putExtra(AboutActivity.URL, bannerBean.getRedirect());
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // A single Intent is filled in per branch; branches whose guards fail leave it unused, so
        // nothing starts.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lorretro_ztxmLayout:
                if (lorretroResponse != null && lorretroResponse.getSys_info().getFirst_project() != null) {
                    intent.setClass(getActivity(), ProjectDetailActivity.class);
                    // The project id is the text after the first "id=" in show_url; for example
                    // "/p/show?id=12" splits into ["/p/show?", "12"] and "12" is used.
                    String[] projectId = lorretroResponse.getSys_info().getFirst_project().getShow_url().split("id=");
                    intent.putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=" + projectId[1]);
                    startActivity(intent);
                }
                break;
            case R.id.lorretro_ztxmMove:
                // The "Move" links start no activity. They set the host's project list type (0
                // here, 1 for credit transfers) and then broadcast action "tabActivity" with a
                // "from" extra. The cast requires the host activity to be TabMainActivity.
                intent.setAction("tabActivity");
                intent.putExtra("from", "lorretroFragment");
                ((TabMainActivity) getActivity()).setProjectListType(0);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.lorretro_zqzrLayout:
                // Credit detail requires both a session and a non-empty token, while the invite
                // tile only checks the session. A logged-in user with no first_credit data gets no
                // response to the tap.
                if (BaseApplication.getInstance().getSession() != null && !BaseApplication.getInstance().getToken().equals("")) {
                    //债权转让详情
                    if (lorretroResponse != null && lorretroResponse.getSys_info().getFirst_credit() != null) {
                        intent.setClass(getActivity(), CreditTransferDetailActivity.class);
                        intent.putExtra(CreditTransferDetailActivity.INTENT_DATA, lorretroResponse.getSys_info().getFirst_credit().getCdetail_url());
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lorretro_zqzrMove:
                intent.setAction("tabActivity");
                intent.putExtra("from", "lorretroFragment");
                ((TabMainActivity) getActivity()).setProjectListType(1);
                getActivity().sendBroadcast(intent);
                break;

            case R.id.lorretro_terracenotice:
                //平台公告
                intent.setClass(getActivity(), MessageActivity.class);
                intent.putExtra(MessageActivity.INTENT_TYPE, 1);
                startActivity(intent);
                break;
            case R.id.lorretro_appdata:
                //投资大数据
                intent.setClass(getActivity(), AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 8);
                // INTENT_TYPE 8 opens AboutActivity on the fixed COMMON_APP_DATA address rather
                // than on a URL from the response.
                intent.putExtra(AboutActivity.URL, HttpConstant.COMMON_APP_DATA);
                startActivity(intent);
                break;
            case R.id.lorretro_Ilendmoney:
                //我要借款
                intent.setClass(getActivity(), LoanActivity.class);
                startActivity(intent);
                break;
            case R.id.lorretro_invitefriend:
                // 邀请好友
                if (BaseApplication.getInstance().getSession() != null) {
                    intent.setClass(getActivity(), InviteFriendsActivity.class);
                    intent.putExtra(InviteFriendsActivity.INTENT_DATA, BaseApplication.getInstance().getSession().getUser_id());
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while the tab is on screen. It gates both the per-second countdown re-render in the
     * handler and the reload in updateTextView when a countdown ends.
     */
    private boolean isRefreshProject = true;
    /**
     * Allows only one reload per countdown end, so a server that still reports the project as
     * unopened does not trigger a request on every tick.
     */
    private boolean isCountdownRefreshed = false;

    @Override
    public void onResume() {
        super.onResume();
        // The first render comes from initDate's success callback; on later resumes this
        // re-renders from cached data so the countdown picks up the current remaining time.
        if (lorretroResponse != null) {
            isRefreshProject = true;
            initProjectData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("22", "onPause");
        // The tick already queued still arrives after this, but the handler skips initProjectData,
        // so no further tick is scheduled.
        isRefreshProject = false;
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment. That
     * is where the worker thread's message 1 is delivered, so upDateApk can touch the UI.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick re-renders the whole project card, which recomputes the remaining
                    // time and, while time is left, schedules the next tick.
                    if (isRefreshProject) {
                        initProjectData();
                    }
                    break;
                case 1:
                    upDateApk((SysInfoBean.Update) msg.obj);
                    break;

            }
        }
    };

    private void upDateApk(final SysInfoBean.Update update) {
        // The message is the formatted size, a blank line, then each ";"-separated part of
        // update_desc on its own line; "Fix A;Fix B" gives two lines.
        StringBuffer updateDesc = new StringBuffer();
        updateDesc.append("文件大小：" + FileUtils.FormetFileSize(apkSize) + "\n");
        updateDesc.append("\n");
        if (update.getAndroid().getUpdate_desc() != null) {
            String[] update_desc = update.getAndroid().getUpdate_desc().split(";");
            for (int i = 0; i < update_desc.length; i++) {
                updateDesc.append(update_desc[i]);
                updateDesc.append("\n");
            }
        }

        // A comparison result below 1 selects the optional prompt and any other result selects the
        // forced one. If DecimalUtil compares numerically, force version "12" with installed 15 is
        // optional and "20" with 15 is forced.
        if (DecimalUtil.compareTo(update.getAndroid().getForce_update_version(), getVersionCode() + "") < 1) {
            //非强制更新

            if (BaseApplication.getInstance().isShowUpData()) {
                new AlertView("发现新版本", updateDesc.toString(), "稍后更新", new String[] { "好的" }, null, getActivity(), AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the first and only entry of the extra-button array, so
                            // only that button starts the updater.
                            if (position == 0) {
                                Intent updateIntent = new Intent(getActivity(), AppUpDataActivity.class);
                                updateIntent.putExtra("Key_App_Name", "示例金融");
                                updateIntent.putExtra("Key_Down_Version", update.getAndroid().getVersion());
                                updateIntent.putExtra("Key_App_url", update.getAndroid().getDownload_url());
                                updateIntent.putExtra("Key_isForce", false);
                                getActivity().startActivity(updateIntent);
                            }
                        }
                    }).show();

                BaseApplication.getInstance().setIsShowUpData(false);
            }
        } else {
            //强制更新
            new AlertView("更新版本", updateDesc.toString(), "下载", null, null, getActivity(), AlertView.Style.Alert, null).setOnDismissListener(new OnDismissListener
                () {
                @Override
                public void onDismiss(Object o) {
                    Intent updateIntent = new Intent(getActivity(), AppUpDataActivity.class);
                    updateIntent.putExtra("Key_App_Name", "示例金融");
                    updateIntent.putExtra("Key_Down_Version", update.getAndroid().getVersion());
                    updateIntent.putExtra("Key_App_url", update.getAndroid().getDownload_url());
                    updateIntent.putExtra("Key_isForce", true);
                    getActivity().startActivity(updateIntent);
                    getActivity().finish();
                }
            }).show();

        }
    }

    /**
     * 获取当前应用的版本号(versionCode)
     */
    public int getVersionCode() {
        // Stays 0 when the lookup throws, which includes the case where the fragment is detached
        // and getActivity() returns null.
        int versionCode = 0;
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //项目标信息
    private void initProjectData() {
        // No-op until a response with sys_info has arrived, or when there is no featured project;
        // the card then keeps its previous content.
        if (lorretroResponse == null || lorretroResponse.getSys_info() == null) {
            return;
        }
        final ProjectBean projectBean = lorretroResponse.getSys_info().getFirst_project();
        if (projectBean == null) {
            return;
        }
        // The holder and its view lookups are rebuilt on every call, which includes every
        // countdown tick.
        ProjectViewHolder viewHolder = new ProjectViewHolder();
        LogUtil.d("22", "项目初始化");
        viewHolder.lorretro_project_proName = (TextView) view.findViewById(R.id.lorretro_project_proName); // 项目名称
        viewHolder.lorretro_project_proType = (TextView) view.findViewById(R.id.lorretro_project_proType); // 项目类别、标签
        viewHolder.lorretro_project_incomRate = (BigAndSmallTextView) view.findViewById(R.id.lorretro_project_incomRate); // 年利率
        viewHolder.lorretro_project_account = (BigAndSmallTextView) view.findViewById(R.id.lorretro_project_account); // 金额
        viewHolder.lorretro_project_days = (BigAndSmallTextView) view.findViewById(R.id.lorretro_project_days); // 期限
        viewHolder.lorretro_project_roundProgressBar = (ProgressWheel) view.findViewById(R.id.lorretro_project_roundProgressBar); // 进度条

        // The progress ring is red under the theme flag and orange otherwise.
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            viewHolder.lorretro_project_roundProgressBar.setBarColor(ContextCompat.getColor(getActivity(), R.color.c_red));
            viewHolder.lorretro_project_roundProgressBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_red));
        } else {
            viewHolder.lorretro_project_roundProgressBar.setBarColor(ContextCompat.getColor(getActivity(), R.color.c_orange));
            viewHolder.lorretro_project_roundProgressBar.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_orange));
        }

        UIutils.setProjectType(viewHolder.lorretro_project_proType, projectBean.getBorrow_flag());
        viewHolder.lorretro_project_proName.setText(projectBean.getName());
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            viewHolder.lorretro_project_incomRate.setTextYesSuffixAddColor(CalculateUtil.getAprFormatAdd(projectBean.getApr()), ContextCompat.getColor(getActivity(),
                R.color.c_texttitlecolor), ContextCompat.getColor(getActivity(), R.color.c_texttitlecolor));
        } else {
            viewHolder.lorretro_project_incomRate.setTextYesSuffixAddColor(CalculateUtil.getAprFormatAdd(projectBean.getApr()), ContextCompat.getColor(getActivity(),
                R.color.c_texttitlecolor), ContextCompat.getColor(getActivity(), R.color.c_texttitlecolor));
        }

        viewHolder.lorretro_project_days.setTextNoSuffix(projectBean.getPeriod(), "天");
        // The amount is shown in units of ten thousand through CalculateUtil, and the period is
        // shown in days.
        viewHolder.lorretro_project_account.setTextNoSuffix(CalculateUtil.moneyToTentousand(projectBean.getAccount()), "万"); // 金额
        // scale is the funded share rounded to a whole percent as a string. For example 3500 of
        // 10000 gives "35", and 35 * 360 / 100 = 126 degrees for the ring. Integer division drops
        // fractions: 33 gives 11880 / 100 = 118.
        String scale = DecimalUtil.roundToInt(DecimalUtil.mul(DecimalUtil.div(projectBean.getAccount_yes(), projectBean.getAccount()), "100"));
        int porgress = Integer.parseInt(scale) * 360 / 100;
        viewHolder.lorretro_project_roundProgressBar.setProgress(porgress); // 进度条
        viewHolder.lorretro_project_roundProgressBar.setText(scale + "%"); //投资进度

        //倒计时
        if (projectBean.getStatus() == 0) {
            if (projectBean.getCountdown() != null) {
                // Remaining milliseconds equal the opening time minus now. The GMT countdown
                // string is first reformatted as year-month-day time and then parsed to a Date.
                long time = TimeUtil.str2Date(TimeUtil.GMTToTime(projectBean.getCountdown(), TimeUtil.DATE_FORMAT_YMDHMS), TimeUtil.DATE_FORMAT_YMDHMS).getTime() - new
                    Date()
                    .getTime();
                // The rounded percentage is passed along so updateTextView can put it back on the
                // ring once time runs out.
                updateTextView(time, viewHolder, Integer.parseInt(scale));
            } else {
                viewHolder.lorretro_project_roundProgressBar.setText("即将上线");
            }
        }

    }

    private void updateTextView(long times_remain, ProjectViewHolder hoder, int porgress) {
        LogUtil.d("22", "首页项目倒计时" + times_remain);
        // At zero or below the ring shows the percentage again, and at most one reload runs, and
        // only while the tab is visible.
        if (times_remain <= 0) {
            //倒计时结束，显示投资进度
            hoder.lorretro_project_roundProgressBar.setText(porgress + "%");
            // The reload replaces lorretroResponse. If the project still has status 0 and a past
            // opening time, the next render arrives here with the flag already set and stops.
            if (isRefreshProject && !isCountdownRefreshed) { //防止切换tab,多次发送请求 tab切换回来进行刷新。
                isCountdownRefreshed = true; // 倒计时结束只刷新一次，服务器仍返回未开始时不再循环请求
                initDate();
            }
        } else {
            // Reset while time remains, so a later countdown that ends can trigger its own reload.
            isCountdownRefreshed = false;
            // Worked example: 3,725,000 ms is 3725 s, which gives second 5 ("05"), minute 62 % 60
            // = 2 ("02") and hour 1 ("01"), shown as "01:02:05". Hours are not wrapped at 24, so
            // 100 hours shows "100".
            long time = times_remain / 1000;
            long time_second = time % 60;
            String str_second;
            if (time_second < 10) {
                str_second = "0" + time_second;
            } else {
                str_second = "" + time_second;
            }
            long time_minute = time / 60 % 60;
            String str_minute;
            if (time_minute < 10) {
                str_minute = "0" + time_minute;
            } else {
                str_minute = "" + time_minute;
            }

            long time_hour = time / 3600;
            String str_hour;
            if (time_hour < 10) {
                str_hour = "0" + time_hour;
            } else {
                str_hour = "" + time_hour;
            }
            hoder.lorretro_project_roundProgressBar.setText(str_hour + ":" + str_minute + ":" + str_second);

            // Schedules the next tick; the handler re-renders only if isRefreshProject is still
            // true when the tick arrives.
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    /**
     * Plain bundle of card views filled per render and dropped afterward; nothing keeps a
     * reference to it.
     */
    private class ProjectViewHolder {
        private TextView lorretro_project_proName;
        private TextView lorretro_project_proType;
        private BigAndSmallTextView lorretro_project_incomRate;
        private BigAndSmallTextView lorretro_project_account;
        private BigAndSmallTextView lorretro_project_days;
        private ProgressWheel lorretro_project_roundProgressBar;
    }

    //债券转让消息
    private void initCreditTransfer() {
        // No-op until a response with sys_info has arrived, or when there is no first_credit; the
        // card then keeps its previous content.
        if (lorretroResponse == null || lorretroResponse.getSys_info() == null) {
            return;
        }
        final CreditTransferResponse.Transfers transfers = lorretroResponse.getSys_info().getFirst_credit();
        if (transfers == null) {
            return;
        }
        CreditTransferViewHolder viewHolder = new CreditTransferViewHolder();
        viewHolder.lorretro_creditTransfer_proName = (TextView) view.findViewById(R.id.lorretro_creditTransfer_proName); // 债权名称
        viewHolder.lorretro_creditTransfer_proType = (TextView) view.findViewById(R.id.lorretro_creditTransfer_proType); // 债权类别、标签
        viewHolder.lorretro_creditTransfer_incomRate = (BigAndSmallTextView) view.findViewById(R.id.lorretro_creditTransfer_incomRate); // 年化收益率
        viewHolder.lorretro_creditTransfer_account = (BigAndSmallTextView) view.findViewById(R.id.lorretro_creditTransfer_account); // 金额
        viewHolder.lorretro_creditTransfer_days = (BigAndSmallTextView) view.findViewById(R.id.lorretro_creditTransfer_days); // 期限
        viewHolder.lorretro_creditTransfer_status = (TextView) view.findViewById(R.id.lorretro_creditTransfer_status);// 转让状态
        viewHolder.lorretro_creditTransfer_oldincomRate = (TextView) view.findViewById(R.id.lorretro_creditTransfer_oldincomRate);//原年利率
        viewHolder.lorretro_creditTransfer_oldaccount = (TextView) view.findViewById(R.id.lorretro_creditTransfer_oldaccount);//原金额

        // Only status "0" counts as an ongoing transfer, shown enabled in red or blue depending on
        // the theme. Any other value, including null, shows a finished transfer in gray, disabled.
        if (transfers.getStatus() != null && transfers.getStatus().equals("0")) {
            viewHolder.lorretro_creditTransfer_status.setText("正在转让");
            viewHolder.lorretro_creditTransfer_status.setEnabled(true);
            if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                viewHolder.lorretro_creditTransfer_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_red));
            } else {
                viewHolder.lorretro_creditTransfer_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_2389FB));
            }
        } else {
            viewHolder.lorretro_creditTransfer_status.setText("完成转让");
            viewHolder.lorretro_creditTransfer_status.setTextColor(getActivity().getResources().getColor(R.color.c_textcolorGray));
            viewHolder.lorretro_creditTransfer_status.setEnabled(false);
        }

        // The annualized rate goes through StringUtil.formatTo and gets a "%" suffix.
        viewHolder.lorretro_creditTransfer_incomRate.setTextNoSuffix(StringUtil.formatTo(transfers.getAnnualized_rate()), "%"); // 年化收益率

        //原标约定借款年利率
        if (transfers.getFlag() == null) {
            viewHolder.lorretro_creditTransfer_oldincomRate.setText("原标约定借款年利率 " + CalculateUtil.getApr(transfers.getBorrow_apr(), ""));
        } else {
            viewHolder.lorretro_creditTransfer_oldincomRate.setText("原标约定借款年利率 " + CalculateUtil.getApr(transfers.getBorrow_apr(), "1"));
        }


        UIutils.setProjectType(viewHolder.lorretro_creditTransfer_proType, transfers.getBorrow_flag());
        viewHolder.lorretro_creditTransfer_proName.setText(transfers.getBorrow_name());
        // Remaining term in days, the transfer price in yuan, and the capital as the debt's value
        // below it.
        viewHolder.lorretro_creditTransfer_days.setTextNoSuffix(transfers.getResidual_time(), "天");  //剩余期限
        viewHolder.lorretro_creditTransfer_account.setTextNoSuffix(StringUtil.formatTo(transfers.getTransfer_price()), "元"); // 价格
        viewHolder.lorretro_creditTransfer_oldaccount.setText("债权价值 " + StringUtil.formatTo(transfers.getCapital()) + "元");//原金额


    }

    /**
     * Plain bundle of credit-card views filled per render by initCreditTransfer and not kept
     * afterward.
     */
    private class CreditTransferViewHolder {
        private TextView lorretro_creditTransfer_proName;
        private TextView lorretro_creditTransfer_proType;
        private TextView lorretro_creditTransfer_oldincomRate;
        private BigAndSmallTextView lorretro_creditTransfer_incomRate;
        private BigAndSmallTextView lorretro_creditTransfer_account;
        private BigAndSmallTextView lorretro_creditTransfer_days;
        private TextView lorretro_creditTransfer_status;
        private TextView lorretro_creditTransfer_oldaccount;

    }

}
