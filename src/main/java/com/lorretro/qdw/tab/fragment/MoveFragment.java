/*
 * Builds the "more" tab as a set of rows, each of which opens an Activity, a share sheet or a
 * cache-clear prompt, plus a row showing the app version. onCreateView binds the rows to the
 * shared onClick, which normally sends each view id to its target. Ten taps on the version row
 * within ten seconds switch onClick into a hidden entry mode. In that mode, row taps append digits
 * to inputPassw, and a final version-row tap compares them with passw. On a match,
 * showEdittextAlert stores a debug server address in preferences and restarts the app.
 * setTitleColor restyles the rows for the alternate theme when the tab is created and each time it
 * is shown again.
 */
package com.lorretro.qdw.tab.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.move.BillActivity;
import com.lorretro.qdw.move.OpinionBackActivity;
import com.lorretro.qdw.myaccount.MessageActivity;
import com.lorretro.qdw.tab.IncomCalculateActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.FileUtils;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.UIutils;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 更多
 */
public class MoveFragment extends Fragment implements View.OnClickListener {

    private TextView move_version;
    private LinearLayout more_page_row1;
    private LinearLayout more_page_row2;
    private LinearLayout more_page_row3;
    private LinearLayout more_page_row5;
    private LinearLayout more_page_row6;
    private LinearLayout more_page_row7;
    private TextView more_page_row1_text1;
    private TextView more_page_row1_text2;
    private TextView more_page_row2_text1;
    private TextView more_page_row2_text2;
    private TextView more_page_row3_text1;
    private TextView more_page_row3_text2;
    private TextView more_page_row5_text1;
    private TextView more_page_row5_text2;
    private TextView more_page_row6_text1;
    private TextView more_page_row6_text2;
    private TextView more_page_row7_text1;
    /**
     * Counts version-row taps toward entering the hidden mode; it is reset to 0 on entry, on
     * timeout and on any click made while the mode is on.
     */
    private int debugTapCount = 0;
    /**
     * Expected digit sequence, filled once in onCreateView and compared element by element with
     * inputPassw.
     */
    private List<Integer> passw = new ArrayList<>();
    /**
     * Digits appended by row taps while isDebugSwitch is true; cleared after each version-row
     * check.
     */
    private List<Integer> inputPassw = new ArrayList<>();
    /**
     * Time in milliseconds of the first counted version-row tap; it starts at 0, so the very first
     * click always takes the timeout branch, which is harmless.
     */
    private long startTime;
    /**
     * When true, onClick stops opening screens and treats row taps as code input instead.
     */
    private boolean isDebugSwitch;
    private ImageView fancyCoverFlow;
    private View view;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so the layout params of the root element are ignored; the
        // title bar's params are set by hand below.
        view = inflater.inflate(R.layout.fragment_move, null);

        more_page_row1 = (LinearLayout) view.findViewById(R.id.more_page_row1);
        more_page_row2 = (LinearLayout) view.findViewById(R.id.more_page_row2);
        more_page_row3 = (LinearLayout) view.findViewById(R.id.more_page_row3);
        more_page_row5 = (LinearLayout) view.findViewById(R.id.more_page_row5);
        more_page_row7 = (LinearLayout) view.findViewById(R.id.more_page_row7);
        more_page_row6 = (LinearLayout) view.findViewById(R.id.more_page_row6);

        more_page_row1_text1 = (TextView) view.findViewById(R.id.more_page_row1_text1);
        more_page_row1_text2 = (TextView) view.findViewById(R.id.more_page_row1_text2);
        more_page_row2_text1 = (TextView) view.findViewById(R.id.more_page_row2_text1);
        more_page_row2_text2 = (TextView) view.findViewById(R.id.more_page_row2_text2);
        more_page_row3_text1 = (TextView) view.findViewById(R.id.more_page_row3_text1);
        more_page_row3_text2 = (TextView) view.findViewById(R.id.more_page_row3_text2);
        more_page_row5_text1 = (TextView) view.findViewById(R.id.more_page_row5_text1);
        more_page_row5_text2 = (TextView) view.findViewById(R.id.more_page_row5_text2);
        more_page_row6_text1 = (TextView) view.findViewById(R.id.more_page_row6_text1);
        more_page_row6_text2 = (TextView) view.findViewById(R.id.more_page_row6_text2);
        more_page_row7_text1 = (TextView) view.findViewById(R.id.more_page_row7_text1);

