/*
 * Shows the user's bids that are not yet opened as a paged expandable list, reusing the holdings
 * layout and its view ids. getDate fills tenders page by page: a refresh resets to page 1 and
 * replaces the list, while load-more advances the page and appends, rolling the page back when the
 * request fails or returns nothing. Groups expand through the list's default click handling, and
 * the expand and collapse listeners pass each group's state to the adapter. After a login error
 * the app logs in again and repeats the same request once that succeeds.
 */
package com.lorretro.qdw.myaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.InvestmentIndexAdapter;
import com.lorretro.qdw.myaccount.bean.InvestementIndexResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录-->未开标
 */

public class InvestementIndexFragment extends Fragment{
    private View view;
    private ExpandableListView listView;
    private RefreshLayout investmentHold_refreshlayout;

    private InvestmentIndexAdapter investmentIndexAdapter;
    private int page=1;
    /**
     * Groups shown by the adapter, which is built over this list; getDate clears and appends to it
     * in place.
     */
    private List<InvestementIndexResponse.Bidding> tenders=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_recording,null);
        listView=(ExpandableListView) view.findViewById(R.id.investmentHold_listview);
        investmentIndexAdapter=new InvestmentIndexAdapter(getActivity(),tenders);
        listView.setGroupIndicator(null);
        // Group clicks are not intercepted here, so these listeners are how the adapter learns
        // each group's expanded state.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                investmentIndexAdapter.setGroupPos(groupPosition,true);
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                investmentIndexAdapter.setGroupPos(groupPosition,false);
            }
        });
        listView.setAdapter(investmentIndexAdapter);
        investmentHold_refreshlayout= (RefreshLayout) view.findViewById(R.id.investmentHold_refreshlayout);
        investmentHold_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDate(false);
            }
        });
        investmentHold_refreshlayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advance first so getDate(true) requests the next page; a failure or an empty
                // page lowers it again.
                page++;
                getDate(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

            }
        });

        return view;
    }

    /**
     * 获取数据
     */

    public void getDate(final boolean isLoad){
        // A refresh restarts at page 1; this request sends no sort column or order.
        if(!isLoad){
            page=1;
        }
        OkGo.get(HttpConstant.getInvestmentIndex(page)).execute(new JsonCallBack<InvestementIndexResponse>() {
            @Override
            public void onError(Response<InvestementIndexResponse> response) {
                if(response.getException() instanceof LoginAbnormalException){
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            // Only a successful login sends the same request again (a load stays
                            // a load of the same page).
                            if(bo){
                                getDate(isLoad);
                            }
                        }
                    });
                }else {
                    // Failures other than a login error undo a load's page advance and stop the
                    // indicator that started the call. Example: loading page 5 fails, so page
                    // returns to 4.
                    if(isLoad){
                        page--;
                        investmentHold_refreshlayout.setLoading(false);
                    }else {
                        investmentHold_refreshlayout.setRefreshing(false);
                    }
                    new AppMsgUtils(getActivity()).show("信息获取失败");
                }
            }

            @Override
            public void onSuccess(Response<InvestementIndexResponse> response) {
                // Only HTTP 200 updates tenders; other codes roll back a load's page and show the
                // failure message.
                switch (response.code()){
                    case 200:
                        // An empty page on load-more adds nothing and shows no message; the next
                        // load asks for that page again.
                        if(isLoad){
                            if(response.body()!=null&&response.body().getBidding().size()>0){
                                tenders.addAll(response.body().getBidding());
                            }else {
                                page--;
                            }
                        }else {
                            // A refresh replaces every group; an empty first page leaves the list
                            // empty and shows the no-data message.
                            tenders.clear();
                            if(response.body()!=null&&response.body().getBidding().size()>0){
                                tenders.addAll(response.body().getBidding());
                            }else {
                                new AppMsgUtils(getActivity()).show("没有数据");
                            }
                        }
                        investmentIndexAdapter.notifyDataSetChanged();
                        break;
                    default:
                        if(isLoad) page--;
                        new AppMsgUtils(getActivity()).show("信息获取失败");
                        break;
                }
                // Each success ends by stopping the loading or refreshing indicator.
                if(isLoad){
                    investmentHold_refreshlayout.setLoading(false);
                }else {
                    investmentHold_refreshlayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the sort strip of the shared layout, which the holdings fragment shows again on
        // its own resume.
        view.findViewById(R.id.investmentHold_horizontalscollview).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
