/*
 * Shows the user's held investments as a paged, sortable expandable list, where each group is a
 * holding and its children are the recovery rows fetched for that holding's tender id. getDate
 * fills tenders page by page (a refresh resets to page 1, load-more advances the page and rolls it
 * back on failure or an empty page) using the current column and order, which onClick sets from
 * the sort buttons before forcing a refresh. Tapping a group calls getChildDate, which loads
 * recovers and expands that group; lastGroupPos and the single recovers list act as a one-group
 * cache, and the tap handler closes the cached group before opening another. After a login error
 * either request re-logs in and is retried once the login succeeds.
 */
package com.lorretro.qdw.myaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.InvestmentHoldAdapter;
import com.lorretro.qdw.myaccount.bean.InvestementHoldResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录-->持有
 */

public class InvestementHoldFragment extends Fragment implements View.OnClickListener{
    private View view;
    private ExpandableListView listView;
    private RefreshLayout investmentHold_refreshlayout;
    /**
     * The sort buttons wired up in onCreateView are ck1, ck2, ck4 and ck5; each shows or hides the
     * arrow image of the same number.
     */
    private RadioButton investmentHold_ck1, investmentHold_ck2, investmentHold_ck3, investmentHold_ck4, investmentHold_ck5;
    private ImageView investmentHold_ig1, investmentHold_ig2, investmentHold_ig3, investmentHold_ig4, investmentHold_ig5;
    private HorizontalScrollView investmentHold_horizontalscollview;

