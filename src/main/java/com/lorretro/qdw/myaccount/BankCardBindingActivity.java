/*
 * Screen for adding a new bank card or viewing and editing a bound one, with the mode chosen by an
 * integer intent extra. The user picks the bank, province, city and branch in separate list
 * screens started for a result. onActivityResult stores each pick's ID and text, and clears the
 * dependent picks when a value changes. In add mode, submitting first asks the user to confirm the
 * card number, then runs a card-BIN query, and posts the binding form only when the return code is
 * "0000". In edit mode the card details are loaded first, and submitting posts the form straight
 * away. The IDs province_id, city_id, bank_id and open_bank_no are shared by the pickers, the
 * detail loader and the submit request.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.bean.AreaResponse;
import com.lorretro.qdw.myaccount.bean.BankCardBean;
import com.lorretro.qdw.myaccount.bean.BankCardDetailResponse;
import com.lorretro.qdw.myaccount.bean.BankInfoResponse;
import com.lorretro.qdw.myaccount.bean.CardBinResponse;
import com.lorretro.qdw.myaccount.bean.OpenBankAddressResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class BankCardBindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys. INTENT_TYPE selects the mode (0 add, 1 existing card), and the card ID and name
     * extras are read only in mode 1. RESULT_DATA is the key under which the picker screens return
     * their selected bean.
     */
    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_CARDID = "intentCardID";
    public static final String INTENT_CARDNAME = "intentCardName";
    public static final String RESULT_DATA = "resultData";
    /**
     * Read from INTENT_TYPE and -1 when the extra is missing. onClick and checkElement treat every
     * value other than 0 the same way as edit mode.
     */
    private int pageType;
    private LoadingDialog loadingDialog;

    /**
     * Rows 01 to 04 are clickable pickers. Row 06 holds the trade password and is made visible in
     * edit mode.
     */
    private LinearLayout bankcardbinding_layout01;//选择开户输入
    private LinearLayout bankcardbinding_layout02;//开户省份选择
    private LinearLayout bankcardbinding_layout03;//开户行市选择
    private LinearLayout bankcardbinding_layout04;//开户网点选择
    private LinearLayout bankcardbinding_layout06;//交易密码

    private TextView bankcardbinding_bankName;//开户银行
    private TextView bankcardbinding_openProvince;//开户省份
    private TextView bankcardbinding_openCounties;//开户县市
    private TextView bankcardbinding_openBankAddress;//开户地址
    private EditText bankcardbinding_cardNo;//银行卡号码
    private EditText bankcardbinding_payPassword;//交易密码
    private Button bankcardbinding_submitBtn;//提交


    private String cardID;//银行卡ID
    private String cardName;//卡标题

    private AreaResponse.AreaBean openProvinceAreaBean;//开户省份
    private AreaResponse.AreaBean openCountiesAreaBean;//开户县市

    private BankInfoResponse.BankInfoBean bankInfoBean;//开户银行
    private OpenBankAddressResponse.OpenBankAddressBean openBankAddressBean;//开户地址

    private BankCardBean bankCardBean;

    /**
     * IDs filled from the pickers or from the loaded card detail. They decide which pickers may
     * open and are sent with the binding request. Changing a parent pick resets the child ID to
     * null.
     */
    private String province_id;
    private String city_id;
    private String bank_id;
    private String open_bank_no;
    /**
     * Holds the last BIN query response whose return code was "0000".
     */
    private CardBinResponse cardBinResponse;


    @Override
    protected int setContentView() {
        return R.layout.activity_bankcardbinding;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        bankcardbinding_layout01 = (LinearLayout) findViewById(R.id.bankcardbinding_layout01);
        bankcardbinding_layout02 = (LinearLayout) findViewById(R.id.bankcardbinding_layout02);
        bankcardbinding_layout03 = (LinearLayout) findViewById(R.id.bankcardbinding_layout03);
        bankcardbinding_layout04 = (LinearLayout) findViewById(R.id.bankcardbinding_layout04);
        bankcardbinding_layout06 = (LinearLayout) findViewById(R.id.bankcardbinding_layout06);

        bankcardbinding_bankName = (TextView) findViewById(R.id.bankcardbinding_bankName);
        bankcardbinding_openProvince = (TextView) findViewById(R.id.bankcardbinding_openProvince);
        bankcardbinding_openCounties = (TextView) findViewById(R.id.bankcardbinding_openCounties);
        bankcardbinding_openBankAddress = (TextView) findViewById(R.id.bankcardbinding_openBankAddress);
        bankcardbinding_cardNo = (EditText) findViewById(R.id.bankcardbinding_cardNo);
        bankcardbinding_payPassword = (EditText) findViewById(R.id.bankcardbinding_payPassword);
        bankcardbinding_submitBtn = (Button) findViewById(R.id.bankcardbinding_submitBtn);
    }

    @Override
    protected void initDate() {
        // With -1 as the default, a missing extra matches neither branch below, so no title,
        // button text or card loading is set up.
        pageType = getIntent().getIntExtra(INTENT_TYPE, -1);
        if (pageType == 0) {
            baseActionbar.setTitle1("添加银行卡");
            bankcardbinding_submitBtn.setText("提交");
        } else if (pageType == 1) {
            baseActionbar.setTitle1("银行卡信息");
            bankcardbinding_submitBtn.setText("修改");
            cardID = getIntent().getStringExtra(INTENT_CARDID);
            cardName = getIntent().getStringExtra(INTENT_CARDNAME);

            //加载银行卡详情
            getNetBankInfo(cardID);
            // The bank row stops responding to clicks and loses its drawables, so the bank of an
            // existing card cannot be changed from this screen. The card number field is locked as
            // well.
            bankcardbinding_layout01.setEnabled(false);

            bankcardbinding_bankName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            bankcardbinding_bankName.setText(cardName);//赋值
            bankcardbinding_cardNo.setEnabled(false);

            // Showing the password row here matches checkElement, which requires the password only
            // when pageType is not 0.
            bankcardbinding_layout06.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        bankcardbinding_layout01.setOnClickListener(this);
        bankcardbinding_layout02.setOnClickListener(this);
        bankcardbinding_layout03.setOnClickListener(this);
        bankcardbinding_layout04.setOnClickListener(this);
        bankcardbinding_submitBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Every picker is started with request code 0. onActivityResult tells them apart by the
        // result code each picker returns, not by the request code.
        switch (v.getId()) {
            case R.id.bankcardbinding_layout01://选择开户银行
                intent.setClass(this, BankInfoListActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.bankcardbinding_layout02://开户省份
                intent.setClass(this, AreaActivity.class);
                intent.putExtra("intentType", Constant.RESULT_OPENPROVINCE);
                startActivityForResult(intent, 0);
                break;
            case R.id.bankcardbinding_layout03://开户县市
                // The city list is queried by province, so without a province ID the alert is
                // shown and the method returns before any activity is started.
                if (isNull(province_id)) {
                    showAlertView("提示", "请先选择省份");
                    return;
                }
                intent.setClass(this, AreaActivity.class);
                intent.putExtra("intentType", Constant.RESULT_OPENCOUNTIES);
                intent.putExtra("intentData", province_id);
                startActivityForResult(intent, 0);
                break;
            case R.id.bankcardbinding_layout04://开户网点
                // The branch list needs both the bank ID and the city ID. Missing either one shows
                // a single combined prompt.
                if (isNull(city_id) || isNull(bank_id)) {
                    showAlertView("提示", "请先选择市县和开户银行");
                    return;
                }
                intent.setClass(this, OpenBankAddressListActivity.class);
                intent.putExtra("intentBankId", bank_id);
                intent.putExtra("intentCityNo", city_id);
                startActivityForResult(intent, 0);
                break;
            case R.id.bankcardbinding_submitBtn:
                if (checkElement()) {
                    // Add mode. The dialog's only extra button sits at position 0, so tapping it
                    // starts the BIN check, and cancelling does nothing.
                    if (pageType == 0) {
                        showAlertView("请确认您的银行卡号", getText(bankcardbinding_cardNo), "取消"
                                , new String[]{"确定"},
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0)
                                            netCardBin();
                                    }
                                });
                    } else {
                        // Edit mode skips the BIN check and posts the form to the card detail URL
                        // built from cardID.
                        BindingCard(HttpConstant.getBankCardInfoDetail(cardID));
                    }
                }
                break;
        }
    }

    /**
     * Loads the existing card and fills the province, city, branch and card-number fields plus the
     * four IDs, so the pickers and checkElement see a complete form. On a login error it asks the
     * application to log in and, on success, calls itself again with the same card ID. Any other
     * error shows an alert.
     */
    private void getNetBankInfo(final String cardID) {
        OkGo.get(HttpConstant.getBankCardInfoDetail(cardID))
                .execute(new JsonCallBack<BankCardDetailResponse>() {
                    @Override
                    public void onError(Response<BankCardDetailResponse> response) {
                        if (response.getException() instanceof LoginAbnormalException)
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    // The detail load is retried only after a successful login.
                                    if (bo) {
                                        getNetBankInfo(cardID);
                                    }
                                }
                            });
                        else
                            appMsgUtils.showAlert("获取银行卡数据失败，请重试！");
                    }

                    @Override
                    public void onSuccess(Response<BankCardDetailResponse> response) {
                        // Only HTTP 200 is treated as card data. Any other code reaching onSuccess
                        // shows an alert and leaves the fields as they were.
                        switch (response.code()) {
                            case 200:
                                bankCardBean = response.body().getUbank();

                                bankcardbinding_openProvince.setText(bankCardBean.getProvincename());
                                bankcardbinding_openCounties.setText(bankCardBean.getCityname());
                                bankcardbinding_openBankAddress.setText(bankCardBean.getCreated_place());
                                bankcardbinding_cardNo.setText(bankCardBean.getAccount());

                                // Storing these IDs means a later pick is compared against the
                                // card's own values. For example, choosing the same province again
                                // keeps the loaded city.
                                open_bank_no = bankCardBean.getOpen_bank_no();
                                city_id = bankCardBean.getCity_id();
                                bank_id = bankCardBean.getBank_id();
                                province_id = bankCardBean.getProvince_id();
                                break;
                            default:
                                appMsgUtils.showAlert("获取银行卡数据异常");
                                break;
                        }
                    }
                });
    }

    /**
     * Checks the fields in on-screen order and alerts on the first empty one, so only one prompt
     * appears at a time. For example, with the bank and province filled but no city, it shows the
     * city prompt and returns false. The password is checked only when pageType is not 0.
     */
    private boolean checkElement() {
        if (isNull(bankcardbinding_bankName)) {
            showAlertView("提示", "请选择开户银行");
            return false;
        } else if (isNull(bankcardbinding_openProvince)) {
            showAlertView("提示", "请选择开户省份");
            return false;
        } else if (isNull(bankcardbinding_openCounties)) {
            showAlertView("提示", "请选择开户市县");
            return false;
        } else if (isNull(bankcardbinding_openBankAddress)) {
            showAlertView("提示", "请选择开户行地址");
            return false;
        } else if (isNull(bankcardbinding_cardNo)) {
            showAlertView("提示", "请填写银行卡号");
            return false;
        } else if (pageType != 0 && isNull(bankcardbinding_payPassword)) {
            showAlertView("提示", "请填写交易密码");
            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data, for example when the user backs out, leaves every
        // selection unchanged.
        if (data != null) {
            switch (resultCode) {
                case Constant.RESULT_OPENPROVINCE://开户省份
                    openProvinceAreaBean = (AreaResponse.AreaBean) data.getSerializableExtra(RESULT_DATA);
                    // A different province replaces the stored ID and text and clears the city
                    // bean, ID and text, because the city list is tied to the province. Picking
                    // the same province again changes nothing.
                    if (province_id == null || !province_id.equals(openProvinceAreaBean.getProvince_id())) {
                        province_id = openProvinceAreaBean.getProvince_id();
                        bankcardbinding_openProvince.setText(openProvinceAreaBean.getName());
                        openCountiesAreaBean = null;
                        city_id = null;
                        bankcardbinding_openCounties.setText("");
                    }
                    break;
                case Constant.RESULT_OPENCOUNTIES://开户县市
                    openCountiesAreaBean = (AreaResponse.AreaBean) data.getSerializableExtra(RESULT_DATA);
                    // A different city clears the chosen branch bean, its number and its text,
                    // since branches are looked up by city and bank together.
                    if (city_id == null || !city_id.equals(openCountiesAreaBean.getCity_id())) {
                        city_id = openCountiesAreaBean.getCity_id();
                        bankcardbinding_openCounties.setText(openCountiesAreaBean.getName());
                        openBankAddressBean = null;
                        open_bank_no = null;
                        bankcardbinding_openBankAddress.setText("");
                    }
                    break;
                case Constant.RESULT_BANKNAME://开户银行
                    bankInfoBean = (BankInfoResponse.BankInfoBean) data.getSerializableExtra(RESULT_DATA);
                    // A different bank clears the province bean, ID and text. Re-selecting the
                    // same bank keeps them.
                    if (bank_id == null || !bank_id.equals(bankInfoBean.getId())) {
                        bank_id = bankInfoBean.getId();
                        bankcardbinding_bankName.setText(bankInfoBean.getName());
                        openProvinceAreaBean = null;
                        province_id = null;
                        bankcardbinding_openProvince.setText("");
                    }
                    break;
                case Constant.RESULT_OPENBANKADDRESS://开户网点
                    openBankAddressBean = (OpenBankAddressResponse.OpenBankAddressBean) data.getSerializableExtra(RESULT_DATA);
                    // The branch is the last choice in the chain, so a change updates only its own
                    // number and text.
                    if (open_bank_no == null || !open_bank_no.equals(openBankAddressBean.getOpen_bank_no())) {
                        open_bank_no = openBankAddressBean.getOpen_bank_no();
                        bankcardbinding_openBankAddress.setText(openBankAddressBean.getName());
                    }
                    break;
            }
        }
    }

    /**
     * 发起卡bin请求
     * 校验通过后绑卡
     */
    private void netCardBin() {
        // The request body is the JSON object {"card_no": <typed number>}, built with Gson and
        // tagged with this activity.
        Map<String, String> params = new HashMap<>();
        params.put("card_no", getText(bankcardbinding_cardNo));
        ((PostRequest) OkGo.post(HttpConstant.BANKCARD_QUERY).upJson(
                new Gson().toJson(params)).tag(this)).execute(new JsonCallBack<CardBinResponse>(this) {
            @Override
            public void onError(Response<CardBinResponse> response) {
                appMsgUtils.showAlert("卡Bin校验失败！");
            }

            @Override
            public void onSuccess(Response<CardBinResponse> response) {
                switch (response.code()) {
                    case 200:
                        // A return code of "0000" means the card passed the check, and the
                        // response is kept. Any other code shows the server's ret_msg and stops
                        // before binding. The pageType test means binding starts from here only in
                        // add mode.
                        if (response.body().getRet_code().equals("0000")) {
                            cardBinResponse = response.body();
                            if (pageType == 0) { //绑卡
                                BindingCard(HttpConstant.ACCOUNT_BANKCREAT);
                            }
                        } else {
                            appMsgUtils.showAlert(response.body().getRet_msg());
                        }
                        break;
                    default:
                        // A non-200 code gets a short message instead of the alert used in
                        // onError.
                        appMsgUtils.show("卡Bin校验失败！");
                        break;
                }
            }
        });

    }

    /**
     * 绑定银行卡
     */
    private void BindingCard(String url) {
        // Builds {"account_user_bank": {...}} from the form. bank_city is the province text joined
        // directly to the city text, so "Guangdong" and "Shenzhen" give "GuangdongShenzhen". The
        // card number is sent twice, as account and as account_confirmation.
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.put("account", getText(bankcardbinding_cardNo));     //卡号
            jsonObject.put("bank_id", bank_id);     //银行的id
            jsonObject.put("bank_city", getText(bankcardbinding_openProvince) + getText(bankcardbinding_openCounties));        //银行的开户城市
            jsonObject.put("city_id", city_id);            //开户行城市ID
            jsonObject.put("paypass", getText(bankcardbinding_payPassword));        //密码

            jsonObject.put("created_place", getText(bankcardbinding_openBankAddress));    //银行的详细开户网点地址
            jsonObject.put("open_bank_no", open_bank_no); //银行的开户网点的号码

            jsonObject.put("account_confirmation", getText(bankcardbinding_cardNo)); //确认银行账号

            params.put("account_user_bank", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((PostRequest) OkGo.post(url).upJson(params)).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onError(Response<BaseResponse> response) {
                // A login error closes the screen once the alert is dismissed, without the
                // login-and-retry step used by getNetBankInfo.
                if (response.getException() instanceof LoginAbnormalException)
                    showAlertView("提示", "绑定失败，请重新登录后再试", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                else
                    appMsgUtils.showAlert("绑定银行卡失败,请重试！");
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                switch (response.code()) {
                    case 200:
                        // The server message is shown first. The application's bank state is set
                        // to 1 and the screen closes only when that dialog is dismissed.
                        showAlertView("提示", response.body().getInfo(),
                            new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    BaseApplication.getInstance().setBank_state(1);
                                    finish();
                                }
                            });
                        break;
                    default:
                        // Any other code shows the server's info after the failure text and keeps
                        // the screen open so the user can try again.
                        appMsgUtils.show("绑定银行卡失败 " + response.body().getInfo());
                        break;
                }
            }
        });
    }

}
