/*
 * Shows a paged list of cash-withdrawal records and lets the user cancel one. initDate binds an
 * adapter over ectractCaseRecords and loads page 1. Pull-to-refresh resets page to 1 and replaces
 * the list, while load-more raises page first and then appends. A row's cancel button stores its
 * index in datapos and asks for confirmation; revocation then requests that record's cancel URL
 * and reloads from page 1 on any successful response. Both requests run themselves again after a
 * successful re-login when the error is a LoginAbnormalException.
 */
package com.lorretro.qdw.myaccount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.ExtractCaseRecordListAdapter;
import com.lorretro.qdw.myaccount.bean.ExtractCaseRecordResponse;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExtractCaseRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ListView listview;
    /**
     * Rows shown by the adapter. The list is changed in place (cleared or appended), never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<ExtractCaseRecordResponse.EctractCaseRecord> ectractCaseRecords = new ArrayList<>();
    private ExtractCaseRecordListAdapter ectractcaseRecordAdapter;
    /**
     * Page number of the most recent request, starting at 1. Every refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Index of the row whose cancel button was last pressed. It stays -1 until a button is pressed
     * and is read by revocation.
     */
    private int datapos = -1;

    @Override
    protected int setContentView() {
        return R.layout.activity_extractcaserecord;
    }

    @Override
    protected void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.extractcaserecprd_refreshLayout);
        listview = (ListView) findViewById(R.id.extractcaserecprd_listview);
    }

    @Override
    protected void initDate() {
        baseActionbar.setTitle1("提现记录");
        // The adapter calls this listener with a row position. The position is saved before the
        // dialog opens so that revocation can find the record after the user confirms.
        ectractcaseRecordAdapter = new ExtractCaseRecordListAdapter(this, ectractCaseRecords, new ExtractCaseRecordListAdapter.ButtonCancelListener() {
            @Override
            public void onClick(int pos) {
                datapos = pos;
                showAlertView("提示", "确定要撤销本次提现申请", "取消", new String[]{"确定"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only the option at position 0 starts the cancellation; any other
                        // position does nothing here.
                        if (position == 0) {
                            revocation();
                        }
                    }
                });
            }
        });
        listview.setAdapter(ectractcaseRecordAdapter);
        page = 1;
        getNetData(false);
    }

    private void revocation() {

        // The record's cancel_url is appended directly to HttpConstant.DOMAIN, so it must be a
        // path under that domain.
        OkGo.<BaseResponse>get(HttpConstant.DOMAIN + ectractCaseRecords.get(datapos).getCancel_url()).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onError(Response<BaseResponse> response) {
                if (response.getException() instanceof LoginAbnormalException) {
                    // After a successful re-login the same cancellation is retried.
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                revocation();
                            }
                        }
                    });
                } else {
                    appMsgUtils.show("操作失败");
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // A 200 status puts a success message before the server's info text; any other
                // status shows the info text alone.
                switch (response.code()) {
                    case 200:
                        appMsgUtils.show("操作成功" + response.body().getInfo());
                        break;
                    default:
                        appMsgUtils.show(response.body().getInfo());
                        break;
                }
                // The list is reloaded from page 1 so the rows come fresh from the server. For
                // example, if three pages were loaded, only page 1 remains afterwards.
                page = 1;
                getNetData(false);
            }
        });
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * With isLoad false the list is replaced and the refresh spinner stops; with isLoad true the
     * page is appended and the load-more indicator stops. The page field must already hold the
     * page to fetch.
     */
    private void getNetData(final boolean isLoad) {
        OkGo.<ExtractCaseRecordResponse>get(HttpConstant.getEctractcaseRecord(page)).execute(new JsonCallBack<ExtractCaseRecordResponse>() {
            @Override
            public void onError(Response<ExtractCaseRecordResponse> response) {
                if (response.getException() instanceof LoginAbnormalException) {
                    // After a successful re-login the same request is sent again, a load-more as a
                    // load-more.
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                getNetData(isLoad);
                            }
                        }
                    });
                } else {
                    // onLoad has already raised page, so a failed load-more lowers it again. For
                    // example, page 3 fails, page returns to 2, and the next onLoad asks for 3
                    // again.
                    if (isLoad) {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        refreshLayout.setLoading(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    appMsgUtils.showAlert("请求失败");
                }
            }

            @Override
            public void onSuccess(Response<ExtractCaseRecordResponse> response) {
                if (!isLoad) {
                    // A refresh clears the list before adding, so page 1 replaces everything
                    // loaded before.
                    ectractCaseRecords.clear();
                    ectractCaseRecords.addAll(response.body().getCash_lists());
                    refreshLayout.setRefreshing(false);
                } else {
                    ectractCaseRecords.addAll(response.body().getCash_lists());
                    refreshLayout.setLoading(false);
                }
                ectractcaseRecordAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNetData(false);
    }

    @Override
    public void onLoad() {
        // The increment happens before the request so getNetData fetches the next page; if that
        // request fails, getNetData undoes the increment.
        page++;
        getNetData(true);
    }
}
