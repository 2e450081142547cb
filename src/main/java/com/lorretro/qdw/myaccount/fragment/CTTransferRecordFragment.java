/*
 * Shows the user's credit transfer records page by page in a pull-to-refresh list and opens a
 * detail screen for a tapped row. Refresh calls getDate(false), which returns to page 1 and
 * replaces the rows. A load gesture bumps page and calls getDate(true), which appends. The
 * listeners and the OkGo callbacks share page and creditlist, and the adapter is notified after
 * each list change. getDate uses the inflated view, so onCreateView must have run first.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lorretro.qdw.BaseApplication;
import com.lorretro.qdw.R;
import com.lorretro.qdw.http.HttpConstant;
import com.lorretro.qdw.http.JsonCallBack;
import com.lorretro.qdw.http.LoginAbnormalException;
import com.lorretro.qdw.myaccount.adapter.CTTransferRecordAdapter;
import com.lorretro.qdw.myaccount.bean.CreditResponse;
import com.lorretro.qdw.projectlist.CreditTransferDetailActivity;
import com.lorretro.qdw.utils.AppMsgUtils;
import com.lorretro.qdw.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已转让
 */

public class CTTransferRecordFragment extends Fragment {

	private View view;
	private RefreshLayout creditTransfer_refreshlayout;
	private CTTransferRecordAdapter ctTransferRecordAdapter;
	private ListView listView;
	/**
	 * Page of the last request, counted from 1; a refresh sets it to 1, and a failed or empty load
	 * moves it back by one.
	 */
	private int page = 1;
	/**
	 * Given to the adapter in onCreateView; only cleared and appended to in place, with
	 * notifyDataSetChanged after each change.
	 */
	private List<CreditResponse.TransferRecord> creditlist = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_credittransfer, null);

		listView = (ListView) view.findViewById(R.id.creditTransfer_listview);
		ctTransferRecordAdapter = new CTTransferRecordAdapter(getActivity(), creditlist);
		listView.setAdapter(ctTransferRecordAdapter);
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
				// Advanced before the call so the URL names the next page; getDate rolls it back
				// if nothing arrives.
				page++;
				getDate(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent(getActivity(), CreditTransferDetailActivity.class);
				// Only the row's detail URL is passed on; pos is taken directly as an index into
				// creditlist.
				intent.putExtra(CreditTransferDetailActivity.INTENT_DATA, creditlist.get(pos).getCdetail_url());
				startActivity(intent);
			}
		});
		return view;
	}

	public void getDate(final boolean isLoad) {
		// Hidden at the start of every request; here an empty first page shows a message rather
		// than the tip.
		view.findViewById(R.id.creditTransfer_tipLayout).setVisibility(View.GONE);
		if (!isLoad) page = 1;
		String url = HttpConstant.getCTRecordList(page);
		OkGo.<CreditResponse>get(url)
				.execute(new JsonCallBack<CreditResponse>() {
					@Override
					public void onSuccess(Response<CreditResponse> response) {
						// Any status other than 200 keeps the current rows and shows a failure
						// message.
						switch (response.code()) {
							case 200:
								if (isLoad) {
									if (response.body() != null && response.body().getTransfered_record().size() > 0) {
										creditlist.addAll(response.body().getTransfered_record());
									} else {
										// An empty appended page: the next load asks for it again.
										page--;
									}
								} else {
									// Clearing first makes a refresh replace the rows instead of
									// repeating page 1 after them.
									creditlist.clear();
									if (response.body() != null && response.body().getTransfered_record().size() > 0) {
										creditlist.addAll(response.body().getTransfered_record());
									} else {
										new AppMsgUtils(getActivity()).show("没有数据");
									}
								}
								ctTransferRecordAdapter.notifyDataSetChanged();
								break;
							default:
								// e.g. page 5 answers with an error code, page goes back to 4, and
								// the next load asks for 5 again.
								if (isLoad) page--;
								new AppMsgUtils(getActivity()).show("信息获取失败");
								break;
						}
						// Ends the indicator that matches this request's type, whether the status
						// was 200 or not.
						if (isLoad) {
							creditTransfer_refreshlayout.setLoading(false);
						} else {
							creditTransfer_refreshlayout.setRefreshing(false);
						}
					}

					@Override
					public void onError(Response<CreditResponse> response) {
						// On a login failure it logs in again; only a successful login sends the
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
							// Any error other than a login failure also restores page for a load
							// and stops the matching indicator.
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
		// Starts no request; rows appear only after a refresh or load gesture or a direct call to
		// getDate.
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


}
