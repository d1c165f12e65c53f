/*
 * Full-screen host that shows MiniStatementDetailsFragment through show(fm, TAG). The window flags
 * are set before super.onCreate. The fragment is shown only on first creation, because a recreated
 * activity gets the earlier one back from the fragment manager.
 */
package com.allanor.merchant.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.allanor.merchant.ui.fragments.MiniStatementDetailsFragment;

public class MiniStatementDetailsActivity  extends AppCompatActivity {
    @Override
    public void onCreate(Bundle icicle) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        FragmentManager fm = getSupportFragmentManager();
        MiniStatementDetailsFragment fragment = new MiniStatementDetailsFragment();
        if (icicle == null) {
            fragment.show(fm, MiniStatementDetailsFragment.TAG);
        }

    }
}
