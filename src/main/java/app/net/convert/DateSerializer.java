/*
 * Gson serializer that writes each Date as a JSON number of epoch milliseconds, the form
 * DateDeserializer reads back.
 */
package app.net.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a Date as epoch milliseconds.
 */
public class DateSerializer implements JsonSerializer<Date> {

    public DateSerializer(DateAdapterTag tag) {
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A Date 1.5 seconds after the epoch is written as 1500.
        return new JsonPrimitive((((Date)src).getTime()));
    }
}
