/*
 * Protocol-buffer-lite message carrying an int version (field number 1) and a byte-string keyValue
 * (field number 3). The static block registers the shared default instance with
 * GeneratedMessageLite, and newBuilder and parseFrom both start from that instance. Builder
 * setters forward to the static apply methods, which set the field on the builder's message. r
 * answers the runtime's requests by kind: a new message, a new builder, the field-name table, the
 * default instance, or a parser created lazily.
 */
package unnamed;

public final class KeyValueMessage2 extends GeneratedMessageLite<KeyValueMessage2, KeyValueMessage2.Builder> implements ProtoMessageOrBuilder {

    private static final KeyValueMessage2 DEFAULT_INSTANCE = new KeyValueMessage2();
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    /**
     * volatile lets the double-checked creation in r publish the parser safely to other threads.
     */
    private static volatile MessageParser<KeyValueMessage2> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Starts as EMPTY, so a fresh message never returns null from getKeyValue.
     */
    private ByteString2 keyValue_ = ByteString2.EMPTY;
    /**
     * Defaults to 0 until setVersion is called.
     */
    private int version_;

    static {
        GeneratedMessageLite.O(KeyValueMessage2.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.a<KeyValueMessage2, KeyValueMessage2.Builder> implements ProtoMessageOrBuilder {
        public Builder() {
            super(KeyValueMessage2.getDefaultInstance());
        }

        public KeyValueMessage2.Builder setKeyValue(ByteString2 byteString2) {
            i();
            KeyValueMessage2.applyKeyValue(b, byteString2);
            return this;
        }

        public KeyValueMessage2.Builder setVersion(int i) {
            i();
            KeyValueMessage2.applyVersion(b, i);
            return this;
        }
    }

    public static void applyKeyValue(KeyValueMessage2 instance, ByteString2 keyValue) {
        instance.setKeyValue(keyValue);
    }

    public static void applyVersion(KeyValueMessage2 instance, int version) {
        instance.setVersion(version);
    }

    public static KeyValueMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setKeyValue(ByteString2 value) {
        // getClass throws NullPointerException on a null argument before the field is assigned,
        // which keeps keyValue_ non-null.
        value.getClass();
        this.keyValue_ = value;
    }

    public final void setVersion(int value) {
        this.version_ = value;
    }

    public static KeyValueMessage2.Builder newBuilder() {
        return (KeyValueMessage2.Builder) DEFAULT_INSTANCE.o();
    }

    /**
     * Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static KeyValueMessage2 parseFrom(ByteString2 data, GeneratedExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        return (KeyValueMessage2) GeneratedMessageLite.I(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public ByteString2 getKeyValue() {
        return this.keyValue_;
    }

    public int getVersion() {
        return this.version_;
    }

    @Override
    public final Object r(GeneratedMessageLite.f method, Object arg0, Object arg1) {
        MessageParser<KeyValueMessage2> parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyValueMessage2();
            case NEW_BUILDER:
                return new KeyValueMessage2.Builder();
            case BUILD_MESSAGE_INFO:
                // Field names are listed version first, then keyValue, matching the fields this
                // message declares.
                Object[] objArr = {"version_", "keyValue_"};
                return GeneratedMessageLite.G(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the volatile field is read once, and a missing parser is
                // read again under the class lock. When two threads race, only one parser is
                // created and both return the same instance.
                MessageParser<KeyValueMessage2> parser2 = PARSER;
                if (parser2==null) {
                    synchronized (KeyValueMessage2.class) {
                        parser = PARSER;
                        if (parser==null) {
                            parser = new GeneratedMessageLite.b<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                }
                return parser2;
            case GET_MEMOIZED_IS_INITIALIZED:
                // The initialized state is always reported as 1, and the matching set request on
                // the next case is ignored.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                // Any other request kind is unsupported.
                throw new UnsupportedOperationException();
        }
    }
}