        // The title bar gets a fixed 48dp height and a top margin equal to the status bar height,
        // so it sits below the status bar instead of under it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIutils.dip2px(getContext(), 48));
        lp.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        view.findViewById(R.id.move_title).setLayoutParams(lp);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        fancyCoverFlow = (ImageView) view.findViewById(R.id.move_fancyCoverFlow);

        // The banner image has its own listener, so it is not part of the shared onClick routing
        // and still works while the hidden mode is on.
        fancyCoverFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BillActivity.class));
            }
        });
        move_version = (TextView) view.findViewById(R.id.row7_textView);

        more_page_row1.setOnClickListener(this);
        more_page_row2.setOnClickListener(this);
        more_page_row3.setOnClickListener(this);
        more_page_row5.setOnClickListener(this);
        more_page_row7.setOnClickListener(this);
        more_page_row6.setOnClickListener(this);
        view.findViewById(R.id.move_aboutus_content).setOnClickListener(this);
        view.findViewById(R.id.move_jgxx_content).setOnClickListener(this);
        view.findViewById(R.id.move_cjwt_content).setOnClickListener(this);
        view.findViewById(R.id.move_xmgg_content).setOnClickListener(this);
        view.findViewById(R.id.move_hkgg_content).setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        // getVersionName returns an empty string on failure, in which case the label reads just "V
        // ".
        move_version.setText("V " + getVersionName());


        // Digits are appended in tap order; the row-to-digit mapping is in the else branch of
        // onClick (row6 gives 4, row5 gives 5, the others match their row number).
        passw.add(4);
        passw.add(2);
        passw.add(1);
        passw.add(3);
        passw.add(5);
        initData();
        return view;
    }


    @Override
    public void onClick(View view) {
        // The timeout is measured from startTime, which is set only on the first version tap. Both
        // the ten taps and the later code entry must therefore finish within 10 seconds of that
        // first tap, or the next click cancels the mode.
        Date date = new Date();
        //两次点击的起止时间超过10秒，就解除当前状况
        if (date.getTime() - startTime > 10 * 1000) {
            isDebugSwitch = false;
            debugTapCount = 0;
        }
        // Normal mode: each view id opens its screen. The version row only counts taps here.
        if (!isDebugSwitch) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.more_page_row1:
                    intent.setClass(getActivity(), IncomCalculateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.more_page_row2:
                    intent.setClass(getActivity(), AboutActivity.class);
                    // AboutActivity uses the INTENT_TYPE extra to pick which content to show. The
                    // rows below pass 11, 1, 9 and 6, and MessageActivity gets 2 or 3.
                    intent.putExtra(AboutActivity.INTENT_TYPE, 11);
                    startActivity(intent);
                    break;
                case R.id.more_page_row3:
                    // Configures a ShareSDK one-key share panel with title, text, logo and link,
                    // plus an extra "copy" entry added through setCustomerLogo.
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle("钱道网APP——随时随地赚钱，从未停止给您惊喜");
                    oks.setTheme(OnekeyShareTheme.CLASSIC);
                    oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorretro.qdw");
                    oks.setText("钱道网为用户提供安全透明有良心的互联网金融信息服务，专注企业金融服务，致力于利用科技金融服务实体经济。资金由众邦银行全程存管，100元起可投，历史约定年化利率8%-15%。");
                    oks.setImageUrl(HttpConstant.LOGO);
                    oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorretro.qdw");
                    oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorretro.qdw");
                    String label = "复制";
                    // Runs when the extra copy entry in the share panel is chosen: it puts the
                    // link on the clipboard and shows a short confirmation message.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorretro.qdw");
                            new AppMsgUtils(getActivity()).show("已复制到剪贴板");
                        }
                    };
                    Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.copy_icon);
                    oks.setCustomerLogo(bitmap, label, listener);
                    oks.show(getActivity());

                    break;

                case R.id.more_page_row5:
                    intent.setClass(getActivity(), OpinionBackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.more_page_row6:

                    // The total size of BASE_PATH is measured and formatted when the row is
                    // clicked, so the prompt shows the current cache size.
                    new AlertView("提示", "清除缓存" + FileUtils.FormetFileSize(FileUtils.getFilesSize(Constant.BASE_PATH)), "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {

                            // With a cancel label and one other button, position 0 is the single
                            // "确定" button; cancel leaves the files in place.
                            if (position == 0) {
                                FileUtils.deleteAllFiles(Constant.BASE_PATH);
                            }
                        }
                    }).show();

                    break;
                case R.id.more_page_row7:
                    // The first tap of a series records startTime, which starts the 10-second
                    // window checked at the top of onClick.
                    if (debugTapCount == 0) {
                        startTime = new Date().getTime();
                    }
                    // Ten taps are needed: debugTapCount goes 1..9, and the tenth tap switches the mode
                    // on.
                    if (debugTapCount < 9) {
                        debugTapCount += 1;
                    } else {
                        debugTapCount = 0;
                        isDebugSwitch = true;
                    }

                    break;
                case R.id.move_aboutus_content:
                    intent.setClass(getActivity(), AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE, 1);
                    startActivity(intent);
                    break;
                case R.id.move_jgxx_content:
                    intent.setClass(getActivity(), AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE, 9);
                    startActivity(intent);
                    break;
                case R.id.move_cjwt_content:                        //常见问题
                    intent.setClass(getActivity(), AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE, 6);
                    startActivity(intent);
                    break;
                case R.id.move_xmgg_content:                      //项目公告
                    intent.setClass(getActivity(), MessageActivity.class);
                    intent.putExtra(MessageActivity.INTENT_TYPE, 2);
                    startActivity(intent);
                    break;
                case R.id.move_hkgg_content:            //还款公告
                    intent.setClass(getActivity(), MessageActivity.class);
                    intent.putExtra(MessageActivity.INTENT_TYPE, 3);
                    startActivity(intent);
                    break;

            }
        } else {
            // Hidden mode: any click restarts the tap counter. Clicks on views not listed below do
            // nothing else.
            debugTapCount = 0;
            switch (view.getId()) {
                case R.id.more_page_row1:                   //隐藏
                    inputPassw.add(1);
                    break;
                case R.id.more_page_row2:                   //隐藏
                    inputPassw.add(2);
                    break;
                case R.id.more_page_row3:                   //隐藏
                    inputPassw.add(3);
                    break;
                case R.id.more_page_row6:                   //隐藏
                    inputPassw.add(4);
                    break;
                case R.id.more_page_row5:                   //隐藏
                    inputPassw.add(5);
                    break;
                case R.id.more_page_row7:                   //隐藏
                    // The check passes only if the lengths are equal and every position matches.
                    // For example, three row taps and then the version row give 3 ≠ 5, so the mode
                    // is switched off.
                    if (passw.size() == inputPassw.size()) {
                        for (int i = 0; i < passw.size(); i++) {
                            if (passw.get(i) != inputPassw.get(i)) {
                                isDebugSwitch = false;
                                break;
                            }
                        }

                    }else{
                        isDebugSwitch = false;
                    }
                    // isDebugSwitch is still true here only if no mismatch cleared it above.
                    if (isDebugSwitch) {
                        //弹出输入ip地址的窗口
                        showEdittextAlert();
                    }
                    // Whether the check passes or fails, the entered digits and the mode are both
                    // reset, so each entry gets exactly one check.
                    inputPassw.clear();
                    isDebugSwitch = false;
                    break;
            }
        }

    }

    /**
     * Runs once from onCreateView after the views are bound, since setTitleColor dereferences
     * them.
     */
    private void initData() {
        setTitleColor();
    }


    /**
     * When a fragment is swapped by show/hide, onCreateView does not run again, so the theme
     * styling is re-applied here each time the tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitleColor();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing unless the application theme flag is set. It never restores the default look,
     * so once applied the styling stays until the view is recreated.
     */
    private void setTitleColor() {
        if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {

            if (BaseApplication.getInstance().getMyTheme().isAndroid_theme()) {
                MoveFragment.this.view.findViewById(R.id.move_aboutus_image).setBackgroundResource(R.mipmap.new_gywm);
                MoveFragment.this.view.findViewById(R.id.move_jgxx_image).setBackgroundResource(R.mipmap.new_jgxx);
                MoveFragment.this.view.findViewById(R.id.move_cjwt_image).setBackgroundResource(R.mipmap.new_cjwt);
                MoveFragment.this.view.findViewById(R.id.move_xmgg_image).setBackgroundResource(R.mipmap.new_xmgg);
                MoveFragment.this.view.findViewById(R.id.move_hkgg_image).setBackgroundResource(R.mipmap.new_hkgg);

                MoveFragment.this.view.findViewById(R.id.move_fancyCoverFlow_new).setVisibility(View.VISIBLE);
            }


            // Row backgrounds are replaced with theme images, and all row labels plus the version
            // text are tinted with c_yellowText below.
            MoveFragment.this.more_page_row1.setBackgroundResource(R.mipmap.new_syjsq);
            MoveFragment.this.more_page_row2.setBackgroundResource(R.mipmap.new_lxwm);
            MoveFragment.this.more_page_row3.setBackgroundResource(R.mipmap.new_fxgpy);
            MoveFragment.this.more_page_row5.setBackgroundResource(R.mipmap.new_yjfk);
            MoveFragment.this.more_page_row6.setBackgroundResource(R.mipmap.new_qchc);
            MoveFragment.this.more_page_row7.setBackgroundResource(R.mipmap.new_dqbb);


            MoveFragment.this.more_page_row1_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row1_text2.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row2_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row2_text2.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row3_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row3_text2.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row5_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row5_text2.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row6_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));

            MoveFragment.this.more_page_row6_text2.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.more_page_row7_text1.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));
            MoveFragment.this.move_version.setTextColor(ContextCompat.getColor(getActivity(), R.color.c_yellowText));


        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 返回当前程序版本名字
     */
    public String getVersionName() {
        // Reads versionName of this package. Any failure, including the package not being found,
        // is logged and returns "".
        String verName = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * These three are shared between showEdittextAlert and its listeners, which run after the
     * method returns.
     */
    private AlertView mAlertViewExt;//窗口
    private EditText etName;//ip输入框
    private InputMethodManager imm;

    /**
     * 显示ip输入框
     */
    private void showEdittextAlert() {
        // The extra form is inflated with no parent and attached to the dialog later through
        // addExtView.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.alertext_form_ip, null);
        etName = (EditText) extView.findViewById(R.id.ipname);

        etName.setText("http://192.168.2.:3000");
        // When the field gets focus and the input method is active, the dialog is raised by 50 so
        // the keyboard does not cover it. When focus is lost, the offset goes back to 0.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // imm is assigned below this listener. That still works because the listener only
                // runs after the dialog is shown.
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 50 : 0);//输入法打开的状态下de偏移
            }
        });
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //构造AlertView

        mAlertViewExt = new AlertView("提示", "注意:输入框里面的ip为当前ip\n新设置的ip将在重启后生效", "关闭调试模式", new String[]{"确定"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is the cancel entry labelled "关闭调试模式". It turns off the debug flag
                // and clears the stored domain.
                if (position == -1) {
                    SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setBoolean(SPManage.SP_KEY_ISDEBUGNET, false);
                    SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setString(SPManage.SP_KEY_URLDOMAIN, "");//当确定了进行处理是否是调试接口
                } else {

                    // Hides the keyboard and removes the focus offset before reading the field.
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    mAlertViewExt.setMarginBottom(0);

                    String url = etName.getText().toString();
                    // Confirming with an empty field leaves both stored preferences as they were,
                    // while still restarting the app below.
                    if (!url.isEmpty()) {
                        SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setString(SPManage.SP_KEY_URLDOMAIN, url);//当确定了进行处理是否是调试接口
                        SPManage.getInstance(SPManage.SP_NAME_DEBUGDATA).setBoolean(SPManage.SP_KEY_ISDEBUGNET, true);
                    }
                }
                // Every choice ends here. The app exits, the home screen is shown and the process
                // is killed, so the stored values are read fresh on the next launch, as the dialog
                // message states.
                BaseApplication.getInstance().exit();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            }
        });


        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }
}
