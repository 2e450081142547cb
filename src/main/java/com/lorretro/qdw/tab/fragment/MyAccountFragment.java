/*
 * Shows the signed-in user's account summary and routes taps on its entries to the account
 * screens. Each time the fragment resumes or is un-hidden, it checks for a session. With a session
 * it requests ACCOUNT_CENTER, keeps the result in accountBean and renders it through initData.
 * Without one it sends the "tabActivity" broadcast to the host. onClick ignores every tap until
 * accountBean is loaded. Recharge and withdraw pass through identity, pay-password and bank-card
 * checks before navigating. Sign-out clears the local login first, then calls the SESSIONS
 * endpoint and broadcasts once the server confirms.
 */
package com.lorretro.qdw.tab.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.login.bean.SessionResponse;
import com.lorretro.qdw.myaccount.AccountManageActivity;
import com.lorretro.qdw.myaccount.AccountOverviewActivity;
import com.lorretro.qdw.myaccount.AutoTenderStateActivity;
import com.lorretro.qdw.myaccount.BankCardBindingActivity;
import com.lorretro.qdw.myaccount.BankCardListActivity;
import com.lorretro.qdw.myaccount.CreditTransferActivity;
import com.lorretro.qdw.myaccount.FriendsListActivity;
import com.lorretro.qdw.myaccount.FundsReportActivity;
import com.lorretro.qdw.myaccount.InvestmentRecordActivity;
import com.lorretro.qdw.myaccount.MessageActivity;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.myaccount.RechargeActivity;
import com.lorretro.qdw.myaccount.TransactionListActivity;
import com.lorretro.qdw.myaccount.bean.AccountBean;
import com.lorretro.qdw.myaccount.bean.AccountResponse;
import com.lorretro.qdw.questionnaire.QuestionnaireActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.LoadingDialog;

