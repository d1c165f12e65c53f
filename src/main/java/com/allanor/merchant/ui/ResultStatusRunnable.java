/*
 * Shows the outcome of a string-message result on the activity's UI thread. On SUCCESS it acts
 * only when the application's current model is MasterData: it hides the progress dialog and shows
 * the message in an alert whose OK closes the activity. On FAILED it hides the progress dialog and
 * shows a failure alert whose OK only dismisses it. Other statuses do nothing, and a
 * WalletException from the calls inside is shown in a confirm alert.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.wallet.remote.ResultCallback;

import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;

public class ResultStatusRunnable implements Runnable {
    public final CommonListViewActivity activity;
    public final ResultCallback.Status status;
    public final String message;

    public ResultStatusRunnable(CommonListViewActivity activity, ResultCallback.Status status, String message) {
        this.activity = activity;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (status == ResultCallback.Status.SUCCESS) {
                final Object object = EotWalletApplication.getCurrentModel();
                // Any other current model returns at once, leaving the progress dialog as it is
                // and showing nothing.
                if (!(object instanceof MasterData))
                    return;
                activity.hideProgressDialog();
                final DialogClickListener clickListner = new FinishOnPositiveClickListener(this);
                AppUtils.showAlertWithPositive(
                        activity,
                        activity.getString(R.string.app_name),
                        message,
                        activity.getString(R.string.ok_txt),
                        clickListner);

            } else if (status == ResultCallback.Status.FAILED) {
                activity.hideProgressDialog();
                final DialogClickListener clickListner = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                        }
                    }
                };
                AppUtils.showAlertWithPositive(
                        activity,
                        activity.getString(R.string.failed_txt),
                        message,
                        activity.getString(R.string.ok_txt),
                        clickListner);
            }
        } catch (WalletException e) {
            // Besides printing the exception, this path shows a confirm alert but does not hide
            // the progress dialog.
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(activity,
                    activity.getString(R.string.app_name),
                    e.getMessage());
        }
    }
}
