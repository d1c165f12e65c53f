/*
 * Reactive observer that walks a summary screen through a save: progress appears on subscription,
 * then a success toast or the error message, and only completion closes the screen with an OK
 * result.
 */
package app.summary;

import android.app.Activity;
import android.widget.Toast;

import com.allanor.merchant.ui.summary.SummaryActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SummarySaveObserver implements Observer<Boolean> {

    public final SummaryActivity activity;



    public SummarySaveObserver(SummaryActivity  activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.showProgress(activity, "Registering...");
    }

    @Override
    public void onNext(Boolean aBoolean) {
        // The emitted Boolean is not inspected; any value shows the success toast.
        activity.hideProgressDialog();
        Toast.makeText(activity, "Customer details successfully saved", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(Throwable e) {
        // After an error RxJava sends no onComplete, so the screen stays open.
        activity.hideProgressDialog();
        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onComplete() {
        activity.hideProgressDialog();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
