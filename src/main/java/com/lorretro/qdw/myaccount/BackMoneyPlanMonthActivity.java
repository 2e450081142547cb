/*
 * Lists this month's or next month's pending returns in a paged ListView with pull-to-refresh and
 * load-more. The page field is shared by both gestures: a refresh resets it to 1 and a load-more
 * increments it before getNetData runs. getNetData(isLoad) replaces the list on a refresh and
 * appends to it on a load-more. Tapping a row opens ProjectDetailActivity with a detail URL built
 * from the id in the row's borrow URL.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.BackMoneyPlanMonthAdapter;
import com.lorretro.qdw.myaccount.bean.BackMoneyPlanMonthResponse;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 本月/下月待收收益列表
 */

public class BackMoneyPlanMonthActivity extends  BaseActivity {
    /**
     * Int extra holding 1 for this month; any other value, including the default 0 when it is
     * missing, selects the next-month title. Here it affects only the title.
     */
    public static String INTENT_DATA="IntentData";
    private LoadingDialog loadingDialog;
    private ListView backmoneyplanmonth_listview;
    private RefreshLayout backmoneyplanmonth_refreshLayout;
    private BackMoneyPlanMonthAdapter backMoneyPlanMonthAdapter;
    private List<BackMoneyPlanMonthResponse.MonthlyRepays> listdata = new ArrayList<>();

    /**
     * One-based page number for the next request; it goes back down by one when a load-more fails.
     */
    private int page=1;

    @Override
    protected int setContentView() {
        return R.layout.activity_backmoneyplanmonth;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        backmoneyplanmonth_listview= (ListView) findViewById(R.id.backmoneyplanmonth_listview);
        backmoneyplanmonth_refreshLayout= (RefreshLayout) findViewById(R.id.backmoneyplanmonth_refreshLayout);
    }

    @Override
    protected void initDate() {
        if (getIntent().getIntExtra(INTENT_DATA,0)==1){
            baseActionbar.setTitle1("本月待收收益列表");
        }else {
            baseActionbar.setTitle1("下月待收收益列表");
        }

        backMoneyPlanMonthAdapter=new BackMoneyPlanMonthAdapter(this,listdata);
        backmoneyplanmonth_listview.setAdapter(backMoneyPlanMonthAdapter);

        backmoneyplanmonth_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent(BackMoneyPlanMonthActivity.this, ProjectDetailActivity.class);
                // The borrow URL must contain "id="; the text after its first occurrence is used,
                // for example "...?id=42" gives "42".
                String[] projectId=listdata.get(position).getBorrow_url().split("id=");
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL,"/api/v2/project/detail.json?id="+projectId[1]);
                startActivity(intent);
            }
        });

        // The first page is loaded once here as a refresh, since resumeInitDate does nothing.
        getNetData(false);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        backmoneyplanmonth_refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from the first page.
                page=1;
                getNetData(false);
            }
        });
        backmoneyplanmonth_refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request so that the request asks for the following page.
                page++;
                getNetData(true);
            }
        });
    }

    private void getNetData(final boolean isLoad) {
        OkGo.<BackMoneyPlanMonthResponse>get(HttpConstant.getBackMoneyPlanMonth(page))
                .execute(new JsonCallBack<BackMoneyPlanMonthResponse>() {
                    @Override
                    public void onError(final Response<BackMoneyPlanMonthResponse> response) {
                        if (response.getException() instanceof LoginAbnormalException){
                            BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                                @Override
                                public void isLogin(boolean bo) {
                                    // Only after a successful login the same request is sent
                                    // again, a load-more as a load-more.
                                    if (bo) {
                                        getNetData(isLoad);
                                    }
                                }
                            });
                        }else {
                            if (isLoad) {
                                // The failed page is asked for again by the next load-more.
                                page--;
                                backmoneyplanmonth_refreshLayout.setLoading(false);
                            }else {
                                backmoneyplanmonth_refreshLayout.setRefreshing(false);
                            }
                            appMsgUtils.showAlert("请求失败");
                        }
                    }

                    @Override
                    public void onSuccess(Response<BackMoneyPlanMonthResponse> response) {
                        // A load-more appends, and an empty page only shows "没有更多数据了".
                        if (isLoad) {
                            if (response.body().getMonthly_repays().size() > 0) {
                                listdata.addAll(response.body().getMonthly_repays());
                            } else {
                                appMsgUtils.show("没有更多数据了");
                            }
                            backmoneyplanmonth_refreshLayout.setLoading(false);
                        } else {
                            // A refresh clears the list first, so the list then holds only the
                            // page just fetched.
                            listdata.clear();
                            if (response.body().getMonthly_repays().size() > 0) {
                                listdata.addAll(response.body().getMonthly_repays());
                            }
                            backmoneyplanmonth_refreshLayout.setRefreshing(false);
                        }
                        // Called on both paths so the adapter, which shares listdata, redraws
                        // after either change.
                        backMoneyPlanMonthAdapter.notifyDataSetChanged();
                    }
                });
    }

}
