/*
 * Sets up a transfer that uses one of the customer's linked bank accounts. onCreate loads the
 * account numbers into a spinner. onClick checks the chosen account and the amount, fills a
 * WalletBankTransafer, stores it as the application's current model and starts
 * TransactionPinDialogActivity with request code 123. The "type" extra picks key 19 or 18 for that
 * screen and controls whether the context label reads "From". When the PIN screen returns
 * RESULT_OK, onActivityResult passes RESULT_OK up and closes this screen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.wallet.remote.WalletApiClient;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.util.format.AmountInputFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.WalletBankTransafer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Default for the "type" extra, so a caller that sends no "type" gets key 19 and the "From"
     * label.
     */
    public static Integer typeFrom = 1;
    public static Integer typeTo = 0;

    public TextInputLayout amountLayout;

    public EditText amountEdit, remarksEdit;

    public MaterialSpinner accountSpinner;

    public TextView contextText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code used in onClick. Only a successful PIN step closes this
        // screen, reporting RESULT_OK to the caller.
        if (123 == requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public WalletApiClient accountService;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit_transfer)
        {
            // Clears an old amount error before the checks run again; the spinner's error is not
            // cleared here.
            amountLayout.setError(null);
            // Selection position 0 is refused as "no account chosen".
            if(accountSpinner.getSelectedItemPosition() == 0) {
                accountSpinner.setError("Please select an account number");
                return;
            }
            // The empty check short-circuits, so parseDouble never sees empty text. Any amount
            // under 1, for example "0.5", is refused.
            if(TextUtils.isEmpty(amountEdit.getText()) || Double.parseDouble(amountEdit.getText().toString()) < 1) {
                amountLayout.setError("Please enter amount");
                return;
            }
            TransactionBaseModel walletTransactionBaseModel =  new WalletBankTransafer();
            walletTransactionBaseModel.setRemarks(remarksEdit.getText().toString());
            // The concatenation with "" turns the selected item into a String.
            walletTransactionBaseModel.setAccountNumber(accountSpinner.getSelectedItem() + "");

            Intent intent = new Intent(TransferActivity.this, TransactionPinDialogActivity.class);
            // Starts at 18 and is overwritten with 19 for typeFrom. Example: with no "type" extra,
            // getIntExtra returns typeFrom (1), so the key sent is 19.
            intent.putExtra("key", 18);
            if(getIntent().getIntExtra("type", typeFrom) == typeFrom) {
                intent.putExtra("key", 19);
            }

            // Overwrites the empty remarks set above. With title "Savings" the remarks become
            // "Transfer From Savings".
            if(TextUtils.isEmpty(remarksEdit.getText())) {
                walletTransactionBaseModel.setRemarks("Transfer From " + getIntent().getStringExtra("title"));
            }
            walletTransactionBaseModel.setAmount(Double.parseDouble(amountEdit.getText().toString()));

            // The model travels through the application-wide current model, not through the
            // Intent.
            EotWalletApplication.setCurrentModel(walletTransactionBaseModel);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_transfer);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        contextText = (TextView)findViewById(R.id.tv_context_text);

        // The label changes only for typeFrom; for any other type the layout's own text stays.
        if(getIntent().getIntExtra("type", typeFrom) == typeFrom) {
            contextText.setText("From");
        }
        MaterialSpinner bankSpinner  = (MaterialSpinner) findViewById(R.id.bank_spinner);
        accountSpinner  = (MaterialSpinner) findViewById(R.id.account_no_spinner);
        TextInputLayout remarksLayout = (TextInputLayout) findViewById(R.id.til_remarks);
        amountLayout = (TextInputLayout) findViewById(R.id.til_amount);

        amountEdit = (EditText) findViewById(R.id.et_amount);
        // The length cap comes from an integer resource. Both filters apply to every edit of the
        // amount field.
        InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(
                getResources().getInteger(R.integer.et_amount_length));
        amountEdit.setFilters(new InputFilter[] {new AmountInputFilter(), amountLengthFilter});
        remarksEdit = (EditText) findViewById(R.id.et_remarks);
        accountService = new WalletApiClient();

        List<MasterData.CustomerBankAccount> accounts = new ArrayList<MasterData.CustomerBankAccount>();
        // Starts empty so that a failed fetch leaves a zero-length array that matches the empty
        // accounts list.
        String[] accountNumbers = new String[0];
        try {
            // On WalletException both accounts and accountNumbers stay empty, so the loop below
            // does nothing.
            accounts = accountService.getCustomerBankAccounts();
            accountNumbers = new String[accounts.size()];
        } catch (WalletException e) {
            e.printStackTrace();
        }

        for (int i=0; i<accounts.size(); i++) {
            accountNumbers[i] = accounts.get(i).getBankAccountNumber();
        }

        // An empty list, including one left by a failed fetch, shows this alert; its OK button
        // leaves through onBackPressed. The spinner adapter is still attached below.
        if (accounts.isEmpty()) {
            AppUtils.showAlertWithPositive(this, "", "Please visit your bank to link your Bank Account with PayNova Account to activate this option. Please do 'Sync Profile' if already linked.", "OK", new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    onBackPressed();
                }
            });
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountNumbers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(dataAdapter);
    }
}
