/*
 * Turns a value into a JSON request body by writing it through rq1 into an okio Buffer.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public final class JsonRequestBodyConverter<T> implements j70<T, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public final rq1<T> adapter;

    public JsonRequestBodyConverter(rq1<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) {
        Buffer buffer = new Buffer();
        // The writer made by ur1.A targets the buffer, so adapter output builds up there until it
        // is read below.
        ur1 writer = ur1.A(buffer);
        this.adapter.toJson(writer, value);
        // readByteString drains the buffer into an immutable byte string, so the body is sent as
        // UTF-8 JSON.
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
