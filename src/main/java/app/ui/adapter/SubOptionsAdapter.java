/*
 * Shows a list of sub-options and turns a tap into navigation. Binding only sets each row's text
 * and icon. The click handler, installed once per view holder, reads the tapped item at tap time,
 * checks AmountFormatter.isClickAllowed, and switches on optionId to start a screen with extras,
 * show a currency-choice dialog, or start a screen for a result. The host passed in must be a
 * SubOptionsActivity, since the handler casts it to one.
 */
package app.ui.adapter;

import app.printreceipt.ui.CurrencyDialogListenerSsp;
import app.printreceipt.ui.SubOptionsClickListener;
import app.common.AppUtils;
import app.ui.transaction.ListItemData;
import app.util.format.AmountFormatter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.ChangePinMenuActivity;
import com.allanor.merchant.ui.ChooseLanguageActivity;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.ReceiveMoneyActivity;
import com.allanor.merchant.ui.ReportsActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.allanor.merchant.ui.TransferActivity;
import com.allanor.merchant.ui.WalletToBankTransferActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;

/**
 * Adapter for the sub-option list. Each row shows an item's text and an icon, where the item's
 * iconRes field holds the drawable resource id. A tap opens the screen or dialog chosen by the
 * item's id.
 */
public class SubOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the click handler reads it at tap time, so changes to the list affect
     * which option a tap resolves to.
     */
    public ArrayList<ListItemData> items;
    /**
     * Its only use is to be cast to SubOptionsActivity in the click handler.
     */
    public SubOptionsHost listener;

    public SubOptionsAdapter(ArrayList<ListItemData> l, SubOptionsHost subOptionsHost) {
        items = l;
        listener = subOptionsHost;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so no parent layout params are applied to the row.
        return new SubOptionViewHolder(View.inflate(parent.getContext(), R.layout.adapter_sub_options, null),listener);
    }

    /**
     * iconRes is passed to setImageResource, so every item must carry a valid drawable resource id
     * there.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((SubOptionViewHolder)holder).label.setText(items.get(position).text);
        ((SubOptionViewHolder)holder).icon.setImageResource(items.get(position).iconRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so the click handler can read the adapter's items list directly.
     */
    public class SubOptionViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public ImageView icon;

        /**
         * The listener parameter is the adapter's own listener, passed in from onCreateViewHolder.
         */
        public SubOptionViewHolder(View itemView,final SubOptionsHost listener) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_sub_option_text);
            icon = (ImageView) itemView.findViewById(R.id.iv_sub_option_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so the
                    // option matches the row's current place after list changes.
                    ListItemData option = items.get(getAdapterPosition());
                    // The host is the sub options screen; it launches the screen for the chosen option.
                    SubOptionsActivity activity = (SubOptionsActivity) listener;
                    // When clicks are not allowed the tap is dropped without navigating; the
                    // option lookup and cast above have already run.
                    if (!AmountFormatter.isClickAllowed()) {
                        return;
                    }
                    Intent intent;
                    // Several ids share a target: 3 and 20, 4 and 5, 15 and 16, and 17 and 18 each
                    // open AccountListActivity with the same TAG_WALLET_CONSTANTS value. Any id
                    // not listed, such as 0 or 24, reaches default and does nothing.
                    switch (option.optionId) {
                        case 1:
                            // AccountListActivity is opened for many ids, and the
                            // TAG_WALLET_CONSTANTS extra is what tells these cases apart.
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 7);
                            break;
                        case 2:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 6);
                            break;
                        case 3:
                        case 20:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 64);
                            break;
                        case 4:
                        case 5:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 13);
                            break;
                        // Ids 6 and 7 show the same two-button currency dialog and differ only in
                        // the listener that handles the choice; the return skips startActivity
                        // because no intent was built.
                        case 6:
                            AppUtils.showAlertDialog(activity, "", "Choose a currency first", "SSP", "USD", new CurrencyDialogListenerSsp(activity), true);
                            return;
                        case 7:
                            AppUtils.showAlertDialog(activity, "", "Choose a currency first", "SSP", "USD", new SubOptionsClickListener(activity), true);
                            return;
                        case 8:
                            // Ids 8, 12 and 14 share CommonListViewActivity; only id 8 also passes
                            // a title extra.
                            intent = new Intent(activity, CommonListViewActivity.class);
                            intent.putExtra("title", activity.getString(R.string.transaction_history_txt));
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 41);
                            break;
                        case 9:
                            // Ids 9 and 10 open the same screen and differ only by the "type"
                            // extra, 3 or 5.
                            intent = new Intent(activity, ChangePinMenuActivity.class);
                            intent.putExtra("type", 3);
                            break;
                        case 10:
                            intent = new Intent(activity, ChangePinMenuActivity.class);
                            intent.putExtra("type", 5);
                            break;
                        case 11:
                            intent = new Intent(activity, ChooseLanguageActivity.class);
                            break;
                        case 12:
                            intent = new Intent(activity, CommonListViewActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 22);
                            break;
                        case 13:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 66);
                            break;
                        case 14:
                            intent = new Intent(activity, CommonListViewActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);
                            break;
                        case 15:
                        case 16:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 12);
                            break;
                        case 17:
                        case 18:
                            intent = new Intent(activity, AccountListActivity.class);
                            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
                            break;
                        case 19:
                            intent = new Intent(activity, ReceiveMoneyActivity.class);
                            break;
                        case 21:
                            intent = new Intent(activity, ReportsActivity.class);
                            break;
                        // Ids 22 and 23 start for a result with the same request code 290, so the
                        // result handler cannot tell them apart by request code alone; the return
                        // stops the shared startActivity below from launching a second screen.
                        case 22:
                            intent = new Intent(activity, WalletToBankTransferActivity.class);
                            intent.putExtra("title", activity.getString(R.string.wallet_to_bank_txt));
                            // The "type" extra is typeTo here and typeFrom for id 23.
                            intent.putExtra("type", TransferActivity.typeTo);
                            activity.startActivityForResult(intent, 290);
                            return;
                        case 23:
                            intent = new Intent(activity, TransferActivity.class);
                            intent.putExtra("title", activity.getString(R.string.bank_to_wallet_txt));
                            intent.putExtra("type", TransferActivity.typeFrom);
                            activity.startActivityForResult(intent, 290);
                            return;
                        default:
                            return;
                    }
                    // Reached only by the cases that end in break; every other case has already
                    // returned.
                    activity.startActivity(intent);
                }
            });
        }
    }

    public interface SubOptionsHost {
    }
}
