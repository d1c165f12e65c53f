package app.printreceipt.ui;

import android.content.Context;

import java.util.concurrent.Callable;

public class ApkDownloadTask implements Callable {
	public final BaseActivity owner;
	public final Context context;
	public final String url;

	public ApkDownloadTask(final BaseActivity owner, final Context context, String url) {
		this.owner = owner;
		this.context = context;
		this.url = url;
	}


	@Override
	public Object call() {
		// Queues the download; the listeners store any failure on the owner
		d.v.h_2.n(context).a(new a.b.b.w.i_2(0, url, new ApkDownloadListener(this), new ApkDownloadErrorListener(this)));
		return owner.lastException;
	}
}
