/*
 * Runs the card recharge screen: it loads the user's verified name and ID number, checks the
 * entered card number and amount, then chains three steps: a card BIN query, a server-side
 * recharge order, and a signed PayOrder handed to MobileSecurePayer. Each step starts only from
 * the previous step's success callback and stores its response in a field that later steps read,
 * so accountCenterResponse, cardBinResponse and rechargeResponse must all be filled before the
 * order is built or the card is bound. The submit button is disabled when the chain starts and
 * re-enabled on each failure path. The pay result comes back through mHandler, and a successful
 * payment calls BindingCard to register the card with the server.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.lorretro.qdw.lianlianpay.utils.BaseHelper;
import com.lorretro.qdw.lianlianpay.utils.Md5Algorithm;
import com.lorretro.qdw.lianlianpay.utils.MobileSecurePayer;
import com.lorretro.qdw.lianlianpay.utils.PayOrder;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.bean.AccountCenterResponse;
import com.lorretro.qdw.myaccount.bean.CardBinResponse;
import com.lorretro.qdw.myaccount.bean.RechargeResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.StringUtil;
import com.xw.repo.xedittext.XEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    /**
     * Extra key for a card number; when it is present the card field is filled and locked.
     */
    public static final String INTENT_DATA="intentData";
    public static final String INTENT_TYPE="intentType";
    /**
     * Extra key for a suggested amount; values under 100 are raised to 100 before they are shown.
     */
    public static final String INTENT_DATA_DEFAULT="intentDataDefault";

    private TextView recharge_name,recharge_ID,recharge_tips;
    private XEditText recharge_cardNO;
    private EditText recharge_amount;
    private Button recharge_submit;

    private RechargeResponse rechargeResponse;
    private AccountCenterResponse accountCenterResponse;
    private CardBinResponse cardBinResponse;
    private String   cardId,defaultAmount=null;
    private int type;
    /**
     * Created during field initialization, so the Handler binds to the looper of the thread that
     * constructs the activity; payAuth reports its result to it with what = 1.
     */
    private Handler mHandler = createHandler();


    /**
     * Keeps at most two digits after the decimal point, judged from the text already shown.
     * Example: with dest "12.3", typing "4" gives dotValue "3" and diff = (1+1)-2 = 0, so the
     * input is kept. With dest "12.34", typing "5" gives diff = 1 and subSequence(0, 0), an empty
     * result that drops the character.
     */
    InputFilter lengthfilter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // source:当前输入的字符
            // start:输入字符的开始位置
            // end:输入字符的结束位置
            // dest：当前已显示的内容
            // dstart:当前光标开始位置
            // dend:当前光标结束位置
            if ("".equals(source.toString()))
            {
                // An empty source means a deletion; returning null accepts the change as it is.
                return null;
            }
            String dValue = dest.toString();
            // The dot is escaped because split takes a regex. With no dot the array has length 1,
            // and the input passes unchanged.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1)
            {
                String dotValue = splitArray[1];
                int diff = (dotValue.length() + 1) - 2;
                if (diff > 0)
                {
                    // Trimming diff characters off the end of the input holds the decimals at two.
                    return source.subSequence(start, end - diff);
                }
            }
            return null;
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        recharge_name= (TextView) findViewById(R.id.recharge_name);
        recharge_ID= (TextView) findViewById(R.id.recharge_ID);
        recharge_tips= (TextView) findViewById(R.id.recharge_tips);
        recharge_cardNO=(XEditText) findViewById(R.id.recharge_cardNO);
        // Shows the card number in blocks of four digits, up to six blocks.
        recharge_cardNO.setPattern(new int[]{4 , 4 , 4 , 4 ,4 , 4});
        recharge_amount=(EditText)findViewById(R.id.recharge_amount);
        recharge_amount.setFilters(new InputFilter[]{lengthfilter});
        recharge_submit=(Button) findViewById(R.id.recharge_submit);


    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("充值");

        String cardNo=getIntent().getStringExtra(INTENT_DATA);
        defaultAmount=getIntent().getStringExtra(INTENT_DATA_DEFAULT);
        // An amount below the 100 minimum enforced on submit is raised to 100, so a prefilled
        // value always passes that check. A compareTo result of -1 is treated as less than.
        if(defaultAmount!=null){
            if(DecimalUtil.compareTo(defaultAmount,"100")==-1){
                recharge_amount.setText("100");
            }else{
                recharge_amount.setText(defaultAmount);
            }
        }
        // A card number supplied by the caller cannot be edited, so the recharge goes to that
        // card.
        if(cardNo!=null){
            recharge_cardNO.setTextToSeparate(cardNo);
            recharge_cardNO.setFocusable(false);
            recharge_cardNO.setEnabled(false);
        }
        SpannableString spannableString=new SpannableString(getResources().getString(R.string.recharge_tips));
        int end= spannableString.length();
        // The first clickable span runs from 《 through the matching 》. The second and third spans
        // are fixed offsets from that point, and the red span uses fixed offsets from the start,
        // so all of them follow the current text of R.string.recharge_tips and must be updated if
        // that text changes. Example: if 》 is at index 20, firstEnd is 21, span 2 covers 54 to 66,
        // and span 3 runs from 80 to the end.
        int firsStar=spannableString.toString().indexOf("《");
        int firstEnd=spannableString.toString().indexOf("》")+1;
        int secondStar=firstEnd+33;
        int secondEnd=firstEnd+33+12;
        int thirdStar=secondEnd+14;
        int thirdEnd=end;
        spannableString.setSpan(new Clickable(1),firsStar,firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(2),secondStar,secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(3),thirdStar,thirdEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The red colour covers characters 49 to 103 no matter where the brackets fall, so setSpan
        // needs the text to be at least 103 characters long.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),49,103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        recharge_tips.setText(spannableString);
        // LinkMovementMethod routes taps to the Clickable spans; without it the spans are drawn
        // but do not respond.
        recharge_tips.setMovementMethod(LinkMovementMethod.getInstance());

        // Loads the name and ID number that constructGesturePayOrder later reads from
        // accountCenterResponse.
        getData();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        recharge_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 BaseApplication.getInstance().youMenEvent(RechargeActivity.this,"charge","clickButton","1");

                // The checks run in order and stop at the first failure: card filled in, amount
                // filled in, amount at least 100, amount at most 1000000, card at least 14
                // characters. Example: "99.5" fails the third check, while "1000000" passes
                // because only values above it are refused.
                if(getText(recharge_cardNO).equals("")){
                    appMsgUtils.showAlert("请填写银行卡号！");
                    return;
                }
                if(getText(recharge_amount).equals("")){
                    appMsgUtils.showAlert("请填写充值金额");
                    return;
                }
                if(DecimalUtil.compareTo(getText(recharge_amount),"100")<0){
                    appMsgUtils.showAlert("充值金额不能少于100元");
                    return;
                }
                if(DecimalUtil.compareTo(getText(recharge_amount),"1000000")>0){
                    appMsgUtils.showAlert("您输入的金额过大请核对");
                    return;
                }
                if(getText(recharge_cardNO).length()<14){
                    appMsgUtils.showAlert("卡号必须大于14位");
                    return;
                }

                // Disabled so the chain cannot be submitted twice while requests run; each failure
                // callback along the chain turns it back on.
                recharge_submit.setEnabled(false);
                netCardBin();


            }
        });

        //线下汇款查看银行信息
        findViewById(R.id.recharge_offlinePay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RechargeActivity.this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE,7);
                startActivity(intent);
            }
        });

    }


    /**
     * First step of the chain: posts the card number as {"card_no": ...}. A 200 reply with
     * ret_code "0000" stores the result, whose bank code BindingCard later needs, and moves on to
     * netWebRecharge. Any other reply re-enables submit and shows the server's message or a fixed
     * error.
     */
    private void netCardBin(){

        Map<String,String> params=new HashMap<String,String>();
        params.put("card_no",getText(recharge_cardNO));
        OkGo.<CardBinResponse>post(HttpConstant.BANKCARD_QUERY).upJson(mapToJson(params)).execute(new JsonCallBack<CardBinResponse>() {
            @Override
            public void onSuccess(Response<CardBinResponse> response) {
                switch (response.code()){
                    case 200:
                        if(response.body().getRet_code().equals("0000")){
                            cardBinResponse=response.body();
                            netWebRecharge();
                        }else{
                            recharge_submit.setEnabled(true);
                            appMsgUtils.showAlert(response.body().getRet_msg());
                        }
                        break;
                    default:
                        recharge_submit.setEnabled(true);
                        appMsgUtils.show("卡Bin校验失败！");
                        break;

                }
            }

            @Override
            public void onError(Response<CardBinResponse> response) {
                // A login failure starts a fresh login, and the query is repeated only if that
                // login succeeds.
                if(response.getException() instanceof LoginAbnormalException){
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                netCardBin();
                            }
                        }
                    });
                }else{
                    recharge_submit.setEnabled(true);
                    appMsgUtils.showAlert("卡Bin校验失败！");
                }
            }
        });
    }

    /**
     * Second step: asks the server to create a recharge order for the entered amount and card. A
     * successful body supplies the order number, user id and registration time used in the pay
     * order, so it is stored before netLianLianPay runs. Tagging the request with the activity
     * lets OkGo cancel it by that tag.
     */
    private void netWebRecharge(){

        Map<String,String> params=new HashMap<String,String>();
        params.put("money",getText(recharge_amount));
        params.put("payment_id","2");
        params.put("card_no",getText(recharge_cardNO));
        OkGo.<RechargeResponse>post(HttpConstant.RECHARGE_CREATE).tag(this).upJson(mapToJson(params)).execute(new JsonCallBack<RechargeResponse>(this) {
            @Override
            public void onSuccess(Response<RechargeResponse> response) {
                switch (response.code()){
                    case 200:
                        // A null body or isSuccess() false counts as a failure even with HTTP 200.
                        if(response.body()==null||!response.body().isSuccess()){
                            recharge_submit.setEnabled(true);
                            appMsgUtils.show(response.body()==null?"数据为null":response.body().getInfo());
                        }else{
                            rechargeResponse=response.body();
                            netLianLianPay();
                        }
                        break;
                    default:
                        recharge_submit.setEnabled(true);
                        appMsgUtils.show(response.body().getInfo());
                        break;
                }
            }

            @Override
            public void onError(Response<RechargeResponse> response) {
                if(response.getException() instanceof LoginAbnormalException){
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                netWebRecharge();
                            }
                        }
                    });
                }else{
                    recharge_submit.setEnabled(true);
                    appMsgUtils.showAlert("服务器充值失败");
                }

            }

        });
    }

    /**
     * Third step: builds and signs the pay order, serializes it with BaseHelper.toJSONString, and
     * passes it to payAuth with message code 1, which mHandler handles. Submit is re-enabled as
     * soon as the call returns, without waiting for the payment result.
     */
    private void netLianLianPay(){

        MobileSecurePayer msp = new MobileSecurePayer();
        PayOrder payOrder= constructGesturePayOrder();
        String content4Pay = BaseHelper.toJSONString(payOrder);

        // 调用签约接口
        msp.payAuth(content4Pay,mHandler, 1, this,false);
        recharge_submit.setEnabled(true);

    }

    /**
     * Produces a flat JSON object from the map, e.g. {"money":"100","payment_id":"2"}; key order
     * follows the HashMap.
     */
    private String mapToJson(Map<String,String>params){
        Gson gson=new Gson();
        return gson.toJson(params);
    }



    /**
     * Fills the name and masked ID number and keeps the response for the pay order. A null body or
     * non-200 code disables submit, because the order cannot be built without this data. A login
     * failure logs in again and retries.
     */
    private void getData(){
        OkGo.<AccountCenterResponse>get(HttpConstant.ACCOUNT_APPROVE).execute(
                new JsonCallBack<AccountCenterResponse>() {
                    @Override
                    public void onSuccess(Response<AccountCenterResponse> response) {
                        switch (response.code()){
                            case 200:
                                if(response.body()!=null){
                                    accountCenterResponse=response.body();
                                    recharge_name.setText(response.body().getRealname());
                                    recharge_ID.setText(StringUtil.stringAddStar(3,4,11,response.body().getCard_id()));
                                }else{
                                    appMsgUtils.showAlert("数据为null，请重新进入");
                                    recharge_submit.setEnabled(false);
                                }
                                break;
                            default:
                                appMsgUtils.show("请求错误:"+response.code());
                                recharge_submit.setEnabled(false);
                                break;
                        }
                    }

                    @Override
                    public void onError(Response<AccountCenterResponse> response) {
                        if(response.getException() instanceof LoginAbnormalException){
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    if (bo) {
                                        getData();
                                    }
                                }
                            });
                        }else{
                            appMsgUtils.show("请求失败，请检查网络连接后重试！");
                        }
                    }
                }
        );
    }

    /**
     * Builds the order from the entered amount and card, rechargeResponse and
     * accountCenterResponse, so both responses must be loaded. The MD5 sign covers
     * BaseHelper.sortParam of the order as filled up to sign_type. Id_no, acct_name, card_no,
     * flag_modify and user_id are set afterwards, so they are not in the signed content, and
     * moving a setter across the sortParam call changes the signature.
     */
    private PayOrder constructGesturePayOrder() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        // The same yyyyMMddHHmmss stamp serves as both the order time and the order info.
        String timeString = dataFormat.format(date);
        PayOrder order = new PayOrder();
        order.setBusi_partner("101001");
        order.setDt_order(timeString);
        order.setInfo_order(timeString);
        order.setMoney_order(getText(recharge_amount));
        order.setName_goods("示例平台用户充值");
        order.setNo_order(rechargeResponse.getData());
        order.setNotify_url(HttpConstant.DOMAIN+"/api/v1/account/recharge/receive_from_ll");
        order.setOid_partner("YOUR_OID_PARTNER");   //连连支付分配给商户的唯一编号

        // Risk data goes into the order as one JSON string, built from the verified name, the ID
        // number and the server's user fields.
        Map<String,String> riskItem=new HashMap<>();
        riskItem.put("user_info_full_name",accountCenterResponse.getRealname());
        riskItem.put("user_info_dt_register",rechargeResponse.getUser_created_at());
        riskItem.put("frms_ware_category","2009");
        riskItem.put("user_info_mercht_userno",rechargeResponse.getUser_id());
        riskItem.put("user_info_identify_type","0");
        riskItem.put("user_info_identify_state","");
        riskItem.put("user_info_id_no",accountCenterResponse.getCard_id());


        order.setValid_order("10080");
        Gson gson=new Gson();
        order.setRisk_item(gson.toJson(riskItem));
        order.setSign_type("MD5");
        String content = BaseHelper.sortParam(order);
        String sign = Md5Algorithm.getInstance().sign(content,"YOUR_MD5_KEY");
        order.setSign(sign);
        order.setId_no(accountCenterResponse.getCard_id());
        order.setAcct_name(accountCenterResponse.getRealname());
        order.setCard_no(getText(recharge_cardNO));
        order.setFlag_modify("1");
        order.setUser_id(rechargeResponse.getUser_id());

        return order;
    }

    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg)
            {
                String strRet = (String) msg.obj;
                // Only what = 1, the code passed to payAuth, is handled. ret_code "0000" with
                // result_pay SUCCESS shows success, reports the amount through youMenEventValue
                // and binds the card. "0000" without SUCCESS, and any code other than "2008",
                // shows ret_msg with the code. "2008" shows a dialog only when result_pay is
                // PROCESSING; otherwise nothing is shown.
                switch (msg.what)
                {
                    case 1:
                    {
                        // 处理签约返回信息
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        if ("0000".equals(retCode))
                        {
                            String resulPay = objContent.optString("result_pay");
                            if ("SUCCESS".equalsIgnoreCase(resulPay))
                            {
                                BaseHelper.showDialog(RechargeActivity.this, "提示", "支付成功，交易状态码：" + retCode,
                                        android.R.drawable.ic_dialog_alert);
                                BaseApplication.getInstance().youMenEvent(RechargeActivity.this,"charge","status","1");
                                BaseApplication.getInstance().youMenEventValue(RechargeActivity.this,"ChargeAmount",
                                        "status","1", DecimalUtil.toInt(getText(recharge_amount)));

                                // Card binding runs only after a confirmed successful payment.
                                BindingCard();
                            }
                            else
                            {
                                BaseApplication.getInstance().youMenEvent(RechargeActivity.this,"charge","statusCode",retCode);
                                BaseApplication.getInstance().youMenEventValue(RechargeActivity.this,"ChargeAmount",
                                        "statusCode",retCode, DecimalUtil.toInt(getText(recharge_amount)));
                                BaseHelper.showDialog(RechargeActivity.this, "提示", retMsg + "，交易状态码:" + retCode,
                                        android.R.drawable.ic_dialog_alert);
                            }
                        }
                        else if("2008".equals(retCode))
                        {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay))
                            {
                                BaseHelper.showDialog(RechargeActivity.this, "提示", objContent.optString("ret_msg") + "交易状态码：" + retCode,
                                        android.R.drawable.ic_dialog_alert);
                                BaseApplication.getInstance().youMenEvent(RechargeActivity.this,"charge","statusCode",retCode);
                                BaseApplication.getInstance().youMenEventValue(RechargeActivity.this,"ChargeAmount",
                                        "statusCode",retCode, DecimalUtil.toInt(getText(recharge_amount)));
                            }
                        }
                        else
                        {
                            BaseHelper.showDialog(RechargeActivity.this, "提示", retMsg + "，交易状态码:" + retCode,
                                    android.R.drawable.ic_dialog_alert);
                            BaseApplication.getInstance().youMenEvent(RechargeActivity.this,"charge","statusCode",retCode);
                            BaseApplication.getInstance().youMenEventValue(RechargeActivity.this,"ChargeAmount",
                                    "statusCode",retCode, DecimalUtil.toInt(getText(recharge_amount)));
                        }
                    }
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Registers the paid card with the server as a bank account, nested as {"account_user_bank":
     * {...}}, with the bank id mapped from the BIN query's bank code and the card number repeated
     * as the confirmation. The success reply is ignored. After a login failure it logs in and
     * retries; other errors end silently.
     */
    private void BindingCard(){
        JSONObject jsonObject = new JSONObject();
        JSONObject params=new JSONObject();
        try {
            jsonObject.put("account",getText(recharge_cardNO));
            jsonObject.put("bank_id",Constant.LLBankCodeToMyBankId(cardBinResponse.getBank_code()));
            jsonObject.put("bank_city","");
            jsonObject.put("city_id","");
            jsonObject.put("created_place","");
            jsonObject.put("open_bank_no","");
            jsonObject.put("account_confirmation",getText(recharge_cardNO));

            params.put("account_user_bank",jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<BaseResponse>post(HttpConstant.ACCOUNT_BANKCREAT).upJson(params).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {

            }

            @Override
            public void onError(Response<BaseResponse> response) {
                if(response.getException() instanceof LoginAbnormalException){
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                BindingCard();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Link span for the tips text. clicType picks the action: 1 and 3 open AboutActivity with
     * types 5 and 6, and 2 asks for confirmation before placing a call.
     */
    class Clickable extends ClickableSpan {
        private int clicType;
        public Clickable(int type){
            clicType=type;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Uses the app's link colour and removes the default underline.
            ds.setColor(getResources().getColor(R.color.c_textClickColor));
            ds.setUnderlineText(false);

        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();

            switch (clicType){
                case 1:
                    intent.setClass(RechargeActivity.this,AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE,5);
                    startActivity(intent);
                    break;
                case 2:
                    showAlertView("呼叫示例平台客服","工作时间：9:00-17:00","取消", new String[]{"确定"}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the "确定" item, so the call starts only after
                            // confirmation. ACTION_CALL dials directly and needs the CALL_PHONE
                            // permission.
                            if (position == 0) {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000")));
                            }

                        }
                    });

                    break;
                case 3:
                    intent.setClass(RechargeActivity.this,AboutActivity.class);
                    intent.putExtra(AboutActivity.INTENT_TYPE,6);
                    startActivity(intent);
            }
        }
    }
}
