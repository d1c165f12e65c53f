package app.net.request;

import a.b.b.q;

import java.util.Map;

public interface Listeners {

    interface SuccessListener extends q.b_2<String>, RequestTag {

        void onHeaders(Map<String, String> headers);
    }

    interface ErrorListener extends q.a_2 {
    }

    interface RequestTag {
    }
}
