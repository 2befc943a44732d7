/*
 * Single-argument callback whose accept may throw a JSONException to its caller.
 */
package unnamed;

import org.json.JSONException;

public interface ThrowingConsumer<T> {
    void accept(T t) throws JSONException;
}
