/*
 * Shows a paged list of account transactions filtered by a time period and a transaction type,
 * with two date fields for a start and end date. initView binds the views, initDate fills the date
 * fields, both spinner pop-ups and the list adapter and fires the first request, and
 * registerListener wires clicks, picks and pull gestures. registerListener uses the pop-up windows
 * built in initDate, so it must run after it. Every filter change, refresh or date pick resets
 * page to 1 and calls getDate, which replaces the shared transactionBeans list, while load-more
 * raises page and appends to it; the same list backs the item tap that opens the detail screen.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.TransactionListAdapter;
import com.lorretro.qdw.myaccount.bean.TransactionBean;
import com.lorretro.qdw.myaccount.bean.TransactionResponse;
import com.lorretro.qdw.utils.TimeUtil;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;
import com.lorretro.qdw.view.spinner.AbstractSpinerAdapter;
import com.lorretro.qdw.view.spinner.CustemObject;
import com.lorretro.qdw.view.spinner.CustemSpinerAdapter;
import com.lorretro.qdw.view.spinner.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransactionListActivity extends BaseActivity {

    private TextView transaction_date1, transaction_date2;
    private LoadingDialog loadingDialog;
    private MaterialRefreshLayout transaction_refreshLayout;
    private TextView transaction_timeSpinner, transaction_typeSpinner;
    private ListView transaction_listview;
    private FrameLayout transaction_timeSpinner_layout, transaction_typeSpinner_layout;
    private TransactionListAdapter listAdapter;
    /**
     * Shared by reference with listAdapter and the item-click handler; getDate changes it in place
     * and then calls notifyDataSetChanged, so it must stay the same list object and never be
     * reassigned.
     */
    private List<TransactionBean> transactionBeans = new ArrayList<>();
    private List<CustemObject> timeList = new ArrayList<>();
    private List<CustemObject> typeList = new ArrayList<>();
    private SpinerPopWindow  timeSpinerPopWindow, typeSpinerPopWindow;
    /**
     * Reassigned in initDate, so after setup it refers to the type spinner's adapter; the time
     * pop-up keeps the earlier instance it was given.
     */
    private AbstractSpinerAdapter mAdapter;
    /**
     * Server code for the transaction type; 0 matches position 0 of the type spinner, which is the
     * entry shown at start.
     */
    private int type = 0;
    /**
     * Server code for the time period; 3 is what picking position 0 of the time spinner sets,
     * matching the entry shown at start.
     */
    private int time = 3;
    /**
     * Page number sent with each request, starting at 1; reset to 1 before every fresh query and
     * raised by load-more.
     */
    private int page = 1;
    /**
     * Start of the range chosen with the first date picker; its listener only accepts a value not
     * later than date2.
     */
    private Date date1;
    /**
     * End of the range; its listener only accepts a value not earlier than date1.
     */
    private Date date2;
    /**
     * Formats the yyyy-MM-dd text shown in the two date fields.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected int setContentView() {
        return R.layout.activity_transaction;
    }

    @Override
    protected void initView() {
        transaction_date1 = (TextView) findViewById(R.id.transaction_date1);
        transaction_date2 = (TextView) findViewById(R.id.transaction_date2);
        loadingDialog = new LoadingDialog(this);
        transaction_refreshLayout = (MaterialRefreshLayout) findViewById(R.id.transaction_refreshLayout);
        transaction_timeSpinner = (TextView) findViewById(R.id.transaction_timeSpinner);
        transaction_typeSpinner = (TextView) findViewById(R.id.transaction_typeSpinner);
        transaction_timeSpinner_layout = (FrameLayout) findViewById(R.id.transaction_timeSpinner_layout);
        transaction_typeSpinner_layout = (FrameLayout) findViewById(R.id.transaction_typeSpinner_layout);
        transaction_listview = (ListView) findViewById(R.id.transaction_listview);

    }

    @Override
    protected void initDate() {
        // The start is 30 days before now and the end is now, both keeping the current time of
        // day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        date1 = c.getTime();
        date2 = new Date();

        transaction_date1.setText(mFormat.format(date1));
        transaction_date2.setText(mFormat.format(date2));
        baseActionbar.setTitle1("交易明细");
        listAdapter = new TransactionListAdapter(this, transactionBeans);
        transaction_listview.setAdapter(listAdapter);


        // Each string in the array becomes one CustemObject item; the label then shows item 0, so
        // an empty array would make get(0) throw.
        String[] times = getResources().getStringArray(R.array.transactionTime);
        for (int i = 0; i < times.length; i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = times[i];
            timeList.add(custemObject);
        }
        timeSpinerPopWindow = new SpinerPopWindow(this);
        mAdapter = new CustemSpinerAdapter(this);
        mAdapter.refreshData(timeList, 0);
        timeSpinerPopWindow.setAdatper(mAdapter);
        transaction_timeSpinner.setText(timeList.get(0).toString());


        String[] types = getResources().getStringArray(R.array.transactionType);
        for (int i = 0; i < types.length; i++) {
            CustemObject custemObject = new CustemObject();
            custemObject.data = types[i];
            typeList.add(custemObject);
        }
        typeSpinerPopWindow = new SpinerPopWindow(this);
        mAdapter = new CustemSpinerAdapter(this);
        mAdapter.refreshData(typeList, 0);
        typeSpinerPopWindow.setAdatper(mAdapter);
        transaction_typeSpinner.setText(typeList.get(0).toString());

        // First load is a full refresh with page still at 1 and the default type and time codes.
        getDate(false);
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        transaction_date1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens on the current start date with the time part hidden and reports the pick
                // to listener.
                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener)
                        .setInitialDate(date1).setTheme(2).setIsShowTime(false).build()
                        .show();
            }
        });

        transaction_date2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener2)
                        .setInitialDate(date2).setTheme(2).setIsShowTime(false).build()
                        .show();
            }
        });

        transaction_timeSpinner_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pop-up is sized to the width of transaction_spinnerLayout, read at click
                // time when layout has already run, so both pop-ups match that row.
                timeSpinerPopWindow.setWidth(findViewById(R.id.transaction_spinnerLayout).getWidth());

                timeSpinerPopWindow.showAsDropDown(transaction_timeSpinner_layout);
            }
        });

        transaction_typeSpinner_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                typeSpinerPopWindow.setWidth(findViewById(R.id.transaction_spinnerLayout).getWidth());

                typeSpinerPopWindow.showAsDropDown(transaction_typeSpinner_layout);
            }
        });

        transaction_refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down always restarts from the first page and replaces the list.
                page = 1;
                getDate(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The next page is asked for first; onError lowers page again if that request
                // fails, so the same page is tried on the next load-more.
                page++;
                getDate(true);
            }
        });

        timeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                transaction_timeSpinner.setText(timeList.get(pos).data);
                // Each position sets both date labels and the time code: 0 is one calendar month
                // back to today (time 3), 1 is today only (time 1), 2 is seven days back (time 2),
                // 3 is three months back (time 4). Only the label text changes here; date1 and
                // date2 keep their picked values.
                switch (pos) {
                    case 0:
                        Date date = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        transaction_date2.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        calendar.add(Calendar.MONTH, -1);
                        transaction_date1.setText(TimeUtil.date2Str(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        time = 3;
                        break;
                    case 1:
                        Date date1 = new Date();
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date1);
                        transaction_date1.setText(TimeUtil.date2Str(calendar1.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        transaction_date2.setText(TimeUtil.date2Str(calendar1.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        time = 1;
                        break;
                    case 2:
                        Date date2 = new Date();
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date2);
                        transaction_date2.setText(TimeUtil.date2Str(calendar2.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        calendar2.add(Calendar.DATE, -7);
                        transaction_date1.setText(TimeUtil.date2Str(calendar2.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        time = 2;
                        break;
                    case 3:
                        Date date3 = new Date();
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTime(date3);
                        transaction_date2.setText(TimeUtil.date2Str(calendar3.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        calendar3.add(Calendar.MONTH, -3);
                        transaction_date1.setText(TimeUtil.date2Str(calendar3.getTime(), TimeUtil.DATE_FORMAT_YMD));
                        time = 4;
                        break;


                }
                // Any pick restarts at page 1 and replaces the list with the new filter's results.
                page = 1;
                getDate(false);
            }
        });

        typeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(int pos) {
                transaction_typeSpinner.setText(typeList.get(pos).data);
                // Positions 0 to 5 are sent as their own index; positions 6 to 11 map to fixed
                // server codes, e.g. picking position 9 sends type 22. A position past 11 would
                // fall to default and be sent as its index.
                switch (pos) {
                    case 6:
                        type = 8;
                        break;
                    case 7:
                        type = 10;
                        break;
                    case 8:
                        type = 33;
                        break;
                    case 9:
                        type = 22;
                        break;
                    case 10:
                        type = 99;
                        break;
                    case 11:
                        type = 72;
                        break;
                    default:
                        type = pos;
                        break;
                }

                page = 1;
                getDate(false);
            }
        });

        transaction_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Intent intent = new Intent(TransactionListActivity.this, TransactionDetailActivity.class);
                // pos indexes transactionBeans directly, which assumes the list has no header
                // rows.
                intent.putExtra(TransactionDetailActivity.INTENT_DATE, transactionBeans.get(pos));
                startActivity(intent);
            }
        });


    }

    /**
     * isLoad true fetches the page for load-more and appends it; false replaces the list and ends
     * the pull-to-refresh. The URL comes from HttpConstant.getTransaction with the current type,
     * time and page, so callers set those fields before calling.
     */
    private void getDate(final boolean isLoad) {
        OkGo.get(HttpConstant.getTransaction(type, time, page))
                .execute(new JsonCallBack<TransactionResponse>() {
                    @Override
                    public void onError(Response<TransactionResponse> response) {
                        // On a login error, the app logs in again and, only after a successful
                        // login, sends the same request again (a load-more stays a load-more).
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
                                // The failed page is asked for again by the next load-more.
                                page--;
                                transaction_refreshLayout.finishRefreshLoadMore();
                            } else {
                                // A failed refresh leaves the old list on screen and page at 1.
                                transaction_refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<TransactionResponse> response) {
                        // Only HTTP 200 changes the list; any other code skips straight to the
                        // notify call with the list untouched.
                        switch (response.code()) {
                            case 200:
                                if (isLoad) {
                                    if (response.body().getTrades().size() > 0) {
                                        transactionBeans.addAll(response.body().getTrades());
                                    }
                                    transaction_refreshLayout.finishRefreshLoadMore();
                                } else {
                                    // Cleared before adding so a refresh shows only the new first
                                    // page: 20 rows on screen and a refresh returning 15 leaves
                                    // 15.
                                    transactionBeans.clear();
                                    if (response.body().getTrades().size() > 0) {
                                        transactionBeans.addAll(response.body().getTrades());
                                    }
                                    transaction_refreshLayout.finishRefresh();
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after every success so the ListView redraws from the shared list.
                        listAdapter.notifyDataSetChanged();
                    }

                });


    }

    /**
     * Handles the start-date picker: the pick is kept only if it is not after date2 and
     * TimeUtil.getDayDiff on the two yyyy-MM-dd strings gives at most 90. On success it updates
     * the label and date1 and reloads page 1; otherwise an alert shows and nothing changes.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // dateCompare gives 1 only when the picked start is later than date2, so an equal date
            // passes.
            if (dateCompare(date, date2) != 1) {
                if (TimeUtil.getDayDiff(
                        TimeUtil.date2Str(date, TimeUtil.DATE_FORMAT_YMD),
                        TimeUtil.date2Str(date2, TimeUtil.DATE_FORMAT_YMD)) <= 90) {
                    transaction_date1.setText(mFormat.format(date));
                    date1 = date;
                    page = 1;
                    getDate(false);
                } else {
                    showAlertView("提示", "您设置的查询区间应小于90天！");
                }
            } else {
                showAlertView("提示", "结束日期应大于起始日期！");
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Handles the end-date picker with the same two checks as listener, then updates the label and
     * date2 and reloads page 1.
     */
    private SlideDateTimeListener listener2 = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Here the pick is the end date, so it is the second argument and date1 the first.
            if (dateCompare(date1, date) != 1) {
                if (TimeUtil.getDayDiff(
                        TimeUtil.date2Str(date1, TimeUtil.DATE_FORMAT_YMD),
                        TimeUtil.date2Str(date, TimeUtil.DATE_FORMAT_YMD)) <= 90) {
                    transaction_date2.setText(mFormat.format(date));
                    date2 = date;
                    page = 1;
                    getDate(false);
                } else {
                    showAlertView("提示", "您设置的查询区间应小于90天！");
                }
            } else {
                showAlertView("提示", "结束日期应大于起始日期！");
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Wraps Date.compareTo, which yields -1, 0 or 1 for earlier, equal or later by milliseconds;
     * both listeners test for the value 1.
     */
    private int dateCompare(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

}
