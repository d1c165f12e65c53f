/*
 * Turns a feature id into two matching pieces for a list screen: the row labels from
 * getListItemStringArray and the click handler from getListItemSelector. The index of a label in
 * the array is the position the selector later receives, so both switches must agree on row order
 * for each feature. The factory keeps the last selector it built, and unregister forwards to that
 * selector, so getListItemSelector must have run before unregister. Either method throws
 * WalletException with NO_VALID_SELECTION for an id it does not handle.
 */
package com.allanor.merchant.ui.listners;

import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;

import android.app.Activity;

public class ListItemSelectedListnerFactory implements WalletConstants {

    private Activity activity;

    /**
     * Chosen at construction; it drives both switches and is also passed on to every selector.
     */
    private int featureSelected;

    /**
     * Replaced on every getListItemSelector call; unregister acts only on the latest one.
     */
    private BaseListItemSelector listItemSelector;

    /**
     * Handed only to the selectors that take a ResultCallback.
     */
    private ResultCallback walletActionListener;

    /**
     * Use this constructor for features 28, 19, 24, 32, 41, 47, 68, 89, 81 and 29, whose selectors
     * receive walletActionListener.
     */
    public ListItemSelectedListnerFactory(Activity activity, int featureSelected, ResultCallback walletActionListener) {
        this.activity = activity;
        this.featureSelected = featureSelected;
        this.walletActionListener = walletActionListener;
    }

    /**
     * Leaves walletActionListener null, so any selector built for a listener-taking feature
     * through this constructor receives null.
     */
    public ListItemSelectedListnerFactory(Activity activity, int featureSelected) {
        this.activity = activity;
        this.featureSelected = featureSelected;
    }

    /**
     * Builds a new selector on each call and keeps it for unregister. Unknown ids throw a
     * WalletException with NO_VALID_SELECTION.
     */
    public BaseListItemSelector getListItemSelector() throws WalletException {
        // Some ids share one selector class (21/30, 22/59, 24/32, 25/33). The id is still passed
        // along, so the selector can tell them apart through getFeatureSelected.
        switch (featureSelected) {
            case 1:
                listItemSelector = new BankingServiceListItemSelectedListner(activity, featureSelected);
                break;
            case 4:
                listItemSelector = new BnkSerTransferListItemSelectedListner(activity, featureSelected);
                break;
            case 28:
                listItemSelector = new MaintnceAppTypeCustListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 19:
                listItemSelector = new MaintnceAppTypeSoleMerchListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 21:
            case 30:
                listItemSelector = new MaintnceAppTypeSoleMerCustCardMainteMenuListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 24:
            case 32:
                listItemSelector = new MaintenanceDefaultAccListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 57:
                listItemSelector = new MainAppTypSolMerCustConfrmCrdRegListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 22:
            case 59:
                listItemSelector = new MaintnceAppTypeSoleMerCustAccMainteMenuListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 25:
            case 33:
                listItemSelector = new MaintnceAppTypeSoleMerCustChangePinMenuListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 41:

                listItemSelector = new LstReptAppTypSolMerchListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 40:
                listItemSelector = new LastReceiptListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 47:
                listItemSelector = new LstReptAppTypCustListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 68:
                listItemSelector = new LstReptAppTypMerchListItemSelectedListner(
                        activity, featureSelected, walletActionListener);
                break;
            case 35:
                listItemSelector = new LocationServicesListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 16:
                listItemSelector = new OthrBanSerBillPaymentListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 13:
                listItemSelector = new OthrBanSerTopupListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 10:
                listItemSelector = new OtherBankingServiceListItemSelectedListner(
                        activity, featureSelected);
                break;
            case 18:
                listItemSelector = new MaintenanceListItemSelectedListner(activity, featureSelected);
                break;
            case 89:
                listItemSelector = new LastReceiptAgentItemSelectedListener(activity, featureSelected,
                        walletActionListener);
                break;
            case 81:
                listItemSelector = new RemittanceListItemSelectedListener(activity, featureSelected,
                        walletActionListener);
                break;
            case 29:
                listItemSelector = new PayeeMaintenanceListItemSelectedListener(activity, featureSelected,
                        walletActionListener);
                break;
            // Any id not listed gets no selector.
            default:
                throw new WalletException(WalletException.NO_VALID_SELECTION);
        }
        return listItemSelector;
    }

