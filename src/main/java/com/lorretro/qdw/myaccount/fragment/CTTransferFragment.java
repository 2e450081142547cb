/*
 * Shows the user's transferable credit items page by page, reloads them from page 1 each time the
 * fragment resumes, and opens a transfer screen for a tapped row. Resume and refresh both call
 * getDate(false), which resets page and replaces creditlist. A load gesture bumps page and calls
 * getDate(true), which appends. page and creditlist are shared between the listeners and the OkGo
 * callbacks, and the adapter is notified after each list change. An empty first page shows the tip
 * layout, and a rules text opens a one-button alert.
 */
package com.lorretro.qdw.myaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bigkoo.alertview.AlertView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.CTTransferActivity;
import com.lorretro.qdw.myaccount.adapter.CTTransferAdapter;
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请转让
 */
public class CTTransferFragment extends Fragment {

	private View view;
	private RefreshLayout creditTransfer_refreshlayout;
	private CTTransferAdapter ctTransferAdapter;
	private ListView listView;
	/**
	 * Page of the last request, counted from 1; reset by refresh and resume, moved back by one
	 * after a failed or empty load.
	 */
	private int page = 1;
	/**
	 * Given to the adapter in onCreateView; only cleared and appended to in place, followed by
	 * notifyDataSetChanged.
	 */
	private List<CreditResponse.Transfer> creditlist = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_credittransfer, null);
		listView = (ListView) view.findViewById(R.id.creditTransfer_listview);
		ctTransferAdapter = new CTTransferAdapter(getActivity(), creditlist);
		listView.setAdapter(ctTransferAdapter);
		creditTransfer_refreshlayout = (RefreshLayout) view.findViewById(R.id.creditTransfer_refreshlayout);
		creditTransfer_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDate(false);
			}
		});
		creditTransfer_refreshlayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Advanced before the call so the URL names the next page; getDate moves it back
				// if nothing arrives.
				page++;
				getDate(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent(getActivity(), CTTransferActivity.class);
				// The whole Transfer item at pos is put into the intent, not a detail URL as in
				// the row-click handlers of the other list screens.
				intent.putExtra(CTTransferActivity.INTENT_DATA, creditlist.get(pos));
				startActivity(intent);
			}
		});

		//转让规则
		view.findViewById(R.id.creditTransfer_TextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-button alert with no listener, so dismissing it has no further effect.
				new AlertView("转让规则", "还息日当天不允许申请债权转让，项目到期日前30日之内以及逾期状态不可申请债权转让", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null).show();
			}
		});
		return view;
	}

	public void getDate(final boolean isLoad) {
		// A refresh or resume always restarts at page 1; a load keeps the page that onLoad already
		// advanced.
		if (!isLoad) page = 1;
		String url = HttpConstant.getCTTransferList(page);
		OkGo.<CreditResponse>get(url)
				.execute(new JsonCallBack<CreditResponse>() {
					@Override
					public void onSuccess(Response<CreditResponse> response) {
						switch (response.code()) {
							case 200:
								// The tip is hidden only on an HTTP 200, so after a failed request
								// it keeps whatever state it had.
								view.findViewById(R.id.creditTransfer_tipLayout).setVisibility(View.GONE);
								if (isLoad) {
									if (response.body() != null && response.body().getTenders().size() > 0) {
										creditlist.addAll(response.body().getTenders());
									} else {
										// An empty appended page: the next load asks for it again.
										page--;
									}
								} else {
									// Cleared first so a refresh or resume replaces every row
									// instead of appending page 1 again.
									creditlist.clear();
									if (response.body() != null && response.body().getTenders().size() > 0) {
										creditlist.addAll(response.body().getTenders());
									} else {
										// Shown only when the first page is empty; an empty later
										// page leaves both the rows and the tip as they were.
										view.findViewById(R.id.creditTransfer_tipLayout).setVisibility(View.VISIBLE);
									}
								}
								ctTransferAdapter.notifyDataSetChanged();
								break;
							default:
								// For a load, undoes onLoad's increment: e.g. a failed page 4 puts
								// page back to 3, so the next load retries 4.
								if (isLoad) page--;
								new AppMsgUtils(getActivity()).show("信息获取失败");
								break;
						}
						// Ends whichever indicator matches the request type, after a 200 or any
						// other code.
						if (isLoad) {
							creditTransfer_refreshlayout.setLoading(false);
						} else {
							creditTransfer_refreshlayout.setRefreshing(false);
						}
					}

					@Override
					public void onError(Response<CreditResponse> response) {
						if (response.getException() instanceof LoginAbnormalException) {
							// A login failure logs in again; only a successful login sends the same
							// request again (a load stays a load of the same page).
							BaseApplication.getInstance().login(new BaseApplication.OnLoginStatesListener() {
								@Override
								public void isLogin(boolean bo) {
									if (bo) {
										getDate(isLoad);
									}
								}
							});
						} else {
							// Any error other than a login failure restores page for a load, stops
							// the matching indicator and shows a failure message.
							if (isLoad) {
								page--;
								creditTransfer_refreshlayout.setLoading(false);
							} else {
								creditTransfer_refreshlayout.setRefreshing(false);
							}
							new AppMsgUtils(getActivity()).show("信息获取失败");
						}
					}
				});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreateView, so coming back to this
		// screen reloads page 1 and drops any appended pages.
		page = 1;
		getDate(false);
	}


	@Override
	public void onPause() {
		super.onPause();
	}


}
