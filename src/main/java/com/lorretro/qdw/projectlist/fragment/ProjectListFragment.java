/*
 * Shows investment projects in a pull-to-refresh ListView, loading pages over HTTP and skipping
 * any project whose status is 99. Refresh, resume and handler message 1 reload page 1 and replace
 * the list, while load-more raises the page and appends. While the fragment is resumed,
 * handler_timeCurrent posts message 0 every second to redraw the rows for their countdowns, and
 * onPause stops it. The adapter is given that handler, and message 1 triggers a fresh load.
 */
package com.lorretro.qdw.projectlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.projectlist.ProjectDetailActivity;
import com.lorretro.qdw.projectlist.adapter.ProjectFrgAdapater;
import com.lorretro.qdw.projectlist.bean.ProjectBean;
import com.lorretro.qdw.projectlist.bean.ProjectListResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.utils.LogUtil;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财内项目列表
 */

public class ProjectListFragment extends Fragment {
    private View view;
    private MaterialRefreshLayout refreshLayout;
    private ListView listview;
    private ProjectFrgAdapater projectFrgAdapater;

    /**
     * Page number sent to getProjectList. It is reset to 1 on refresh, on resume and by handler
     * message 1, and goes up by one for each load-more (back down when it fails).
     */
    private int projectListPage = 1;
    /**
     * The list instance is shared with the adapter; getData changes it in place and then notifies
     * the adapter.
     */
    private List<ProjectBean> projects = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_list, null);
        initView();
        return view;
    }
    private void initView(){
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.project_list_refreshLayout);
        listview = (ListView) view.findViewById(R.id.project_list_listview);
        // handler_timeCurrent is a field initializer, so it already exists before onCreateView
        // runs and can be passed here.
        projectFrgAdapater = new ProjectFrgAdapater(getActivity(),projects, handler_timeCurrent);
        listview.setAdapter(projectFrgAdapater);
        // Returning false leaves the long-press unconsumed, so it is not handled by this listener.
        listview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                intent.putExtra(Constant.PROJECTLIST_ITEM_URL, projects.get(pos).getShow_url());
                startActivity(intent);

            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                projectListPage = 1;
                getData(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                LogUtil.d("22", "上拉了");
                projectListPage++;
                getData(true);
            }
        });
    }

    /**
     * isLoad chooses between appending (true) and replacing (false), and it also chooses which
     * spinner to stop. It adds only projects whose status is not 99.
     */
    public void getData(final boolean isLoad) {

        OkGo.get(HttpConstant.getProjectList(projectListPage)).execute(new JsonCallBack<ProjectListResponse>() {
            @Override
            public void onError(Response<ProjectListResponse> response) {
                if (isLoad) {
                    // The failed page is asked for again on the next load-more.
                    projectListPage--;
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                new AppMsgUtils(getActivity()).show("请求失败，请检查网络连接后重试！");
            }

            @Override
            public void onSuccess(Response<ProjectListResponse> response) {
                if (response.body() != null && response.body().getProjects()!= null) {
                    if (isLoad) {
                        refreshLayout.finishRefreshLoadMore();
                        // Appending happens only while current_page does not pass total_page. For
                        // example, with current_page 4 and total_page 3, nothing is added and a
                        // "no more" toast is shown.
                        if (response.body().getCurrent_page() <= response.body().getTotal_page()){
                            for (ProjectBean projectBean : response.body().getProjects()) {
                                // The status-99 filter is applied here and in the refresh branch,
                                // so such projects never reach the adapter.
                                if (projectBean.getStatus() != 99){
                                    projects.add(projectBean);
                                }

                            }
                        }else {
                            new AppMsgUtils(getActivity()).show("没有更多信息了");
                        }
                    } else {
                        refreshLayout.finishRefresh();
                        // Clearing first means a refresh shows only the filtered rows of page 1.
                        projects.clear();
                        //过滤状态99的项目
                        for (ProjectBean projectBean : response.body().getProjects()) {
                            if (projectBean.getStatus() != 99){
                                projects.add(projectBean);
                            }
                        }
                    }
                    projectFrgAdapater.notifyDataSetChanged();

                } else {
                    // When the body or its projects list is null, the current rows stay unchanged
                    // and only an alert is shown.
                    new AppMsgUtils(getActivity()).showAlert("获取数据失败，请重试");

                }
            }
        });
    }

    /**含有倒计时的handler
     */
    private Handler handler_timeCurrent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 redraws every row and schedules itself again one second later. This
                // keeps a loop running until onPause removes the pending messages.
                case 0:

                    projectFrgAdapater.notifyDataSetChanged();
                    handler_timeCurrent.sendEmptyMessageDelayed(0,1000);
                    break;

                // Message 1 reloads the first page in replace mode, just as a pull-down refresh
                // does.
                case 1:
                    projectListPage = 1;
                    getData(false);
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts the one-second redraw loop, and onPause ends it. Since each resume follows a
        // pause that cleared the queue, only one loop runs at a time.
        handler_timeCurrent.sendEmptyMessageDelayed(0, 1000); //开启倒计时
        projectListPage = 1;
        getData(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending message and callback on this handler, which ends the
        // countdown loop and any queued reload.
        handler_timeCurrent.removeCallbacksAndMessages(null);

    }
}
