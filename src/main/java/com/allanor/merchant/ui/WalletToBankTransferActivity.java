/*
 * Collects a wallet-to-bank transfer: a bank from a spinner, an account number typed twice, SSP or
 * USD, an amount and remarks. onClick runs its checks in a fixed order and stops at the first
 * failure. It then builds a WalletBankTransafer, stores it as the application's current model and
 * starts TransactionPinDialogActivity with request code 123; RESULT_OK from that screen is passed
 * up and closes this one. The spinner and radio-group listeners write selectedBank and
 * sspSelected. onClick reads both, and so does checkUsdAvailability, which warns when USD is
 * chosen for a bank whose name contains "equity".
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.WalletTransferClickListener;
import app.wallet.remote.WalletApiClient;
import app.ui.adapter.BankSpinnerAdapter;
import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.util.format.AmountInputFilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.WalletBankTransafer;
import com.allanor.merchant.ui.views.RetainRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class WalletToBankTransferActivity extends BaseActivity implements View.OnClickListener{


    public TextInputLayout amountLayout, accountNumberLayout, confirmAccountNumberLayout;

    public EditText amountEdit, remarksEdit, accountNumberEdit, confirmAccountNumberEdit;

    public WalletApiClient accountService;

    public Spinner bankSpinner;

    /**
     * Null while the placeholder at index 0 is selected, and onClick refuses to go on while it is
     * null.
     */
    public MasterData.BankEnum selectedBank;

    public RetainRadioGroup currencyGroup;

    /**
     * Starts true, so SSP is assumed until the radio group reports another id. It decides whether
     * "SSP" or "USD" goes on the model.
     */
    public boolean sspSelected = true;

    /**
     * Runs both when the bank changes and when the currency changes, so the warning appears
     * whichever is picked second. The match ignores case, so "EQUITY" matches too.
     */
    public static void checkUsdAvailability(final WalletToBankTransferActivity walletToBankTransferActivity) {
        if(walletToBankTransferActivity.selectedBank != null) {
            final String bankName = walletToBankTransferActivity.selectedBank.getBankName();
            if (bankName.toLowerCase().contains("equity")) {
                if (walletToBankTransferActivity.sspSelected == false) {
                    WalletTransferClickListener clickListener = new WalletTransferClickListener(walletToBankTransferActivity);
                    AppUtils.showAlertWithPositive(walletToBankTransferActivity, "", "Sorry, USD transactions not available", walletToBankTransferActivity.getString(R.string.ok_txt), clickListener);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code in onClick. Only a successful PIN step closes this screen
        // with RESULT_OK.
        if (123 == requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit_transfer)
        {
            // All three errors are cleared first, so only the first failing check shows an error.
            amountLayout.setError(null);
            accountNumberLayout.setError(null);
            confirmAccountNumberLayout.setError(null);

            if(selectedBank == null) {
                AppUtils.showAlertWithConfirm(WalletToBankTransferActivity.this, "", "Please select a bank");
                return;
            }

            if(TextUtils.isEmpty(accountNumberEdit.getText())) {
                accountNumberLayout.setError("Please enter account number");
                return;
            }

            if(TextUtils.isEmpty(confirmAccountNumberEdit.getText())) {
                confirmAccountNumberLayout.setError("Please enter account number");
                return;
            }

            // An exact string comparison, so "0012" and "12" differ and spaces count.
            if(!accountNumberEdit.getText().toString().equals(confirmAccountNumberEdit.getText().toString())) {
                confirmAccountNumberLayout.setError("Account number is not same");
                return;
            }

            // Checked last, so errors in the earlier fields take priority. Any amount under 1 is
            // refused.
            if(TextUtils.isEmpty(amountEdit.getText()) || Double.parseDouble(amountEdit.getText().toString()) < 1) {
                amountLayout.setError("Please enter amount");
                return;
            }

            TransactionBaseModel walletTransactionBaseModel =  new WalletBankTransafer();
            walletTransactionBaseModel.setBankMode(selectedBank.getBankId());
            walletTransactionBaseModel.setAccountNumber(accountNumberEdit.getText().toString());
            walletTransactionBaseModel.setRemarks(remarksEdit.getText().toString());
            // The currency comes from sspSelected, not from reading the radio group at submit
            // time.
            walletTransactionBaseModel.setCurrency(sspSelected ? "SSP" : "USD");

            Intent intent = new Intent(WalletToBankTransferActivity.this, TransactionPinDialogActivity.class);
            // The key is fixed at 18 on this screen.
            intent.putExtra("key", 18);

            // With empty remarks and title "Bank", the remarks become "Transfer From Bank".
            if(TextUtils.isEmpty(remarksEdit.getText())) {
                walletTransactionBaseModel.setRemarks("Transfer From " + getIntent().getStringExtra("title"));
            }
            walletTransactionBaseModel.setAmount(Double.parseDouble(amountEdit.getText().toString()));

            EotWalletApplication.setCurrentModel(walletTransactionBaseModel);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_bank_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_transfer);
        toolbar.setTitle(getIntent().getStringExtra("title"));

        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The bank spinner uses the account_no_spinner view id.
        bankSpinner  = (Spinner) findViewById(R.id.account_no_spinner);

        amountLayout = (TextInputLayout) findViewById(R.id.til_amount);

        amountEdit = (EditText) findViewById(R.id.et_amount);

        InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(
                getResources().getInteger(R.integer.et_amount_length));

        amountEdit.setFilters(new InputFilter[] {new AmountInputFilter(), amountLengthFilter});

        remarksEdit = (EditText) findViewById(R.id.et_remarks);

        accountNumberLayout = (TextInputLayout) findViewById(R.id.til_account_number);

        confirmAccountNumberLayout  = (TextInputLayout) findViewById(R.id.til_confirm_account_number);

        accountNumberEdit = (EditText) findViewById(R.id.et_account_number);

        confirmAccountNumberEdit = (EditText) findViewById(R.id.et_confirm_account_number);

        accountService = new WalletApiClient();

        currencyGroup = ((RetainRadioGroup)findViewById(R.id.radio_group_currency));

        // Switching currency clears the amount and its error, so an amount typed for one currency
        // is not submitted in the other.
        currencyGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_ssp) {
                    amountLayout.setError(null);
                    amountEdit.getText().clear();
                    sspSelected = true;
                }
                else {
                    amountLayout.setError(null);
                    amountEdit.getText().clear();
                    sspSelected = false;
                    // Only a switch away from SSP runs the USD check.
                    checkUsdAvailability(WalletToBankTransferActivity.this);
                }
            }
        });

        List<MasterData.BankEnum> bankEnums = new ArrayList<MasterData.BankEnum>();
        try {
            bankEnums = accountService.getBankEnums();
            // A placeholder goes at index 0: "Please select bank" when banks exist, "No Data" when
            // the list is empty or loading throws.
            MasterData.BankEnum bankEnum = new MasterData().new BankEnum();
            bankEnum.setBankName(bankEnums.size() > 0 ? "Please select bank" : "No Data");
            bankEnums.add(0, bankEnum);
        } catch (WalletException e) {
            e.printStackTrace();
            MasterData.BankEnum bankEnum = new MasterData().new BankEnum();
            bankEnum.setBankName("No Data");
            bankEnums.add(0, bankEnum);
        }

        ArrayAdapter<MasterData.BankEnum> dataAdapter = new BankSpinnerAdapter(this, android.R.layout.simple_spinner_item, bankEnums);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(dataAdapter);

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; choosing it clears selectedBank, so onClick then
                // asks for a bank.
                if(position > 0) {
                    MasterData.BankEnum bank = (MasterData.BankEnum) parent.getItemAtPosition(position);
                    selectedBank = bank;
                    checkUsdAvailability(WalletToBankTransferActivity.this);
                }
                else {
                    selectedBank = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
