/*
 * Screen that lists statement articles in a ListView that supports pull to refresh. The same
 * getNetData request runs when the screen opens and on each pull. Each successful response
 * replaces the list contents, and a tap opens the article in AboutActivity as a notice-detail
 * page. The adapter is bound to the listdata instance, so every change is made to that list in
 * place and then signalled with notifyDataSetChanged.
 */
package com.lorretro.qdw.move;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.move.adapter.BillAdapater;
import com.lorretro.qdw.move.bean.FancyCoverItem;
import com.lorretro.qdw.move.bean.MoveResponse;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity {

    private MaterialRefreshLayout bill_swipeRefreshLayout;
    private ListView bill_listview;
    private BillAdapater billAdapater;
    /**
     * Shared with the adapter and never reassigned after initDate, so changing its contents is
     * enough to update the view.
     */
    private List<FancyCoverItem> listdata;

    /**
     * 准备资源文件
     * @return
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_bill;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        bill_swipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.bill_swipeRefreshLayout);
        bill_listview = (ListView) findViewById(R.id.bill_listview);
        bill_swipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull runs the same request as the first load; both the success and the error
                // callback end the refresh animation.
                getNetData();
            }
        });

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDate() {
        listdata = new ArrayList<>();
        // The adapter gets the live list, not a copy, which is why getNetData changes this same
        // list.
        billAdapater = new BillAdapater(this, listdata);
        bill_listview.setAdapter(billAdapater);
        getNetData();
    }

    /**
     * 恢复时刷新数据
     */
    @Override
    protected void resumeInitDate() {
    }

    /**
     * 注册事件
     */
    @Override
    protected void registerListener() {
        // The tapped position indexes listdata directly, which matches the adapter because both
        // use the same list.
        bill_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BillActivity.this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 3);
                // Passes the article id through the URL extra; with INTENT_TYPE 3, AboutActivity
                // gives it to HttpConstant.getNoticeDetail to build the request.
                intent.putExtra(AboutActivity.URL, listdata.get(i).getArticle_id());
                startActivity(intent);
            }
        });
    }


    /**
     * 获取网络数据
     */
    private void getNetData() {
        // Requests HttpConstant.MOVE_STATEMENT and parses the reply as a MoveResponse.
        OkGo.get(HttpConstant.MOVE_STATEMENT)
                .execute(new JsonCallBack<MoveResponse>(){

                    @Override
                    public void onError(Response<MoveResponse> response) {
                        // On failure the refresh spinner stops, and the previous list contents
                        // stay on screen.
                        bill_swipeRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<MoveResponse> response) {

                        // The old items are cleared first, so a null body or a null article list
                        // leaves the list empty instead of showing stale items.
                        listdata.clear();
                        if (response.body() != null) {
                            if (response.body().getStatement_articles() != null){
                                listdata.addAll(response.body().getStatement_articles());
                            }
                        }
                        // Notifies the adapter after every success, including an empty result, so
                        // the ListView always matches listdata.
                        billAdapater.notifyDataSetChanged();
                        bill_swipeRefreshLayout.finishRefresh();
                    }
                });


    }
}
