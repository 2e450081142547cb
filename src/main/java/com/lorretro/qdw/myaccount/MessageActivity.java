/*
 * Shows a paged list of either the user's own messages or one of three notice feeds, chosen by the
 * int extra read in initDate, and opens the tapped entry's page in AboutActivity. initDate sets
 * the title and, only for messages, builds the type popup and an all-read action; it then binds
 * messageList to the adapter and loads page 1. Pull-to-refresh, a popup pick and a successful
 * all-read reset page to 1 and replace the list, while load-more raises page and appends. getData
 * routes every load by mode to one of two request methods, which share messageList, page and the
 * refresh layout's finish calls.
 */
package com.lorretro.qdw.myaccount;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseActivity;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.BaseResponse;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.move.AboutActivity;
import com.lorretro.qdw.myaccount.adapter.MessageListListAdapter;
import com.lorretro.qdw.myaccount.bean.MessageBean;
import com.lorretro.qdw.myaccount.bean.MessageResponse;
import com.lorretro.qdw.view.Actionbar;
import com.lorretro.qdw.view.LoadingDialog;
import com.lorretro.qdw.view.refresh.MaterialRefreshLayout;
import com.lorretro.qdw.view.refresh.MaterialRefreshListener;
import com.lorretro.qdw.view.spinner.AbstractSpinerAdapter;
import com.lorretro.qdw.view.spinner.CustemObject;
import com.lorretro.qdw.view.spinner.CustemSpinerAdapter;
import com.lorretro.qdw.view.spinner.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息。公告页面
 * <p>
 * 我的消息页面. 0
 * 平台公告. 1
 * 项目公告. 2
 * 回款公告. 3
 * <p>
 */

public class MessageActivity extends BaseActivity {

    /**
     * Intent key for the mode; a missing extra reads as 0, the messages mode.
     */
    public static String INTENT_TYPE = "intentType";

    private ListView message_list;
    private MaterialRefreshLayout message_refreshLayout;

    private TextView message_type;
    private LinearLayout message_type_layout;
    private SpinerPopWindow messageTypePop;
    private AbstractSpinerAdapter mAdapter;
    private List<CustemObject> typeList = new ArrayList<>();
    /**
     * Type filter sent with message requests; it starts at 0 and is set only from the popup, where
     * position 0 stays 0 and any later position p becomes p + 1, so position 2 sends 3.
     */
    private int messageType;

    /**
     * Mode fixed once in initDate; getData and the item click both branch on it, and a value
     * outside 0 to 3 loads nothing.
     */
    private int intentTpye;//0,1,2,3
    /**
     * One-based page number read when each request URL is built, so it must be changed before
     * getData is called.
     */
    private int page = 1;
    /**
     * Rows for the list view, changed in place by every load and each time followed by
     * notifyDataSetChanged.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private MessageListListAdapter messageListListAdapter;
    private LoadingDialog loadingDialog;
    private String messageUrl;

    @Override
    protected int setContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(MessageActivity.this);
        message_type = (TextView) findViewById(R.id.message_type);
        message_type_layout = (LinearLayout) findViewById(R.id.message_type_layout);
        message_list = (ListView) findViewById(R.id.message_list);
        message_refreshLayout = (MaterialRefreshLayout) findViewById(R.id.message_refreshLayout);
    }

    @Override
    protected void initDate() {
        intentTpye = getIntent().getIntExtra(INTENT_TYPE, 0);
        switch (intentTpye) {
            case 0:
                baseActionbar.setTitle1("我的消息");
                baseActionbar.setRightFunction(null, "全部已读");
                baseActionbar.setRightButtonTextSize(15);
                baseActionbar.setRightButtonTextColor(ContextCompat.getColor(this, R.color.c_2389FB));
                baseActionbar.setRightButtonOnClickListener(new Actionbar.RightButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allReadMessage();
                    }
                });
                // Each string in the array becomes one popup entry, in order, so popup positions
                // match the array indexes later used in onItemClick.
                String[] types = getResources().getStringArray(R.array.messageTpye);
                for (int i = 0; i < types.length; i++) {
                    CustemObject custemObject = new CustemObject();
                    custemObject.data = types[i];
                    typeList.add(custemObject);
                }
                messageTypePop = new SpinerPopWindow(this);
                mAdapter = new CustemSpinerAdapter(this);
                mAdapter.refreshData(typeList, 0);
                messageTypePop.setAdatper(mAdapter);
                // Shows the first entry as selected, matching messageType starting at 0.
                message_type.setText(typeList.get(0).toString());
                break;
            case 1:
                message_type_layout.setVisibility(View.GONE);
                baseActionbar.setTitle1("平台公告");
                break;
            case 2:
                message_type_layout.setVisibility(View.GONE);
                baseActionbar.setTitle1("项目公告");
                break;
            case 3:
                message_type_layout.setVisibility(View.GONE);
                baseActionbar.setTitle1("回款公告");
                break;
        }
        // Built after the switch so the adapter gets the final mode, and before getData so the
        // first response has a list to fill.
        messageListListAdapter = new MessageListListAdapter(this, messageList, intentTpye);
        message_list.setAdapter(messageListListAdapter);
        getData(false);//获取数据
    }

    @Override
    protected void resumeInitDate() {

    }

    @Override
    protected void registerListener() {
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, AboutActivity.class);
                intent.putExtra(AboutActivity.INTENT_TYPE, 2);
                // The second About extra depends on the mode: 2 for messages, 1 for project and
                // repayment notices, and not set at all for platform notices.
                if (intentTpye == 0) {
                    intent.putExtra(AboutActivity.INTENT_TYPE2, 2);
                }

                if (intentTpye == 2 || intentTpye == 3) {
                    intent.putExtra(AboutActivity.INTENT_TYPE2, 1);
                }
                intent.putExtra(AboutActivity.URL, messageList.get(position).getShow_url());
                startActivity(intent);


                // The row is marked read locally at once; nothing in this method tells the server.
                messageList.get(position).setReaded(1);
                messageListListAdapter.notifyDataSetChanged();
            }
        });

        // The popup exists only in the messages mode and only once initDate has run, so the other
        // modes get no type picker or popup listener.
        if (messageTypePop != null) {
            message_type_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Width is read at tap time, after layout has run, so the popup matches the
                    // row it drops from.
                    messageTypePop.setWidth(findViewById(R.id.message_type_layout).getWidth());
                    messageTypePop.showAsDropDown(message_type_layout);
                }
            });

            messageTypePop.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(int pos) {
                    if (pos > 0) {
                        messageType = pos + 1;
                    } else {
                        messageType = pos;
                    }
                    // page is reset before getData so the new type starts from its first page and
                    // replaces the list rather than appending to it.
                    page = 1;
                    message_type.setText(typeList.get(pos).toString());
                    getData(false);
                }
            });
        }

        message_refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                getData(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // page is raised before the request; the failure paths lower it again, so a failed
                // load-more leaves page where it was.
                page++;
                getData(true);
            }
        });

    }

    /**
     * isLoad true appends the next page and false replaces the list; notice URLs are built here
     * with the current page.
     */
    private void getData(boolean isLoad) {
        switch (intentTpye) {
            case 0:
                getMyMessageData(isLoad);
                break;
            case 1:
                getNoticeData(isLoad, HttpConstant.getNotice(page));
                break;
            case 2:
                getNoticeData(isLoad, HttpConstant.getProject_announcement(page));
                break;
            case 3:
                getNoticeData(isLoad, HttpConstant.getRepay(page));
                break;
        }
    }

