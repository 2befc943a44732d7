/*
 * Two-argument consumer whose accept may throw a checked JSONException.
 */
package unnamed;

import org.json.JSONException;

public interface JsonConsumer<T1, T2> {
    void accept(T1 t1, T2 t2) throws JSONException;
}
