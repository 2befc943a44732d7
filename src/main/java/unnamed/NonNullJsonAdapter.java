/*
 * Wraps another adapter and fails with the current JSON path whenever a null is read or written,
 * passing every non-null value through to the delegate unchanged.
 */
package unnamed;

public final class NonNullJsonAdapter<T> extends JsonValueAdapter<T> {
    public final JsonValueAdapter<T> delegate;

    public NonNullJsonAdapter(JsonValueAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonValueReader reader) {
        // Peeking does not consume the token, so the delegate still reads the whole value.
        if (reader.peek() == JsonValueReader.Token.NULL) {
            throw new JsonValueException("Unexpected null at " + reader.getPath());
        }
        return this.delegate.fromJson(reader);
    }

    @Override
    public void toJson(JsonValueWriter writer, T t) {
        if (t != null) {
            this.delegate.toJson(writer, t);
            return;
        }
        throw new JsonValueException("Unexpected null at " + writer.getPath());
    }

    @Override
    public String toString() {
        return this.delegate + ".nonNull()";
    }
}
