/*
 * Loads the user's accounts on an RxJava io thread, groups them by account type and shows them in
 * an expandable list. The request type of the host AccountListActivity picks the source: for types
 * 11, 63, 65 and 67 it is the current sale's customer accounts, and otherwise it is the bank's
 * active accounts. The group list field is filled in the background, then handed to the adapter on
 * the main thread. Tapping an account writes its alias and group id into the host activity and
 * calls its dispatchRequest. The subscription is kept so onDestroyView can cancel a load that is
 * still running.
 */
package com.allanor.merchant.ui.fragments;

import app.crypto.error.WalletException;
import app.dialog2.PositiveClickListener;
import app.log.AppLog;
import app.common.AppUtils;
import app.ui.adapter.AccordionListAdapter;
import app.ui.transaction.ExpandableChildModel;
import app.ui.transaction.ExpandableGroupModel;
import app.wallet.remote.TransactionService;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AccountListFragment extends WalletAbstractFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    public static String TAG = AccountListFragment.class.getName();

    private ExpandableListView accountListExpandableListView;
    private Activity activity;
    /**
     * Replaced as a whole by each load. The adapter gets this same instance, so the group and
     * child positions that onChildClick receives index straight into it.
     */
    private List<ExpandableGroupModel> groupExpandableListviewModels = new ArrayList<>();
    private Disposable accountsDisposable;

    @Override
    public void onDestroyView() {
        // Disposing stops onNext and onError from reaching the subscriber, so a late result does
        // not touch the list view after the view is gone.
        if (accountsDisposable != null) {
            accountsDisposable.dispose();
            accountsDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_accounts_list, container,
                false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView selectAccunt = (TextView) view.findViewById(R.id.selectAccunt);
        // The cast assumes the host is AccountListActivity; any other host throws
        // ClassCastException here.
        int selectedFeature = ((AccountListActivity) getActivity()).requestType;
        // These features list the accounts held in the current sale
        if (selectedFeature == 11 ||
                selectedFeature == 63 ||
                selectedFeature == 65 ||
               selectedFeature == 67) {
            selectAccunt.setText(R.string.select_customer_account_txt);
        } else {
            selectAccunt.setText(R.string.select_account_txt);
        }
        accountListExpandableListView = (ExpandableListView) view
                .findViewById(R.id.expandable_listview);
        accountListExpandableListView.setCacheColorHint(0);
        accountListExpandableListView.setScrollingCacheEnabled(false);
        // Called last because onNext uses accountListExpandableListView, which must already be
        // assigned.
        LoadAccountRx();
    }

    /**
     * Loads the accounts in the background and shows them in the expandable list.
     */
    public void LoadAccountRx() {

        // fromCallable runs the fetch on the io scheduler, and observeOn delivers onNext, onError
        // and onComplete on the main thread, where the views may be changed.
        Observable
                .fromCallable(new Callable<List<ExpandableGroupModel>>() {

                    @Override
                    public List<ExpandableGroupModel> call() {
                        // A WalletException is rethrown unchecked, so a failed fetch reaches
                        // onError rather than onNext.
                        try {
                            HashMap<WalletConstants.AccountType, List<MasterData.Account>> accountLists;
                            // Reads the request type again on the io thread and applies the same
                            // four-value test as onViewCreated, so the header text and the data
                            // source agree.
                            int selectedFeature = ((AccountListActivity) getActivity()).requestType;
                            if (selectedFeature == 11 ||
                                    selectedFeature == 63 ||
                                    selectedFeature == 65 ||
                                    selectedFeature == 67) {
                                Sale sale = EotWalletApplication.getTransaction();
                                accountLists = sale.getCustomerAccounts();

                            } else {
                                TransactionService transactionService = new TransactionService();
                                // Asks only for accounts whose status is ACTIVE.
                                accountLists = transactionService.getAccountsByBank(WalletConstants.AccountStatus.ACTIVE.valueId());
                            }
                            groupExpandableListviewModels = new ArrayList<ExpandableGroupModel>();
                            // One group per map entry. Groups follow HashMap iteration order, not
                            // any order of account types.
                            for (Map.Entry<WalletConstants.AccountType, List<MasterData.Account>> accountList : accountLists
                                    .entrySet()) {

                                WalletConstants.AccountType key = accountList.getKey();
                                AppLog.debug(TAG,
                                        "account Type : " + key.valueId() + " -- " + key.valueTag());
                                List<MasterData.Account> account = accountList.getValue();
                                AppLog.debug(TAG,
                                        "account : " + account);
                                // The group id is the account type's valueId; onChildClick casts
                                // it back to int and passes it on as the alias type.
                                ExpandableGroupModel expandableListviewMainenanceGroupMenu = new ExpandableGroupModel(
                                        key.valueId(), key.valueTag());
                                final List<ExpandableChildModel> childELVList = new ArrayList<ExpandableChildModel>();
                                for (MasterData.Account accountCartLst : account) {
                                    ExpandableChildModel elv = new ExpandableChildModel(accountCartLst.getAccountAliasType(),
                                            accountCartLst.getAccountAlias());
                                    childELVList.add(elv);
                                }
                                expandableListviewMainenanceGroupMenu.children = childELVList;
                                System.out.println("childELVList = " + childELVList);
                                groupExpandableListviewModels
                                        .add(expandableListviewMainenanceGroupMenu);
                            }
                        } catch (WalletException e) {
                            e.printStackTrace();
                            // Keeping the wallet message as the RuntimeException message lets
                            // onError show that same text in its alert.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        // Returns the field itself, so the list given to onNext is the one
                        // onChildClick later reads.
                        return groupExpandableListviewModels;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ExpandableGroupModel>>() {

                    @Override
                    public void onComplete() {
                        // For fromCallable, onComplete follows onNext, so the progress dialog
                        // closes after the adapter or the empty alert is set up.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                        AppLog.debug(TAG, "account loading failed : " + e);
                        // Falls back to toString() for exceptions that carry no message, so the
                        // alert never shows an empty body.
                        String message = e.getMessage() != null ? e.getMessage() : e.toString();
                        AppUtils.showAlertDialog(activity, getString(R.string.accounts_txt), message,
                                null, null, new PositiveClickListener(), false);
                    }

                    @Override
                    public void onNext(List<ExpandableGroupModel> t) {

                        // An empty map gives no groups. Instead of an adapter the user gets a
                        // no-accounts alert, and no click listeners are set.
                        if (!t.isEmpty()) {
                            AccordionListAdapter adapter = new AccordionListAdapter(t,
                                    activity);
                            accountListExpandableListView.setAdapter(adapter);

                            accountListExpandableListView
                                    .setOnGroupClickListener(AccountListFragment.this);
                            accountListExpandableListView
                                    .setOnChildClickListener(AccountListFragment.this);
                            accountListExpandableListView
                                    .setOnGroupExpandListener(AccountListFragment.this);
                            accountListExpandableListView
                                    .setOnGroupCollapseListener(AccountListFragment.this);
                        } else{
                            AppUtils.showAlertDialog(activity, getString(R.string.accounts_txt), getString(R.string.no_account_available_txt),
                                    null, null, new PositiveClickListener(), false);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs during subscribe on the calling main thread, before the
                        // callable is scheduled. The progress dialog is therefore up before the
                        // fetch starts, and the handle is stored for onDestroyView.
                        accountsDisposable = d;
                        showProgressDialog(activity, getString(R.string.fecting_accounts_please_wait_txt));
                    }
                });
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int index) {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only an Activity context is kept; the adapter and the alerts in the subscriber use this
        // field.
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning false leaves expanding and collapsing the group to the list's default
        // handling.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        onChildClick(groupPosition, childPosition);
        // Returning true marks the click as handled after the selection is passed on.
        return true;
    }

    /**
     * Both values are written into the host activity before dispatchRequest runs. A
     * WalletException from that call is shown in an alert, and the user stays on the list.
     */
    private void onChildClick(int groupPosition, int childPosition) {
        String accountName = groupExpandableListviewModels.get(groupPosition).children
                .get(childPosition).name;

        int accountAliasType = (int) groupExpandableListviewModels.get(groupPosition).id;

        AccountListActivity accountListActivity = (AccountListActivity) getActivity();
        accountListActivity.accountAlias = accountName;
        accountListActivity.aliasType = accountAliasType;

        try {
            ((AccountListActivity) getActivity()).dispatchRequest();
        } catch (WalletException e) {
            e.printStackTrace();
            String message = e.getMessage();
            PositiveClickListener positiveClickListener = new PositiveClickListener();
            AppUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(
                    R.string.accounts_txt), message, null, null, positiveClickListener, false);
        }
    }

}
