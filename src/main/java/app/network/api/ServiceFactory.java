/*
 * Hands out CustomerCareApi instances from one lazily built static Retrofit that all callers
 * share. The first call checks the base URL and builds an OkHttp client with the applicationId
 * interceptor, a logging interceptor and one-hour connect, read and write timeouts, then adds a
 * Gson converter. Every later call skips all of that and reuses the cached Retrofit, so its
 * baseUrl and applicationId arguments have no effect.
 */
package app.network.api;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    public static Retrofit retrofit;

    public static CustomerCareApi create(String baseUrl, String applicationId) {

        if (retrofit == null) {

            Gson mapper = new Gson();

            if (baseUrl == null) {
                throw new NullPointerException("baseUrl == null");
            }
            HttpUrl httpUrl = HttpUrl.get(baseUrl);

            List<String> pathSegments = httpUrl.pathSegments();
            // HttpUrl yields a trailing empty segment only when the path ends in '/': a path /api/
            // gives segments [api, ""], while /api gives [api] and is rejected here.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
            }

            OkHttpClient.Builder client = new OkHttpClient.Builder();
            Interceptor interceptor = new ApplicationIdInterceptor(applicationId);
            client.addInterceptor(interceptor);
            /**
             * logging interceptor
             */
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Registered after the header interceptor, so any logging would include the
            // applicationId header; at Level.NONE it writes nothing.
            client.addInterceptor(logging);
            client.connectTimeout(1L, TimeUnit.HOURS);
            client.readTimeout(1L, TimeUnit.HOURS);
            client.writeTimeout(1L, TimeUnit.HOURS);

            retrofit = new Retrofit.Builder()
                    .baseUrl(httpUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create(mapper))
                    .build();
        }
        return retrofit.create(CustomerCareApi.class);

    }
}
