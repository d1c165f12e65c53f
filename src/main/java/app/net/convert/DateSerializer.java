package app.net.convert;

import a.e.c.q;
import a.e.c.v;
import a.e.c.w;
import a.e.c.x;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a Date as epoch milliseconds.
 */
public class DateSerializer implements x {

    public DateSerializer(DateAdapterTag tag) {
    }

    @Override
    public q a(Object src, Type typeOfSrc, w context) {
        return new v((((Date)src).getTime()));
    }
}
