package app.net.request;

import a.b.b.l_2;
import a.b.b.n_2;
import a.b.b.q;
import a.b.b.v;
import a.b.b.w.i_2;

import d.v.h_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TextRequest extends i_2 implements Listeners {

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
    public q<String> o(l_2 response) {
        try {
            String strr = new String(
                    response.b,
                    h_2.p(response.c));
            if (this.listener != null) {
                this.listener.onHeaders(response.c);
            }
            return new q<>(strr,
                    h_2.o(response));
        } catch (UnsupportedEncodingException e) {
            n_2 error = new n_2(e);
            return new q<>(error);
        }
    }

	@Override
    public byte[] e() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(body.getBytes());
        } catch (IOException e) {
            v.c("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

	@Override
	public Map<String, String> h() {
		return headers;
	}

	@Override
    public Map<String, String> i() {
		return null;
	}

	@Override
    public void b(String respObj) {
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
