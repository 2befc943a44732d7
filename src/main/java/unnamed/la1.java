package unnamed;

/**
 * Short name of the JSON parser used by the minified classes: k reads an object from JSON text,
 * t writes an object as JSON text. It is a {@link JsonConverter} with the default Gson.
 */
public class la1 extends JsonConverter {

    public la1() {
        super();
    }

    public <T> T k(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public String t(Object src) {
        return toJson(src);
    }
}
