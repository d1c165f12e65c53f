/*
 * Drives the saved-registrations screen from an Rx stream. Subscribing shows a non-cancelable
 * spinner, and each emitted list replaces the adapter's data and hides the spinner. An error or
 * completion also hides it. After each value, exactly one of the empty view and the upload button
 * is visible, chosen by the adapter's item count.
 */
package app.printreceipt.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.allanor.merchant.ui.SavedRegistrationActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SavedRegistrationSubscriber implements Observer<Object> {

    public final SavedRegistrationActivity activity;

    public SavedRegistrationSubscriber(SavedRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        // The dialog is kept on the activity and reused, so it is only created on the first
        // subscription.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setMessage("Please wait ...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    public void onNext(Object value) {
        List registrations = (List) value;
        activity.adapter.customers = registrations;
        activity.adapter.notifyDataSetChanged();
        SavedRegistrationActivity.dismissProgress(activity);

        if (activity.adapter.getItemCount() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.uploadButton.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.uploadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        SavedRegistrationActivity.dismissProgress(activity);
        Log.e("SavedRegistration", "Loading saved registrations failed", throwable);
        // A failed load shows the empty state with no upload button, the same as loading nothing.
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.uploadButton.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        SavedRegistrationActivity.dismissProgress(activity);
    }
}
