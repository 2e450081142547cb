/*
 * Lists the bound bank cards from the stored pay info and lets the user act on one. Tapping a row
 * records the selection and opens an options dialog whose buttons depend on the pay product; the
 * listener objects it creates are given this page. A phone number returned from another screen is
 * written onto the selected card. On finish, that card is removed from the bound list and an OK
 * result is set.
 */
package com.zenbevio.secure.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbevio.secure.adapter.BankCardAdapter;
import com.zenbevio.secure.ui.Res.IdRes;
import com.zenbevio.secure.ui.Res.StringRes;
import com.zenbevio.secure.ui.ListContentView;
import com.zenbevio.secure.util.BindCardUtil;
import com.zenbevio.secure.util.CardUtil;
import com.zenbevio.secure.util.DialogUtil;
import com.zenbevio.secure.util.PayInfoStore;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

public class BankCardListActivity2 extends SecureBasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;

	private BankCardAdapter adapter;

	private PayInfo payInfo;

	BasicInfo basicInfo;

	BankCardAdapter.CardSelection selection;

	BaseDialog unbindDialog = null;
	BaseDialog confirmDialog = null;

	/**
	 * Becomes true only after a successful phone-number result, and it gates removal of the card
	 * in onFinish.
	 */
	private boolean cardSelected = false;

	// Entry point for helper classes outside this page.
	static void accessShowUnbindDialog(BankCardListActivity2 page, BankCard bankCard) {
		page.showUnbindDialog(bankCard);
	}

	private void showUnbindDialog(final BankCard bankCard) {
		// Closes any earlier unbind dialog before the field is overwritten, so that dialog is not
		// left open without a reference.
		DialogUtil.dismiss(unbindDialog);

		unbindDialog = MessageDialog.show(activity, StringRes.unbind_confirm, null, null,
				new UnbindListener(this, bankCard), StringRes.unbind);
	}

	// Entry point for helper classes outside this page.
	static void accessRequestUnbind(BankCardListActivity2 page, BankCard bankCard) {
		page.requestUnbind(bankCard);
	}

	private void requestUnbind(final BankCard bankCard) {
		// Credit cards are sent as "1" and all others as "0", after the agreement number in the
		// task arguments.
		String creditFlag = CardUtil.isCredit(bankCard) ? "1" : "0";

		new CardRequestTask(this,
				activity,
				payInfo,
				StringRes.unbind_progress,
				bankCard)
				.execute(new String[]{
						bankCard.agreementno,
						creditFlag});
	}

	private void showConfirmDialog() {
		final PayRequest payRequest = payInfo.getPayRequest();

		// With no pay request, no dialog is shown. Products "1", "6" and "7" get the card option
		// plus the other option; every other product gets unbind plus the other option.
		if (payRequest != null) {
			final String pay_product = payRequest.pay_product;

			if ("1".equals(pay_product)
					|| "6".equals(pay_product)
					|| "7".equals(pay_product)
					) {

				confirmDialog = MessageDialog.show(activity,
						StringRes.card_options, new VpCardOptionListener(this), StringRes.vp_card_option,
						new VpOtherOptionListener(this), StringRes.card_other_option);
			} else {
				confirmDialog = MessageDialog.show(activity,
						StringRes.card_options, new UnbindOptionListener(this), StringRes.unbind,
						new OtherOptionListener(this), StringRes.card_other_option);
			}
		}
	}

	final void loadBindCards() {
		if (basicInfo != null && basicInfo.bindcards != null) {
			adapter.setData(basicInfo.bindcards);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Accepts only request code 6 with -1, which is Activity.RESULT_OK, and non-null data; a
		// cancel leaves the card and the flag as they were.
		if (6 == requestCode && -1 == resultCode && data != null) {
			String phoneNumber = data.getStringExtra("intent_extra_phone_num");

			selection.card.bind_mob = phoneNumber;

			cardSelected = true;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(new ListContentView(activity));

		setNavigationVisible(0);

		setTitle(StringRes.bank_card_list_title);

		payInfo = PayInfoStore.get(activity.activity);

		// The list, adapter and item listener are set up only when both pay info and basic info
		// exist; otherwise the page stays empty and no row tap can reach onItemClick.
		if (payInfo != null) {
			basicInfo = payInfo.getBasicInfo();

			if(basicInfo != null) {
				listView = (ListView) findView(IdRes.bank_card_list);

				adapter = new BankCardAdapter(activity, payInfo);

				listView.setAdapter(adapter);

				listView.setOnItemClickListener(this);

				loadBindCards();
			}
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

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
		DialogUtil.dismiss(unbindDialog);
		DialogUtil.dismiss(confirmDialog);
	}

	@Override
	public void onFinish() {
		if (cardSelected) {
			final BankCard selected = selection == null ? null : selection.card;

			if (selected != null) {
				// Takes the card out of the shared bound list before the result is set, so the
				// caller gets -1 with an empty intent.
				BindCardUtil.remove(payInfo.getBasicInfo().bindcards, selected);

				Intent intent = new Intent();

				activity.setResult(-1, intent);
			}
		}

		super.onFinish();
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		selection = adapter.getSelection(position);

		DialogUtil.dismiss(confirmDialog);

		showConfirmDialog();
	}
}
