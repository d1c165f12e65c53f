/*
 * Lets the user pick a linked bank account and delete it. onCreate reads the account aliases from
 * WalletApiClient and builds an AccountDeleteSelector over them. With no aliases it shows an alert
 * that closes the screen; otherwise AccountAliasListFragment lists the aliases with that selector
 * attached. Tapping a row asks for confirmation, and confirming calls deleteAccount, which sends
 * an AccountMaintenance request of type 38 through the activity's single WalletApiClient. Results
 * come back through three onActionResult overloads on the UI thread, and onDestroy clears the
 * client's listener.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.ui.adapter.CardListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.AccountMaintenance;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.ui.fragments.WalletAbstractFragment;
import com.allanor.merchant.ui.listners.BaseListItemSelector;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

public class DeleteAccountActivity extends BaseActivity implements ResultCallback {
    /**
     * Shared with AccountAliasListFragment, which passes it to the list adapter. It is built in
     * onCreate before the fragment is added.
     */
    public BaseListItemSelector itemSelector;

    /**
     * Read from the launching intent, defaulting to 61 when the extra is absent, and passed to the
     * selector as its mode.
     */
    public int requestType = 0;

    /**
     * Holds the aliases in list order. AccountDeleteSelector indexes this same array by the
     * clicked row position, so the adapter and the selector must use the one array.
     */
    public String[] accountAliases = null;

    /**
     * One client for the activity's lifetime, so onDestroy can clear the listener that
     * deleteAccount sets on it.
     */
    public WalletApiClient transactionController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity_screen);
        transactionController = new WalletApiClient();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is used directly and outside the try, so the activity must be started with
        // extras.
        requestType = bundle.getInt(WalletConstants.TAG_WALLET_CONSTANTS, 61);

        try {
            // A separate client instance is used only for the alias lookup. Any exception from it
            // lands in the catch below.
            accountAliases = new WalletApiClient().getBankAccountAliases();

            // The selector is created before the empty check, so it exists whenever the fragment
            // reads it.
            itemSelector = new AccountDeleteSelector(this, requestType, accountAliases);

            if (accountAliases == null || accountAliases.length == 0) {
                DialogClickListener listener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int id = view.getId();
                        if (id == R.id.positive_btn) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                };

                // With no accounts, the alert's positive button dismisses it and finishes the
                // activity, so the list is never shown.
                AppUtils.showAlertWithPositive(DeleteAccountActivity.this, MessageCatalog.getMessage(367), MessageCatalog.getMessage(330), MessageCatalog.getMessage(3), listener);
            } else {
                // place the account list fragment in the container
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // This uses replace with a null tag and has no savedInstanceState check, so after
                // a recreation onCreate swaps in a fresh fragment.
                transaction.replace(R.id.container, new AccountAliasListFragment(), null);
                transaction.commit();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above leaves an empty alias array and shows an error alert instead of the list.
            accountAliases = new String[]{};
            AppUtils.showAlertWithConfirm(DeleteAccountActivity.this, MessageCatalog.getMessage(811), e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this activity from the shared client; deleteAccount sets the listener again for
        // each request.
        transactionController.listener = null;
        super.onDestroy();
    }

    /**
     * Builds a fresh AccountMaintenance that holds only the alias and makes it the
     * application-wide current model. It then reads the model back, fills it through
     * populateModel, and sends it.
     */
    public void deleteAccount(String keyValueToValidate) throws WalletException {
        String deleteAccWaitMsg = MessageCatalog.getMessage(373);
        uiHandler.post(new PostRunnable(this, this, deleteAccWaitMsg));

        AccountMaintenance accountMaintenance = new AccountMaintenance();
        accountMaintenance.setBankAccountAlias(keyValueToValidate);
        EotWalletApplication.setCurrentModel(accountMaintenance);
        try {
            transactionController.listener = this;
            AccountMaintenance deleteAccountModel = EotWalletApplication.getCurrentModel();
            transactionController.populateModel(deleteAccountModel);
            // Type 38 marks an account deletion.
            deleteAccountModel.setTransactionType(38);
            HashMap applicationMetaData1 = new HashMap();
            applicationMetaData1.put("applicationId", EotWalletApplication.instance.getApplicationId());
            transactionController.sendRequest(deleteAccountModel, "rest/service/deleteBankAccount", applicationMetaData1);
        } catch (WalletException e) {
            // Request errors go to the String callback with EXCEPTION status, which hides the
            // progress dialog and shows an error alert.
            transactionController.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }



    @Override
    public void onActionResult(final ResultCallback.Status status, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The result must be a BaseModel for every status, because this cast comes before
                // the status check.
                BaseModel model = (BaseModel) result;
                if (status == ResultCallback.Status.SUCCESS) {
                    DialogClickListener listener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.positive_btn) {
                                dialog.dismiss();
                                // On OK the activity finishes, so the list is never redrawn after
                                // a deletion.
                                finish();
                            }
                        }
                    };

                    AppUtils.showAlertWithPositive(DeleteAccountActivity.this, MessageCatalog.getMessage(367), model.getSuccessResponse(), MessageCatalog.getMessage(3), listener);
                } else if (status == ResultCallback.Status.FAILED) {
                    // FAILED shows the server's message description. Other statuses arriving with
                    // an object show nothing.
                    AppUtils.showAlertWithConfirm(DeleteAccountActivity.this, MessageCatalog.getMessage(811), model.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The exception path ignores the status: it hides the dialog and shows the
                // exception's message.
                AppUtils.showAlertWithConfirm(DeleteAccountActivity.this, MessageCatalog.getMessage(811), e.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final String resultMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();

                // A SUCCESS with a plain message only closes the wait dialog. FAILED and EXCEPTION
                // show the message in an error alert.
                if (status == ResultCallback.Status.SUCCESS) {
                } else if (status == ResultCallback.Status.FAILED || status == ResultCallback.Status.EXCEPTION) {
                    AppUtils.showAlertWithConfirm(DeleteAccountActivity.this, MessageCatalog.getMessage(811), resultMessage);
                }
            }
        });

    }


    @Override
    public void updateApplication(String displayName, String status) {
        showUpdatePrompt(displayName, status);
    }

    /**
     * List screen for the aliases. It reads both itemSelector and accountAliases from the hosting
     * DeleteAccountActivity through casts, so it only works inside that activity.
     */
    public static class AccountAliasListFragment extends WalletAbstractFragment {

        public ListView listView;
        public Activity hostActivity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_common_listview_screen, container, false);
            TextView headerTextView = (TextView) view.findViewById(R.id.featureHeader);

            listView = (ListView) view.findViewById(R.id.listview);

            BaseListItemSelector listItemSelector = ((DeleteAccountActivity) getActivity()).itemSelector;
            // hostActivity is set in onAttach, which runs before onCreateView, so it is non-null
            // here.
            CardListAdapter modeListAdapter = new CardListAdapter(hostActivity, ((DeleteAccountActivity) getActivity()).accountAliases);
            modeListAdapter.itemSelector = listItemSelector;
            listView.setAdapter(modeListAdapter);
            return view;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // The host must be an AppCompatActivity, or this cast throws.
            hostActivity = (AppCompatActivity) context;
        }

        @Override
        public void onDialogButtonClick(DialogInterface dialog, int whichButton, int which) {

            // Every dialog button only dismisses the dialog.
            dismissAlertDialog(dialog);
        }
    }

    /**
     * Turns a row tap into a confirmation dialog and, when confirmed, a deleteAccount call on the
     * owning activity.
     */
    public static class AccountDeleteSelector extends BaseListItemSelector {
        public String[] aliases;

        public AccountDeleteSelector(Activity activity, int mode, String[] aliases) {
            super(activity, mode);
            this.aliases = aliases;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("parent = " + position);
            // position indexes the aliases array directly: row 0 maps to aliases[0], and a
            // position past the array's end would throw.
            final String alias = aliases[position];
            DialogClickListener alertClickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    int id = view.getId();
                    // The positive button deletes. The view with id amount_label acts as the other
                    // button and only dismisses the dialog.
                    if (id == R.id.positive_btn) {
                        dialog.dismiss();

                        // getActivity() must still be a DeleteAccountActivity when the user
                        // confirms, or this cast fails.
                        try {

                            ((DeleteAccountActivity) getActivity()).deleteAccount(alias);
                        } catch (WalletException e) {
                            e.printStackTrace();
                            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(367), e.getMessage());
                        }
                    } else if (id == R.id.amount_label) {
                        dialog.dismiss();
                    }
                }
            };

            String deleteThisAccountMsg = MessageCatalog.getMessage(372);

            // For example, the alias "Savings" gives message 372, then a space, then "Savings ?".
            String msg = deleteThisAccountMsg + " " + alias + " ?";

            String deleteAccountLabel = MessageCatalog.getMessage(367);
            String noLabel = MessageCatalog.getMessage(11);
            // noLabel (message 11) is passed before message 10. The listener tells the buttons
            // apart only by view id.
            AppUtils.showAlertWithTwoButtons(getActivity(), deleteAccountLabel, msg, noLabel, MessageCatalog.getMessage(10), alertClickListener);
        }

        /**
         * The selector holds nothing that needs releasing.
         */
        @Override
        public void unregister() {

        }
    }
}
