package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.AccountListActivity;

public class AccountListDialogListener implements a.a.a.a.p0.h_2 {
	public final AccountListActivity activity;

	@Override
	public void onClick(a.a.a.a.p0.a_2 dialog, View view) {
		if (view.getId() == R.id.positive_btn) {
			dialog.b();
			activity.onBackPressed();

		}
	}

	public AccountListDialogListener(AccountListActivity activity) {
		this.activity = activity;
	}
}
