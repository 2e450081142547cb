/*
 * Shows the user's friends in a paged list with three summary figures, and opens a friend's detail
 * screen when a row is tapped. getNetData fetches the current page and either replaces listdata
 * (refresh) or appends to it (load-more). Every successful response also rewrites the three
 * summary TextViews. Tapping a row starts FriendsProjectActivity with that friend's cancel_url and
 * the username passed through StringUtil.stringAddStar; that screen uses them as its request base
 * and its title. A LoginAbnormalException triggers a re-login and, if the login succeeds, the same
 * request again.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.FriendsListAdapter;
import com.lorretro.qdw.myaccount.bean.FriendsResponse;
import com.lorretro.qdw.utils.StringUtil;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendsListActivity extends BaseActivity{

    private RefreshLayout friends_refreshLayout;
    private ListView friends_listview;
    /**
     * Rows shown by friendsListAdapter. The list is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<FriendsResponse.Friend> listdata = new ArrayList<>();
    private FriendsListAdapter friendsListAdapter;
    /**
     * Page number of the most recent request, starting at 1. Refresh resets it to 1, and load-more
     * raises it before requesting.
     */
    private int page = 1;
    private TextView friendslist_friendCount, friendslist_friendInves, friendslist_brokerage;
    private LoadingDialog loadingDialog;
    @Override
    protected int setContentView() {
        return R.layout.activity_friendslist;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        friends_listview = (ListView) findViewById(R.id.friends_listview);
        friends_refreshLayout = (RefreshLayout) findViewById(R.id.friends_refreshLayout);
        friendslist_friendCount = (TextView) findViewById(R.id.friendslist_friendCount);
        friendslist_friendInves = (TextView) findViewById(R.id.friendslist_friendInves);
        friendslist_brokerage = (TextView) findViewById(R.id.friendslist_brokerage);
    }

    @Override
    protected void initDate() {

        baseActionbar.setTitle1("好友管理");
        friendsListAdapter = new FriendsListAdapter(this, listdata);
        friends_listview.setAdapter(friendsListAdapter);
        // The first load runs as a refresh, so it clears listdata and stops the refresh indicator
        // rather than the load-more one.
        getNetData(false);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        friends_refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getNetData(false);
            }
        });
        friends_refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The increment happens before the request so getNetData asks for the next page; a
                // failed request lowers it again.
                page++;
                getNetData(true);
            }
        });
        friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendsListActivity.this, FriendsProjectActivity.class);
                // The friend's cancel_url becomes FriendsProjectActivity's detailUrl, the base for
                // all of its paged requests. Because position indexes listdata directly, listdata
                // must match the adapter's rows.
                intent.putExtra(FriendsProjectActivity.INTENT_DATA, listdata.get(position).getCancel_url());
                intent.putExtra(FriendsProjectActivity.INTENT_NAME, StringUtil.stringAddStar(2,2,4,listdata.get(position).getUsername()));
                startActivity(intent);
            }
        });
    }

    private void getNetData(final boolean isLoad) {

        OkGo.<FriendsResponse>get(HttpConstant.getFriends(page)).execute(new JsonCallBack<FriendsResponse>() {
            @Override
            public void onError(Response<FriendsResponse> response) {
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            // Only after a successful login, the same request again: a load-more
                            // still appends.
                            if (bo) {
                                getNetData(isLoad);
                            }
                        }
                    });
                } else {
                    // On failure only the indicator for the running kind of request is stopped.
                    // For example, a failed load-more of page 4 returns page to 3.
                    if (isLoad) {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        friends_refreshLayout.setLoading(false);
                    } else {
                        friends_refreshLayout.setRefreshing(false);
                    }
                    appMsgUtils.showAlert("请求失败");
                }
            }

            @Override
            public void onSuccess(Response<FriendsResponse> response) {
                if (isLoad) {
                    // On load-more, a null or empty page adds nothing and shows a message instead,
                    // and page keeps its raised value.
                    if (response.body().getFriendlist() != null && response.body().getFriendlist().size() > 0) {
                        listdata.addAll(response.body().getFriendlist());
                    } else {
                        appMsgUtils.show("没有更多数据了");
                    }
                    friends_refreshLayout.setLoading(false);
                } else {
                    // A refresh clears the list first, so a null or empty first page leaves it
                    // empty without any message.
                    listdata.clear();
                    if (response.body().getFriendlist() != null && response.body().getFriendlist().size() > 0) {
                        listdata.addAll(response.body().getFriendlist());
                    }
                    friends_refreshLayout.setRefreshing(false);
                }
                // The summary figures are set on every successful response, whether page 1 or a
                // later page, so they always show the values from the most recent response. The
                // two amounts go through StringUtil.formatTo; the friend count is set exactly as
                // returned.
                friendslist_friendCount.setText(response.body().getTotal_friend());
                friendslist_friendInves.setText(StringUtil.formatTo(response.body().getTotal_amount()));
                friendslist_brokerage.setText(StringUtil.formatTo(response.body().getAmt()));
                friendsListAdapter.notifyDataSetChanged();
            }
        });
    }
}
