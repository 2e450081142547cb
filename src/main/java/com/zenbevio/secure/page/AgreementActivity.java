/*
 * Shows an agreement page in a WebView. onCreate reads the stored pay info and a target address
 * from the launching intent. For one installment agreement address, it appends the repayment plan,
 * merged with partner name, repayment number and order amount, as a JSON query parameter. With no
 * address, it picks a fixed page by pay product. The other lifecycle overrides do nothing, and
 * onKeyDown always returns false.
 */
package com.zenbevio.secure.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zenbevio.secure.ui.ContentView;
import com.zenbevio.secure.ui.Res.IdRes;
import com.zenbevio.secure.ui.Res.StringRes;
import com.zenbevio.secure.util.PayInfoStore;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementActivity extends SecureBasePage {

	private WebView webView;

	private String url;

	@Override
	public void onStart() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(new ContentView(activity));

		setNavigationVisible(0);

		setTitle(StringRes.agreement_title);

		webView = (WebView) findView(IdRes.agreement_webview);

		BasicInfo basicInfo = null;
		PayRequest payRequest = null;

		// This may return null; then payRequest and basicInfo stay null, and only the given
		// address or the default page can load.
		PayInfo payInfo = PayInfoStore.get(activity.activity);

		if (payInfo != null) {
			payRequest = payInfo.getPayRequest();
			basicInfo = payInfo.getBasicInfo();
		}

		this.url = activity.getIntent().getStringExtra("server_api_url");

		// Both models must be present because the JSON is built from their fields; any other
		// address loads unchanged.
		if ("https://static.lianlianpay.com/agreement/installment_agreement.html".equals(url)
				&& payRequest != null
				&& basicInfo != null) {
			try {
				// repayment_plan must parse as a JSON object. If parsing or a put fails, the
				// exception is printed and url keeps its value without the query part.
				JSONObject jsonObject = new JSONObject(payRequest.repayment_plan);

				jsonObject.put("partner_name", basicInfo.name_trader);
				jsonObject.put("repayment_no", payRequest.repayment_no);
				jsonObject.put("money_order", payRequest.money_order);

				String param = jsonObject.toString();

				url += "?param=" + param;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// With no address given, "1", "6" and "7" share one page, "2" has its own, and every other
		// product, or no stored pay request, gets the default.
		if (url == null || url.length() == 0) {

			if (payRequest != null && (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6") ||
					payRequest.pay_product.equals("7"))) {
				webView.loadUrl("https://static.lianlianpay.com/agreement/agreement_vp.html");
			} else if (payRequest != null && payRequest.pay_product.equals("2")) {
				webView.loadUrl("https://static.lianlianpay.com/agreement.html");
			} else {
				webView.loadUrl("https://static.lianlianpay.com/agreement/agreement.html");
			}
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
	}

}
