/*
 * Lists the customer's payees and, when launched with LAUNCH_ACTIVITY_FOR_DELETE_PAYEE, lets a tap
 * delete one. onCreate fetches the payees and builds a DeletePayeeItemSelector. It then shows
 * PayeeListFragment, which reads payees and itemSelector back from the activity, or, when there
 * are no payees, an alert that finishes the screen. A confirmed tap stores the payee as the
 * application's current model and calls deletePayee, which hands this activity to WalletApiClient
 * as the ResultCallback. On success the server's response is shown, and OK removes the matching
 * row from the local "Payee" table and finishes.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.WalletApiClient;
import app.wallet.remote.ResultCallback;
import app.ui.adapter.PayeeListAdapter;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.fragments.WalletAbstractFragment;
import com.allanor.merchant.ui.listners.BaseListItemSelector;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;
import java.util.List;

public class ViewDeletePayeeActivity extends BaseActivity implements ResultCallback {

    /**
     * Filled from the TAG_WALLET_CONSTANTS extra, defaulting to the view-payee constant, and
     * passed to the selector.
     */
    public int walletType = 0;

    public static final int NONE_MODE = 0;

    /**
     * Created in onCreate and read when PayeeListFragment builds its view, so the fragment depends
     * on onCreate having run first.
     */
    public BaseListItemSelector itemSelector;

    /**
     * Handles taps on the payee list. Only in delete mode does a tap open a confirmation.
     */
    public static class DeletePayeeItemSelector extends BaseListItemSelector {
        public List<Payee> payees;
        public boolean deleteMode;
        /**
         * payees is the same list the fragment's adapter shows, so the list position is used
         * directly as an index into it.
         */
        public DeletePayeeItemSelector(Activity activity, int walletType, boolean launchedForDelete, List<Payee> payees) {
            super(activity, walletType);
            this.deleteMode = launchedForDelete;
            this.payees = payees;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // In view-only mode a tap does nothing.
            if(!deleteMode)
                return;
            final String payeeName = payees.get(position).getPayeeAlias();
            final String payeeAccount = payees.get(position).getPayeeAccountNumber();
            DialogClickListener dialogClickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    int id = v.getId();
                    // A click on amount_label only closes the dialog; only positive_btn goes on to
                    // delete.
                    if (id == R.id.amount_label) {
                        dialog.dismiss();
                    } else if (id == R.id.positive_btn) {
                        dialog.dismiss();
                        // deletePayee takes no argument, so the chosen payee travels through the
                        // current model. The success handler later reads it back to delete the
                        // local row.
                        EotWalletApplication.setCurrentModel(payees.get(position));
                        ((ViewDeletePayeeActivity)getActivity()).deletePayee();
                    }
                }
            };
            // With alias "Rent" and account "123" this reads "Do you want to delete Rent (123)
            // from your payee list?".
            String msg = "Do you want to delete " + payeeName +" (" + payeeAccount + ") from your payee list?";
            AppUtils.showAlertWithTwoButtons(getActivity(), MessageCatalog.getMessage(113), msg, MessageCatalog.getMessage(11), MessageCatalog.getMessage(10), dialogClickListener);
        }

        /**
         * Called from the activity's onDestroy and delegates to unregisterContext.
         */
        @Override
        public void unregister() {
            super.unregisterContext();
        }
    }

    /**
     * Stays null until onCreate's fetch; it becomes an empty list if the fetch throws.
     */
    public List<Payee> payees = null;

    public boolean launchedForDelete = false;

    /**
     * Builds its list from the host activity's fields through a cast, so it only works while
     * attached to ViewDeletePayeeActivity.
     */
    public static class PayeeListFragment extends WalletAbstractFragment {

        public ListView listView;

        public PayeeListFragment(){
            // default public constructor
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_common_listview_screen, container,false);

            TextView textView = (TextView) rootView.findViewById(R.id.featureHeader);
            // Shows header message 113 in delete mode and 837 otherwise.
            textView.setText(MessageCatalog.getMessage(((ViewDeletePayeeActivity)getActivity()).launchedForDelete ? 113 : 837));

            listView = (ListView) rootView.findViewById(R.id.listview);
            BaseListItemSelector itemSelector = ((ViewDeletePayeeActivity)getActivity()).itemSelector;
            PayeeListAdapter listAdapter = new PayeeListAdapter(getActivity(), ((ViewDeletePayeeActivity)getActivity()).payees);
            // Taps reach the selector only through the adapter's itemSelector field; no item-click
            // listener is set on the ListView here.
            listAdapter.itemSelector = itemSelector;
            listView.setAdapter(listAdapter);
            return rootView;
        }

        @Override
        public void onDialogButtonClick(DialogInterface dialog, int which, int buttonId) {
            dismissAlertDialog(dialog);
        }

    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity_screen);
        Bundle bundle =  getIntent().getExtras();
        if(bundle != null) {
            // Without extras, the defaults apply: view-payee type and delete mode off.
            walletType = bundle.getInt(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_VIEW_PAYEE);
            launchedForDelete = bundle.getBoolean("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", false);
        }
        AppUtils.getTransactionTypeName(walletType);

        initializePreferences();
        try {
            WalletApiClient walletService = new WalletApiClient();
            payees = walletService.getPayees();
            // The selector is built even when payees is null or empty; the fragment is added only
            // for a non-empty list.
            itemSelector = new DeletePayeeItemSelector(ViewDeletePayeeActivity.this, walletType, launchedForDelete, payees);
            // A null or empty list shows an alert whose positive button finishes the activity.
            if(payees != null && payees.size() != 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PayeeListFragment fragment = new PayeeListFragment();
                fragmentTransaction.replace(R.id.container, fragment, null);
                fragmentTransaction.commit();
            }
            else {
                DialogClickListener confirmationDialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        int id = v.getId();
                        if (id == R.id.positive_btn) {
                            dialog.dismiss();
                            ViewDeletePayeeActivity.this.finish();
                        }
                    }
                };
                AppUtils.showAlertWithPositive(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(53), MessageCatalog.getMessage(330), MessageCatalog.getMessage(3), confirmationDialogClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            payees = new ArrayList<>();
            AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(53), e.getMessage());
        }
    }

    @Override
    public void onActionResult(Status status, String message) {
        final String msg = message;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                hideProgressDialog();
                try {
                    // This is the Payee stored before deletePayee; on success its
                    // getSuccessResponse() supplies the dialog text.
                    final BaseModel model = EotWalletApplication.getCurrentModel();
                    if (status == Status.SUCCESS) {

                        DialogClickListener dialog = new DialogClickListener()
                        {
                            @Override
                            public void onClick(DialogPlus alert, View v) {
                                int id = v.getId();
                                if (id == R.id.amount_label) {
                                    alert.dismiss();
                                } else if (id == R.id.positive_btn) {
                                    alert.dismiss();
                                    try {
                                        new WalletApiClient();
                                        // The delete matches on account number, so every local
                                        // Payee row with that number is removed.
                                        Payee payee = EotWalletApplication.getCurrentModel();
                                        EotWalletApplication.database.delete("Payee", "payee_account_number = ?", new String[]{payee.getPayeeAccountNumber()});
                                        // Finishes only after the local delete succeeds; if it
                                        // fails the screen stays open and shows the error.
                                        ViewDeletePayeeActivity.this.finish();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(113), exception.getMessage());
                                    }
                                }
                            }
                        };
                        AppUtils.showAlertWithPositive(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(113), model.getSuccessResponse(), MessageCatalog.getMessage(3), dialog);
                    } else {
                        // Statuses other than SUCCESS and FAILED only hide the progress dialog.
                        if (status == Status.FAILED) {
                            // The no-argument Handler binds to the current looper, here the main
                            // one, so the alert shows after this runnable returns.
                            Handler handler = new Handler();
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run() {
                                    AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(811), msg);
                                }
                            });
                        }
                    }
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                    AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(113), exception1.getMessage());
                }
            }
        });
    }

    @Override
    public void onActionResult(Status status, Exception exception)
    {
        // Hides the progress dialog and shows message 811 with the exception's text.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                hideProgressDialog();
                AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this, MessageCatalog.getMessage(811), exception.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(Status status, Object object)
    {
        // Object results are ignored; the posted runnable is empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers an onCreate that threw before the selector was built.
        if (itemSelector != null)
            itemSelector.unregister();
        super.onDestroy();
    }

    @Override
    public void updateApplication(final String mode, final String data) {
        showUpdatePrompt(mode, data);
    }

    public void deletePayee() {
        String message = MessageCatalog.getMessage(113);
        // Posts a PostRunnable carrying message 113 to uiHandler before the request starts. Each
        // callback and the catch below then call hideProgressDialog.
        uiHandler.post(new PostRunnable(ViewDeletePayeeActivity.this, this, message));
        try {
            WalletApiClient walletService = new WalletApiClient();
            // Passes this activity as the ResultCallback, so the outcome arrives through the
            // onActionResult overloads.
            walletService.deletePayee(this);
        }
        catch (WalletException exception) {
            // A synchronous failure never reaches the callbacks, so the progress dialog is closed
            // here, after the posted show has run.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
            });
            exception.printStackTrace();
            AppUtils.showAlertWithConfirm(ViewDeletePayeeActivity.this,  MessageCatalog.getMessage(113), exception.getMessage());
        }
    }
}
