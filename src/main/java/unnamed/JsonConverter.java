package unnamed;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Turns objects into JSON text and back with a Gson instance: a default one, or the one the
 * caller built (for example with HTML escaping turned off).
 */
public class JsonConverter {
    public final Gson gson;

    public JsonConverter() {
        this(new Gson());
    }

    public JsonConverter(Gson gson) {
        this.gson = gson != null ? gson : new Gson();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(Reader reader, Class<T> classOfT) {
        return gson.fromJson(reader, classOfT);
    }

    public <T> T fromJson(Reader reader, Type typeOfT) {
        return gson.fromJson(reader, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
