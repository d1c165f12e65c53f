/*
 * Main dashboard host after login. onCreate marks the session and dashboard active, sets up
 * preferences and the navigation drawer, records re_login in my_prefs, and swaps in the dashboard
 * fragment chosen by user type. Leaving takes two back presses: the first sets backPressedOnce and
 * shows a toast, and the second ends the session and leaves.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.ClearDashboardBusyTask;
import app.resources.MessageCatalog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.fragments.DashBoardFragment;
import com.allanor.merchant.ui.fragments.DashBoardTabFragment;

import androidx.fragment.app.FragmentTransaction;

public class DashboardTabActivity extends BaseActivity {
    /**
     * Set by the first back press. A later back press exits only while this is still true.
     */
    public boolean backPressedOnce = false;

    public DashboardTabActivity() {
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // When there is no device id, the dashboard flag is cleared too; the session flag is
            // cleared in every case.
            if (TextUtils.isEmpty(Application.getInstance().getDeviceId())) {
                setDashboardActive(false);
            }

            setSessionActive(false);
            super.onBackPressed();
        } else {
            backPressedOnce = true;

            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

            // Schedules ClearDashboardBusyTask for this activity 2000 ms after the first press.
            new Handler().postDelayed(new ClearDashboardBusyTask(this), 2000);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSessionActive(true);
        setDashboardActive(true);
        setContentView(R.layout.activity_dashboard_drawer);

        MessageCatalog.getMessage(812);

        initializePreferences();
        setupNavigationDrawer();

        // re_login is written on every creation of the dashboard, not only the first one.
        getSharedPreferences("my_prefs", MODE_PRIVATE).edit().putBoolean("re_login", true)
                .apply();

        // place the fragment in the container
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The merchant home for merchant users (user type 2); the tabbed service grids for the others.
        transaction.replace(R.id.container, EotWalletApplication.userType == 2 ? new DashBoardFragment() : new DashBoardTabFragment(), DashBoardFragment.class.getName());
        transaction.commit();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
