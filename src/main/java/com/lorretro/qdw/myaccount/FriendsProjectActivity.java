/*
 * Lists the records tied to one friend, page by page, and opens a project's detail screen when a
 * row is tapped. The friend's URL arrives in the INTENT_DATA extra and the title name in
 * INTENT_NAME, both set by FriendsListActivity. detailUrl and page together build every request
 * through HttpConstant.getAgentPlan. Refresh replaces listdata and load-more appends to it, with a
 * re-login retry and page rollback on failure. A refresh that returns no rows shows an alert and
 * closes the screen once the alert is dismissed.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.bigkoo.alertview.OnDismissListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.FriendsProjectAdapter;
import com.lorretro.qdw.myaccount.bean.FriendsPorjectResponse;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.NoScrollListView;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendsProjectActivity extends BaseActivity {

    private RefreshLayout agentpaln_refreshLayout;
    private NoScrollListView agentpaln_listview;
    private List<FriendsPorjectResponse.Brokers> listdata = new ArrayList<>();
    private FriendsProjectAdapter agentPlanAdapter;
    /**
     * Request base, read once from the INTENT_DATA extra in initDate and passed unchanged to
     * getAgentPlan with each page number.
     */
    private String detailUrl;
    private int page = 1;
    private LoadingDialog loadingDialog;
    /**
     * Extra keys read here and written by FriendsListActivity; both screens must use these same
     * constants.
     */
    public static String INTENT_DATA = "intentData";
    public static String INTENT_NAME = "intentName";
    @Override
    protected int setContentView() {
        return R.layout.activity_friendsproject;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        agentpaln_listview = (NoScrollListView) findViewById(R.id.agentpaln_listview);
        agentpaln_refreshLayout = (RefreshLayout) findViewById(R.id.agentpaln_refreshLayout);
    }

    @Override
    protected void initDate() {

        detailUrl = getIntent().getStringExtra(INTENT_DATA);
        // The name extra is only shown in the title after a fixed prefix; no request uses it.
        baseActionbar.setTitle1("来自好友："+getIntent().getStringExtra(INTENT_NAME));
        agentPlanAdapter = new FriendsProjectAdapter(this, listdata);
        agentpaln_listview.setAdapter(agentPlanAdapter);
        // The first load runs as a refresh of page 1.
        getNetData(false);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        agentpaln_refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getNetData(false);
            }
        });
        agentpaln_refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The increment happens before the request; getNetData lowers it again if the
                // request fails for a reason other than login.
                page++;
                getNetData(true);
            }
        });
        agentpaln_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendsProjectActivity.this,
                        ProjectDetailActivity.class);
                // Requires borrows_url to contain "id="; the text after the first "id=" (up to any
                // second one) becomes the id. For example, "…/borrow?id=57" splits into
                // ["…/borrow?", "57"] and produces "/api/v2/project/detail.json?id=57".
                String[] projectId = listdata.get(position).getBorrows_url().split("id=");
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL, "/api/v2/project/detail.json?id=" + projectId[1]);
                startActivity(intent);
            }
        });
    }

    private void getNetData(final boolean isLoad) {
        OkGo.<FriendsPorjectResponse>get(HttpConstant.getAgentPlan(detailUrl,page)).execute(new JsonCallBack<FriendsPorjectResponse>() {
            @Override
            public void onError(Response<FriendsPorjectResponse> response) {
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            // After a successful re-login the same request is sent again: a
                            // load-more still appends.
                            if (bo) {
                                getNetData(isLoad);
                            }
                        }
                    });
                } else {
                    // Only the indicator for the running kind of request is stopped, and a failed
                    // load-more returns page to its previous value.
                    if (isLoad) {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        agentpaln_refreshLayout.setLoading(false);
                    } else {
                        agentpaln_refreshLayout.setRefreshing(false);
                    }
                    appMsgUtils.showAlert("请求失败");
                }
            }

            @Override
            public void onSuccess(Response<FriendsPorjectResponse> response) {
                if (isLoad) {
                    // On load-more an empty page adds nothing and shows a message instead, and
                    // page keeps its raised value.
                    if (response.body().getFriend_detail().size() > 0) {
                        listdata.addAll(response.body().getFriend_detail());
                    } else {
                        appMsgUtils.show("没有更多数据了");
                    }
                    agentpaln_refreshLayout.setLoading(false);
                } else {
                    listdata.clear();
                    if (response.body().getFriend_detail().size() > 0) {
                        listdata.addAll(response.body().getFriend_detail());
                    } else {
                        // This runs on any refresh that returns no rows, not only the first one.
                        // Dismissing the alert finishes the activity.
                        showAlertView("提示", "此好友还没有出借！", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                    agentpaln_refreshLayout.setRefreshing(false);
                }
                // Runs after either branch so the adapter redraws from the updated listdata.
                agentPlanAdapter.notifyDataSetChanged();
            }
        });
    }
}
