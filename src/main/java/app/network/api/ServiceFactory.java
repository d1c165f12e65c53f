package app.network.api;

import a.e.c.k_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import k.s;
import k.t;
import k.w;

import n.b0;
import n.c0;
import n.x;

public class ServiceFactory {
    public static c0 retrofit;

    public static CustomerCareApi create(String baseUrl, String applicationId) {

        if (retrofit == null) {

            x platform = x.a;
            List converterFactories = new ArrayList<>();
            List callAdapterFactories1 = new ArrayList<>();
            k_2 mapper = new k_2();

            converterFactories.add(new n.h0.a.a_2(mapper));

            if (baseUrl == null) {
                throw new NullPointerException("baseUrl == null");
            }
            s.a_2 url = new s.a_2();

            url.c(null, baseUrl);

            s baseUrl1 = url.a();

            List<String> pathSegments = baseUrl1.f;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl1);
            }

            w.b_2 client = new w.b_2();
            t interceptor = new ApplicationIdInterceptor(applicationId);
            client.d.add(interceptor);
            /**
             * logging interceptor
             */
            k.j0.a_2 logging = new k.j0.a_2();
            logging.a_5 = k.j0.a_2.a_3.NONE;
            client.d.add(logging);
            client.t = k.i0.c_2.c("timeout", 1L, TimeUnit.HOURS);
            client.s = k.i0.c_2.c("timeout", 1L, TimeUnit.HOURS);
            client.u = k.i0.c_2.c("timeout", 1L, TimeUnit.HOURS);

            w callFactory = new w(client);

            Executor callbackExecutor = platform.b();
            List callAdapterFactories = new ArrayList<>(callAdapterFactories1);
            callAdapterFactories.addAll(platform.a(callbackExecutor));

            // Make a defensive copy of the converters.
            int size = 1 + converterFactories.size() + platform.d();
            List converterFactories1 = new ArrayList<>(size);

            // Add the built-in converter factory first.
            converterFactories1.add(new n.a_2());
            converterFactories1.addAll(converterFactories);
            converterFactories1.addAll(platform.c());

            c0 created = new c0(callFactory, baseUrl1,
                    Collections.unmodifiableList(converterFactories1),
                    Collections.unmodifiableList(callAdapterFactories), callbackExecutor, false);

            retrofit = created;
        }
        c0 instance = retrofit;
        Class<CustomerCareApi> service = CustomerCareApi.class;

        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }

        // Prevent API interfaces from extending other interfaces.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }

        if (instance.f) {
            x platform = x.a;
            for (Method method : service.getDeclaredMethods()) {
                if (!platform.f(method) && !Modifier.isStatic(method.getModifiers())) {
                    instance.b(method);
                }
            }
        }

        return (CustomerCareApi) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                        new b0(instance, service));

    }
}
