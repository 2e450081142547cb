/*
 * Shows the user's recovered investments as an expandable list: each group is one entry of
 * tenders, and its children are the repayment details fetched on demand for that entry's tender
 * id. Pull-to-refresh reloads from page 1 and the load listener appends the next page, both
 * through getDate. A group click goes through getChildDate, which fills recovers, hands it to the
 * adapter and expands the group. Only one group's details are held at a time, tracked by
 * lastGroupPos, and a refresh collapses that group and resets it. page is raised before a load and
 * stepped back when the load fails or returns nothing.
 */
package com.lorretro.qdw.myaccount.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.InvestmentRecoveredAdapter;
import com.lorretro.qdw.myaccount.bean.InvestementRecoveredResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvestementRecoveredFragment extends Fragment{

    private RefreshLayout investmentHold_refreshlayout;
    private ExpandableListView listView;
    private View view;
    /**
     * Page last requested from the server; it starts at 1, is reset to 1 by a refresh and is
     * raised before each load.
     */
    private int page = 1;

    private InvestmentRecoveredAdapter investmentRecoveredAdapter;
    /**
     * -1 means no group's details are held (none loaded yet, or the list was refreshed). Otherwise
     * it changes only after a detail request succeeds.
     */
    private int lastGroupPos = -1;
    /**
     * Groups of the list. The adapter was given this same list object, so it is changed in place
     * with clear and addAll and then followed by notifyDataSetChanged.
     */
    private List<InvestementRecoveredResponse.Recovered> tenders = new ArrayList<>();
    /**
     * Detail rows of the single group at lastGroupPos; each successful detail request overwrites
     * them.
     */
    private List<InvestementRecoveredResponse.Recover> recovers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recording, null);
        listView = (ExpandableListView) view.findViewById(R.id.investmentHold_listview);
        investmentRecoveredAdapter = new InvestmentRecoveredAdapter(getActivity(), tenders);
        // Removes the default expand arrow from each group row.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // No details are held yet, so the group's details must be requested; the group is
                // expanded only in that request's success callback.
                if (lastGroupPos == -1) {
                    //表示这里第一要点击
                    getChildDate(groupPosition, tenders.get(groupPosition).getTender_id());
                } else {
                    //表示这里点击过
                    if (lastGroupPos == groupPosition) {
                        //表示点击同一个
                        if (listView.isGroupExpanded(groupPosition)) {
                            //表示这个组已经展开，这个时候就关闭该条目
                            listView.collapseGroup(groupPosition);
                        } else {
                            //表示该条目是关闭的
                            if (recovers != null) {
                                // Reopening the same group reuses the details still in recovers
                                // without a request, since only a successful getChildDate replaces
                                // them.
                                investmentRecoveredAdapter.setExpandChild(groupPosition, true, recovers);
                                listView.expandGroup(groupPosition);
                            } else {
                                //表示没有网络数据，应该重新获取
                                lastGroupPos = -1;
                            }
                        }
                    } else {
                        //表示刚刚点击的不是同一个
                        //需要想将打开的关闭，
                        listView.collapseGroup(lastGroupPos);
                        //在获取数据
                        getChildDate(groupPosition, tenders.get(groupPosition).getTender_id());
                    }
                }
                // Returning true consumes the click so the list does not toggle the group itself;
                // all expanding and collapsing is done above.
                return true;
            }
        });
        listView.setAdapter(investmentRecoveredAdapter);
        investmentHold_refreshlayout = (RefreshLayout) view.findViewById(R.id.investmentHold_refreshlayout);
        investmentHold_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDate(false);
            }
        });
        investmentHold_refreshlayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised before the request; getDate steps it back on failure or an empty page.
                // For example, with page 2 loaded, a load asks for 3, and an empty answer returns
                // page to 2.
                page++;
                getDate(true);
            }
        });

        return view;
    }

    /**
     * 获取该组的回款明细并展开该组
     */
    public void getChildDate(final  int groupPosition,String id) {
        // The request is keyed by the clicked group's tender id, and groupPosition is captured so
        // the callback expands that same row.
        OkGo.get(HttpConstant.getInvestmentHoldRecovers(id)).execute(new JsonCallBack<InvestementRecoveredResponse>() {
            @Override
            public void onError(Response<InvestementRecoveredResponse> response) {
                // On failure nothing is expanded and lastGroupPos keeps its previous value.
                new AppMsgUtils(getActivity()).show("信息获取失败");
            }

            @Override
            public void onSuccess(Response<InvestementRecoveredResponse> response) {
                // Cleared and refilled rather than replaced, so the list object passed to the
                // adapter stays the same.
                recovers.clear();
                recovers.addAll(response.body().getBorrow_recovers());
                investmentRecoveredAdapter.setExpandChild(groupPosition, true, recovers);
                listView.expandGroup(groupPosition);
                lastGroupPos = groupPosition;
            }
        });
    }

    /**
     * 获取已回收投资列表，isLoad为true时加载下一页，否则从第一页刷新
     */
    public void getDate(final boolean isLoad) {
        if(!isLoad){
            page = 1;
        }
        OkGo.get(HttpConstant.getInvestmentRecovered(page)).execute(new JsonCallBack<InvestementRecoveredResponse>() {
            @Override
            public void onError(Response<InvestementRecoveredResponse> response) {
                // On a login error the user is logged in again; only a successful login sends the
                // same request again (a load stays a load of the same page).
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                getDate(isLoad);
                            }
                        }
                    });
                } else {
                    if (isLoad) {
                        // Undoes the increment made in onLoad so the next load asks for the same
                        // page again.
                        page--;
                        investmentHold_refreshlayout.setLoading(false);
                    } else {
                        investmentHold_refreshlayout.setRefreshing(false);
                    }
                    new AppMsgUtils(getActivity()).show("信息获取失败");
                }
            }

            @Override
            public void onSuccess(Response<InvestementRecoveredResponse> response) {
                // Only HTTP 200 updates the list; any other code in a success response is handled
                // as a failure.
                switch (response.code()) {
                    case 200:
                        // An empty next page leaves the list unchanged and shows no message, and
                        // the next load asks for it again. A refresh clears the list first, so an
                        // empty response shows an empty list and "没有数据".
                        if (isLoad) {
                            if (response.body() != null && response.body().getRecovered().size() > 0) {
                                tenders.addAll(response.body().getRecovered());
                            } else {
                                page--;
                            }
                        } else {
                            // The open group and its details belong to the old list.
                            if (lastGroupPos != -1) {
                                listView.collapseGroup(lastGroupPos);
                                lastGroupPos = -1;
                            }
                            tenders.clear();
                            if (response.body() != null && response.body().getRecovered().size() > 0) {
                                tenders.addAll(response.body().getRecovered());
                            } else {
                                new AppMsgUtils(getActivity()).show("没有数据");
                            }
                        }
                        // Runs after both the load and the refresh branch, so the adapter sees
                        // appended rows as well as a cleared list.
                        investmentRecoveredAdapter.notifyDataSetChanged();
                        break;
                    default:
                        if (isLoad) page--;
                        new AppMsgUtils(getActivity()).show("信息获取失败");
                        break;
                }
                // Stops whichever indicator matches the request type, for 200 and every other code
                // alike.
                if (isLoad) {
                    investmentHold_refreshlayout.setLoading(false);
                } else {
                    investmentHold_refreshlayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the horizontal scroll view each time the fragment resumes; view is set in
        // onCreateView, which runs before onResume.
        view.findViewById(R.id.investmentHold_horizontalscollview).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
