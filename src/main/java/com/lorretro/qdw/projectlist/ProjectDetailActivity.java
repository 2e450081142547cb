/*
 * Loads one project's detail from the server and shows it, then routes each tapped section to a
 * sub-screen that receives part of the loaded data. getHttpData is called from resumeInitDate. On
 * an HTTP 200 reply it stores the body in projectDetailResponse and calls initDate, which fills
 * the views. onClick reads that same field, and any tap before a response exists shows an error
 * dialog and closes the screen. The share icon posts a delayed message to myHandler. The handler
 * screenshots the scroll view into an image file and opens a share sheet on that file.
 */
package com.lorretro.qdw.projectlist;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.myaccount.ModifyActivity;
import com.lorretro.qdw.projectlist.bean.ProjectDetailResponse;
import com.lorretro.qdw.utils.CalculateUtil;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.DecimalUtil;
import com.lorretro.qdw.utils.ImageUtils;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.BigAndSmallTextView;
import com.lorretro.qdw.view.MySeekBar;

import java.io.Serializable;

/**
 * 项目详情
 *
 */

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {

    //启动使用的URL
    private String detailUrl;

    //详情bean
    private ProjectDetailResponse projectDetailResponse;

    //金额显示
    private TextView projectdetail_account;
    //用于截图分享的滚动视图
    private ScrollView projectdetail_scrollview;
    //利率
    private BigAndSmallTextView projectdetail_apr;
    //期限
    private TextView projectdetail_period;
    //待投资金额
    private TextView projectdetail_account_wait;
    //起息日期
    private TextView projectdetail_date1;
    //到期日期
    private TextView projectdetail_date2;
    //项目名称
    private TextView projectdetail_name;
    //进度
    private MySeekBar projectdetail_scaleProgress;
    //立即投资按钮
    private Button projectdetail_investmentBtn;
    //RepaymentPlan
    private TextView projectdetail_RepaymentPlan_text;
    //InvestmentRecord
    private TextView projectdetail_InvestmentRecord_text;
    //Assess
    private TextView projectdetail_Assess_text;
    //CheckBox
    private CheckBox projectassess_credit01;
    private CheckBox projectassess_credit02;
    private CheckBox projectassess_credit04;
    private CheckBox projectassess_credit05;
    private CheckBox projectassess_credit07;
    private CheckBox projectassess_credit09;

    @Override
    protected int setContentView() {
        return R.layout.activity_projectdetail;
    }

    @Override
    protected void initView() {
        baseActionbar.setTitle1("项目详情");
        //分享图片
        baseActionbar.setRightFunction(getResources().getDrawable(R.mipmap.share2),null);
        // Tapping the share icon only queues message 0 with a one second delay. The screenshot and
        // share sheet are built later in myHandler.handleMessage, on the main thread.
        baseActionbar.setRightImageViewClickListener(new Actionbar.RightImageViewOnClickListener() {
            @Override
            public void onClick(View v) {
                //获取Bitmap并存储
                myHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });

        projectdetail_account = (TextView) findViewById(R.id.projectdetail_account);
        projectdetail_scrollview = (ScrollView)findViewById(R.id.projectdetail_scrollview);
        projectdetail_apr = (BigAndSmallTextView) findViewById(R.id.projectdetail_apr);
        projectdetail_period = (TextView) findViewById(R.id.projectdetail_period);
        projectdetail_account_wait = (TextView) findViewById(R.id.projectdetail_account_wait);
        projectdetail_date1 = (TextView) findViewById(R.id.projectdetail_date1);
        projectdetail_date2 = (TextView) findViewById(R.id.projectdetail_date2);
        projectdetail_name = (TextView) findViewById(R.id.projectdetail_name);
        projectdetail_scaleProgress = (MySeekBar) findViewById(R.id.projectdetail_scaleProgress);
        projectdetail_investmentBtn = (Button) findViewById(R.id.projectdetail_investmentBtn);
        projectdetail_RepaymentPlan_text = (TextView) findViewById(R.id.projectdetail_RepaymentPlan_text);
        projectdetail_InvestmentRecord_text = (TextView) findViewById(R.id.projectdetail_InvestmentRecord_text);
        projectdetail_Assess_text = (TextView) findViewById(R.id.projectdetail_Assess_text);



        projectassess_credit01 = (CheckBox) findViewById(R.id.projectassess_credit01);
        projectassess_credit02 = (CheckBox) findViewById(R.id.projectassess_credit02);
        projectassess_credit04 = (CheckBox) findViewById(R.id.projectassess_credit04);
        projectassess_credit05 = (CheckBox) findViewById(R.id.projectassess_credit05);
        projectassess_credit07 = (CheckBox) findViewById(R.id.projectassess_credit07);
        projectassess_credit09 = (CheckBox) findViewById(R.id.projectassess_credit09);


        // Relative path of the detail endpoint, read from the launching intent. getHttpData
        // appends it to HttpConstant.DOMAIN on every fetch.
        detailUrl = getIntent().getStringExtra(Constant.PROJECTLIST_ITEM_URL);
    }

    /**
     * Copies the fetched response into the views. It can run again after each later fetch,
     * overwriting the earlier values.
     */
    @Override
    protected void initDate() {
        // Nothing is drawn until a response exists. The button then follows status and
        // account_wait. Status "1" with a compareTo result of 1 against "0" enables it. Status "1"
        // with a result of 0 disables it and shows the fully-raised text. Status "2" shows the
        // repaying text. Any other status only disables the button and keeps its current text.
        if (projectDetailResponse != null) {
            //设置按钮
            if (projectDetailResponse.getStatus().equals("1") && DecimalUtil.compareTo(projectDetailResponse.getAccount_wait(),"0") == 1) {
                projectdetail_investmentBtn.setEnabled(true);
            } else if (projectDetailResponse.getStatus().equals("1") && DecimalUtil.compareTo(projectDetailResponse.getAccount_wait(),"0") == 0) {
                projectdetail_investmentBtn.setEnabled(false);
                projectdetail_investmentBtn.setText("项目已完成募集");
            } else if(projectDetailResponse.getStatus().equals("2")) {
                projectdetail_investmentBtn.setText("项目正在回款");
                projectdetail_investmentBtn.setEnabled(false);
            } else {
                projectdetail_investmentBtn.setEnabled(false);
            }

            //设置风控评级
            if(projectDetailResponse.getRisk() != null) {
                // Each box shows one boolean flag of the risk object, while the assess row only
                // gets the grade text.
                projectassess_credit01.setChecked(projectDetailResponse.getRisk().isCardid());
                projectassess_credit02.setChecked(projectDetailResponse.getRisk().isBkopaclice());
                projectassess_credit04.setChecked(projectDetailResponse.getRisk().isPercrept());
                projectassess_credit05.setChecked(projectDetailResponse.getRisk().isEnpbslice());
                projectassess_credit07.setChecked(projectDetailResponse.getRisk().isFinrept());
                projectassess_credit09.setChecked(projectDetailResponse.getRisk().isBslscot());
                projectdetail_Assess_text.setText("信用等级"+projectDetailResponse.getRisk().getCretgrade());
            }

            if(projectDetailResponse.getRepays() != null) {
                // The count comes straight from the list size, e.g. 12 repays give "共12期". A null
                // list leaves the label with its layout text.
                projectdetail_RepaymentPlan_text.setText("共"+ projectDetailResponse.getRepays().size() + "期");
            }

            if(projectDetailResponse.getTenders() != null) {
                projectdetail_InvestmentRecord_text.setText("已出借" + projectDetailResponse.getTenders().size() + "笔");
            }

            //初始化标题
            baseActionbar.setTitle1(projectDetailResponse.getName());
            // The claims number goes into projectdetail_name, while the project name itself
            // replaces the fixed title set in initView.
            projectdetail_name.setText("（债权编号：" + projectDetailResponse.getClaims_no() + "）");
            //初始化金额
            projectdetail_account.setText(StringUtil.formatTo(projectDetailResponse.getAccount()));
            //初始化apr
            projectdetail_apr.setTextYesSuffixAddColor(CalculateUtil.getAprFormatAdd(projectDetailResponse.getApr()));
            //初始化期限
            projectdetail_period.setText(projectDetailResponse.getPeriod());
            //待投资金额
            projectdetail_account_wait.setText(StringUtil.formatTo(projectDetailResponse.getAccount_wait()));
            //起息日期
            projectdetail_date1.setText(projectDetailResponse.getStart_time());
            //到期日期
            projectdetail_date2.setText(projectDetailResponse.getEnd_time());
            //进度条：已投金额占总金额的百分比
            String scale = DecimalUtil.roundToInt(DecimalUtil.mul(DecimalUtil.div(projectDetailResponse.getAccount_yes(), projectDetailResponse.getAccount()), "100"));
            // Integer.parseInt needs roundToInt to return plain digits. Following the percentage
            // noted above, account_yes "25000" of account "100000" sets progress 25.
            projectdetail_scaleProgress.setProgress(Integer.parseInt(scale));

        }
    }

    @Override
    protected void resumeInitDate() {
        // Each call refetches the detail. The views are refreshed by the success callback, not
        // here.
        getHttpData();
    }

    @Override
    protected void registerListener() {
        // All six rows and the invest button share onClick, which dispatches on the view id.
        findViewById(R.id.projectdetail_RepaymentPlan).setOnClickListener(this);
        findViewById(R.id.projectdetail_InvestmentRecord).setOnClickListener(this);
        findViewById(R.id.projectdetail_Assess).setOnClickListener(this);
        findViewById(R.id.projectdetail_OtherInfo).setOnClickListener(this);

        findViewById(R.id.projectdetail_borrowerInfo).setOnClickListener(this);
        findViewById(R.id.projectdetail_projectInfo).setOnClickListener(this);


        projectdetail_investmentBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any tap before data has loaded shows the error dialog and finishes the activity once it
        // is dismissed. Because of this, no case below sees a null response.
        if(projectDetailResponse == null) {//错误提示
            showAlertView("提示", "项目信息错误,请重试！",new OnDismissListener(){
                @Override
                public void onDismiss(Object o) {
                    ProjectDetailActivity.this.finish();
                }
            });

        } else {
            // One Intent is reused, and the switch sets its target and extras for exactly one
            // case.
            Intent intent = new Intent();
            switch (view.getId()) {

                // The checks run in order. With no session or an empty token the user goes to
                // LoginActivity. Next, id5_status must be "1", and then the pay password flag must
                // be set. Only then does InvestmentActivity open. Each failed check stops at its
                // own prompt.
                case R.id.projectdetail_investmentBtn:
                    //依次判断登录、实名认证、交易密码
                    if (BaseApplication.getInstance().getSession() == null || BaseApplication.getInstance().getToken().equals("")) {//未登陆
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else if (!BaseApplication.getInstance().getSession().getId5_status().equals("1")) {//实名认证
                        showAlertView("提示", "您未完成实名认证，请先实名认证！", "取消", new String[]{"好的"}, new OnItemClickListener(){
                            @Override
                            public void onItemClick(Object o,int position){
                               // Only position 0, the single "好的" item, acts: it opens
                               // ModifyActivity with type 5 for real-name verification. Other
                               // positions do nothing.
                               switch (position) {
                                   case 0:
                                       Intent intent = new Intent(ProjectDetailActivity.this, ModifyActivity.class);
                                       intent.putExtra(ModifyActivity.INTENT_TYPE, 5);
                                       startActivity(intent);
                                       break;
                               }
                            }
                        });
                    } else if (!BaseApplication.getInstance().getSession().isPaypass_status()) {//设置交易密码
                        showAlertView("提示", "您未设置交易密码，请先设置！", "取消", new String[]{"好的"}, new OnItemClickListener(){
                            @Override
                            public void onItemClick(Object o,int position){
                                // Same pattern as the prompt above, with type 6 for setting the
                                // trade password.
                                switch (position) {
                                    case 0:
                                        Intent intent = new Intent(ProjectDetailActivity.this, ModifyActivity.class);
                                        intent.putExtra(ModifyActivity.INTENT_TYPE, 6);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                    } else {//获取出借金额,利率,期限，项目id
                            // InvestmentActivity gets the waiting amount, rate, period and project
                            // id as separate extras, not the whole response.
                            intent.setClass(this,InvestmentActivity.class);
                            intent.putExtra("intentData",projectDetailResponse.getAccount_wait());
                            intent.putExtra("intentApr",projectDetailResponse.getApr());
                            intent.putExtra("intentPeriod",projectDetailResponse.getPeriod());
                            intent.putExtra("intentProjectId",projectDetailResponse.getId());
                            startActivity(intent);
                    }
                    break;

                case R.id.projectdetail_projectInfo:
                    intent.setClass(this,ProjectInfoActivity.class);
                    // The whole response travels as a Serializable extra. ProjectInfoActivity
                    // reads it back with getSerializableExtra under its INTENT_DATA, which must
                    // stay equal to the literal "intentData" used here.
                    intent.putExtra("intentData",projectDetailResponse);
                    startActivity(intent);
                    break;

                case R.id.projectdetail_borrowerInfo:
                    intent.setClass(this,BorrowerInfoActivity.class);
                    intent.putExtra("intentData",projectDetailResponse);
                    startActivity(intent);
                    break;

                case R.id.projectdetail_RepaymentPlan:
                    intent.setClass(this,ProjectRecordActivity.class);
                    intent.putExtra(ProjectRecordActivity.INTENT_TTYPE,ProjectRecordActivity.INTENT_TTYPE_BACKMONEY);
                    // The cast selects the Serializable overload of putExtra. The returned list
                    // must be Serializable at runtime, or the cast throws ClassCastException. Only
                    // the repayment view also receives the status as INTENT_DATA1.
                    intent.putExtra(ProjectRecordActivity.INTENT_DATA,(Serializable) projectDetailResponse.getRepays());
                    intent.putExtra(ProjectRecordActivity.INTENT_DATA1,projectDetailResponse.getStatus());
                    startActivity(intent);
                    break;

                case R.id.projectdetail_InvestmentRecord:
                    intent.setClass(this,ProjectRecordActivity.class);
                    intent.putExtra(ProjectRecordActivity.INTENT_TTYPE,ProjectRecordActivity.INTENT_TTYPE_RECORD);
                    intent.putExtra(ProjectRecordActivity.INTENT_DATA,(Serializable) projectDetailResponse.getTenders());
                    startActivity(intent);
                    break;

                case R.id.projectdetail_Assess:
                    intent.setClass(this,ProjectAssessActivity.class);
                    // The assess screen gets the risk object and the finance list under two
                    // separate keys.
                    intent.putExtra(ProjectAssessActivity.INTENT_DATA1,projectDetailResponse.getRisk());
                    intent.putExtra(ProjectAssessActivity.INTENT_DATA2,(Serializable) projectDetailResponse.getFinances());
                    startActivity(intent);
                    break;

                case R.id.projectdetail_OtherInfo:
                    intent.setClass(this,ProjectOtherInfoActivity.class);
                    intent.putExtra(ProjectOtherInfoActivity.INTENT_DATA,(Serializable) projectDetailResponse.getBorrow_other_information());
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
        
    }



    private void getHttpData() {

        // Sends a GET to HttpConstant.DOMAIN plus detailUrl and has JsonCallBack parse the body
        // into ProjectDetailResponse. The tag ties the request to this activity, so OkGo can
        // address it by tag.
        OkGo.<ProjectDetailResponse>get(HttpConstant.DOMAIN + detailUrl)
                .tag(this)
                .execute(new JsonCallBack<ProjectDetailResponse>(this) {
                    @Override
                    public void onError(Response<ProjectDetailResponse> response) {
                        // A failed request only shows an alert; any earlier data stays stored and
                        // on screen.
                        appMsgUtils.showAlert("请求失败，请检查网络连接后重试！");
                    }
                    @Override
                    public void onSuccess(Response<ProjectDetailResponse> response) {
                         // Only HTTP 200 replaces the stored response and redraws. Any other code
                         // keeps the old response and shows a short message.
                         switch (response.code()) {
                             case 200:
                                 projectDetailResponse = response.body();
                                 initDate();
                                 break;
                             default:
                                 appMsgUtils.show("获取数据异常");
                                 break;
                         }
                    }
                });
    }



    /**
     * Created without a Looper argument while the activity is constructed, so its messages run on
     * the main thread and may touch views.
     */
    private Handler myHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // For message 0 the whole scroll view is drawn to a bitmap, passed through
            // ImageUtils.addBitmap and saved under Constant.SHARE_IMAGE_NAME. The share sheet then
            // points at that same name. Both steps run in this one call, so the save finishes
            // before the sheet opens.
            if(msg.what == 0){
                //截取页面并保存为分享图片
                ImageUtils.savePic(ImageUtils.addBitmap(ProjectDetailActivity.this, ImageUtils.getBitmapByScrillView(projectdetail_scrollview)), Constant.SHARE_IMAGE_NAME);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setTheme(OnekeyShareTheme.CLASSIC);
                // The share carries an empty text plus the saved image path.
                oks.setText("");
                oks.setImagePath(Constant.SHARE_IMAGE_NAME);
                oks.show(ProjectDetailActivity.this);
            }else{
                //延迟后重新发送分享消息
                myHandler.sendEmptyMessageDelayed(0, 1*1000);
            }
        }
    };

}
