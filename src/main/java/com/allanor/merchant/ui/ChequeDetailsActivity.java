/*
 * Shows cheque details by placing a ChequeDetailsFragment, under its TAG, in the shared
 * fragment-container layout.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ChequeDetailsFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class ChequeDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 8);

        // On recreation the fragment manager restores the earlier fragment, so returning here
        // avoids adding a second copy.
        if (savedInstanceState != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment chequeDetailsFragment = new ChequeDetailsFragment();
        transaction.add(R.id.container, chequeDetailsFragment, ChequeDetailsFragment.TAG);
        transaction.commit();
    }
}
