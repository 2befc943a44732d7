/*
 * Converts an HTTP response body into a value with a JSON adapter, first skipping a leading UTF-8
 * byte order mark so the reader starts at the JSON itself.
 */
package unnamed;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

public final class BomStrippingJsonConverter<T> implements Converter<ResponseBody, T> {
    public static final ByteString UTF8_BOM;

    public final JsonAdapter<T> adapter;

    static {
        UTF8_BOM = ByteString.decodeHex("EFBBBF");
    }

    public BomStrippingJsonConverter(final JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(final ResponseBody responseBody) {
        final BufferedSource source = responseBody.source();
        try {
            if (source.rangeEquals(0L, BomStrippingJsonConverter.UTF8_BOM)) {
                source.skip(BomStrippingJsonConverter.UTF8_BOM.size());
            }
            final JsonReader reader = JsonReader.of(source);
            final T fromJson = this.adapter.fromJson(reader);
            // Anything after the first JSON value, such as a second object, is rejected rather
            // than silently dropped.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw new JsonDataException("JSON document was not fully consumed.");
            }
            return (T)fromJson;
        }
        finally {
            // The body is closed on every path, including parse failures.
            responseBody.close();
        }
    }
}
