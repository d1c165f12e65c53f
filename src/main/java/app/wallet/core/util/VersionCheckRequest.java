package app.wallet.core.util;

import com.allanor.merchant.EotWalletApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Asks the app's server for the current version of this application (used by the splash screen
 * through Observable.fromCallable on the IO scheduler). The URL is the server base URL (which
 * ends with "/", as for every other "rest/..." request) plus "rest/version?packageId=...".
 * The reply is either the plain version text (e.g. "1.4.0") or a JSON object with a "version"
 * field; the version string is returned. Any network or HTTP failure is thrown, so the caller's
 * onError offers Retry/Exit.
 */
public class VersionCheckRequest implements Callable<String> {

    public final String packageId;

    public VersionCheckRequest(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String call() throws Exception {
        URL url = new URL(EotWalletApplication.instance.baseUrl + "rest/version?packageId="
                + URLEncoder.encode(packageId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json, text/plain");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Version check failed: HTTP " + code);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            String text = body.toString().trim();
            if (text.startsWith("{") || text.startsWith("\"")) {
                JsonElement json = new JsonParser().parse(text);
                text = json.isJsonObject() ? json.getAsJsonObject().get("version").getAsString()
                        : json.getAsString();
            }
            if (text.isEmpty()) {
                throw new IOException("Version check failed: empty reply");
            }
            return text.trim();
        } finally {
            connection.disconnect();
        }
    }
}
