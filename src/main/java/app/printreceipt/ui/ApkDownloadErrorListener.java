/*
 * When the download request fails, records the Volley error on the task's activity and releases
 * the latch that ApkDownloadTask.call waits on, ending that wait.
 */
package app.printreceipt.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ApkDownloadErrorListener implements Response.ErrorListener {
	public final ApkDownloadTask owner;

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.owner.lastException = error;
		owner.done.countDown();
	}

	public ApkDownloadErrorListener(final ApkDownloadTask owner) {
		this.owner = owner;
	}

}
