/*
 * Searches pending withdrawal transactions by mobile number and lists them. onCreate builds the
 * toolbar, the search field and a RecyclerView backed by PendingAuthAdapter, and creates a
 * TransactionRequester that reports into resultLiveData. A search click validates the number,
 * stores a new WithdrawalTransactionModel through EotWalletApplication, fills it and sends it to
 * loadWithdrawalTransaction. The LiveData observer passes each response to onActionResult, and a
 * success with request type 288 replaces the adapter's list. RESULT_OK for request 109 closes the
 * screen through onBackPressed.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.ui.adapter.PendingAuthAdapter;
import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.util.format.AmountFormatter;
import app.data2.ApiResponse;
import app.resources.MessageCatalog;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.MutableLiveData;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.WithdrawalTransactionModel;

import java.util.HashMap;

public class AuthorizeTransactionActivity extends BaseActivity implements PendingAuthAdapter.AuthorizeCallback, View.OnClickListener {

    public TextInputLayout searchInputLayout;
    public PendingAuthAdapter transactionAdapter;
    public EditText searchEditText;
    /**
     * Created in onCreate around resultLiveData. Its listener is set on each search and cleared in
     * onDestroy.
     */
    public TransactionRequester presenter;

    /**
     * Holds the last successful search result, whose transaction list the adapter shows.
     */
    public WithdrawalTransactionModel withdrawalModel;
    /**
     * The channel through which the requester delivers responses. The observer registered in
     * onCreate reads from it.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();


    /**
     * The success branch depends on the request type 288 that onClick sets before sending.
     */
    public void onActionResult(ResultCallback.Status status, Object result) {
        hideProgressDialog();
        BaseModel baseModel = (BaseModel) result;
        if (status == ResultCallback.Status.SUCCESS) {
            if (baseModel.getRequestType() == 288) {
                withdrawalModel = (WithdrawalTransactionModel) result;
                // The adapter's list is replaced outright, and notifyDataSetChanged redraws every
                // row.
                transactionAdapter.transactions = withdrawalModel.getWithdrawTransactions();
                transactionAdapter.notifyDataSetChanged();
            }
        } else if (status == ResultCallback.Status.FAILED) {
            AppUtils.showAlertWithConfirm(this, "Failed", baseModel.getMessageDescription());
        }
    }

    public void onClick(View view) {
        // Clicks are ignored entirely while AmountFormatter.isClickAllowed() is false.
        if (!AmountFormatter.isClickAllowed()) {
            return;
        }
        if (view.getId() == R.id.btn_search && view.getId() == R.id.btn_search) {
            // A null error both clears the field's error and lets the search go ahead.
            String error = AppUtils.validateMobileNumber(searchEditText, this);
            searchInputLayout.setError(error);
            if (error == null) {
                uiHandler.post(new PostRunnable(this, this, "Loading Transactions"));
                WithdrawalTransactionModel model = new WithdrawalTransactionModel();
                model.setMobileNumber(AppUtils.getNormalizedMobile(this.searchEditText));
                model.setAgentCode(EotWalletApplication.instance.getAgentCode());
                // The request is read back through getModel after setModel, and the returned
                // object is the one populated and sent.
                EotWalletApplication.setModel(model);
                this.presenter.listener = this;
                HashMap<String, String> headers = new HashMap<>();
                WithdrawalTransactionModel withdrawal = null;
                try {
                    withdrawal = EotWalletApplication.getModel();
                    this.presenter.populateModel(withdrawal);
                    // Request type 288 is what onActionResult checks to recognise the answer to
                    // this search.
                    withdrawal.setTransactionType(128);
                    withdrawal.setRequestType(288);
                } catch (WalletException e) {
                    e.printStackTrace();
                    // Java picks the Exception overload for e, which hides progress and shows its
                    // message. The return skips sending.
                    uiHandler.post(() -> onActionResult(ResultCallback.Status.FAILED, e));
                    return;
                }
                headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
                this.presenter.sendRequest(withdrawal, "rest/service/loadWithdrawalTransaction", headers);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_transaction);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_authorize_transaction);
        mToolbar.setTitle(R.string.manage_txn_txt);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        presenter = new TransactionRequester(resultLiveData);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading zero. Example: typing "7" sets "07", which fires this watcher
                // again. The second pass starts with "0", so it stops there, and the cursor is
                // moved to the end.
                if (!TextUtils.isEmpty(s)) {
                    if (!s.toString().startsWith("0")) {
                        AuthorizeTransactionActivity.this.searchEditText.setText("0" + s);
                        AuthorizeTransactionActivity.this.searchEditText.setSelection(AuthorizeTransactionActivity.this.searchEditText.getText().length());
                    }
                }
                // Any non-empty input clears the validation error left by the last search.
                if (!TextUtils.isEmpty(s)) {
                    AuthorizeTransactionActivity.this.searchInputLayout.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        searchInputLayout = (TextInputLayout) findViewById(R.id.til_search);
        RecyclerView rv_pendingTransactions = (RecyclerView) findViewById(R.id.rv_pending_auth_transactions);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        rv_pendingTransactions.setLayoutManager(new LinearLayoutManager(this, 1, false));
        rv_pendingTransactions.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.wallet_option_layout_animation));
        transactionAdapter = new PendingAuthAdapter(this);
        rv_pendingTransactions.setAdapter(transactionAdapter);
        // Bound to this activity's lifecycle, so LiveData delivers responses only while the
        // activity is started. An unsuccessful response is passed on with its message, a
        // successful one with its data.
        resultLiveData.observe(this, apiResponse1 -> {
            hideProgressDialog();
            if (!apiResponse1.success) {
                onActionResult(ResultCallback.Status.FAILED, apiResponse1.message);
            } else {
                onActionResult(ResultCallback.Status.SUCCESS, apiResponse1.data);
            }

        });
    }

    public void updateApplication(String applicationId, String applicationMsg) {
        showUpdatePrompt(applicationId, applicationMsg);
    }

    public void onDestroy() {
        // Detaches the requester's listener so it no longer refers to this activity after
        // destruction.
        presenter.listener = null;
        super.onDestroy();
    }

    public void onActionResult(ResultCallback.Status status, Exception exception) {
        hideProgressDialog();
        AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), exception.getMessage());
    }

    public void onActionResult(ResultCallback.Status status, String result) {
        hideProgressDialog();
        if (status == ResultCallback.Status.FAILED) {
            AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), result);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 109 with RESULT_OK closes this screen. Other results leave it open.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            onBackPressed();
        }
    }
}