public class MyAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView and the theme switch look up every child through it,
     * so it must be assigned before initView runs.
     */
    private View view;
    private AppMsgUtils appMsgUtils;
    /**
     * Null until the first 200 response from ACCOUNT_CENTER; onClick does nothing while it is
     * null, so every entry is inert until data arrives.
     */
    private AccountBean accountBean;
    private TextView myaccount_userName;
    private TextView myaccount_total;
    private TextView myaccount_unreadmsg;
    private TextView myaccount_interest_yes;
    private TextView myaccount_balance;
    private LoadingDialog loadingDialog;
    private Button myaccount_goneAmount;
    private ImageView myaccount_tzjl_img;
    private ImageView myaccount_zqzr_img;
    private ImageView myaccount_jymx_img;
    private ImageView myaccount_zhsz_img;
    private ImageView myaccount_zhzl_img;
    private ImageView myaccount_zdtb_img;
    private ImageView myaccount_hygl_img;
    private ImageView myaccount_zjbb_img;
    private Button myaccount_recharge;
    private Button myaccount_withdraw;
    private ImageView myaccount_image03;
    /**
     * Mirrors the persisted SP_KEY_ISSHOWAMOUNT choice: initData sets it from the stored value,
     * and the eye button flips it.
     */
    private boolean isShowAmount;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int alphaMax;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay and take no state.
     */
    public MyAccountFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_myaccount, null);
        initView();
        // Created here because getHttpDate's error branch uses it; onResume runs after
        // onCreateView, so it exists before any request completes.
        appMsgUtils = new AppMsgUtils(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        return view;
    }

    /**
     * Binds the amount, name and badge views and registers this fragment as the click listener for
     * the thirteen tappable entries, including the eye button. When the theme flag is set it then
     * swaps icons, button backgrounds and dividers.
     */
    private void initView() {
        myaccount_userName = (TextView) view.findViewById(R.id.myaccount_userName);
        myaccount_total = (TextView) view.findViewById(R.id.myaccount_total);
        myaccount_unreadmsg = (TextView) view.findViewById(R.id.myaccount_unreadmsg);
        myaccount_interest_yes = (TextView) view.findViewById(R.id.myaccount_interest_yes);
        myaccount_balance = (TextView) view.findViewById(R.id.myaccount_balance);
        myaccount_goneAmount = (Button) view.findViewById(R.id.myaccount_goneAmount);

        view.findViewById(R.id.myaccount_myMessage).setOnClickListener(this);
        view.findViewById(R.id.myaccount_tzjl).setOnClickListener(this);
        view.findViewById(R.id.myaccount_zqzr).setOnClickListener(this);
        view.findViewById(R.id.myaccount_jymx).setOnClickListener(this);
        view.findViewById(R.id.myaccount_zhzx).setOnClickListener(this);
        view.findViewById(R.id.myaccount_zdtb).setOnClickListener(this);
        view.findViewById(R.id.myaccount_hygl).setOnClickListener(this);
        view.findViewById(R.id.myaccount_zjbb).setOnClickListener(this);
        view.findViewById(R.id.myaccount_recharge).setOnClickListener(this);
        view.findViewById(R.id.myaccount_withdraw).setOnClickListener(this);
        view.findViewById(R.id.myaccount_signOut).setOnClickListener(this);
        view.findViewById(R.id.myaccount_zhzl).setOnClickListener(this);
        myaccount_goneAmount.setOnClickListener(this);

        myaccount_tzjl_img = (ImageView) view.findViewById(R.id.myaccount_tzjl_img);
        myaccount_zqzr_img = (ImageView) view.findViewById(R.id.myaccount_zqzr_img);
        myaccount_jymx_img = (ImageView) view.findViewById(R.id.myaccount_jymx_img);
        myaccount_zhsz_img = (ImageView) view.findViewById(R.id.myaccount_zhsz_img);
        myaccount_zhzl_img = (ImageView) view.findViewById(R.id.myaccount_zhzl_img);
        myaccount_zdtb_img = (ImageView) view.findViewById(R.id.myaccount_zdtb_img);
        myaccount_hygl_img = (ImageView) view.findViewById(R.id.myaccount_hygl_img);
        myaccount_zjbb_img = (ImageView) view.findViewById(R.id.myaccount_zjbb_img);
        myaccount_recharge = (Button) view.findViewById(R.id.myaccount_recharge);
        myaccount_withdraw = (Button) view.findViewById(R.id.myaccount_withdraw);

        myaccount_image03 = (ImageView) view.findViewById(R.id.myaccount_image03);
        //修改主题

        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
            myaccount_recharge.setBackgroundResource(R.mipmap.accountbtn_new);
            myaccount_withdraw.setBackgroundResource(R.mipmap.accountbtn_new);
            myaccount_recharge.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_FFFFFF));
            myaccount_withdraw.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_FFFFFF));
            myaccount_zhzl_img.setImageResource(R.mipmap.z_zhzl_new);
            myaccount_tzjl_img.setImageResource(R.mipmap.z_tzjl_new);
            myaccount_zqzr_img.setImageResource(R.mipmap.z_zqzr_new);
            myaccount_zdtb_img.setImageResource(R.mipmap.z_zdtb_new);
            myaccount_zhsz_img.setImageResource(R.mipmap.z_zhsz_new);
            myaccount_hygl_img.setImageResource(R.mipmap.z_hygl_new);
            myaccount_jymx_img.setImageResource(R.mipmap.z_jymx_new);
            myaccount_zjbb_img.setImageResource(R.mipmap.z_zjbb_new);
            myaccount_image03.setImageResource(R.mipmap.accountimage_new);
            view.findViewById(R.id.myaccountinfo_layout_image).setVisibility(View.VISIBLE);

            view.findViewById(R.id.myaccount_signOut).setBackgroundResource(R.mipmap.loginout_bg_new);
            view.findViewById(R.id.myaccount_Line).setVisibility(View.GONE);
            view.findViewById(R.id.myaccount_newLine).setVisibility(View.VISIBLE);
        }
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {

        }
    }

    /**
     * Renders only when both accountBean and a session exist; otherwise the views keep whatever
     * they last showed.
     */
    private void initData() {
        if (accountBean != null && BaseApplication.getInstance().getSession() != null) {
            myaccount_userName.setText(BaseApplication.getInstance().getSession().getUsername());
            // A stored 0 or 1 shows the amounts, so they are visible unless the eye button has
            // stored 2 or some other value is saved.
            if (SPManage.getInstance().getInt(SPManage.SP_KEY_ISSHOWAMOUNT) == 0 || SPManage.getInstance().getInt(SPManage.SP_KEY_ISSHOWAMOUNT) == 1) {
                isShowAmount = true;
                myaccount_goneAmount.setBackgroundResource(R.mipmap.eye);
                // Concatenating "" turns the formatted value into a String for setText.
                myaccount_total.setText(StringUtil.formatTo(accountBean.getTotal()) + "");
                myaccount_interest_yes.setText(StringUtil.formatTo(accountBean.getInterest_yes()) + "");
                myaccount_balance.setText(StringUtil.formatTo(accountBean.getBalance_cash()) + "");
            } else {
                isShowAmount = false;
                myaccount_goneAmount.setBackgroundResource(R.mipmap.eye_no);
                myaccount_total.setText("*****");
                myaccount_interest_yes.setText("*****");
                myaccount_balance.setText("*****");
            }

            // Badge rule: 0 hides it, above 99 caps the text, and anything else is shown as is.
            // For example, 150 unread shows "99", 5 shows "5" and 0 hides the badge.
            if (accountBean.getUnread_msg() == 0) {
                myaccount_unreadmsg.setVisibility(View.GONE);
            } else {
                if (accountBean.getUnread_msg() > 99) {
                    myaccount_unreadmsg.setVisibility(View.VISIBLE);
                    myaccount_unreadmsg.setText("99");
                } else {
                    myaccount_unreadmsg.setVisibility(View.VISIBLE);
                    myaccount_unreadmsg.setText(accountBean.getUnread_msg() + "");
                }
            }

        }
    }

    /**
     * Fetches account data asynchronously. A 200 response stores the account and re-renders. Any
     * other code shows the server's error, or a fallback message when the body is null. A failure
     * re-fetches only for a LoginAbnormalException and then only after a successful re-login.
     * Other failures show nothing.
     */
    private void getHttpDate() {
        OkGo.<AccountResponse>get(HttpConstant.ACCOUNT_CENTER).execute(new JsonCallBack<AccountResponse>() {
            @Override
            public void onSuccess(Response<AccountResponse> response) {
                switch (response.code()) {
                    case 200:
                        accountBean = response.body().getAccount();
                        // Only raises the application-wide bank state to 1 when a card is bound;
                        // this code never lowers it.
                        if (accountBean.isBank_status()) {
                            BaseApplication.getInstance().setBank_state(1);
                        }
                        initData();
                        break;
                    default:
                        // A body can be null here, so its error text is only read when one exists.
                        appMsgUtils.show(response.body() == null ? "服务器错误，请重新登录" : response.body().getError());
                        break;
                }
            }

            @Override
            public void onError(Response<AccountResponse> response) {
                // Only a login-state failure is handled. Network or parsing exceptions fall
                // through silently and leave the old data on screen.
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            // The request is sent again only after a successful re-login.
                            if (bo) {
                                getHttpDate();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every branch relies on accountBean, so the whole dispatch is skipped until the first
        // successful load.
        if (accountBean != null) {
            Intent intent = new Intent();
            switch (view.getId()) {
                // MessageActivity is opened with type 0; the meaning of the type is defined in
                // that activity.
                case R.id.myaccount_myMessage:
                    intent.setClass(getActivity(), MessageActivity.class);
                    intent.putExtra(MessageActivity.INTENT_TYPE, 0);
                    startActivity(intent);
                    break;
                // Toggles between masked and real amounts and persists the choice, writing 2 for
                // hidden and 1 for shown, so initData restores it on the next load.
                case R.id.myaccount_goneAmount:
                    if (accountBean != null) {
                        if (isShowAmount) {
                            myaccount_goneAmount.setBackgroundResource(R.mipmap.eye_no);
                            isShowAmount = false;
                            myaccount_total.setText("*****");
                            myaccount_interest_yes.setText("*****");
                            myaccount_balance.setText("*****");
                            SPManage.getInstance().setInt(SPManage.SP_KEY_ISSHOWAMOUNT, 2);
                        } else {
                            isShowAmount = true;
                            myaccount_goneAmount.setBackgroundResource(R.mipmap.eye);
                            myaccount_total.setText(StringUtil.formatTo(accountBean.getTotal()) + "");
                            myaccount_interest_yes.setText(StringUtil.formatTo(accountBean.getInterest_yes()) + "");
                            myaccount_balance.setText(StringUtil.formatTo(accountBean.getBalance_cash()) + "");
                            SPManage.getInstance().setInt(SPManage.SP_KEY_ISSHOWAMOUNT, 1);
                        }
                    }
                    break;
                // Recharge gate order: identity status must equal 1, then an inactive session
                // shows the questionnaire dialog, and only then does bank binding pick the target
                // screen. Without a card the flow goes to RechargeActivity; with one it goes to
                // BankCardListActivity with intentType 1.
                case R.id.myaccount_recharge:
                    if (accountBean.getId5_status() != 1) {
                        showBankAlertView("您未完成实名认证，请先实名认证！", new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is the single confirm button passed in
                                // showBankAlertView; cancelling does nothing.
                                if (position == 0) {
                                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                                    // Type 5 opens ModifyActivity for the identity step that this
                                    // branch requires.
                                    intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // accountBean is only loaded when a session existed, but getSession()
                        // is null once signed out here (even when the sign-out request failed).
                        if (BaseApplication.getInstance().getSession() != null && !BaseApplication.getInstance().getSession().isActive()) {
                            showQuestionDailog();
                        } else {
                            if (!accountBean.isBank_status()) {
                                intent.setClass(getActivity(), RechargeActivity.class);
                                startActivity(intent);

                            } else {
                                intent.setClass(getActivity(), BankCardListActivity.class);
                                intent.putExtra("intentType", 1);
                                startActivity(intent);
                            }
                        }
                    }

                    break;
                // Withdraw gate order: identity status, then pay password through ModifyActivity
                // type 6, then bank binding. A bound card leads to BankCardListActivity with
                // intentType 2.
                case R.id.myaccount_withdraw:
                    if (accountBean.getId5_status() != 1) {
                        showBankAlertView("您未完成实名认证，请先实名认证！", new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                                    intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        if (!accountBean.isPaypass_status()) {
                            showBankAlertView("您未设置交易密码，请先设置！", new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position == 0) {
                                        Intent intent = new Intent(getActivity(), ModifyActivity.class);
                                        intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            if (!accountBean.isBank_status()) {
                                // Without a bound card, binding is offered only when DecimalUtil
                                // reports total above "0". A total of "0" ends in the alert
                                // instead. The test uses total, not balance_cash.
                                if (DecimalUtil.compareTo(accountBean.getTotal(), "0") > 0) {
                                    Intent intent1 = new Intent(getActivity(), BankCardBindingActivity.class);
                                    // intentType 0 on the binding screen sets it apart from the
                                    // list screen's values 1 (recharge) and 2 (withdraw) used
                                    // above.
                                    intent1.putExtra("intentType", 0);
                                    startActivity(intent1);
                                } else {
                                    showAlertView("提示", "没有可提金额，请先充值");
                                }
                            } else {
                                intent.setClass(getActivity(), BankCardListActivity.class);
                                intent.putExtra("intentType", 2);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                case R.id.myaccount_zhzl:
                    intent.setClass(getActivity(), AccountOverviewActivity.class);
                    // The whole bean travels as an extra, so AccountBean must stay Serializable or
                    // Parcelable for this call to compile.
                    intent.putExtra(AccountOverviewActivity.INTENT_DATA, accountBean);
                    startActivity(intent);
                    break;
                case R.id.myaccount_tzjl:
                    intent.setClass(getActivity(), InvestmentRecordActivity.class);
                    // Numeric fields are turned into Strings by concatenating ""; month status is
                    // passed with its own type.
                    intent.putExtra(InvestmentRecordActivity.INTENT_TOTLE, accountBean.getTender() + "");
                    intent.putExtra(InvestmentRecordActivity.INTENT_INCOME, accountBean.getInterest_yes() + "");
                    intent.putExtra(InvestmentRecordActivity.INTENT_STATUS, accountBean.getMonth_status());
                    intent.putExtra(InvestmentRecordActivity.INTENT_INTEREST_MONTH, accountBean.getTotal_interest_month() + "");
                    startActivity(intent);
                    break;
                case R.id.myaccount_zqzr:
                    intent.setClass(getActivity(), CreditTransferActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myaccount_zdtb:
                    intent.setClass(getActivity(), AutoTenderStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myaccount_zhzx:
                    intent.setClass(getActivity(), AccountManageActivity.class);
                    // Like the overview screen, account management receives the full bean rather
                    // than refetching it.
                    intent.putExtra(AccountManageActivity.INTENT_DATA, accountBean);
                    startActivity(intent);
                    break;
                case R.id.myaccount_hygl:
                    intent.setClass(getActivity(), FriendsListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myaccount_jymx:
                    intent.setClass(getActivity(), TransactionListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myaccount_zjbb:
                    intent.setClass(getActivity(), FundsReportActivity.class);
                    startActivity(intent);
                    break;
                case R.id.myaccount_signOut:
                    // Sign-out only starts after the confirmation dialog in exit.
                    exit();
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (BaseApplication.getInstance().getSession() != null) {
                getHttpDate();
            } else {
                if (!isHidden()) {
                    Intent intent = new Intent();
                    intent.setAction("tabActivity");
                    intent.putExtra("from", "myAccountFragment");
                    // With no session the host is told through the "tabActivity" broadcast, tagged
                    // with this fragment as the sender, instead of loading data.
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
//        检查SessiONID是否存在
        if (BaseApplication.getInstance().getSession() != null) {
            getHttpDate();
        } else {
            // A hidden fragment stays silent, so only the visible tab can trigger the no-session
            // broadcast.
            if (!isHidden()) {
                Intent intent = new Intent();
                intent.setAction("tabActivity");
                intent.putExtra("from", "myAccountFragment");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Two-choice dialog: "取消" cancels and the one-item button array makes the confirm button
     * position 0, which the callers check.
     */
    private void showBankAlertView(String content, OnItemClickListener onItemClickListener) {
        showAlertView("提示", content, "取消", new String[]{"好的"}, onItemClickListener);
    }

    /**
     * The null argument leaves the dialog without destructive buttons, so only cancel and the
     * given confirm buttons appear.
     */
    private void showAlertView(String title, String content, String cancleButtonContent, String[] yesButtonContent, OnItemClickListener onItemClickListener) {
        new AlertView(title, content, cancleButtonContent, yesButtonContent, null, getActivity(), AlertView.Style.Alert, onItemClickListener).show();
    }

    /**
     * Single confirm button with no listener, so the dialog only informs and is dismissed.
     */
    public void showAlertView(String title, String content) {
        AlertView alertView = new AlertView(title, content, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null);
        alertView.show();
    }

    /**
     * On confirm, the local login is cleared before the network call, so the app is signed out
     * locally even if the request fails. Success needs a 200 code, a body reporting success and
     * info "Logged out"; only then is the host notified by broadcast.
     */
    private void exit() {
        new AlertView(null, "亲！确定要退出吗？", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    BaseApplication.getInstance().exitLogin();
                    // Tagging with the activity ties the request to that activity, so OkGo can
                    // cancel it by that tag.
                    OkGo.<SessionResponse>get(HttpConstant.SESSIONS)
                            .tag(getActivity())
                            .execute(new JsonCallBack<SessionResponse>(getActivity()) {
                                @Override
                                public void onSuccess(Response<SessionResponse> response) {
                                    switch (response.code()) {
                                        case 200:
                                            if (response.body() != null && response.body().isSuccess() && response.body().getInfo().equals("Logged out")) {
                                                new AppMsgUtils(getActivity()).show("退出成功");
                                                // Clears the login a second time after the server
                                                // confirms; the broadcast that follows lets the host
                                                // react to the signed-out state.
                                                BaseApplication.getInstance().exitLogin();

                                                Intent intent = new Intent();
                                                intent.setAction("tabActivity");
                                                intent.putExtra("from", "myAccountFragment");
                                                getActivity().sendBroadcast(intent);
                                            } else {
                                                new AppMsgUtils(getActivity()).show("退出失败");
                                            }
                                            break;
                                        default:
                                            new AppMsgUtils(getActivity()).show("退出失败");
                                            break;
                                    }
                                }

                                @Override
                                public void onError(Response<SessionResponse> response) {
                                    // Transport failures only show a message; the local login has
                                    // already been cleared above.
                                    new AppMsgUtils(getActivity()).show("退出失败,请检查网络");
                                }
                            });


                }
            }
        }).show();

    }

    /**
     * Tip dialog for an inactive session. The close button just dismisses it, and the other button
     * opens QuestionnaireActivity and then dismisses.
     */
    private void showQuestionDailog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_trans);
        // This local view shadows the field, so the lookups below search the dialog layout, not
        // the fragment's root.
        View view = View.inflate(getActivity(), R.layout.dailog_questionnaire_tip, null);
        dialog.setContentView(view);

        view.findViewById(R.id.questionnairetip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.questionnairetip_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QuestionnaireActivity.class));
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
