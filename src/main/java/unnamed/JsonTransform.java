/*
 * Single-method mapping from T to R that may throw JSONException.
 */
package unnamed;

import org.json.JSONException;

public interface JsonTransform<T, R> {
    R apply(T t) throws JSONException;
}
