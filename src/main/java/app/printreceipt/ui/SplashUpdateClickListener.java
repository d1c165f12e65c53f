/*
 * Splash-screen dialog button handler that opens the Play Store listing, then dismisses the dialog
 * and finishes the splash activity. The url field goes into the listing address as the id query
 * parameter, so it must hold a package id rather than a full address.
 */
package app.printreceipt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.allanor.merchant.ui.SplashActivity;

public class SplashUpdateClickListener implements DialogInterface.OnClickListener {

	public final SplashActivity activity;
	public final String url;

	public SplashUpdateClickListener(SplashActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url + "&hl=it")));
		dialog.dismiss();
		activity.finish();
	}
}
