/*
 * Shows a second-level menu whose title comes from the "title" intent extra and whose entries
 * depend on the "option" extra. Each recognised option fills a list of label, icon and code items
 * in display order, which a SubOptionsAdapter renders in a vertical RecyclerView with this
 * activity as its host. The activity closes itself when a screen started with request code 290
 * returns RESULT_OK, and the toolbar's up arrow acts as back.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.ui.adapter.SubOptionsAdapter;
import app.ui.transaction.ListItemData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

import java.util.ArrayList;

public class SubOptionsActivity extends BaseActivity implements SubOptionsAdapter.SubOptionsHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_options);
        Toolbar toolbar = findViewById (R.id.toolbar_);
        toolbar.setTitle (getIntent ().getStringExtra ("title"));
        toolbar.setTitleTextColor (getResources ().getColor (R.color.color_primary));
        setSupportActionBar (toolbar);
        ActionBar supportActionBar = getSupportActionBar ();
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled (true);
        RecyclerView recyclerView = (RecyclerView) findViewById (R.id.rv_sub_options);
        recyclerView.setLayoutManager (new LinearLayoutManager (this, LinearLayoutManager.VERTICAL, false));
        // Starts empty; an "option" value matching no case leaves it empty, so the list shows no
        // rows.
        ArrayList<ListItemData> model = new ArrayList<> ();
        // The last argument of each item is the transaction code handled by the adapter
        switch (this.getIntent ().getStringExtra ("option")){
            // Two transfer choices: direct with code 2 is listed before payee with code 1, so list
            // order does not follow code order.
            case "send money":{
                model.add (new ListItemData (getString (R.string.transfer_direct_txt), R.drawable.ic_direct_transfer_48, 2));
                ListItemData data = new ListItemData (getString (R.string.transfer_payee_txt), R.drawable.ic_payee_transfer_48, 1);
                model.add (data);
            }break;
            // Both phone entries share one icon and differ only by label and by code, 4 for my
            // phone and 5 for other phone.
            case "top up money":{
                model.add (new ListItemData (getString (R.string.my_phone_txt), R.drawable.baseline_phone_iphone_black_48, 4));
                ListItemData data = new ListItemData (getString (R.string.other_phone_txt), R.drawable.baseline_phone_iphone_black_48, 5);
                model.add (data);
            }break;
            case "bill payment":{
                model.add (new ListItemData (getString (R.string.my_bill_txt), R.drawable.baseline_receipt_black_48, 17));
                ListItemData data = new ListItemData (getString (R.string.other_bill_txt), R.drawable.baseline_receipt_black_48, 18);
                model.add (data);
            }break;
            // Six account entries whose codes are not contiguous: 6, 7, 21, 9, 10, 11, shown in
            // that order.
            case "my account":{
                model.add (new ListItemData (getString (R.string.mini_statement_txt), R.drawable.ic_mini_statement_48, 6));
                model.add (new ListItemData (getString (R.string.balance_enquiry_txt), R.drawable.ic_account_balance_wallet_black_24dp, 7));
                model.add (new ListItemData (getString (R.string.reports_txt), R.drawable.ic_format_list_bulleted_black_24dp, 21));
                model.add (new ListItemData (getString (R.string.change_pinn_txt), R.drawable.ic_lock_outline_black_24dp, 9));
                model.add (new ListItemData (getString (R.string.change_transaction_pin_txt), R.drawable.ic_lock_outline_black_24dp, 10));
                model.add (new ListItemData (getString (R.string.change_language_txt), R.drawable.language_selected_icn, 11));
            }break;
            case "withdrawal money":{
                model.add (new ListItemData (getString (R.string.registered_customer_txt), R.drawable.ic_payee_transfer_48, 20));
                ListItemData data = new ListItemData (getString (R.string.non_reg_user_txt), R.drawable.ic_direct_transfer_48, 19);
                model.add (data);
            }break;
            // The only case with a single entry.
            case "cash deposit":{
                ListItemData data = new ListItemData (getString (R.string.from_agent_txt), R.drawable.ic_person_outline_black_24dp, 13);
                model.add (data);
            }break;
            case "my maintenance":{
                model.add (new ListItemData (getString (R.string.bank_account_txt), R.drawable.ic_account_balance_black_24dp, 12));
                ListItemData data = new ListItemData (getString (R.string.payee_account_txt), R.drawable.ic_account_balance_black_24dp, 14);
                model.add (data);
            }break;
            // These two labels are literal strings, unlike every other entry, which uses a string
            // resource.
            case "transfer to bank":{
                model.add (new ListItemData ("Wallet To Bank Account", R.drawable.ic_account_balance_black_24dp, 22));
                ListItemData data = new ListItemData ("Bank Account To Wallet", R.drawable.ic_account_balance_wallet_black_24dp, 23);
                model.add (data);
            }break;
            case "sms cash":{
                model.add (new ListItemData (getString (R.string.sms_cash_send_money_txt), R.drawable.ic_pound, 15));
                ListItemData data = new ListItemData (getString (R.string.sms_cash_receive_money), R.drawable.ic_pound, 16);
                model.add (data);
            }break;
        }
        SubOptionsAdapter adapter = new SubOptionsAdapter (model, this);
        recyclerView.setAdapter (adapter);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Check which request we're responding to
        if (290 == requestCode && Activity.RESULT_OK == resultCode) {
            finish ();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The toolbar up arrow is handled as a back press; super is still called afterwards and
        // its result returned.
        if (item.getItemId () == android.R.id.home) {
            onBackPressed ();
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onResume () {
        super.onResume ();
    }
}
