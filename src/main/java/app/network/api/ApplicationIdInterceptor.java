/*
 * OkHttp interceptor that copies each outgoing request, adds an applicationId header carrying the
 * key given at construction, and sends the copy on down the chain. It prints the chain's connect
 * timeout to standard output before and after building the copy.
 */
package app.network.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApplicationIdInterceptor implements Interceptor {

    public final String applicationId;

    public ApplicationIdInterceptor(String key) {
        this.applicationId = key;
    }

    // adds the applicationId header to every request
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        System.out.println(" chain.connectTimeoutMillis(); b = " + chain.connectTimeoutMillis());
        Response response;
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so a request that already has applicationId ends
        // up with two values.
        builder.addHeader("applicationId", applicationId);
        Request request = builder.build();
        System.out.println(" chain.connectTimeoutMillis(); = " + chain.connectTimeoutMillis());
        response = chain.proceed(request);
        return response;
    }
}
