/*
 * Shows progress and the outcome of the app-update request. Subscribing opens a progress dialog,
 * and each emitted value closes it. A value that is an Exception is logged and shown in an alert;
 * any other value, such as the TRUE that ApkDownloadTask returns, finishes every activity in the
 * context's task affinity. Errors and completion only close the dialog.
 */
package app.printreceipt.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.common.AppUtils;
import app.log.AppLog;
import app.resources.MessageCatalog;

import com.allanor.merchant.R;

public class UpdateSubscriber implements Observer<Object> {

	public final BaseActivity owner;
	public final Context context;

	public UpdateSubscriber(BaseActivity owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onComplete() {
		owner.hideProgressDialog();
	}

	@Override
	public void onError(Throwable throwable) {
		owner.hideProgressDialog();
	}

	@Override
	public void onSubscribe(Disposable subscription) {
		owner.showProgress(context, owner.getString(R.string.requesting_app_update_txt));
	}

	@Override
	public void onNext(Object value) {
		// Any value that is not an Exception counts as success.
		Exception exception = value instanceof Exception ? (Exception) value : null;
		owner.hideProgressDialog();
		if (exception != null) {
			String tag = BaseActivity.TAG;
			AppLog.debug(tag, "onPostExecute : Exception : "
					+ exception.getLocalizedMessage());
			AppLog.debug(tag, "onPostExecute : Exception : "
					+ exception.getMessage());

			AppUtils.showAlertWithConfirm(context,
					MessageCatalog.getMessage(835),
					exception.getMessage());

		} else {
			((AppCompatActivity) context).finishAffinity();
		}
	}
}
