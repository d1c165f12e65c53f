/*
 * Hosts three service grids in a ViewPager that is kept in step with a bottom navigation bar.
 * onViewCreated adds menu items with ids 1 to 3 from message-catalog texts, then setupViewPager
 * adds the three grid fragments in the same order and opens the page at mCurCheckPosition. A menu
 * tap moves the pager, and a page change checks the menu item at the same index, so menu order and
 * page order must match. The current page is saved under "curChoice" and read back when state is
 * restored. The ResultCallback methods do nothing.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.wallet.core.main.adapter.TabPagerAdapter;
import app.resources.MessageCatalog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.allanor.merchant.R;

public class DashBoardTabFragment extends WalletAbstractFragment implements ResultCallback, ViewPager.OnPageChangeListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = DashBoardTabFragment.class.getName();
    private ViewPager viewPager;
    private BottomNavigationView navigation;
    private String[] tabText;
    private int mCurCheckPosition = 0;

    /**
     * Page index 0, 1 and 2 line up with menu ids 1, 2 and 3 and with tabText entries 0 to 2, so
     * all three must keep the same order.
     */
    private void setupViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());

        DashboardBasicServicesGridViewFragment basicServicesFragment = new DashboardBasicServicesGridViewFragment();
        adapter.fragments.add(basicServicesFragment);
        adapter.titles.add(tabText[0]);


        DashboardAdvanceServicesGridViewFragment advanceServicesFragment = new DashboardAdvanceServicesGridViewFragment();
        adapter.fragments.add(advanceServicesFragment);
        adapter.titles.add(tabText[1]);


        DashboardMaintenanceGridViewFragment dashboardMaintenanceFragment = new DashboardMaintenanceGridViewFragment();
        adapter.fragments.add(dashboardMaintenanceFragment);
        adapter.titles.add(tabText[2]);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(mCurCheckPosition);
        // A limit of 3 covers every page, so none of the three grids is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads "curChoice" as written by onSaveInstanceState, falling back to the first page.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);

        }

    }

    public static DashBoardTabFragment getInstance() {
        DashBoardTabFragment fragment = new DashBoardTabFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_dashboard_tab, null);
        return view;
    }

    @Override
    public void updateApplication(String applicationDownloadUrl, String messageDescription) {
        doUpdateApplicationProcess(applicationDownloadUrl, messageDescription);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retained instance keeps its fields, including mCurCheckPosition, across
        // configuration changes.
        setRetainInstance(true);
        
        navigation = (BottomNavigationView) view.findViewById(R.id.navigation);
        tabText = new String[]{MessageCatalog.getMessage(821),
                MessageCatalog.getMessage(822), MessageCatalog.getMessage(144)};

        // The menu item ids are what onNavigationItemSelected switches on, and the item order is
        // what onPageSelected indexes by position.
        navigation.getMenu().add(Menu.NONE, 1, Menu.NONE, tabText[0]).setIcon(R.drawable.baseline_dashboard_black_24);
        navigation.getMenu().add(Menu.NONE, 2, Menu.NONE, tabText[1]).setIcon(R.drawable.baseline_developer_board_black_48);
        navigation.getMenu().add(Menu.NONE, 3, Menu.NONE, tabText[2]).setIcon(R.drawable.baseline_build_black_24);

        setupViewPager(view);
        navigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        System.out.println("menuItem = " + menuItem.getItemId());

        // Menu id n moves the pager to page n-1, skipping the call if that page is already
        // showing.
        switch (menuItem.getItemId()) {

            case 1:
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);

                }
                break;
            case 2:

                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);

                }
                break;
            case 3:

                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);

                }
                break;
        }

        // Returning false leaves the item unselected by the tap itself; onPageSelected checks it
        // once the pager has moved.
        return false;


    }

    public void updateProgressMessage(String s) {

    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int i, int i1) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {


        // Records the page index reported during scrolling, so mCurCheckPosition follows swipes as
        // well as menu taps.
        mCurCheckPosition = i;

    }

    public void onActionResult(ResultCallback.Status status, Bundle result) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, Object response) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, Exception e) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, String message) {


    }

    @Override
    public void onPageSelected(int position) {
        // Relies on menu item index equalling page index.
        navigation.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under "curChoice" and read back in onActivityCreated and onViewStateRestored.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
    }
}
