/*
 * Shows the app version and turns the website, phone and email rows into links that open a
 * browser, the dialer or a mail-app chooser. onCreateView inflates the layout. onViewCreated then
 * fills in the version and registers the fragment itself as the click listener for all three rows.
 * onClick tells the rows apart by the tapped view's id.
 */
package com.allanor.merchant.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;

public class AboutUsFragment extends WalletAbstractFragment implements
		View.OnClickListener {
	public static final String TAG = AboutUsFragment.class.getName();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String APP_VERSION = EotWalletApplication.getAppVersion();
		TextView mTextView = (TextView) view.findViewById(R.id.app_version_tv);
		mTextView.setText(APP_VERSION);
		TextView tv_website = (TextView) view.findViewById(R.id.tv_website);

		TextView tv_contact_number = (TextView) view
				.findViewById(R.id.tv_contact_number);

		TextView tv_email = (TextView) view.findViewById(R.id.tv_email);

		// All three rows share one listener, so a new tappable row also needs its own case in
		// onClick.
		tv_website.setOnClickListener(this);
		tv_contact_number.setOnClickListener(this);
		tv_email.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.about_us_fragment,
				null);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_website:
			String url = getString(R.string.website_link);
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.tv_contact_number:
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still
			// presses call, so no call permission is involved.
			intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "100",
					null));
			startActivity(intent);
			break;
		case R.id.tv_email:
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

			String uriText = "mailto:"
					+ getString(R.string.email_link_txt) 
					+ "?cc=" // cc
					+ "&subject="
					+ Uri.encode("") // subject
					+ "&body=" + Uri.encode(""); // body
			Uri uri = Uri.parse(uriText);

			emailIntent.setData(uri);

			// A mailto: data URI with ACTION_SENDTO narrows the chooser to apps that handle email.
			startActivity(Intent.createChooser(emailIntent, "Send Email"));
			break;
		}

	}

	/**
	 * Dialog button clicks are ignored on this screen.
	 */
	@Override
	public void onDialogButtonClick(DialogInterface mDiaslog,
			int mdialogType, int mButtonType) {

	}

}
