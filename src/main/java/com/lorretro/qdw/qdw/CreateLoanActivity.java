/*
 * Loan application form whose visible fields and labels depend on a business type passed in the
 * intent. The type chosen in initDate also fixes the loan_type label sent to the server.
 * Submitting validates a fixed set of required fields and disables the button. It then fetches a
 * CSRF token with getToken. submitNetData posts the whole form as JSON with that token. Each
 * failure path turns the button back on. A successful submission closes the screen once its
 * message is dismissed.
 */
package com.lorretro.qdw.qdw;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLoanActivity extends BaseActivity {
    /**
     * Intent extra key holding the integer business type read in initDate.
     */
    public static final String INTENT_TYPE = "intentType";
    /**
     * Numbered inputs; createParameter maps each one to a JSON key, so a field's meaning is set
     * there rather than by its number.
     */
    private EditText createloan_value01;
    private EditText createloan_value02;
    private EditText createloan_value03;
    private EditText createloan_value04;
    private EditText createloan_value05;
    private EditText createloan_value06;
    private EditText createloan_value07;
    private EditText createloan_value08;
    private EditText createloan_value09;
    private EditText createloan_value10;
    private EditText createloan_value11;
    private EditText createloan_value12;
    private EditText createloan_value13;
    private EditText createloan_value14;
    private EditText createloan_value15;
    private EditText createloan_value16;
    private EditText createloan_value17;
    private EditText createloan_value18;
    private EditText createloan_value19;
    private EditText createloan_value20;
    private EditText createloan_value21;
    private EditText createloan_value22;
    private LoadingDialog loadingDialog;
    /**
     * Business type from the intent; 0 when the extra is absent. Cases 2, 3, 4, 6, 7 and 8 change
     * the layout and the loan_type value.
     */
    private int type = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_createloan;
    }

    @Override
    protected void initView() {
        // Built here so the dialog exists before any request callback could use it.
        loadingDialog = new LoadingDialog(this);
        createloan_value01 = (EditText) findViewById(R.id.createloan_value01);
        createloan_value02 = (EditText) findViewById(R.id.createloan_value02);
        createloan_value05 = (EditText) findViewById(R.id.createloan_value05);
        createloan_value06 = (EditText) findViewById(R.id.createloan_value06);
        createloan_value07 = (EditText) findViewById(R.id.createloan_value07);
        createloan_value08 = (EditText) findViewById(R.id.createloan_value08);
        createloan_value09 = (EditText) findViewById(R.id.createloan_value09);
        createloan_value10 = (EditText) findViewById(R.id.createloan_value10);
        createloan_value11 = (EditText) findViewById(R.id.createloan_value11);
        createloan_value12 = (EditText) findViewById(R.id.createloan_value12);
        createloan_value13 = (EditText) findViewById(R.id.createloan_value13);
        createloan_value14 = (EditText) findViewById(R.id.createloan_value14);
        createloan_value15 = (EditText) findViewById(R.id.createloan_value15);
        createloan_value16 = (EditText) findViewById(R.id.createloan_value16);
        createloan_value17 = (EditText) findViewById(R.id.createloan_value17);
        createloan_value18 = (EditText) findViewById(R.id.createloan_value18);
        createloan_value19 = (EditText) findViewById(R.id.createloan_value19);
        createloan_value20 = (EditText) findViewById(R.id.createloan_value20);
        createloan_value21 = (EditText) findViewById(R.id.createloan_value21);
        createloan_value22 = (EditText) findViewById(R.id.createloan_value22);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("我要借款");
        type = getIntent().getIntExtra(INTENT_TYPE, 0);
        // Types without a case, such as 0, 1 or 5, keep the layout's default visibility and
        // labels.
        switch (type) {
            // Sole proprietor: relabels the first two fields for a person and address, shows the
            // personal rows 10, 11, 21 and 22, and hides rows 05 to 07.
            case 2://个体经营
                ((TextView) findViewById(R.id.createloan_text01)).setText("借款人名称");
                ((TextView) findViewById(R.id.createloan_text02)).setText("地址");
                findViewById(R.id.createloan_layout10).setVisibility(View.VISIBLE);
                findViewById(R.id.createloan_layout11).setVisibility(View.VISIBLE);
                findViewById(R.id.createloan_layout21).setVisibility(View.VISIBLE);
                findViewById(R.id.createloan_layout22).setVisibility(View.VISIBLE);

                findViewById(R.id.createloan_layout07).setVisibility(View.GONE);
                findViewById(R.id.createloan_layout05).setVisibility(View.GONE);
                findViewById(R.id.createloan_layout06).setVisibility(View.GONE);
                break;
            case 3://批发零售业
                // Types 3 and 8 both show row 09, which createParameter sends as industry.
                findViewById(R.id.createloan_layout09).setVisibility(View.VISIBLE);
                break;
            case 4://旅游业
                // Row 08 is sent as transport_type.
                findViewById(R.id.createloan_layout08).setVisibility(View.VISIBLE);
                break;
            case 6://农牧业
                // Rows 12 and 13 are sent as contracted_land and last_year_planting_crops.
                findViewById(R.id.createloan_layout12).setVisibility(View.VISIBLE);
                findViewById(R.id.createloan_layout13).setVisibility(View.VISIBLE);
                break;
            case 7://餐饮住宿业
                // Rows 14 and 15 are sent as store_area and monthly_transaction_amount.
                findViewById(R.id.createloan_layout14).setVisibility(View.VISIBLE);
                findViewById(R.id.createloan_layout15).setVisibility(View.VISIBLE);
                break;
            case 8://生产制造业
                findViewById(R.id.createloan_layout09).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        findViewById(R.id.createloan_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the token request, so a double tap cannot send two
                // submissions; getToken and submitNetData re-enable it.
                if (checkingElement()) {
                    findViewById(R.id.createloan_submitBtn).setEnabled(false);
                    getToken();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, e.g. an empty name and
     * an empty amount show just the name message.
     */
    private boolean checkingElement() {
        boolean valid = true;
        String msg = "";
        if (isNull(createloan_value01)) {
            // The empty-name message follows the layout: type 2 relabels the field for a borrower,
            // while other types ask for a company name.
            if (type == 2) {
                msg = "借款人名称不能为空";
            } else {
                msg = "企业名称不能为空";
            }
            valid = false;
        } else if (isNull(createloan_value20)) {
            msg = "借款用途不能为空";
            valid = false;
        } else if (!StringUtil.isMobileNO(getText(createloan_value19))) {
            msg = "手机号码格式有误，请输入正确的手机号";
            valid = false;
        } else if (isNull(createloan_value18)) {
            msg = "联系人姓名不能为空";
            valid = false;
        } else if (isNull(createloan_value16)) {
            msg = "意向借款金额不能为空";
            valid = false;
        } else if (isNull(createloan_value17)) {
            msg = "预期借款期限不能为空";
            valid = false;
        }

        // One alert at most per tap; the caller sees false and does not disable the button.
        if (!valid) {
            showAlertView("提示", msg);
        }
        return valid;
    }

    /**
     * Builds the request body, with every input sent whether or not its row is visible for the
     * current type.
     */
    private String createParameter() {
        JSONObject object = new JSONObject();
        try {
            // Types with no case send no loan_type key at all, though type_id is still sent.
            switch (type) {
                case 2://个体经营
                    object.put("loan_type", "个体经营");
                    break;
                case 3://批发零售业
                    object.put("loan_type", "企业经营-批发零售业");
                    break;
                case 4://旅游运输业
                    object.put("loan_type", "企业经营-旅游运输业");
                    break;
                case 6://农牧业
                    object.put("loan_type", "企业经营-农牧业");
                    break;
                case 7://住宿餐饮业
                    object.put("loan_type", "企业经营-餐饮住宿业");
                    break;
                case 8://生产制造业
                    object.put("loan_type", "企业经营-生产制造业");
                    break;
            }
            object.put("company_name", getText(createloan_value01));
            object.put("quyu", getText(createloan_value02));
            object.put("operation_year", getText(createloan_value05));
            object.put("last_year_income", getText(createloan_value06));
            object.put("profit_rate", getText(createloan_value07));
            object.put("transport_type", getText(createloan_value08));
            object.put("industry", getText(createloan_value09));
            object.put("gender", getText(createloan_value10));
            object.put("age", getText(createloan_value21));
            object.put("career", getText(createloan_value11));
            object.put("annual_income", getText(createloan_value22));
            object.put("contracted_land", getText(createloan_value12));
            object.put("last_year_planting_crops", getText(createloan_value13));
            object.put("store_area", getText(createloan_value14));
            object.put("monthly_transaction_amount", getText(createloan_value15));
            object.put("use", getText(createloan_value20));
            object.put("amount", getText(createloan_value16));
            object.put("term", getText(createloan_value17));
            object.put("name", getText(createloan_value18));
            object.put("tel", getText(createloan_value19));
            // type_id is sent as the raw integer from the intent, alongside the text label above.
            object.put("type_id", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Sends the form with the CSRF token fetched by getToken. The request is tagged with this
     * activity.
     */
    private void submitNetData(String token) {
        findViewById(R.id.createloan_submitBtn).setEnabled(false);
        OkGo.<BaseResponse>post(HttpConstant.CREATELOAN)
                .headers("X-CSRF-Token", token)
                .upJson(createParameter()).tag(this)
                .execute(new JsonCallBack<BaseResponse>(this) {

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        appMsgUtils.showAlert("提交信息失败，请检查网络");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        findViewById(R.id.createloan_submitBtn).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // A 200 is the only status that can close the screen; any other status
                        // shows the server's info text and stays on the form.
                        switch (response.code()) {
                            case 200:
                                if (response.body().isSuccess()) {
                                    // finish runs on dismiss, so the user always sees the server's
                                    // message before the screen closes.
                                    showAlertView("提示", response.body().getInfo(), new OnDismissListener() {
                                        @Override
                                        public void onDismiss(Object o) {
                                            finish();
                                        }
                                    });
                                } else {
                                    showAlertView("提示", response.body().getInfo());
                                }
                                break;
                            default:
                                showAlertView("提示", response.body().getInfo());
                        }
                    }
                });
    }

    private void getToken() {
        // Fetches a CSRF token from GET_TOKEN; this request is not tagged, unlike the form post.
        OkGo.<BaseResponse>get(HttpConstant.GET_TOKEN).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onError(Response<BaseResponse> response) {
                // A network error re-enables the button here, because submitNetData is never
                // reached.
                appMsgUtils.showAlert("请求错误，请重试");
                findViewById(R.id.createloan_submitBtn).setEnabled(true);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // Without a token the button comes back on here; with one, the form's request
                // turns it back on when it ends.
                if (response.body().isSuccess()) {
                    // The token is read from a response header, not from the body; the body's
                    // success flag only decides whether to go on.
                    submitNetData(response.getRawResponse().header("X-Csrf-Token"));
                } else {
                    appMsgUtils.showAlert(response.body().getInfo());
                    findViewById(R.id.createloan_submitBtn).setEnabled(true);
                }
            }
        });
    }

}
