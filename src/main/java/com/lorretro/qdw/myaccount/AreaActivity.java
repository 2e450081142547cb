/*
 * Lets the user pick a province, or a county within a given province, from a list fetched over the
 * network and narrowed by a search box. The launching intent gives the mode under INTENT_TYPE and,
 * for counties, the province id under INTENT_DATA. initDate picks the matching
 * HttpConstant.getArea URL and requests it with OkGo. A successful response fills fullList and
 * listData, and the text watcher rebuilds listData from fullList on each edit. A row click returns
 * the chosen bean in the "resultData" extra, with the mode itself as result code, then finishes.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.myaccount.adapter.AreaAdapter;
import com.lorretro.qdw.myaccount.bean.AreaResponse;
import com.lorretro.qdw.utils.Constant;
import com.lorretro.qdw.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 选择地区
 */
public class AreaActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_DATA = "intentData";
    private NoScrollListView area_listview;
    private AreaAdapter areaAdapter;
    private List<AreaResponse.AreaBean> listData;
    /**
     * fullList keeps the full fetched list. listData is the filtered copy that the adapter shows.
     */
    private List<AreaResponse.AreaBean> fullList;
    /**
     * Expected to be Constant.RESULT_OPENPROVINCE or Constant.RESULT_OPENCOUNTIES; it is 0 when
     * the intent has no such extra.
     */
    private int type;
    private String provinceId;
    private EditText area_edittext;
    /**
     * Stays empty when type matches neither case, and getNetData then receives that empty string.
     */
    private String url = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_area;
    }

    @Override
    protected void initView() {
        area_listview = (NoScrollListView) findViewById(R.id.area_listview);
        area_edittext = (EditText) findViewById(R.id.area_edittext);
    }

    @Override
    protected void initDate() {
        Intent intent = getIntent();
        type = intent.getIntExtra(INTENT_TYPE, 0);
        provinceId = intent.getStringExtra(INTENT_DATA);
        listData = new ArrayList<>();
        fullList = new ArrayList<>();
        areaAdapter = new AreaAdapter(this, listData);
        area_listview.setAdapter(areaAdapter);
        baseActionbar.setTitle1("");
        switch (type) {
            case Constant.RESULT_OPENPROVINCE:
                // Provinces are requested with a null id; counties use the provinceId read from
                // the intent.
                url = HttpConstant.getArea(null);
                break;
            case Constant.RESULT_OPENCOUNTIES:
                url = HttpConstant.getArea(provinceId);
                break;
        }
        getNetData(url);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // listData is indexed, not fullList, because the adapter shows the filtered list,
                // so position matches the row that was tapped.
                intent.putExtra("resultData", listData.get(position));
                switch (type) {
                    case Constant.RESULT_OPENPROVINCE:
                        setResult(Constant.RESULT_OPENPROVINCE, intent);
                        break;
                    case Constant.RESULT_OPENCOUNTIES:
                        setResult(Constant.RESULT_OPENCOUNTIES, intent);
                        break;
                }
                // Finishes even when type matched no case, in which event no result is set.
                finish();
            }
        });
        area_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // listData is rebuilt from fullList on each edit. Empty text restores every
                // entry; otherwise a name is kept if it contains the text, with matching that is
                // case-sensitive.
                listData.clear();
                if (s == null || s.toString().equals("")) {
                    listData.addAll(fullList);
                } else {
                    for (AreaResponse.AreaBean b : fullList) {
                        // For example, with names Nanjing and Nanchang, the text Nan keeps both
                        // while Nanj keeps only Nanjing.
                        if (b.getName().contains(s.toString())) {
                            listData.add(b);
                        }
                    }
                }
                areaAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getNetData(String url) {
        // tag(this) labels the request with this activity, so OkGo can find and cancel it by that
        // tag.
        OkGo.<AreaResponse>get(url)
                .tag(this)
                .execute(new JsonCallBack<AreaResponse>(this) {
                    @Override
                    public void onError(Response<AreaResponse> response) {
                        // On failure both lists stay as they were, so the list keeps showing its
                        // previous contents.
                        appMsgUtils.showAlert("请求数据异常，请检查网络");
                    }

                    @Override
                    public void onSuccess(Response<AreaResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // Both lists are appended rather than replaced, so after the first
                                // load they hold the same entries; an empty options list shows
                                // "没有数据" instead.
                                if (response.body() != null && response.body().getOptions().size() > 0) {
                                    listData.addAll(response.body().getOptions());
                                    fullList.addAll(response.body().getOptions());
                                } else {
                                    appMsgUtils.show("没有数据");
                                }
                                break;
                            default:
                                appMsgUtils.show("请求出错");
                                break;
                        }
                        // Called after every success branch, so the list redraws whether or not
                        // entries were added.
                        areaAdapter.notifyDataSetChanged();
                    }
                });
    }

}
