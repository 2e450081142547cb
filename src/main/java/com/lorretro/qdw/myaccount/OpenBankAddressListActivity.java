/*
 * Loads the list of opening-bank addresses for a city and bank taken from the intent, lets the
 * user narrow it by typing, and returns the tapped entry to the caller. initDate builds the
 * request URL and starts getNetData, whose success fills both listData, which the adapter shows,
 * and fullList, the copy kept for filtering. Each text change rebuilds listData from fullList. A
 * tap sends the selected bean back under the key resultData with RESULT_OPENBANKADDRESS and then
 * finishes the screen.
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
import com.lorretro.qdw.myaccount.adapter.OpenBankAddressListAdapter;
import com.lorretro.qdw.myaccount.bean.OpenBankAddressResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

//开户行地址
public class OpenBankAddressListActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intentType";
    /**
     * Intent keys for the city number and bank id, read as strings and passed unchanged into the
     * request URL.
     */
    public static final String INTENT_CITYNO = "intentCityNo";
    public static final String INTENT_BANKID = "intentBankId";

    private NoScrollListView area_listview;
    private EditText area_edittext;

    private LoadingDialog loadingDialog;
    private String url;
    /**
     * Rows the adapter shows; after filtering they are the matching items of fullList, in the same
     * order.
     */
    private List<OpenBankAddressResponse.OpenBankAddressBean> listData;
    /**
     * fullList keeps the full response so the filter can rebuild listData from it.
     */
    private List<OpenBankAddressResponse.OpenBankAddressBean> fullList;
    private OpenBankAddressListAdapter openBankAddressListAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_area;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(OpenBankAddressListActivity.this);
        area_listview = (NoScrollListView) findViewById(R.id.area_listview);
        area_edittext = (EditText) findViewById(R.id.area_edittext);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("");
        String cityNo = getIntent().getStringExtra(INTENT_CITYNO);
        String bankId = getIntent().getStringExtra(INTENT_BANKID);
        // Both lists are created before the adapter and the request, since the adapter is given
        // listData and the callback fills both lists.
        listData = new ArrayList<>();
        fullList = new ArrayList<>();
        openBankAddressListAdapter = new OpenBankAddressListAdapter(this, listData);
        area_listview.setAdapter(openBankAddressListAdapter);

        url = HttpConstant.getOpenBank(cityNo, bankId);
        getNetData();
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the filtered list, which is what the adapter displays.
                intent.putExtra("resultData", listData.get(position));
                // The caller tells this result apart by the RESULT_OPENBANKADDRESS code, and
                // finish returns control to it.
                setResult(Constant.RESULT_OPENBANKADDRESS, intent);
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
                // Every keystroke rebuilds the visible list from fullList.
                listData.clear();
                if (s != null && !s.equals("")) {
                    for (OpenBankAddressResponse.OpenBankAddressBean item : fullList) {
                        // Matching is a case-sensitive substring test on the name, so text found
                        // anywhere in a name keeps that entry.
                        if (item.getName().contains(s.toString())) {
                            listData.add(item);
                        }
                    }
                } else {
                    listData.addAll(fullList);
                }
                openBankAddressListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getNetData() {
        // The request is tagged with this activity, so OkGo can find it by that tag.
        OkGo.<OpenBankAddressResponse>get(url)
                .tag(this)
                .execute(new JsonCallBack<OpenBankAddressResponse>(this) {
                    @Override
                    public void onSuccess(final Response<OpenBankAddressResponse> response) {
                        // Only HTTP 200 is read; any other code shows the error toast and leaves
                        // both lists unchanged.
                        switch (response.code()) {
                            case 200:
                                // A null body or an empty options list counts as no data.
                                if (response.body() != null && response.body().getOptions().size() > 0) {
                                    // Both lists receive the same items, appended to whatever they
                                    // already hold.
                                    listData.addAll(response.body().getOptions());
                                    fullList.addAll(response.body().getOptions());
                                } else {
                                    appMsgUtils.show("没有数据");
                                }
                                break;
                            default:
                                appMsgUtils.show("请求出错");
                                break;
                        }
                        // Called after either branch, so the view shows listData as it stands
                        // after each response.
                        openBankAddressListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(final Response<OpenBankAddressResponse> response) {
                        // On a login error it logs in again and repeats the whole fetch only after
                        // a successful login.
                        if (response.getException() instanceof LoginAbnormalException) {
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    if (bo) {
                                        getNetData();
                                    }
                                }
                            });
                        } else {
                            // Any error other than a login error ends here, with no retry.
                            appMsgUtils.showAlert("请求数据异常，请检查网络");
                        }
                    }
                });
    }
}
