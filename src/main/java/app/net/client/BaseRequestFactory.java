package app.net.client;

import app.net.request.Listeners;
import app.net.request.Listeners.ErrorListener;
import app.net.request.Listeners.RequestTag;

import java.util.Map;

/**
 * This is base class for all Request factories.
 * Build with subclassing.
 * 
 */
public abstract class BaseRequestFactory {
	
	abstract public Listeners createRequest(int method, String url, Object content, RequestTag listener, ErrorListener errlistner, Map<String, String> headers);

	abstract public Listeners finalizeRequest(Listeners request);

}
