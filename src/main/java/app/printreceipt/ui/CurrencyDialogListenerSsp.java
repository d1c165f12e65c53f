/*
 * Handles a click in a currency dialog shown from SubOptionsActivity. The positive button sets the
 * application-wide currency selection to true and the amount_label view sets it to false; any
 * other view leaves the selection unchanged. For every clicked view the dialog is dismissed and
 * AccountListActivity opens with wallet constant 3.
 */
package app.printreceipt.ui;

import android.content.Intent;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

public class CurrencyDialogListenerSsp implements DialogClickListener {

    public final SubOptionsActivity subOptionsActivity;

    @Override
    public void onClick(DialogPlus baseDialog, View contentView) {


        if (contentView.getId() == R.id.positive_btn) {
            EotWalletApplication.instance.setCurrencySelection(true);

        } else if (contentView.getId() == R.id.amount_label) {

            EotWalletApplication.instance.setCurrencySelection(false);
        }
        baseDialog.dismiss();
        Intent intent = new Intent(subOptionsActivity, AccountListActivity.class);
        intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 3);
        subOptionsActivity.startActivity(intent);

    }

    public CurrencyDialogListenerSsp(SubOptionsActivity subOptionsActivity) {
        this.subOptionsActivity = subOptionsActivity;
    }
}
