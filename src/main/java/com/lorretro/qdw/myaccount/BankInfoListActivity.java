/*
 * Lets the user pick a bank from the BANKS_LIST response, narrowing the rows by name as they type
 * and handing the chosen entry back to the caller. The request is sent from resumeInitDate, and a
 * successful answer fills both fullList and listData. The search box's watcher rebuilds listData
 * from fullList on every edit. A row tap returns that row's bean under "resultData" with result
 * code Constant.RESULT_BANKNAME and closes the screen.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.BankInfoListAdapter;
import com.lorretro.qdw.myaccount.bean.BankInfoResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BankInfoListActivity extends BaseActivity {
    /***
     * 1、传参：
     * 通过界面跳转传入银行卡ID，intentBankId
     * 通过界面跳转传入具体城市区号，intentCityNo
     */
    public static final String INTENT_BANKID = "intentBankId";
    public static final String INTENT_CITYNO = "intentCityNo";
    private LoadingDialog loadingDialog;
    private BankInfoListAdapter bankInfoListAdapter;
    /**
     * listData is what the adapter shows. fullList keeps the full server list, and each filter
     * pass rebuilds listData from it.
     */
    private List<BankInfoResponse.BankInfoBean> listData,fullList;
    private NoScrollListView area_listview;
    private EditText area_edittext;
    private String cityNo,bankId;

    @Override
    protected int setContentView() {
        return R.layout.activity_area;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        area_listview = (NoScrollListView) findViewById(R.id.area_listview);
        area_edittext = (EditText) findViewById(R.id.area_edittext);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("");
        cityNo = getIntent().getStringExtra(INTENT_CITYNO);
        bankId = getIntent().getStringExtra(INTENT_BANKID);
        // Both lists are created here, before the adapter, because the adapter keeps this listData
        // instance and later code only changes its contents.
        listData = new ArrayList<>();
        fullList = new ArrayList<>();
        bankInfoListAdapter = new BankInfoListAdapter(this, listData);
        area_listview.setAdapter(bankInfoListAdapter);

    }

    @Override
    protected void resumeInitDate() {
        // The request is sent from this hook rather than from initDate, so the list is fetched
        // again each time BaseActivity calls it.
        getNetData();
    }

    @Override
    protected void registerListener() {
        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position refers to the filtered listData, so the returned bean is the row the
                // user saw, not the item at that index in fullList.
                intent.putExtra("resultData",listData.get(position));
                setResult(Constant.RESULT_BANKNAME,intent);
                finish();
            }
        });
        area_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                listData.clear();
                // Empty text restores every bank. Otherwise a row stays only if its name contains
                // the text exactly as typed, case-sensitive; typing "农业" keeps just the banks
                // whose names include it.
                if (s!=null&&!s.toString().equals("")){
                    for (BankInfoResponse.BankInfoBean bean:fullList
                         ) {
                        if (bean.getName().contains(s.toString())){
                            listData.add(bean);
                        }
                    }

                }else{
                    listData.addAll(fullList);
                }
                bankInfoListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getNetData() {
        OkGo.<BankInfoResponse>get(HttpConstant.BANKS_LIST).execute(new JsonCallBack<BankInfoResponse>() {
            @Override
            public void onSuccess(Response<BankInfoResponse> response) {
                switch (response.code()){
                    case 200:
                        // On a non-empty answer both lists are replaced with every bank, whatever
                        // text is already in the search box; the filter applies again on the next
                        // edit.
                        if (response.body()!=null&&response.body().getBanks().size()>0){
                                listData.clear();
                                fullList.clear();
                                listData.addAll(response.body().getBanks());
                                fullList.addAll(response.body().getBanks());
                        }else {
                            // An empty answer keeps whatever the lists held before and only shows
                            // a message.
                            appMsgUtils.show("没有数据");
                        }
                        break;
                    default:
                        appMsgUtils.show("请求出错");
                        break;
                }
                // Called for every status code, so the view always reflects listData after a
                // response.
                bankInfoListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(final Response<BankInfoResponse> response) {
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
                    appMsgUtils.showAlert("请求数据异常，请检查网络");
                }
            }
        });
    }

}
