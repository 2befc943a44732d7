/*
 * Produces a JsonTypeAdapter2 for a TypeToken's type, using a JsonConverter.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> JsonTypeAdapter2<T> create(JsonConverter gson, TypeToken<T> typeToken);
}
