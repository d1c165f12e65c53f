package app.net.convert;

import a.e.c.o;
import a.e.c.p;
import a.e.c.q;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a Date from a string of epoch milliseconds.
 */
public class DateDeserializer implements p {

    public DateDeserializer(DateAdapterTag tag) {
    }

    @Override
    public Object a(q json, Type typeOfT, o context) {
        String dateString = json.b();
        if(dateString==null || dateString.trim().length()==0) {
            return null;
        }

        long time = Long.parseLong(dateString);
        return new Date(time);
    }
}
