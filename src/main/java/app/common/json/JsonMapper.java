package app.common.json;

import com.google.gson.Gson;

/**
 * Reads JSON text into model objects with a plain Gson.
 */
public class JsonMapper {

    public final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