    private InvestmentHoldAdapter investmentHoldAdapter;
    /**
     * Page sent by getDate: 1 after a refresh, raised by load-more before the request and lowered
     * again when that page fails or comes back empty.
     */
    private int page=1;
    /**
     * Holdings shown as the list's groups; the adapter is built over this list, and the code only
     * clears and appends to it in place.
     */
    private List<InvestementHoldResponse.Holding> tenders=new ArrayList<>();
    /**
     * Recovery rows of the last group fetched, replaced in place only when a child request
     * succeeds, so while lastGroupPos is set it can re-expand that group without a new request.
     */
    private List<InvestementHoldResponse.Recover> recovers=new ArrayList<>();
    /**
     * Position of the group whose recovers were last loaded, or -1 when none; set only in
     * getChildDate's success path and reset by collapseGroupAll.
     */
    private int lastGroupPos=-1;
    /**
     * Sort direction and column sent with the holdings request; onClick sets both, order being 1
     * or 0 according to the arrow state.
     */
    private int order=0;
    private int column=1;
    /**
     * True until the first click on ck1, which then sorts with order 1 and an up arrow.
     */
    private boolean isFirst=true;
    /**
     * Arrow-direction flag shared by all sort buttons: any checked-state change clears it and each
     * click flips it, so the branch taken depends on whether the click moved the check to another
     * button.
     */
    private boolean radioImageCheck=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_recording,null);
        listView=(ExpandableListView) view.findViewById(R.id.investmentHold_listview);
        investmentHoldAdapter=new InvestmentHoldAdapter(getActivity(),tenders);
        listView.setAdapter(investmentHoldAdapter);
        listView.setGroupIndicator(null);
        // Handles group taps itself and returns true so the list never expands or collapses a
        // group on its own; the three cases are no cached group, the cached group, or a different
        // group.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int pos, long l) {
                // No cached group: fetch this group's recovers; it expands only when the request
                // succeeds.
                if(lastGroupPos==-1){
                    getChildDate(pos,tenders.get(pos).getTender_id());
                }else if(lastGroupPos==pos){
                    if(listView.isGroupExpanded(pos)){
                        listView.collapseGroup(pos);
                    }else {
                        if(recovers!=null){
                            investmentHoldAdapter.setExpandChild(pos,true,recovers);
                            listView.expandGroup(pos);
                        }else {
                            lastGroupPos=-1;
                        }
                    }
                }else {
                    // Different group: close the cached one first, then fetch the new group's
                    // rows; lastGroupPos moves only if that fetch succeeds.
                    listView.collapseGroup(lastGroupPos);
                    getChildDate(pos,tenders.get(pos).getTender_id());
                }
                return true;
            }
        });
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
                // Advance first so getDate(true) requests the next page; getDate lowers it again
                // if that page fails or is empty.
                page++;
                getDate(true);
            }
        });
        investmentHold_horizontalscollview= (HorizontalScrollView) view.findViewById(R.id.investmentHold_horizontalscollview);
        investmentHold_ig1= (ImageView) view.findViewById(R.id.investmentHold_ig1);
        investmentHold_ig2= (ImageView) view.findViewById(R.id.investmentHold_ig2);
        investmentHold_ig3= (ImageView) view.findViewById(R.id.investmentHold_ig3);
        investmentHold_ig4= (ImageView) view.findViewById(R.id.investmentHold_ig4);
        investmentHold_ig5= (ImageView) view.findViewById(R.id.investmentHold_ig5);
        investmentHold_ck1= (RadioButton) view.findViewById(R.id.investmentHold_ck1);
        investmentHold_ck2= (RadioButton) view.findViewById(R.id.investmentHold_ck2);
        investmentHold_ck4= (RadioButton) view.findViewById(R.id.investmentHold_ck4);
        investmentHold_ck5= (RadioButton) view.findViewById(R.id.investmentHold_ck5);
        investmentHold_ck1.setOnClickListener(this);
        investmentHold_ck2.setOnClickListener(this);
        investmentHold_ck4.setOnClickListener(this);
        investmentHold_ck5.setOnClickListener(this);
        // Each sort button's listener shows its own arrow while checked, hides it otherwise, and
        // clears radioImageCheck. CompoundButton changes its checked state before it calls the
        // click listener, so when a tap moves the check to another button, onClick sees
        // radioImageCheck false.
        investmentHold_ck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    investmentHold_ig1.setVisibility(View.VISIBLE);
                }else {
                    investmentHold_ig1.setVisibility(View.INVISIBLE);
                }
                radioImageCheck=false;
            }
        });
        investmentHold_ck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    investmentHold_ig2.setVisibility(View.VISIBLE);
                }else {
                    investmentHold_ig2.setVisibility(View.INVISIBLE);
                }
                radioImageCheck=false;
            }
        });
        investmentHold_ck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    investmentHold_ig4.setVisibility(View.VISIBLE);
                }else {
                    investmentHold_ig4.setVisibility(View.INVISIBLE);
                }
                radioImageCheck=false;
            }
        });
        investmentHold_ck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    investmentHold_ig5.setVisibility(View.VISIBLE);
                }else {
                    investmentHold_ig5.setVisibility(View.INVISIBLE);
                }
                radioImageCheck=false;
            }
        });
        // Checking ck1 fires its listener (arrow 1 shown, flag cleared) but sends no request; the
        // list stays empty until a refresh or a sort click calls getDate.
        investmentHold_ck1.setChecked(true);
        return view;
    }

    /**
     * 折叠全部组
     */

    public void collapseGroupAll(){
        // Dropping the cached position makes the next tap fetch fresh recovers; getDate calls this
        // before replacing the groups, whose positions then change.
        lastGroupPos=-1;
        int groupCount=listView.getCount();
        for (int i=0;i<groupCount;i++){
            listView.collapseGroup(i);
        }
    }

    /**
     * 展开子列表,recovers为已经处理好的数据，下次展开直接取此数据即可
     */

    public void getChildDate(final int groupPosition, String tenderId){
        // Requests the recovery rows for one tender; the group expands and becomes lastGroupPos
        // only on success.
        OkGo.get(HttpConstant.getInvestmentHoldRecovers(tenderId)).execute(new JsonCallBack<InvestementHoldResponse>() {

            @Override
            public void onError(Response<InvestementHoldResponse> response) {
                // Login error: log in again and, if that succeeds, retry with the tender id read
                // from tenders at the same position as the list stands then.
                if(response.getException() instanceof LoginAbnormalException){
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            // The request is sent again only after a successful re-login.
                            if(!bo){
                                return;
                            }
                            if(tenders!=null){
                                getChildDate(groupPosition,tenders.get(groupPosition).getTender_id());
                            }else {
                                getDate(false);
                            }
                        }
                    });
                }else {
                    new AppMsgUtils(getActivity()).show("信息获取失败");
                }
            }

            @Override
            public void onSuccess(Response<InvestementHoldResponse> response) {
                // Refill the shared recovers list in place, then let the adapter attach it to this
                // group before expanding.
                recovers.clear();
                recovers.addAll(response.body().getBorrow_recovers());
                investmentHoldAdapter.setExpandChild(groupPosition,true,recovers);
                listView.expandGroup(groupPosition);
                lastGroupPos=groupPosition;
            }
        });
    }

    /**
     * 获取数据
     */

    public void getDate(final boolean isLoad){
        // A refresh always restarts at page 1; a load keeps the page that onLoad already advanced.
        if(!isLoad){
            page=1;
        }
        // The request carries page, column and order, so a sort click reloads page 1 in the new
        // order.
        OkGo.get(HttpConstant.getInvestmentHold(page,column,order)).execute(new JsonCallBack<InvestementHoldResponse>() {
            @Override
            public void onError(Response<InvestementHoldResponse> response) {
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
                    // Other failures undo a load's page advance and stop the indicator that
                    // started this call. Example: on page 3, load-more asks for page 4; if that
                    // fails, page returns to 3.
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
            public void onSuccess(Response<InvestementHoldResponse> response) {
                // Only HTTP 200 updates the list; any other code is handled like a failure,
                // undoing a load's page advance.
                switch (response.code()){
                    case 200:
                        if(isLoad){
                            // An empty page on load-more adds nothing and shows no message; the
                            // next load asks for that page again.
                            if(response.body()!=null&&response.body().getHolding().size()>0){
                                tenders.addAll(response.body().getHolding());
                            }else {
                                page--;
                            }
                        }else {
                            // Collapse every group and drop the cache before the groups are
                            // replaced, so no open group or cached position points at an old row.
                            collapseGroupAll();//折叠组
                            tenders.clear();
                            if(response.body()!=null&&response.body().getHolding().size()>0){
                                tenders.addAll(response.body().getHolding());
                            }else {
                                new AppMsgUtils(getActivity()).show("没有数据");
                            }
                        }
                        investmentHoldAdapter.notifyDataSetChanged();
                        break;
                    default:
                        if(isLoad) page--;
                        new AppMsgUtils(getActivity()).show("信息获取失败");
                        break;
                }
                // Every success path ends by stopping the indicator that matches the kind of
                // request.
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
        // The other fragment using this layout hides this sort strip on its resume, so this one
        // shows it again on each resume.
        view.findViewById(R.id.investmentHold_horizontalscollview).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each case picks the sort column, scrolls the strip and flips arrow and order by
        // radioImageCheck; every click then reloads page 1.
        switch (v.getId()){
            case R.id.investmentHold_ck1:{
                // ck1 and ck2 scroll the strip to ck1's scroll offset; ck4 and ck5 scroll it to
                // ck5's width plus 10.
                investmentHold_horizontalscollview.scrollTo(investmentHold_ck1.getScrollX(), 0);
                // Example: the first tap on ck1 sorts up (order 1). Tapping ck1 again changes no
                // checked state, finds the flag false and sorts down (order 0); the next tap sorts
                // up. Coming back to ck1 from another button clears the flag, so it sorts down
                // first.
                if(isFirst){
                    isFirst=false;
                    investmentHold_ig1.setImageResource(R.mipmap.invest_arrow_up);
                    radioImageCheck=false;
                    order=1;
                }else{
                    if(radioImageCheck){
                        investmentHold_ig1.setImageResource(R.mipmap.invest_arrow_up);
                        radioImageCheck=false;
                        order=1;
                    }else{
                        investmentHold_ig1.setImageResource(R.mipmap.invest_arrow_down);
                        radioImageCheck=true;
                        order=0;
                    }
                }
                column=1;
                break;
            }
            case R.id.investmentHold_ck2:{
                investmentHold_horizontalscollview.scrollTo(investmentHold_ck1.getScrollX(), 0);
                // Tapping ck2 after another button finds the flag cleared and sorts up (order 1);
                // repeated taps then alternate down and up.
                if(radioImageCheck){
                    investmentHold_ig2.setImageResource(R.mipmap.invest_arrow_down);
                    radioImageCheck=false;
                    order=0;
                }else{
                    investmentHold_ig2.setImageResource(R.mipmap.invest_arrow_up);
                    radioImageCheck=true;
                    order=1;
                }
                column=2;
                break;
            }
            case R.id.investmentHold_ck4:{
                investmentHold_horizontalscollview.scrollTo(investmentHold_ck5.getWidth()+10, 0);
                // For ck4 and ck5 the first tap after another button sorts down (order 0);
                // repeated taps then alternate up and down.
                if(radioImageCheck){
                    investmentHold_ig4.setImageResource(R.mipmap.invest_arrow_up);
                    radioImageCheck=false;
                    order=1;
                }else{
                    investmentHold_ig4.setImageResource(R.mipmap.invest_arrow_down);
                    radioImageCheck=true;
                    order=0;
                }
                column=4;
                break;
            }
            case R.id.investmentHold_ck5:{
                investmentHold_horizontalscollview.scrollTo(investmentHold_ck5.getWidth()+10, 0);
                if(radioImageCheck){
                    investmentHold_ig5.setImageResource(R.mipmap.invest_arrow_up);
                    radioImageCheck=false;
                    order=1;
                }else{
                    investmentHold_ig5.setImageResource(R.mipmap.invest_arrow_down);
                    radioImageCheck=true;
                    order=0;
                }
                column=5;
                break;
            }
        }
        // Any sort click refreshes from page 1, which also collapses every group.
        getDate(false);
    }
}
