/*
 * Groups the request callback types. SuccessListener gets the response headers and body,
 * ErrorListener gets Volley errors, and RequestTag is the parameter type createRequest accepts.
 */
package app.net.request;

import com.android.volley.Response;

import java.util.Map;

public interface Listeners {

    interface SuccessListener extends Response.Listener<String>, RequestTag {

        void onHeaders(Map<String, String> headers);
    }

    interface ErrorListener extends Response.ErrorListener {
    }

    interface RequestTag {
    }
}
