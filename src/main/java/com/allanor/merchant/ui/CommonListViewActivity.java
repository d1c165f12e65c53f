/*
 * Shows a list of choices for the wallet type given in the launch extras, and turns transaction
 * results into dialogs or a receipt screen. onCreate picks the items array by walletType, taking
 * it from biller types, active wallet accounts, the first card group or the selector factory. It
 * then places CommonListViewFragment, which reads items and listItemSelector from this activity
 * into its adapter. Results arrive through resultLiveData, which TransactionService fills, or
 * through the three onActionResult callbacks, and go to ResultStatusRunnable or
 * ReceiptResultRunnable on the UI thread. Those runnables may hide the list and add a receipt
 * fragment, and the back key and the receipt OK button undo that swap.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.data2.ApiResponse;
import app.printreceipt.ui.BaseActivity;
import app.ui.adapter.CardListAdapter;
import app.ui.transaction.ExpandableChildModel;
import app.ui.transaction.ExpandableGroupModel;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;
import app.wallet.remote.WalletApiClient;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.fragments.WalletAbstractFragment;
import com.allanor.merchant.ui.listners.BaseListItemSelector;
import com.allanor.merchant.ui.listners.ListItemSelectedListnerFactory;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.LinkedHashMap;
import java.util.List;

public class CommonListViewActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener {
    /**
     * Log tag, also used by ReceiptResultRunnable for its log lines.
     */
    public final String TAG = CommonListViewActivity.class.getName();

    /**
     * Created in onCreate; onDestroy clears its listener field, as it does for receiptRepository.
     */
    public TransactionRequester billerRepository;

    public TransactionService transactionService;

    public WalletApiClient receiptRepository;

    /**
     * Stays 0 when the launch has no extras; any value not above 0 skips building the selector and
     * the items, leaving items null.
     */
    public int walletType = 0;
    /**
     * Set from the factory only when walletType is above 0; the list fragment puts it on its
     * adapter as the item selector.
     */
    public BaseListItemSelector listItemSelector;

    public ListItemSelectedListnerFactory listItemSelectedListnerFactory;

    public ActionBar actionBar;

    /**
     * Rows for the list fragment, filled once in onCreate; set to an empty array when anything in
     * the build step throws.
     */
    public String[] items = null;

    /**
     * Handed to TransactionService at creation and observed at the end of onCreate, so values
     * posted to it reach the observer while this activity is at least started.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        // All three requesters exist before the list-building code below reads them;
        // transactionService receives resultLiveData, which the observer at the end of onCreate
        // listens to.
        billerRepository = new TransactionRequester();

        transactionService = new TransactionService(resultLiveData);

        receiptRepository = new WalletApiClient();

        Bundle bundle = getIntent().getExtras();
        // Without extras walletType keeps its default of 0.
        if (bundle != null)
            walletType = bundle.getInt(WalletConstants.TAG_WALLET_CONSTANTS);

        Toolbar toolbar = findViewById(R.id.toolbar_);
        // The default title is the name for transaction type 16; a "title" extra replaces it on
        // the action bar below.
        toolbar.setTitle(AppUtils.getTransactionTypeName(16));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        // Must come before getSupportActionBar, which returns the bar built from this toolbar;
        // actionBar is kept public because ReceiptResultRunnable retitles it.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra("title")) {
                actionBar.setTitle(getIntent().getStringExtra("title"));
            }
        }

        try {
            if (walletType > 0) {
                // The factory gets this activity both as context and as callback; its selector is
                // later set on the list adapter.
                listItemSelectedListnerFactory = new ListItemSelectedListnerFactory(CommonListViewActivity.this, walletType, this);
                listItemSelector = listItemSelectedListnerFactory.getListItemSelector();
                if (walletType == 16) {
                    // LinkedHashMap keeps insertion order, so the rows follow the map: {3:"Water",
                    // 7:"Power"} gives items ["Water", "Power"], and row i lines up with the i-th
                    // key.
                    LinkedHashMap<Integer, String> map = billerRepository.loadBillerTypes();

                    if (map != null && map.size() > 0) {
                        // The value from getTransactionModel() is cast to BillPayment. Any other type throws
                        // ClassCastException, which the catch below turns into an empty item
                        // array.
                        BillPayment billPayment = EotWalletApplication.getTransactionModel();
                        billPayment.setBillerTypes(map);
                        EotWalletApplication.setTransactionModel(billPayment);
                        items = map.values().toArray(new String[map.size()]);
                    } else
                        items = new String[0];
                } else if (walletType == 24
                        || walletType == 32) {
                    // Only active wallet accounts are listed, one row per account alias in the
                    // order getAccounts returns them, so row i matches accountList index i.
                    int bankAccountStatus = WalletConstants.AccountStatus.ACTIVE.valueId();
                    WalletConstants.AccountType bankAccountType = WalletConstants.AccountType.WALLET_ACCOUNT;
                    List<MasterData.Account> accountList = transactionService.getAccounts(bankAccountStatus, bankAccountType);

                    if (accountList != null && accountList.size() > 0) {
                        items = new String[accountList.size()];
                        for(int i=0; i<accountList.size();i++) {
                            MasterData.Account account = accountList.get(i);
                            items[i] = account.getAccountAlias();
                        }
                    } else
                        items = new String[0];
                }else if((walletType == 57)) {
                    // Only the first card group's children are listed, by name; any later groups
                    // are ignored.
                    List<ExpandableGroupModel> cardAccounts = receiptRepository.getCardAccounts(false);
                    if (cardAccounts.size() > 0){
                        List<ExpandableChildModel> models = cardAccounts.get(0).children;
                        if (models != null && models.size() > 0) {
                            items = new String[models.size()];
                            for (int i =0; i<models.size(); i++){
                                items[i] = models.get(i).name;
                            }
                        } else
                            items = new String[0];
                    } else
                        items = new String[0];
                }else
                    items = listItemSelectedListnerFactory.getListItemStringArray();

                // Reached for every positive walletType, including those whose labels come
                // straight from the factory; null or empty items shows a not-available alert whose
                // OK closes the activity, while the list fragment is still added below.
                if(items == null || items.length == 0) {
                    DialogClickListener errorClickListner = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            if(view.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    };

                    AppUtils.showAlertWithPositive(CommonListViewActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.not_available_txt),
                            getString(R.string.ok_txt),
                            errorClickListner);
                }
            }

            // Runs for every walletType, including 0; if anything above throws, this step is
            // skipped and no list fragment is added.
            FragmentTransaction localFragTrans = getSupportFragmentManager().beginTransaction();

            localFragTrans.replace(R.id.container, new CommonListViewFragment(), CommonListViewFragment.fragmentTag);
            localFragTrans.commit();
        }catch (Exception e) {
            e.printStackTrace();
            // items is reset to empty whatever stage failed, and the alert's OK closes the
            // activity.
            items = new String[0];
            AppUtils.showAlertWithPositive(CommonListViewActivity.this,
                    getString(R.string.app_name),
                    getString(R.string.not_available_txt),
                    getString(R.string.ok_txt),
                    new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            if(view.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
        }

        // LiveData calls observers on the main thread, so runOnUiThread runs each runnable at
        // once; res must be a non-null ApiResponse. A false success goes to ResultStatusRunnable
        // as FAILED with the message, anything else to ReceiptResultRunnable as SUCCESS with the
        // data.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object res) {
                ApiResponse resultCallback = (ApiResponse) res;
                // Hidden before dispatch; both runnables may hide it again.
                hideProgressDialog();
                if (!resultCallback.success) {
                    runOnUiThread(new ResultStatusRunnable(CommonListViewActivity.this, Status.FAILED, resultCallback.message));
                } else {
                    runOnUiThread(new ReceiptResultRunnable(CommonListViewActivity.this, resultCallback.data, Status.SUCCESS));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener fields and releases the service callback, so the requesters no
        // longer refer to this activity; the factory exists only when walletType was above 0,
        // hence the null check.
        billerRepository.listener = null;
        transactionService.releaseCallback();
        receiptRepository.listener = null;

        if(listItemSelectedListnerFactory != null)
            listItemSelectedListnerFactory.unregister();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first closes a visible receipt and shows the list again, consuming the key by
        // returning true; with no visible receipt the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final FragmentManager localFragmentManager = this
                    .getSupportFragmentManager();
            final FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            final Fragment localFragment = localFragmentManager
                    .findFragmentByTag(TransactionReceiptFragment.TAG);
            // The receipt is added without a back stack entry, so it has to be removed by hand
            // here.
            if ((localFragment instanceof TransactionReceiptFragment)
                    && localFragment.isVisible()) {
                // Remove the receipt screen (op 3) and show the list again (op 5)
                localFragmentTransaction.remove(localFragment);
                // The list was only hidden, so showing it brings back its rows without rebuilding
                // them.
                final Fragment selectionFragment = localFragmentManager.findFragmentByTag(CommonListViewFragment.fragmentTag);
                localFragmentTransaction.show(selectionFragment);
                localFragmentTransaction.commit();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionResult(final Status status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only EXCEPTION is handled, and any other status passed with an exception is
                // ignored; the alert's OK only dismisses it and leaves the activity open.
                if (status == Status.EXCEPTION) {
                    hideProgressDialog();
                    final DialogClickListener clickListner = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive(CommonListViewActivity.this,
                            getString(R.string.failed_txt),
                            e.getMessage(),
                            getString(R.string.ok_txt),
                            clickListner);
                }
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final Object object) {
        // For statuses other than SUCCESS, ReceiptResultRunnable only hides the progress dialog.
        runOnUiThread(new ReceiptResultRunnable(CommonListViewActivity.this, object, status));
    }


    @Override
    public void onActionResult(Status status, String message) {

        // String results go to ResultStatusRunnable, which acts on SUCCESS and FAILED only.
        runOnUiThread(new ResultStatusRunnable(CommonListViewActivity.this, status, message));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow acts as back; super is still called and its result returned.
            case android.R.id.home:
                onBackPressed(); break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the host's items through CardListAdapter; it must be hosted by CommonListViewActivity,
     * whose fields it reads directly.
     */
    public static class CommonListViewFragment extends WalletAbstractFragment {
        public static String fragmentTag = CommonListViewFragment.class.getName();
        public ListView listView;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            CardListAdapter cardListAdapter;
            listView = view.findViewById(R.id.listview);

            // The cast assumes this host; items and listItemSelector were assigned in onCreate
            // before the transaction adding this fragment was committed, so they are set by the
            // time the view exists.
            CommonListViewActivity activity = (CommonListViewActivity) getActivity();

            BaseListItemSelector selector = activity.listItemSelector;

            cardListAdapter = new CardListAdapter(getActivity(), activity.items);
            // Item selection goes to the host's selector, which is null when walletType was not
            // above 0.
            cardListAdapter.itemSelector = selector;

            listView.setAdapter(cardListAdapter);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Passing false leaves attaching the view to the fragment manager.
            return inflater.inflate(R.layout.fragment_common_listview_screen, container, false);
        }

        @Override
        public void onDialogButtonClick(DialogInterface dialog, int which, int whichButton) {
            // Any button just dismisses the dialog.
            dismissAlertDialog(dialog);
        }
    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        final FragmentManager localFragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        final Fragment localFragment = localFragmentManager
                .findFragmentByTag(TransactionReceiptFragment.TAG);
        // Does the same swap as the back key; when no visible receipt is found, nothing changes
        // and the begun transaction is never committed.
        if ((localFragment instanceof TransactionReceiptFragment) && localFragment.isVisible()) {
            // Remove the receipt screen (op 3) and show the list again (op 5)
            localFragmentTransaction.remove(localFragment);
            final Fragment selectionFragment = localFragmentManager.findFragmentByTag(CommonListViewFragment.fragmentTag);
            localFragmentTransaction.show(selectionFragment);
            localFragmentTransaction.commit();
        }
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void updateApplication(String requiredVersion, String requiredUrl) {
        // Delegates to the inherited showUpdatePrompt.
        showUpdatePrompt(requiredVersion, requiredUrl);
    }
}