    //获取我的消息
    private void getMyMessageData(boolean isLoad) {
        // The URL takes messageType and page as they are when the request starts; a popup pick
        // made later does not change a request already sent.
        OkGo.get(HttpConstant.getMyMessage(messageType, page)).execute(new JsonCallBack<MessageResponse>() {
            @Override
            public void onSuccess(Response<MessageResponse> response) {
                // Load-more appends and, when the page comes back empty, only shows a toast and
                // keeps the list as it is.
                if (isLoad) {
                    if (response.body().getArticles().size() > 0) {
                        messageList.addAll(response.body().getArticles());
                    } else {
                        appMsgUtils.show("没有更多数据了");
                    }
                    message_refreshLayout.finishRefreshLoadMore();
                } else {
                    // A refresh clears first, so an empty response leaves an empty list.
                    messageList.clear();
                    if (response.body().getArticles().size() > 0) {
                        messageList.addAll(response.body().getArticles());
                    }
                    message_refreshLayout.finishRefresh();
                }
                // Runs on every success, after either branch.
                messageListListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<MessageResponse> response) {
                // On a login error it logs in again and, only after a successful login, retries
                // the same request (a load-more stays a load-more).
                if (response.getException() instanceof LoginAbnormalException) {
                    BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
                        @Override
                        public void isLogin(boolean bo) {
                            if (bo) {
                                // The retry builds its URL afresh from the current messageType and
                                // page.
                                getMyMessageData(isLoad);
                            }
                        }
                    });
                } else {
                    if (isLoad) {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        message_refreshLayout.finishRefreshLoadMore();
                    } else {
                        message_refreshLayout.finishRefresh();
                    }
                    // Shown only for errors other than a login error.
                    appMsgUtils.showAlert("请求失败");
                }
            }
        });
    }

    //获取公告信息
    private void getNoticeData(boolean isLoad , String url) {
        // url already holds the page number, so this method does not read page to build the
        // request.
        OkGo.get(url).execute(new JsonCallBack<MessageResponse>() {
            @Override
            public void onSuccess(Response<MessageResponse> response) {
                if (isLoad) {
                    if (response.body().getArticles().size() > 0) {
                        messageList.addAll(response.body().getArticles());
                    } else {
                        appMsgUtils.show("没有更多数据了");
                    }
                    message_refreshLayout.finishRefreshLoadMore();
                } else {
                    messageList.clear();
                    if (response.body().getArticles().size() > 0) {
                        messageList.addAll(response.body().getArticles());
                    }
                    message_refreshLayout.finishRefresh();
                }
                messageListListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<MessageResponse> response) {
                // Unlike the messages request, a login error gets no re-login here and goes
                // through the same failure handling as any other error.
                if (isLoad) {
                    page--;
                    message_refreshLayout.finishRefreshLoadMore();
                } else {
                    message_refreshLayout.finishRefresh();
                }
                appMsgUtils.showAlert("请求失败");
            }
        });
    }

    //我的消息全部已读
    private void allReadMessage() {
        // Marks all messages read on the server; the local list is not changed until the reload
        // that follows.
        OkGo.get(HttpConstant.MY_MESSAGE_ALLREAD).execute(new JsonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // Only a body reporting success triggers the reload from page 1; otherwise nothing
                // is shown.
                if (response.body().isSuccess()) {
                    page = 1;
                    getData(false);
                }
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                appMsgUtils.showAlert("请求失败");
            }
        });
    }

}
