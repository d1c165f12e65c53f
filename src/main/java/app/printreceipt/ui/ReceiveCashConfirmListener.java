/*
 * Confirms a received-cash withdrawal from the receive-money screen. It first clears the error
 * left on the previously flagged field, then requires the auth code; if that is empty, the field
 * shows an error and nothing else happens. Otherwise it builds a withdrawal model from the cash
 * record, the remarks field and a digest of the auth code. It adds the alias of the first active
 * wallet account when one exists, publishes the model as the application's shared model, and opens
 * the PIN dialog for a result with request code 190.
 */
package app.printreceipt.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.ReceiveCashModel;
import com.allanor.merchant.model.WitthdrawSmsCashModel;
import com.allanor.merchant.ui.ReceiveMoneyActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import app.crypto.error.WalletException;

import java.util.List;

public class ReceiveCashConfirmListener implements View.OnClickListener {
		public final ReceiveCashModel.ReceivedCash cash;
		public final ReceiveMoneyActivity activity;

		public ReceiveCashConfirmListener(ReceiveMoneyActivity activity, ReceiveCashModel.ReceivedCash cash) {
			this.activity = activity;
			this.cash = cash;
		}

		public void onClick(View v) {
			if (activity.errorLayout != null)
				activity.errorLayout.setError(null); // Clear errors
			// errorLayout tracks which field currently shows an error, so the next click can clear
			// it.
			activity.errorLayout = null;

			String error = null;

			if (TextUtils.isEmpty(activity.etExtra.getText())) {
				activity.errorLayout = activity.tilSecond;
				error = "Please provide an auth code";
			}

			if (error != null) {
				activity.errorLayout.setError(error);
			} else {
				WitthdrawSmsCashModel withDraw = new WitthdrawSmsCashModel();
				withDraw.setSmsCashId(cash.getSmsCashId());
				withDraw.setRemarks(activity.etSecond.getText().toString());
				withDraw.setSmsCashPIN(EotWalletApplication.instance.pinEncoder.digest(
						activity.etExtra.getText().toString()));

				List<MasterData.Account> accounts = null;
				// A failed account lookup is only logged; the withdrawal then goes ahead without
				// an account alias or alias type.
				try {
					accounts = activity.presenter.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(), WalletConstants.AccountType.WALLET_ACCOUNT);
				} catch (WalletException e) {
					e.printStackTrace();
				}

				if (accounts != null && accounts.size() > 0) {
					MasterData.Account account = accounts.get(0);
					withDraw.setAccountAlias(account.getAccountAlias());
					withDraw.setAliasType(account.getAccountAliasType());
				}
				withDraw.setWithdraweName(cash.getPayeeMobileNumber());
				withDraw.setAmount(cash.getBeneficiaryAmount());
				EotWalletApplication.setModel(withDraw);
				activity.loadingHelper.dismiss();
				Intent intent = new Intent(activity, TransactionPinDialogActivity.class);
				intent.putExtra("key", 13);
				activity.startActivityForResult(intent, 190);
			}
		}
	}
