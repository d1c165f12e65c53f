/*
 * Loads the card accounts returned by WalletApiClient.getCardAccounts into an expandable list and,
 * when a card row is tapped, asks for confirmation before deleting that card. onCreateView finds
 * the list view and starts loadCardDetailsRx. Its callable fills groupExpandableListviewModels on
 * an io thread and emits either NO_ERROR or the error to show. onNext, on the main thread, then
 * binds the adapter and this fragment's listeners or shows an alert. onChildClick keeps the tapped
 * child's name in cardAlias until the dialog's positive button passes it to the hosting
 * DeleteCardActivity's deleteCard.
 */
package com.allanor.merchant.ui.fragments;

import app.ui.adapter.AccordionListAdapter;
import app.ui.transaction.ExpandableGroupModel;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.wallet.remote.WalletApiClient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.DeleteCardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DeleteCardActivityFragment extends WalletAbstractFragment
        implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener,ExpandableListView.OnGroupExpandListener{


    public static String TAG = DeleteCardActivityFragment.class.getName();

    /**
     * Replaced wholesale by the callable on the io thread, then read on the main thread. The
     * adapter, onChildClick and onGroupClick all index this same list by group and child position.
     */
    private List<ExpandableGroupModel> groupExpandableListviewModels = new ArrayList<>();
    private ExpandableListView cardListExpandableListView;
    /**
     * Set in onAttach only when the context is an Activity, otherwise it stays null. It is used as
     * the context for the adapter and for every progress and alert dialog here.
     */
    private Activity activity;
    private AccordionListAdapter expandablelistAdapter;
    /**
     * Holds the tapped card's alias between the row click and the dialog button press; the
     * amount_label branch clears it.
     */
    private String cardAlias;
    /** What the callable returns on success: RxJava 2 does not pass a null on to onNext. */
    private static final WalletException NO_ERROR = new WalletException("no error");

    public DeleteCardActivityFragment() {
        // Required empty public constructor
    }

    /**
     * The callable returns NO_ERROR on success or the WalletException to show. onNext builds the list
     * only when it receives NO_ERROR.
     */
    public void loadCardDetailsRx() {
        // A new client is made for each load, and its listener field is cleared once the stream
        // ends in either onComplete or onError.
        final WalletApiClient servicesActions = new WalletApiClient();

        // fromCallable emits exactly one value and then completes. Any throwable that escapes
        // call() goes to onError instead.
        Observable.fromCallable(new Callable<WalletException>() {
            @Override
            public WalletException call() throws Exception {
                WalletException closeException = NO_ERROR;
                try {
                    // Runs on a Schedulers.io thread because of subscribeOn. onNext reads the
                    // field only after observeOn has moved delivery to the main thread.
                    groupExpandableListviewModels = servicesActions.getCardAccounts(true);

                } catch (WalletException closeExcep) {
                    // A caught WalletException becomes the emitted value rather than an onError
                    // signal, so its message reaches the alert in onNext.
                    closeException = closeExcep;
                    closeExcep.printStackTrace();
                }
                // A null or empty result counts as SAVED_DATA_READ_FAILED even when the fetch itself threw
                // nothing. So expandGroup(0) below only ever runs on a non-empty list.
                if(NO_ERROR == closeException && (null == groupExpandableListviewModels || groupExpandableListviewModels.size() == 0))
                    closeException = new WalletException(WalletException.SAVED_DATA_READ_FAILED);

                return closeException;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WalletException>() {
            @Override
            public void onComplete() {
                // Called after onNext has handled the single value.
                dismissProgressDialog();
                servicesActions.listener = null;
            }

            @Override
            public void onError(Throwable e) {
                // Reached only for throwables other than WalletException, which is caught inside
                // call(). No alert is shown on this path; the progress dialog is simply dismissed.
                dismissProgressDialog();
                servicesActions.listener = null;
            }

            @Override
            public void onNext(final WalletException napException) {
                try {
                    // Reference comparison, so only the shared NO_ERROR instance counts as
                    // success. Any other WalletException, whatever its message, takes the alert
                    // branch.
                    if(NO_ERROR == napException) {
                        expandablelistAdapter = new AccordionListAdapter(groupExpandableListviewModels, activity);
                        cardListExpandableListView.setAdapter(expandablelistAdapter);
                        cardListExpandableListView.setOnGroupClickListener(DeleteCardActivityFragment.this);
                        cardListExpandableListView.setOnChildClickListener(DeleteCardActivityFragment.this);
                        cardListExpandableListView.setOnGroupExpandListener(DeleteCardActivityFragment.this);
                        cardListExpandableListView.setOnGroupCollapseListener(DeleteCardActivityFragment.this);
                        cardListExpandableListView.expandGroup(0);
                        dismissProgressDialog();
                    }else {
                        dismissProgressDialog();
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a failed or empty load closes the host screen after OK;
                                // other errors leave it open. For example, an empty list becomes
                                // SAVED_DATA_READ_FAILED, and the OK button then calls finish().
                                if(napException.code.equals(WalletException.SAVED_DATA_READ_FAILED)){
                                    getActivity().finish();
                                }
                            }
                        };

                        showAlertDialog(activity, napException.getMessage(), onClickListener);
                    }
                }catch(Exception exc) {
                    dismissProgressDialog();
                    showAlertDialog(activity, exc.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable b) {
                // onSubscribe runs on the subscribing thread, which is the main thread when called
                // from onCreateView, and it runs before the callable starts. The progress dialog
                // is therefore up before the fetch begins.
                showProgressDialog(activity, "Fetching account details, please wait..");
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group and child positions come from the same list that was given to the adapter.
        cardAlias = groupExpandableListviewModels.get(groupPosition).children.get(childPosition).name;
        try {
            // A null or empty alias skips the confirmation and shows the "not available" alert
            // instead.
            if(cardAlias != null && cardAlias.length() > 0){
                DialogClickListener clickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                        // amount_label acts as the dismiss-and-cancel control, and positive_btn
                        // deletes the card. Clicks on any other view id do nothing.
                        switch (view.getId()){
                            case R.id.amount_label:
                                dialog.dismiss();
                                cardAlias = null;
                                break;

                            case R.id.positive_btn:
                                dialog.dismiss();
                                try{
                                    if (false) {
                                        throw (WalletException) null;
                                    }
                                    ((DeleteCardActivity)getActivity()).deleteCard(cardAlias);
                                }catch (WalletException exc){
                                    exc.printStackTrace();
                                    // A failed delete shows the exception message under catalog
                                    // title 87.
                                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(87),exc.getMessage());
                                }
                                break;
                        }
                    }
                };
                final String message = "Selected card alias : "+cardAlias+".\n Are you sure that you want to delete the card ?";
                // Catalog messages 11 and 10 are the two button labels. clickListener decides what
                // each button does by its view id.
                AppUtils.showAlertWithTwoButtons(getActivity(), MessageCatalog.getMessage(87),
                        message, MessageCatalog.getMessage(11),
                        MessageCatalog.getMessage(10),clickListener);
            }else {
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(87),"Selected Card Alias not available.");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(87), ex.getMessage());
        }
        // Returning false tells the list view the click was not consumed.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        String group_name = groupExpandableListviewModels.get(groupPosition).name;
        // Returning false keeps the default expand and collapse behaviour for group taps.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_card_maintenance_list, container, false);

        TextView featureHeaderText = (TextView) view.findViewById(R.id.featureHeader);
        cardListExpandableListView = (ExpandableListView) view.findViewById(R.id.expandable_listview);
        // A cache color hint of 0 is fully transparent.
        cardListExpandableListView.setCacheColorHint(0);
        cardListExpandableListView.setScrollingCacheEnabled(false);
        // The load starts every time the view is created. onAttach has already run by this point
        // in the fragment lifecycle, so activity is set.
        loadCardDetailsRx();

        return view;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int whichButton, int featureId) {

    }
}
