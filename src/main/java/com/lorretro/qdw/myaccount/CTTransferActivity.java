/*
 * Shows one transferable credit passed in through the intent and lets the user set a discount rate
 * and a transfer period before submitting the transfer. initDate reads the credit, builds the
 * period picker and calls upView, which fills the labels and sets the fee. The rate field's
 * watcher and upView both call getActualAccount, which reads that fee and the credit, so upView
 * has to run before any rate is typed. On submit, checkElement runs first, then a fingerprint or
 * password dialog, then submitData posts the password, credit id, discount and period.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.adapter.CTTransferRecoverAdapter;
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.SPManage;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.NoScrollListView;
import com.lorretro.qdw.view.PayAlert;
import com.lorretro.qdw.view.spinner.AbstractSpinerAdapter;
import com.lorretro.qdw.view.spinner.CustemObject;
import com.lorretro.qdw.view.spinner.CustemSpinerAdapter;
import com.lorretro.qdw.view.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 债权转让（债权详情）
 */
public class CTTransferActivity extends BaseActivity {
    /**
     * Extra key under which the caller puts the serializable CreditResponse.Transfer that initDate
     * reads.
     */
    public static String INTENT_DATA = "intentData";
    private TextView credittransfer_tips, ct_transfer_name, ct_transfer_account, ct_transfer_apr, ct_transfer_daysSpinner,
            ct_transfer_fee, ct_transfer_actualAccount, ct_transfer_rest_time, ct_transfer_real_income, ct_transfer_collecting_income, ct_transfer_listview_tip;
    private NoScrollListView ct_transfer_listview; //收益列表
    private Button ct_transfer_submit; // 确认转让
    private EditText ct_transfer_paypassword, ct_transfer_rate; //支付密码,折让率
    private ImageView ct_transfer_listview_icon; //收益icon
    private LinearLayout ct_transfer_listview_title, ct_transfer_listview_value;
    private FrameLayout dayslayout; // 转让天数条件
    private SpinerPopWindow daysPop; // 转让天数PopWindow
    private AbstractSpinerAdapter mAdapter; //PopAdapter

    /**
     * One-based index of the chosen period option, sent as "limitdate"; it starts at "1" to match
     * the first option, which is shown by default.
     */
    private String days = "1" ;//转让期限
    /**
     * Formatted fee string, set by upView and subtracted in getActualAccount.
     */
    private String fee; //手续费
    private LoadingDialog loadingDialog;

    private CreditResponse.Transfer transfer;
    private List<CustemObject> timeList = new ArrayList<>();

