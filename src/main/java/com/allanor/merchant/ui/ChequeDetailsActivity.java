package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ChequeDetailsFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import d.m.a.d_2;
import d.m.a.j_2;

public class ChequeDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 8);

        j_2 fragmentManager = (j_2) k();
        d.m.a.a_2 transaction = new d.m.a.a_2(fragmentManager);
        d_2 chequeDetailsFragment = new ChequeDetailsFragment();
        transaction.h(R.id.container, chequeDetailsFragment, ChequeDetailsFragment.TAG, 1);
        transaction.b();
    }
}
