package app.printreceipt.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ApkDownloadListener implements a.b.b.q.b_2 {
	public final ApkDownloadTask owner;

	@Override
	public void onResponse(Object value) {
		String response = (String) value;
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
			InputStream inputStream = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) != -1) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			inputStream.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

			owner.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			owner.owner.lastException = e;
		}
	}

	public ApkDownloadListener(final ApkDownloadTask owner) {
		this.owner = owner;
	}
}
