/*
 * Base for converting one type to and from JSON with Gson's streaming API. Subclasses implement
 * write and read. Every other method builds a JsonReader or JsonWriter over a string, a Reader, a
 * Writer or a JSON tree and delegates to that pair, and nullSafe wraps an adapter so JSON null and
 * Java null map to each other.
 */
package unnamed;

import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class JsonTypeAdapter2<T> {

    public abstract void write(JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in) throws IOException;

    /**
     * Returns a wrapper that handles null itself and forwards only non-null values to this
     * adapter, so subclasses need not check for null.
     */
    public final JsonTypeAdapter2<T> nullSafe() {
        return new JsonTypeAdapter2<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    JsonTypeAdapter2.this.write(out, value);
                }
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                // The null token must be consumed with nextNull, or the reader would still be
                // positioned on it for the next value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return JsonTypeAdapter2.this.read(reader);
            }
        };
    }

    public final T fromJson(Reader in) throws IOException {
        JsonReader reader = new JsonReader(in);
        return read(reader);
    }

    public final void toJson(Writer out, T value) throws IOException {
        JsonWriter writer = new JsonWriter(out);
        write(writer, value);
    }

    public final T fromJson(String json) throws IOException {
        return fromJson(new StringReader(json));
    }

    public final String toJson(T value) {
        StringWriter stringWriter = new StringWriter();
        try {
            toJson(stringWriter, value);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return stringWriter.toString();
    }

    /**
     * Writes into an in-memory tree writer instead of text, so the result is a JsonElement; an
     * IOException is rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final T fromJsonTree(JsonElement jsonTree) {
        try {
            return read(new JsonTreeReader(jsonTree));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
