/*
 * Dialog click handler for the account list screen: a press on the positive button closes the
 * dialog and then runs the activity's back action, and clicks on any other view are ignored.
 */
package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.AccountListActivity;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

public class AccountListDialogListener implements DialogClickListener {
	public final AccountListActivity activity;

	@Override
	public void onClick(DialogPlus dialog, View view) {
		if (view.getId() == R.id.positive_btn) {
			dialog.dismiss();
			activity.onBackPressed();

		}
	}

	public AccountListDialogListener(AccountListActivity activity) {
		this.activity = activity;
	}
}
