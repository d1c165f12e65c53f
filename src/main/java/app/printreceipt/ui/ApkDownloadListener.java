/*
 * Handles a successful download. It writes the response body to a file in the app's private files
 * directory, deleting any earlier copy, then starts a view of it as a package archive through a
 * FileProvider URI. Any failure is stored on the activity, and the latch is released either way so
 * ApkDownloadTask.call can return.
 */
package app.printreceipt.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import androidx.core.content.FileProvider;

import com.android.volley.Response;

public class ApkDownloadListener implements Response.Listener<String> {
	public final ApkDownloadTask owner;

	@Override
	public void onResponse(String response) {
		System.out.println("response GK important = " + response);
		try {
			Context wrapper = new ContextWrapper(owner.context);
			String fileName = "acmepay.apk";
			String documentsDir = wrapper.getFilesDir().getPath();
			File file = new File(documentsDir, fileName);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fileOutput = new FileOutputStream(file);
			// ISO-8859-1 encodes each char below 256 as the single byte of the same value, so the
			// text body is turned back into bytes one for one.
			InputStream inputStream = new ByteArrayInputStream(response.getBytes(Charset.forName("ISO-8859-1")));
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			inputStream.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(owner.context, "com.allanor.merchant.fileprovider", file), "application/vnd.android.package-archive");
			// Lets the receiving app read the private file through the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			owner.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			owner.owner.lastException = e;
		}
		owner.done.countDown();
	}

	public ApkDownloadListener(final ApkDownloadTask owner) {
		this.owner = owner;
	}
}
