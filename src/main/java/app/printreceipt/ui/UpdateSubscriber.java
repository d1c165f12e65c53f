package app.printreceipt.ui;

import android.content.Context;

import app.common.AppUtils;
import app.log.AppLog;
import app.resources.MessageCatalog;

import com.allanor.merchant.R;

public class UpdateSubscriber implements h.b.c_2 {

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
	public void onSubscribe(h.b.f.b_2 subscription) {
		owner.showProgress(context, owner.getString(R.string.requesting_app_update_txt));
	}

	@Override
	public void onNext(Object value) {
		Exception exception = (Exception) value;
		owner.hideProgressDialog();
		if (exception != null) {
			String tag = BaseActivity.TAG;
			AppLog.debug(tag, "onPostExecute : Exception : "
					+ exception.getLocalizedMessage());
			AppLog.debug(tag, "onPostExecute : Exception : "
					+ exception.getMessage());

			AppUtils.showMessage(context,
					MessageCatalog.getMessage(835),
					exception.getMessage());

		} else {
			((d.a.c.m_2) context).finishAffinity();
		}
	}
}
