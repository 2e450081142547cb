/*
 * Shows a paged list of credit transfers in a pull-to-refresh ListView, loading each page over
 * HTTP with OkGo into the projects list that backs the adapter. Pull-down refresh and every resume
 * set the page to 1 and call getData(false), which replaces the list. Load-more raises the page
 * and calls getData(true), which appends to it. Tapping a row opens the detail screen with that
 * row's detail URL when a session and a non-empty token exist; otherwise it opens login. initView
 * must run before any getData, because the callbacks use refreshLayout and the adapter it sets up.
 */
package com.lorretro.qdw.projectlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.login.LoginActivity;
import com.lorretro.qdw.projectlist.CreditTransferDetailActivity;
import com.lorretro.qdw.projectlist.adapter.CreditTransferFrgAdapater;
import com.lorretro.qdw.projectlist.bean.CreditTransferResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 债权转让列表
 */

public class CreditTransferFragment extends Fragment {
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private ListView listview;
    private CreditTransferFrgAdapater creditTransferFrgAdapater;

    /**
     * Page number sent to getCreditTransferList. It starts at 1, is reset to 1 on pull-down
     * refresh and on every resume, and goes up by one for each load-more (back down when it fails).
     */
    private int creditTransferListPage = 1;
    /**
     * The adapter displays this same list instance, so getData changes it in place and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<CreditTransferResponse.Transfers> projects = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_claims, null);
        initView();
        return view;
    }
    private void initView(){
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.creditTransfer_list_refreshLayout);
        listview = (ListView) view.findViewById(R.id.creditTransfer_list_listview);
        creditTransferFrgAdapater = new CreditTransferFrgAdapater(getActivity(),projects);
        listview.setAdapter(creditTransferFrgAdapater);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                Intent intent = new Intent();
                // The detail page opens only when a session object exists and the token is not the
                // empty string; every other case goes to LoginActivity.
                if (BaseApplication.getInstance().getSession() != null && !BaseApplication.getInstance().getToken().equals("")) {
                    intent.setClass(getActivity(), CreditTransferDetailActivity.class);
                    // pos is used directly as an index into projects, the list the adapter
                    // displays.
                    intent.putExtra(CreditTransferDetailActivity.INTENT_DATA, projects.get(pos).getCdetail_url());
                    startActivity(intent);

                }else {
                    //如果没有登录
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                creditTransferListPage = 1;
                getData(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                creditTransferListPage++;
                getData(true);
            }
        });
    }

    /**
     * isLoad picks the mode: true appends the fetched page and ends the load-more spinner, while
     * false clears the list first and ends the pull-down spinner.
     */
    public void getData(final boolean isLoad) {

        OkGo.get(HttpConstant.getCreditTransferList(creditTransferListPage)).execute(new JsonCallBack<CreditTransferResponse>() {
            @Override
            public void onError(Response<CreditTransferResponse> response) {
                new AppMsgUtils(getActivity()).show("请求失败，请检查网络连接后重试！");
                if (isLoad) {
                    // The failed page is asked for again on the next load-more.
                    creditTransferListPage--;
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(Response<CreditTransferResponse> response) {
                // When the body or its transfers list is null, the shown rows stay as they were
                // and only an alert appears.
                if (response.body() != null && response.body().getTransfers()!= null) {
                    if (isLoad) {
                        refreshLayout.finishRefreshLoadMore();
                        // On load-more, an empty page is taken as the end of the data: nothing is
                        // added and a "no more" toast is shown.
                        if (response.body().getTransfers().size() != 0){
                            projects.addAll(response.body().getTransfers());
                        }else {
                            new AppMsgUtils(getActivity()).show("没有更多信息了");
                        }
                    } else {
                        refreshLayout.finishRefresh();
                        // Clearing before adding keeps a refresh from duplicating rows. For
                        // example, with 20 rows shown and 10 returned, the list holds 10
                        // afterwards.
                        projects.clear();
                        if (response.body().getTransfers().size() != 0){
                        projects.addAll(response.body().getTransfers());
                        }else {
                            new AppMsgUtils(getActivity()).show("没有数据");
                        }
                    }
                    creditTransferFrgAdapater.notifyDataSetChanged();

                } else {
                    new AppMsgUtils(getActivity()).showAlert("获取数据失败，请重试");

                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment reloads from page 1, so rows appended by earlier load-mores
        // are dropped.
        creditTransferListPage = 1;
        getData(false);

    }
}
