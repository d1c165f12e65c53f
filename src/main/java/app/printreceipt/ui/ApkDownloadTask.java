package app.printreceipt.ui;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ApkDownloadTask implements Callable {
	public final BaseActivity owner;
	public final Context context;
	public final String url;
	/** Counted down by the listeners once the download is written or has failed. */
	public final CountDownLatch done = new CountDownLatch(1);

	public ApkDownloadTask(final BaseActivity owner, final Context context, String url) {
		this.owner = owner;
		this.context = context;
		this.url = url;
	}


	@Override
	public Object call() throws InterruptedException {
		// Queues the download; the listeners store any failure on the owner
		RequestQueue queue = Volley.newRequestQueue(context);
		queue.add(new StringRequest(Request.Method.GET, url, new ApkDownloadListener(this), new ApkDownloadErrorListener(this)));
		try {
			done.await();
		} finally {
			queue.stop();
		}
		// RxJava 2 emits no null, so a download without failure is reported as TRUE.
		return owner.lastException != null ? owner.lastException : Boolean.TRUE;
	}
}
