package app.network.api;

import k.d0;
import k.i0.g.f_2;
import k.t;
import k.z;

public final class ApplicationIdInterceptor implements t {

    public final String applicationId;

    public ApplicationIdInterceptor(String key) {
        this.applicationId = key;
    }

    // adds the applicationId header to every request
    @Override
    public d0 a(t.a_2 chain) {
        f_2 realChain = (f_2) chain;
        System.out.println(" chain.connectTimeoutMillis(); b = " + realChain.i);
        d0 response;
        z.a_2 builder = new z.a_2(realChain.f);
        builder.c.a("applicationId", applicationId);
        z request = builder.a();
        System.out.println(" chain.connectTimeoutMillis(); = " + realChain.i);
        response = realChain.b(request, realChain.b, realChain.c, realChain.d);
        return response;
    }
}
