/*
 * Shows the user's accounts as swipeable tabs, one tab per account type. Each tab holds an
 * AccordionActivityFragment with that type's accounts. The LoadAccounts AsyncTask fetches the
 * accounts in the background: for transaction type 11 from the current sale, otherwise the bank's
 * active accounts. It then builds the group list, and on the main thread either sets up the
 * ViewPager and TabLayout or shows an alert whose button finishes the host activity. The current
 * page index is tracked from page scrolls and tab selection, and is saved and restored under
 * "curChoice". The ResultCallback methods are implemented with empty bodies.
 */
package com.allanor.merchant.ui.fragments;

import app.crypto.error.WalletException;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.wallet.core.main.adapter.TabPagerAdapter;
import app.ui.transaction.ExpandableChildModel;
import app.ui.transaction.ExpandableGroupModel;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.AccountsDashboardTabActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountsDashBoardTabFragment extends WalletAbstractFragment
        implements ViewPager.OnPageChangeListener, ResultCallback, TabLayout.OnTabSelectedListener {

    public static final String TAG = AccountsDashBoardTabFragment.class.getName();
    private String[] tabText;
    private ViewPager viewPager;
    /**
     * The page index applied by setupViewPagerAndTabLayout once the pager has its adapter.
     */
    private int mCurCheckPosition = 0;
    private TabLayout tabLayout;
    /**
     * Written by doInBackground on the worker thread and read on the main thread by setupViewPager
     * after onPostExecute.
     */
    private List<ExpandableGroupModel> groupExpandableListviewModels = new ArrayList<>();

    public static AccountsDashBoardTabFragment getInstance() {
        return new AccountsDashBoardTabFragment();
    }

    public void onActionResult(ResultCallback.Status status, Bundle bundle) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, Exception error) {

    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int index) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, Object object) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, String message) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs before LoadAccounts' onPostExecute, so the restored index is in place when the
            // pager is set up.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained instance keeps its fields, including mCurCheckPosition, across configuration
        // changes. The view is still inflated again each time.
        setRetainInstance(true);
        tabText = new String[]{
                MessageCatalog.getMessage(823),
                MessageCatalog.getMessage(18),
                MessageCatalog.getMessage(824)
        };
        return inflater.inflate(R.layout.fragment_dashboard_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Started only after both views are found, because onPostExecute uses them.
        new LoadAccounts().execute();
    }

    private void setupViewPagerAndTabLayout() {
        // Any exception during setup is only logged, and the pager is left as it was.
        try {
            setupViewPager(viewPager);
            viewPager.addOnPageChangeListener(this);
            // Selects the page before the tabs are bound, so setupWithViewPager starts from the
            // pager's current item.
            viewPager.setCurrentItem(mCurCheckPosition);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            AppLog.debug(TAG, "setupViewPagerAndTabLayout : >>>>>>>>>>>>>>>>>>");
            e.printStackTrace();
        }

    }

    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        int selectedFeature = ((AccountsDashboardTabActivity) getActivity()).transactionType;
        // One tab per account type
        if (selectedFeature == 2 || selectedFeature == 11) {
            // For any feature other than 2 and 11 the adapter gets no pages.
            for (int i = 0; i < groupExpandableListviewModels.size(); i++) {
                // One page per group, in list order. Each page gets the host's transaction type
                // and that group's accounts, and its title is added at the same index so pages and
                // tabs line up.
                AccordionActivityFragment accordionActivityFragment = new AccordionActivityFragment();
                accordionActivityFragment.setFeatureSelected(((AccountsDashboardTabActivity) getActivity()).transactionType);
                accordionActivityFragment
                        .setChildListItems(groupExpandableListviewModels.get(i).children);
                String title = groupExpandableListviewModels.get(i).name;
                adapter.fragments.add(accordionActivityFragment);
                adapter.titles.add(title);
            }
        }
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int currentPaneNo, float arg1, int arg2) {
        // ViewPager reports the leftmost visible page here, so during a swipe the stored index can
        // still be the page being left.
        mCurCheckPosition = currentPaneNo;

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public void updateApplication(String title, String message) {
        doUpdateApplicationProcess(title, message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onActivityCreated reads back.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the stored index in step with the tab and moves the pager to it.
        int position = tab.getPosition();
        mCurCheckPosition = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class LoadAccounts extends AsyncTask<Void, Void, WalletException> {

        /**
         * Captured on the main thread in onPreExecute, so doInBackground never reads the activity.
         */
        private int transactionType;
        /**
         * Tells a real fetch failure apart from the exception made up for an empty result, and
         * decides which text the alert shows.
         */
        private boolean fetchFailed;

        @Override
        public void onPreExecute() {
            transactionType = ((AccountsDashboardTabActivity) getActivity()).transactionType;
            showProgressDialog(getActivity(), "Fetching account details, please wait..");
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }

        @Override
        public WalletException doInBackground(Void... params) {
            WalletException catchException = null;
            try {
                HashMap<WalletConstants.AccountType, List<MasterData.Account>> accountListIndex;
                // Type 11 reads the current sale; every other type, including 2, fetches the
                // bank's active accounts.
                if (transactionType == 11) {
                    Sale sale = EotWalletApplication.getTransaction();
                    // The sale's success response is only logged; it does not change the result.
                    String msg = sale.getSuccessResponse();
                    if (msg != null) {
                        AppLog.debug(TAG, msg);
                    }
                    accountListIndex = sale.getCustomerAccounts();
                } else {
                    TransactionService transactionService = new TransactionService();
                    accountListIndex = transactionService.getAccountsByBank(WalletConstants.AccountStatus.ACTIVE.valueId());
                }
                groupExpandableListviewModels = new ArrayList<ExpandableGroupModel>();
                // As in the list fragment, groups follow HashMap iteration order, and that order
                // becomes the tab order.
                for (Map.Entry<WalletConstants.AccountType, List<MasterData.Account>> accountList : accountListIndex
                        .entrySet()) {

                    WalletConstants.AccountType key = accountList.getKey();
                    AppLog.debug(TAG,
                            "account Type : " + key.valueId() + " -- " + key.valueTag());
                    List<MasterData.Account> account = accountList.getValue();
                    AppLog.debug(TAG,
                            "account : " + account);
                    ExpandableGroupModel expandableListviewMainenanceGroupMenu = new ExpandableGroupModel(
                            key.valueId(), key.valueTag());
                    final List<ExpandableChildModel> childELVList = new ArrayList<ExpandableChildModel>();
                    for (MasterData.Account accountCartLst : account) {
                        ExpandableChildModel elv = new ExpandableChildModel(accountCartLst.getAccountAliasType(),
                                accountCartLst.getAccountAlias());
                        childELVList.add(elv);
                    }
                    expandableListviewMainenanceGroupMenu.children = childELVList;
                    groupExpandableListviewModels
                            .add(expandableListviewMainenanceGroupMenu);
                }

            } catch (WalletException e) {
                e.printStackTrace();
                fetchFailed = true;
                catchException = e;
            }
            // An empty list after a successful fetch becomes SAVED_DATA_READ_FAILED. A failed fetch returns
            // its own exception. A non-null result sends onPostExecute to the alert branch instead
            // of building the pager.
            if (catchException == null && groupExpandableListviewModels != null && groupExpandableListviewModels.size() == 0) {
                catchException = new WalletException(WalletException.SAVED_DATA_READ_FAILED);
            }
            return catchException;
        }

        @Override
        public void onPostExecute(WalletException exception) {
            try {
                if (exception == null) {
                    if (groupExpandableListviewModels != null)
                        AppLog.debug(TAG, "groupExpandableListviewModels : "
                                + groupExpandableListviewModels);
                    // The pager is set up before the progress dialog closes; setup errors are
                    // handled inside setupViewPagerAndTabLayout.
                    setupViewPagerAndTabLayout();
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    // The button tells the host there are no accounts, then finishes it, so the
                    // user leaves this screen after either a failure or an empty result.
                    DialogInterface.OnClickListener succesListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            ((AccountsDashboardTabActivity) getActivity()).onNoAccountsDismissed();
                            getActivity().finish();

                        }
                    };

                    // A fetch failure shows the exception's own message; an empty result shows
                    // catalog message 371.
                    showAlertDialog(getActivity(),
                            fetchFailed ? exception.getMessage() : MessageCatalog.getMessage(371), succesListener);
                }
            } catch (Exception e) {

                // Any other error here, such as a failure while showing the alert, closes the
                // progress dialog and shows only the exception message, with no listener.
                e.printStackTrace();
                dismissProgressDialog();
                showAlertDialog(getActivity(), e.getMessage());
            }

        }

    }
}