    /**
     * True while the recover list is collapsed; each click on its title flips it and runs the
     * matching rotation.
     */
    private boolean  isShowRecover = true;
    @Override
    protected int setContentView() {
        return R.layout.activity_ct_transfer_layout;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        credittransfer_tips = (TextView) findViewById(R.id.credittransfer_tips);
        ct_transfer_name = (TextView) findViewById(R.id.ct_transfer_name);
        ct_transfer_account = (TextView) findViewById(R.id.ct_transfer_account);
        ct_transfer_apr = (TextView) findViewById(R.id.ct_transfer_apr);
        ct_transfer_daysSpinner = (TextView) findViewById(R.id.ct_transfer_daysSpinner);
        ct_transfer_fee = (TextView) findViewById(R.id.ct_transfer_fee);
        ct_transfer_actualAccount = (TextView) findViewById(R.id.ct_transfer_actualAccount);
        ct_transfer_rest_time = (TextView) findViewById(R.id.ct_transfer_rest_time);
        ct_transfer_real_income = (TextView) findViewById(R.id.ct_transfer_real_income);
        ct_transfer_listview = (NoScrollListView) findViewById(R.id.ct_transfer_listview);
        ct_transfer_collecting_income = (TextView) findViewById(R.id.ct_transfer_collecting_income);
        ct_transfer_listview_title = (LinearLayout) findViewById(R.id.ct_transfer_listview_title);
        ct_transfer_listview_value = (LinearLayout) findViewById(R.id.ct_transfer_listview_value);
        ct_transfer_listview_tip = (TextView) findViewById(R.id.ct_transfer_listview_tip);
        ct_transfer_listview_icon = (ImageView) findViewById(R.id.ct_transfer_listview_icon);
        ct_transfer_paypassword = (EditText) findViewById(R.id.ct_transfer_paypassword);
        ct_transfer_submit = (Button) findViewById(R.id.ct_transfer_submit);
        findViewById(R.id.ct_transfer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dayslayout = (FrameLayout) findViewById(R.id.ct_transfer_days_layout);
        ct_transfer_rate = (EditText) findViewById(R.id.ct_transfer_rate);

        // 折让率限制只能输入一位小数
        ct_transfer_rate.setFilters(new InputFilter[]{lengthfilter});
        // 折让率监听输入数字限制返回值
        ct_transfer_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears the field when the typed value compares below 0 or above 5, so the rate
                // stays within 0–5.
                if ( DecimalUtil.compareTo(charSequence.toString(), "0") == -1 ||DecimalUtil.compareTo(charSequence.toString(), "5") == 1 ) {
                    appMsgUtils.show("输入的数字超出范围");
                    ct_transfer_rate.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit, so the shown amount always follows the current rate.
                // It relies on transfer and fee having been set by upView.
                ct_transfer_actualAccount.setText(getActualAccount() + "元");
            }
        });
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("债权转让");
        transfer = (CreditResponse.Transfer) getIntent().getSerializableExtra(INTENT_DATA);
        SpannableString ts = new SpannableString(getResources().getString(R.string.credittansfer_tips));
        // Makes characters 2 to 9 of the tips text a link; type 1 opens the help page in
        // Clickable.onClick.
        ts.setSpan(new Clickable(1), 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        credittransfer_tips.setText(ts);
        // Without LinkMovementMethod the ClickableSpan would not get touch events.
        credittransfer_tips.setMovementMethod(LinkMovementMethod.getInstance());

        String[] dayLabels = getResources().getStringArray(R.array.creditTransferDays);
        // One picker entry per label in the string array; the label index plus one becomes the
        // period sent to the server.
        for (int i = 0; i < dayLabels.length; i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = dayLabels[i];
            timeList.add(custemObject);
        }

        daysPop = new SpinerPopWindow(CTTransferActivity.this);
        mAdapter = new CustemSpinerAdapter(CTTransferActivity.this);
        mAdapter.refreshData(timeList, 0);
        daysPop.setAdatper(mAdapter);
        ct_transfer_daysSpinner.setText(timeList.get(0).toString());
        daysPop.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                ct_transfer_daysSpinner.setText(timeList.get(pos).toString());
                // Position 0 becomes "1", position 2 becomes "3", and so on.
                days = (pos + 1) + "";

            }
        });
        // Must come after transfer is read, because it sets fee and the labels that
        // getActualAccount depends on.
        upView();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        ct_transfer_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkElement()) {
                    // Disabled before the dialog opens so a second tap can't start another
                    // submission; the failure callback and both request callbacks enable it again.
                    ct_transfer_submit.setEnabled(false);
                    // The saved fingerprint-pay setting picks which dialog collects the
                    // credential; both pass it on to submitData in the same way.
                    if(SPManage.getInstance().getBoolean(SPManage.SP_KEY_IS_USE_FINGERPRINTPAY)){
                        new PayAlert(CTTransferActivity.this).fingerprintPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String pwd) {
                                submitData(pwd);
                            }

                            @Override
                            public void failure() {
                                ct_transfer_submit.setEnabled(true);
                            }
                        });
                    }else{
                        new PayAlert(CTTransferActivity.this).passwordPay(new PayAlert.PayTheResultsListener() {
                            @Override
                            public void success(String pwd) {
                                submitData(pwd);
                            }

                            @Override
                            public void failure() {
                                ct_transfer_submit.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });

        ct_transfer_listview_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowRecover){
                    // 加载动画
                    Animation operatingAnim = AnimationUtils.loadAnimation(CTTransferActivity.this, R.anim.rotate);
                    // 匀速
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    // Inverts whichever fill-after flag the animation resource set.
                    operatingAnim.setFillAfter(!operatingAnim.getFillAfter() ? true : false);

                    ct_transfer_listview_icon.startAnimation(operatingAnim);
                    // Expands the recover list after rotating the icon; the else branch uses the
                    // other rotation and collapses it.
                    ct_transfer_listview_value.setVisibility(View.VISIBLE);
                    isShowRecover = false;
                }else{
                    Animation operatingAnim = AnimationUtils.loadAnimation(CTTransferActivity.this, R.anim.rotate1);
                    // 匀速
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    operatingAnim.setFillAfter(!operatingAnim.getFillAfter() ? true : false);

                    ct_transfer_listview_icon.startAnimation(operatingAnim);
                    ct_transfer_listview_value.setVisibility(View.GONE);
                    isShowRecover = true;
                }

            }
        });
    }

    /**
     * 填充
     */
    private void upView() {

        // With no credit in the intent, every label keeps its layout default and fee stays null.
        if (transfer != null) {
            ct_transfer_name.setText(transfer.getBorrow_name());
            ct_transfer_account.setText(StringUtil.formatTo(transfer.getAccount()) + "元");
            ct_transfer_apr.setText(CalculateUtil.getAprFormatAdd(transfer.getBorrow_apr(),transfer.getFlag()));
            // 手续费 = 剩余金额 * 0.005
            fee = StringUtil.formatTo(DecimalUtil.mul(transfer.getAccount(),"0.005"));
            ct_transfer_fee.setText(fee + "元");
            // 实收金额 = 折后总额 + 利息 - 手续费
            ct_transfer_actualAccount.setText(getActualAccount() + "元");
            ct_transfer_rest_time.setText(transfer.getRest_time() + "天");
            ct_transfer_real_income.setText(StringUtil.formatTo(transfer.getReal_income()) + "元");
            ct_transfer_collecting_income.setText(StringUtil.formatTo(transfer.getCollecting_income()) + "元");
            if (transfer.getRecover_list() != null) {
                // The adapter is only set when the credit has a recover list, so a null list
                // leaves the list view empty.
                ct_transfer_listview.setAdapter(new CTTransferRecoverAdapter(this, transfer.getRecover_list()));
            }
        }
    }

    /**
     * 实收金额计算方法
     *
     * @return
     */
    private String getActualAccount(){
        // 实收金额 = 折后总额 + 利息 - 手续费
        String account = "";
        // 折让率
        String zrl = "";
        // An empty rate means no discount, so the multiplier is 1; a rate of 2 gives 1 − 0.02 =
        // 0.98.
        if(isNull(ct_transfer_rate)){
            zrl = "1";
        }else{
            // 折让率转为小数
            String zrl1 = DecimalUtil.div(getText(ct_transfer_rate), "100.00");
            // 减去后用于计算免去折让率得实际值
            zrl = DecimalUtil.sub("1.00", zrl1);
        }
        // 剩余金额 * 利率
        String rl = DecimalUtil.mul(transfer.getAccount(), CalculateUtil.getComputeApr(transfer.getBorrow_apr(), transfer.getFlag()));
        // 总利息 = 剩余金额 * 利率 * 期限 / 365
        String ls = DecimalUtil.div(DecimalUtil.mul(rl, transfer.getPeriod()), "365.00");
        // 折后总额
        String zhze = DecimalUtil.mul(transfer.getAccount(), zrl);
        // 总利息+折后总额
        account = DecimalUtil.add(zhze, ls);
        // 总利息+折后总额-手续费
        account = DecimalUtil.sub(account,fee);

        return StringUtil.formatTo(account);
    }


    /**
     * @description 提交数据
     */
    private void submitData(String paypass) {
        JSONObject tender = new JSONObject();
        try {
            tender.put("paypass", paypass);
            // The credit id identifies which credit is being transferred.
            tender.put("tid",transfer.getTid());
            // 折让率
            if (isNull(ct_transfer_rate)) {
                // An empty rate field is sent as a discount of "0".
                tender.put("discount", "0");
            } else {
                tender.put("discount", getText(ct_transfer_rate));
            }
            // days is the one-based period index chosen in the picker.
            tender.put("limitdate", days);
        } catch (JSONException e) {
            appMsgUtils.showAlert("组装参数异常");
            e.printStackTrace();
        }

        OkGo.<BaseResponse>post(HttpConstant.TRANSFER_CREDIT)
                .upJson(tender)
                .tag(this)
                .execute(new JsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("转让失败，请重试");
                        ct_transfer_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // Only status 200 counts as success: it shows the server's message and
                        // finishes the activity once that alert is dismissed; any other code only
                        // shows the message.
                        switch (response.code()) {
                            case 200:
                                showAlertView("提示", response.body().getInfo(),new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        CTTransferActivity.this.finish();
                                    }
                                });
                                break;
                            default:
                                appMsgUtils.showAlert(response.body().getInfo());
                                break;
                        }
                        ct_transfer_submit.setEnabled(true);
                    }
                });
    }

    /**
     * 校验数据
     */
    private boolean checkElement(){
        boolean boo = true;
        // 如果折让率 < 0 或 > 5 则提示
        if ((isNull(ct_transfer_rate) == false && DecimalUtil.compareTo(getText(ct_transfer_rate), "0.0") == -1) || DecimalUtil.compareTo(getText(ct_transfer_rate), "5.0") == 1) {
            appMsgUtils.showAlert("折让率超出范围，请重新输入");
            boo = false;
        }


        return boo;
    }


    /**
     * 折让率的长度限制
     */
    InputFilter lengthfilter = new InputFilter() {

        // Limits the rate to one decimal place. With the field holding "1." the split yields one
        // part, so the input is kept. With "1.2" the split yields "1" and "2", so diff is 1 and a
        // one-character insert becomes subSequence(0, 0): it is dropped wherever the cursor is.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dest是原文本，source是将要输入的字符串
            if ("".equals(source.toString())) {// 删除等特殊字符，直接返回
                // An empty source is a deletion, and returning null keeps the edit as is.
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - 1;// 这里的1是指小数点后要保留的位数
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }
            return null;
        }
    };

    // 提示文字中的可点击链接
    class Clickable extends ClickableSpan {
        /**
         * Picks the link target in onClick; type 1 is the only one handled, and any other value
         * does nothing.
         */
        private int clicType;

        public Clickable(int clicType) {
            this.clicType = clicType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the app's clickable-text color.
            ds.setColor(getResources().getColor(R.color.c_textClickColor)); // 设置文本颜色
            // 去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            switch (clicType) {
                case 1:
                    intent.setClass(CTTransferActivity.this, AboutActivity.class);
                    // Type 8 and the investment-help URL tell AboutActivity which page to load.
                    intent.putExtra(AboutActivity.INTENT_TYPE, 8);
                    intent.putExtra(AboutActivity.URL, HttpConstant.ABOUT_INVESTMENT_HELP_BOX);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
