/*
 * Builds TextRequest objects with default text headers plus any headers the caller passes.
 * finalizeRequest then adds the built request to the Volley queue given to the constructor.
 * finalizeRequest takes only TextRequest instances, so requests from createRequest are the ones it
 * can send.
 */
package app.net.client;

import app.log.AppLog;
import app.net.request.Listeners;
import app.net.request.Listeners.ErrorListener;
import app.net.request.Listeners.RequestTag;
import app.net.request.Listeners.SuccessListener;
import app.net.request.TextRequest;

import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * This class add http headers for 
 * request.
 * 
 */
public class HeaderRequestFactory extends BaseRequestFactory {

    public RequestQueue queue;
	public String userAgent;
    public HeaderRequestFactory(RequestQueue queue) {
        this.queue = queue;
    }

	@Override
	public Listeners createRequest(int method, String url, Object content,
			RequestTag listener, ErrorListener errlistner,
			Map<String, String> headers) {
		// content must be a String and listener a SuccessListener; other types throw
		// ClassCastException. userAgent is assigned by RequestExecutor's constructor.
		TextRequest request = new TextRequest(method, url, (String) content,
				(SuccessListener) listener, errlistner);
		request.headers.put("User-Agent",userAgent);
		request.headers.put("Accept-Charset", "UTF-8");
		String contentType = "text/plain; charset=UTF-8";
		request.headers.put("Content-Type", contentType);

        // Caller headers are copied after the defaults, so a matching key replaces a default.
        // PaymentService's application/json Content-Type, for example, replaces text/plain.
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.headers.put(key, headers.get(key));
            }
        }

        // Logged only when AppLog.level is DEBUG or lower.
        AppLog.debug("StringClient", "setHeader : "+request.headers.toString());

		return request;
	}

	@Override
	public Listeners finalizeRequest(Listeners request) {
		if (request instanceof TextRequest) {
			queue.add((TextRequest) request);
			return request;
		} else {
			throw new IllegalArgumentException("Invlid Request");
		}
	}
}
