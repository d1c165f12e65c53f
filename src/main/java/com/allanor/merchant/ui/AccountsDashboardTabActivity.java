/*
 * Hosts AccountsDashBoardTabFragment for the transaction type from the launching intent, and sends
 * both Back and the fragment's "no accounts" dismissal to DashboardTabActivity.
 */
package com.allanor.merchant.ui;

import app.resources.MessageCatalog;
import app.printreceipt.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.AccountsDashBoardTabFragment;
import com.allanor.merchant.ui.fragments.DashBoardTabFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class AccountsDashboardTabActivity extends BaseActivity {

	/**
	 * Read from the intent extra; 0 if the key is absent.
	 */
	public int transactionType = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_fragment_container);

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with extras.
		transactionType = bundle.getInt(WalletConstants.TAG_WALLET_CONSTANTS);

		// Looks up message 812; the returned text is not used here
		MessageCatalog.getMessage(812);
		// BaseActivity setup, run before the fragment is added.
		initializePreferences();


		if (savedInstanceState == null) {
		AccountsDashBoardTabFragment accountsDashBoardTabFragment =
				new AccountsDashBoardTabFragment();
		FragmentTransaction accFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The fragment is registered under DashBoardTabFragment.TAG rather than a tag of its own
		// class, so lookups by that tag find it.
		accFragmentTransaction.add(R.id.container, accountsDashBoardTabFragment,
				DashBoardTabFragment.TAG);
		accFragmentTransaction.commit();
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a new DashboardTabActivity and finishes this one; returning true consumes the
		// key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent refreshMainActIntent = new Intent(this, DashboardTabActivity.class);
			startActivity(refreshMainActIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by AccountsDashBoardTabFragment when its "no accounts" alert is dismissed; returns to
	 * the dashboard as Back does. The fragment finishes this screen right after.
	 */
	public void onNoAccountsDismissed() {
		startActivity(new Intent(this, DashboardTabActivity.class));
	}

}
