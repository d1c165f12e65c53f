package app.printreceipt.ui;

public class ApkDownloadErrorListener implements a.b.b.q.a_2 {
	public final ApkDownloadTask owner;

	@Override
	public void onErrorResponse(a.b.b.u error) {
		owner.owner.lastException = error;
	}

	public ApkDownloadErrorListener(final ApkDownloadTask owner) {
		this.owner = owner;
	}

}