    /**
     * Builds a new array on each call. The array length is the number of rows, and each index is
     * the position the matching selector handles.
     */
    public String[] getListItemStringArray() throws WalletException {
        String[] listItems;
        switch (featureSelected) {
            // Five labels, matching BankingServiceListItemSelectedListner's rows 0 to 4; row 4 is
            // the toast row.
            case 1:
                listItems = new String[5];
                listItems[0] = MessageCatalog.getMessage(60);
                listItems[1] = MessageCatalog.getMessage(62);
                listItems[2] = MessageCatalog.getMessage(118);
                listItems[3] = MessageCatalog.getMessage(63);
                listItems[4] = MessageCatalog.getMessage(64);
                break;
            // Two labels, matching the two rows BnkSerTransferListItemSelectedListner handles.
            case 4:
                listItems = new String[2];
                MessageCatalog.getMessage(100);
                listItems[0] = MessageCatalog.getMessage(88);
                listItems[1] = MessageCatalog.getMessage(85);
                break;
            // Seven labels; index 6 is a literal string rather than a catalog message.
            case 47:
                listItems = new String[7];
                listItems[0] = MessageCatalog.getMessage(830);
                listItems[1] = MessageCatalog.getMessage(831);
                listItems[2] = MessageCatalog.getMessage(336);
                listItems[3] = MessageCatalog.getMessage(107);
                listItems[4] = MessageCatalog.getMessage(119);
                listItems[5] = MessageCatalog.getMessage(118);
                listItems[6] = "Pay";
                break;
            case 13:
                listItems = new String[2];
                listItems[0] = MessageCatalog.getMessage(115);
                listItems[1] = MessageCatalog.getMessage(66);
                break;
            case 10:
                listItems = new String[4];
                listItems[0] = MessageCatalog.getMessage(117);
                listItems[1] = MessageCatalog.getMessage(107);
                listItems[2] = MessageCatalog.getMessage(119);
                listItems[3] = MessageCatalog.getMessage(336);
                break;
            case 19:
                listItems = new String[8];
                listItems[0] = MessageCatalog.getMessage(53);
                listItems[1] = MessageCatalog.getMessage(84);
                listItems[2] = MessageCatalog.getMessage(365);
                listItems[3] = MessageCatalog.getMessage(148);
                listItems[4] = MessageCatalog.getMessage(806);
                listItems[5] = MessageCatalog.getMessage(807);
                listItems[6] = MessageCatalog.getMessage(322);
                listItems[7] = MessageCatalog.getMessage(313);
                break;
            case 21:
            case 30:
                listItems = new String[3];
                listItems[0] = MessageCatalog.getMessage(25);
                listItems[1] = MessageCatalog.getMessage(86);
                listItems[2] = MessageCatalog.getMessage(87);
                break;
            case 25:
            case 33:
                listItems = new String[3];
                listItems[0] = MessageCatalog.getMessage(145);
                listItems[1] = MessageCatalog.getMessage(95);
                listItems[2] = MessageCatalog.getMessage(318);
                break;
            // Like feature 19 but with six rows: it leaves out 19's message 365 and its final row.
            case 28:
                listItems = new String[6];
                listItems[0] = MessageCatalog.getMessage(53);
                listItems[1] = MessageCatalog.getMessage(84);
                listItems[2] = MessageCatalog.getMessage(148);
                listItems[3] = MessageCatalog.getMessage(806);
                listItems[4] = MessageCatalog.getMessage(807);
                listItems[5] = MessageCatalog.getMessage(322);
                break;
            // "Pay" is row 0 here, while feature 47 puts it last.
            case 41:
                listItems = new String[4];
                listItems[0] = "Pay";
                listItems[1] = MessageCatalog.getMessage(117);
                listItems[2] = MessageCatalog.getMessage(336);
                listItems[3] = MessageCatalog.getMessage(119);
                break;
            // Two labels for LastReceiptListItemSelectedListner's two rows.
            case 40:
                listItems = new String[2];
                listItems[0] = MessageCatalog.getMessage(804);
                listItems[1] = MessageCatalog.getMessage(805);
                break;
            case 68:
                listItems = new String[7];
                listItems[0] = "Pay";
                listItems[1] = MessageCatalog.getMessage(830);
                listItems[2] = MessageCatalog.getMessage(831);
                listItems[3] = MessageCatalog.getMessage(336);
                listItems[4] = MessageCatalog.getMessage(117);
                listItems[5] = "Withdraw SMS Cash";
                listItems[6] = MessageCatalog.getMessage(119);
                break;
            case 22:
            case 59:
                listItems = new String[2];
                listItems[0] = MessageCatalog.getMessage(366);
                listItems[1] = MessageCatalog.getMessage(367);
                break;
            case 35:
                listItems = new String[4];
                listItems[0] = MessageCatalog.getMessage(134);
                listItems[1] = MessageCatalog.getMessage(127);
                listItems[2] = MessageCatalog.getMessage(135);
                listItems[3] = MessageCatalog.getMessage(136);
                break;
            // Six labels matching LastReceiptAgentItemSelectedListener's rows. For example, row 4,
            // "Withdraw SMS Cash", is sent as transaction type 126.
            case 89:
                listItems = new String[6];
                listItems[0] = "Pay";
                listItems[1] = MessageCatalog.getMessage(830);
                listItems[2] = MessageCatalog.getMessage(831);
                listItems[3] = MessageCatalog.getMessage(336);
                listItems[4] = "Withdraw SMS Cash";
                listItems[5] = MessageCatalog.getMessage(119);
                break;
            // Same two catalog messages as feature 40.
            case 18:
                listItems = new String[2];
                listItems[0] = MessageCatalog.getMessage(804);
                listItems[1] = MessageCatalog.getMessage(805);
                break;
            case 81:
                listItems = new String[2];
                listItems[0] = MessageCatalog.getMessage(892);
                listItems[1] = MessageCatalog.getMessage(893);
                break;
            case 29:
                listItems = new String[3];
                listItems[0] = MessageCatalog.getMessage(26);
                listItems[1] = MessageCatalog.getMessage(837);
                listItems[2] = MessageCatalog.getMessage(113);
                break;
            // Ids 16, 24, 32 and 57 have a selector above but no labels here, so they reach this
            // default.
            default:
                throw new WalletException(WalletException.NO_VALID_SELECTION);
        }
        return listItems;

    }

    /**
     * Forwards to the selector built by the most recent getListItemSelector call.
     */
    public void unregister() {
        listItemSelector.unregister();
    }

}
