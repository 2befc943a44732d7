package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Short name of the Gson builder used by the minified classes: c turns HTML escaping off,
 * b builds the Gson.
 */
public final class na1 {

    private final GsonBuilder builder = new GsonBuilder();

    public na1() {
    }

    public na1 c() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson b() {
        return builder.create();
    }
}
