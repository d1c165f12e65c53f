/*
 * Sends every request as a POST through its factory. It resolves relative URLs against the
 * application's server URL, sets a fixed retry policy and an Authorization header, and then has
 * the factory queue the request.
 */
package app.net.request;

import app.net.client.BaseRequestFactory;
import app.net.client.ClientCallback;
import app.net.client.HeaderRequestFactory;
import app.net.request.Listeners.ErrorListener;
import app.net.request.Listeners.SuccessListener;

import com.android.volley.DefaultRetryPolicy;

import com.allanor.merchant.EotWalletApplication;

import java.util.Map;

/**
 * This class takes request configuration
 * and executes the http request with the
 * given listerners.
 * 
 */
public class RequestExecutor {


    public BaseRequestFactory factory;
	public ClientCallback listener = null;

	public String baseUrl;

    /**
     * The factory is cast to HeaderRequestFactory to set its user agent, so any other factory type
     * throws ClassCastException here.
     */
    public RequestExecutor(BaseRequestFactory factory,
                           ClientCallback listener) {
        this.factory = factory;
		((HeaderRequestFactory)factory).userAgent = "EOT Wallet Android";
    }

    public void execute(String url, Map<String, String> headers,
                        String content, DefaultRetryPolicy policy,
                        final SuccessListener listener,
                        final ErrorListener errListener)
    {
        BaseRequestFactory requestFactory = factory;
        String targetUrl = url;
        // Any URL that does not start with serverUrl is treated as relative. One leading slash is
        // dropped and serverUrl is prefixed, so with serverUrl "S/" the URL "/pay" becomes
        // "S/pay".
        if (url.indexOf(EotWalletApplication.instance.serverUrl) != 0) {
            if (url.indexOf("/") == 0) {
                targetUrl = targetUrl.substring(1);
            }
            targetUrl = String.format("%s%s", EotWalletApplication.instance.serverUrl, targetUrl);
        }
        // method 1 is POST
        TextRequest request = (TextRequest) requestFactory.createRequest(1,
                targetUrl, content, listener, errListener, headers);
        // The policy argument is not read. Each request gets a 180-second timeout, no retries and
        // a backoff multiplier of 2.0.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 2.0f));
        // A null baseUrl removes the Authorization header, and any other value is sent as the
        // header. PaymentService sets it to an empty string.
        request.setAuthorization(baseUrl);
        factory.finalizeRequest(request);
    }
}
