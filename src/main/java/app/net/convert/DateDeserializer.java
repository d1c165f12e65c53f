/*
 * Gson deserializer that builds a Date from a JSON value holding epoch milliseconds as text or a
 * number.
 */
package app.net.convert;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a Date from a string of epoch milliseconds.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * The tag argument is ignored; PaymentService passes null.
     */
    public DateDeserializer(DateAdapterTag tag) {
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String dateString = json.getAsString();
        // A blank string yields null. Any other non-numeric text makes parseLong throw
        // NumberFormatException. "1500" gives a Date 1.5 seconds after the epoch.
        if(dateString==null || dateString.trim().length()==0) {
            return null;
        }

        long time = Long.parseLong(dateString);
        return new Date(time);
    }
}
