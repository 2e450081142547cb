/*
 * Shows the signed-in user's bank cards from the ACCOUNT_BANKLIST request and, depending on the
 * intentType extra, turns a tap on a card into a recharge, a withdrawal or an edit of that card.
 * initDate reads the mode, sets the title and the visible button, attaches the adapter and starts
 * the first fetch. registerListener wires row taps, pull-to-refresh and the recharge button.
 * getNetData refills the one listData list the adapter holds, and on a login error it logs in and
 * then calls itself again.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.BankListAdapter;
import com.lorretro.qdw.myaccount.bean.BankCardBean;
import com.lorretro.qdw.myaccount.bean.BankCardListResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.NoScrollListView;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BankCardListActivity extends BaseActivity {
    /**
     * 充值提现功能的选卡页面：
     * 普通银行列表：intentType=0。
     * 充值，intentType=1：intentDataDefault:传入默认金额。
     * 提现，intentType=2。
     */

    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_DATA = "intentData";
    //使用的接口 ACCOUNT_BANKLIST
    private LoadingDialog loadingDialog;
    private BankListAdapter bankListAdapter;
    /**
     * The adapter holds this same instance and getNetData only clears and refills it, so assigning
     * a new list here would leave the adapter showing stale rows.
     */
    private List<BankCardBean> listData = new ArrayList<>();
    private NoScrollListView listView;
    /**
     * Stays null unless the caller supplied an amount, and only then is it forwarded to the
     * recharge screen.
     */
    private String defaultAmount=null;
    private RefreshLayout banklist_refreshlayout;
    private int type;//0:普通,1:充值,2:提现

    @Override
    protected int setContentView() {
        return R.layout.activity_banklist;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        listView = (NoScrollListView) findViewById(R.id.banklist_listview);
        banklist_refreshlayout = (RefreshLayout) findViewById(R.id.banklist_refreshlayout);
    }

    @Override
    protected void initDate() {
          // The key works out to "intentDataDefault", the same literal the row-click handler
          // writes into the recharge intent.
          defaultAmount = getIntent().getStringExtra(INTENT_DATA+"Default");
        // A missing extra gives 0, and any value other than 1 or 2, say 5, falls to the final
        // branch and behaves as the plain card list.
        type = getIntent().getIntExtra(INTENT_TYPE,0);
        if (type==1){
            baseActionbar.setTitle1("选卡充值");
            findViewById(R.id.banklist_recharge).setVisibility(View.VISIBLE);
        }else if(type==2){
            baseActionbar.setTitle1("选卡提现");
            // A transparent image with text makes the right button act as a text link to the
            // withdrawal records.
            baseActionbar.setRightFunction(getResources().getDrawable(R.mipmap.transparent_bg),"提现记录");
            baseActionbar.setRightButtonTextColor(Color.parseColor("#2389FB"));
            baseActionbar.setRightButtonOnClickListener(new Actionbar.RightButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BankCardListActivity.this, ExtractCaseRecordActivity.class);
                    startActivity(intent);
                }
            });
            findViewById(R.id.banklist_cash).setVisibility(View.VISIBLE);

        }else {
            baseActionbar.setTitle1("银行卡列表");
            findViewById(R.id.banklist_recharge).setVisibility(View.VISIBLE);
        }
        // Built after initView has assigned listView and before getNetData, so the first response
        // has an adapter to fill.
        bankListAdapter = new BankListAdapter(this, listData);
        listView.setAdapter(bankListAdapter);
        getNetData();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData, which in recharge mode can skip cards the server
                // returned, so it must not be used against the raw response.
                if (type == 1) {//充值
                    Intent intent = new Intent();
                    intent.setClass(BankCardListActivity.this, RechargeActivity.class);
                    // Only the account string is sent for recharge, while the withdrawal branch
                    // below sends the whole card object.
                    intent.putExtra("intentData", listData.get(position).getAccount());
                    if (defaultAmount!=null){
                        intent.putExtra("intentDataDefault",defaultAmount);
                    }
                    startActivity(intent);
                } else if (type==2){//提现
                    Intent intent = new Intent();
                    intent.setClass(BankCardListActivity.this, ExtractCaseActivity.class);
                    intent.putExtra("intentData",listData.get(position));
                    startActivity(intent);
                }else{
                    // Plain mode opens the binding screen with intentType 1 plus this card's id
                    // and bank name.
                    Intent intent = new Intent();
                    intent.setClass(BankCardListActivity.this, BankCardBindingActivity.class);
                    intent.putExtra("intentType", 1);
                    intent.putExtra("intentCardID", listData.get(position).getId());
                    intent.putExtra("intentCardName", listData.get(position).getBank());
                    startActivity(intent);
                }
            }
        });
        banklist_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        findViewById(R.id.banklist_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens recharge with no card or amount extras, unlike a row tap in recharge mode.
                Intent intent = new Intent();
                intent.setClass(BankCardListActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getNetData() {
        OkGo.<BankCardListResponse>get(HttpConstant.ACCOUNT_BANKLIST).execute(new JsonCallBack<BankCardListResponse>() {
            @Override
            public void onSuccess(Response<BankCardListResponse> response) {
                switch (response.code()) {
                    case 200:
                        // A null or empty list clears the previous rows too, so removed cards go.
                        listData.clear();
                        if (response.body().getUbanks() != null && response.body().getUbanks().size() > 0) {
                            if (type==1){
                                // 充值时只保留支持的银行卡
                                for (BankCardBean bean : response.body().getUbanks()
                                     ) {
                                    // Example: if the server returns three cards and one bank_id
                                    // has no mapping, two rows are shown and position 1 is the
                                    // second kept card.
                                    if (Constant.MyBankIdCodeToLLBank(bean.getBank_id())!=null){
                                        listData.add(bean);
                                    }
                                }

                            }else {
                                listData.addAll(response.body().getUbanks());
                            }

                        }
                        break;
                    default:
                        // A non-200 answer leaves the previous rows in place, because only the 200
                        // branch clears listData.
                        appMsgUtils.show(response.body().getInfo() + "");
                        break;
                }
                // Runs after either branch, so the spinner stops and the view matches listData
                // whatever the status code.
                bankListAdapter.notifyDataSetChanged();
                banklist_refreshlayout.setRefreshing(false);
            }

            @Override
            public void onError(final Response<BankCardListResponse> response) {
                // Stopped first so the spinner ends even while a login retry is still pending.
                banklist_refreshlayout.setRefreshing(false);
                // After a successful login the request is sent again. Other failures only
                // show an alert.
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean b) {
                            if (b) {
                                getNetData();
                            }
                        }
                    });
                } else {
                    appMsgUtils.showAlert("请求数据失败，请检查网络后重试");
                }
            }
        });
    }

}
