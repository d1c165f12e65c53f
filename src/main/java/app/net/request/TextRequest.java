/*
 * Volley string request with its own mutable header map and a fixed text body. Parsing decodes the
 * response with the charset named in its headers and passes those headers to the success
 * listener's onHeaders. The decoded string is passed to onResponse afterwards through
 * deliverResponse.
 */
package app.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TextRequest extends StringRequest implements Listeners {

	/**
	 * getHeaders returns this map itself, so entries added by HeaderRequestFactory and
	 * setAuthorization are the headers that are sent.
	 */
	public final Map<String, String> headers ;
	public final String body;
    public final SuccessListener listener;
	

	public TextRequest(int method, String url, String content,
					   SuccessListener listener,
					   ErrorListener errlistner) {
		super(method, url, listener, errlistner);
		this.headers = new HashMap<String, String>(4);
		this.body = content;
        this.listener = listener;
	}

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String strr = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // onHeaders runs during parsing, before the body reaches onResponse.
            if (this.listener != null) {
                this.listener.onHeaders(response.headers);
            }
            return Response.success(strr,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }

	@Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The body is encoded with String.getBytes, which uses the platform default charset.
            bos.write(body.getBytes());
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
    public Map<String, String> getParams() {
		// Returning null means no form parameters are added; the request content comes only from
		// getBody.
		return null;
	}

	@Override
    public void deliverResponse(String respObj) {
		// With no listener, the parsed response is dropped.
		if(listener != null)
            listener.onResponse(respObj);
	}


	/**
	 * Setting authorization for the request. this will add
	 * Authorization header to the request, or remove it when null.
	 * @param authorization
	 */
	public void setAuthorization(String authorization) {
		if (authorization != null) {
			headers.put("Authorization", authorization);
		} else {
			headers.remove("Authorization");
		}
	}
}
