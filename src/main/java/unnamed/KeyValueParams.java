/*
 * Defines a protobuf-lite message with three fields: an int version (field 1), a byte-string key
 * value (field 2) and a nested params message (field 3). Builders copy on write and send each
 * setter through the static setMessage* helpers to the instance setters. dynamicMethod answers the
 * runtime's requests for new instances, builders, schema info, the default instance and a parser
 * it creates lazily, and parseFrom relies on that parser.
 */
package unnamed;

public final class KeyValueParams extends GeneratedMessageLite<KeyValueParams, KeyValueParams.Builder> implements ProtoMessageOrBuilder {
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 3;
    /**
     * Shared empty template that newBuilder, the builder constructor and the parser all start
     * from; it is set once in the static block.
     */
    private static final KeyValueParams DEFAULT_INSTANCE;
    /**
     * Volatile so the double-checked locking in GET_PARSER publishes a fully built parser to other
     * threads.
     */
    private static volatile Parser<KeyValueParams> PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private ByteString keyValue_;
    /**
     * May stay null; getParams hides that by returning the default params message.
     */
    private ParamsMessage params_;
    private int version_;

    public static final class Builder extends GeneratedMessageLite.Builder<KeyValueParams, Builder> implements ProtoMessageOrBuilder {
        public Builder() {
            super(KeyValueParams.getDefaultInstance());
        }

        public Builder setKeyValue(ByteString value) {
            // Copies the instance first if it has already been built, so a message handed out
            // earlier is never changed by later setter calls.
            copyOnWrite();
            KeyValueParams.setMessageKeyValue(this.instance, value);
            return this;
        }

        public Builder setParams(ParamsMessage value) {
            copyOnWrite();
            KeyValueParams.setMessageParams(this.instance, value);
            return this;
        }

        public Builder setVersion(int value) {
            copyOnWrite();
            KeyValueParams.setMessageVersion(this.instance, value);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new KeyValueParams();
        // Registering lets the lite runtime look up this default instance by class when it parses
        // or builds.
        GeneratedMessageLite.registerDefaultInstance(KeyValueParams.class, DEFAULT_INSTANCE);
    }

    public KeyValueParams() {
        // Starts as the empty byte string rather than null, so getKeyValue returns a non-null
        // value even before a setter runs.
        this.keyValue_ = ByteString.EMPTY;
    }

    public final void setVersion(int value) {
        this.version_ = value;
    }

    public final void setKeyValue(ByteString value) {
        // getClass() throws NullPointerException on a null argument, which rejects null before the
        // field is touched.
        value.getClass();
        this.keyValue_ = value;
    }

    public final void setParams(ParamsMessage value) {
        value.getClass();
        this.params_ = value;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KeyValueParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                final String str = "";
                // The runtime reads these field names together with the info string to build the
                // schema; they follow field numbers 1, 2 and 3 in order.
                Object[] objArr = new Object[]{"version_", "keyValue_", "params_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, str, objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Reads the volatile field once into a local, then locks and checks again, so only
                // one parser is created even when threads race here.
                Parser<KeyValueParams> parser = PARSER;
                if (parser == null) {
                    synchronized (KeyValueParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports the message as always initialized, since none of its three fields is
                // required.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static KeyValueParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setMessageVersion(KeyValueParams message, int value) {
        message.setVersion(value);
    }

    public static void setMessageKeyValue(KeyValueParams message, ByteString value) {
        message.setKeyValue(value);
    }

    public static void setMessageParams(KeyValueParams message, ParamsMessage value) {
        message.setParams(value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyValueParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException when the bytes are not a valid encoding of this
        // message.
        return (KeyValueParams) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public ByteString getKeyValue() {
        return this.keyValue_;
    }

    public ParamsMessage getParams() {
        ParamsMessage paramsMessage = this.params_;
        // Callers never get null: when no params message was set, this returns the shared default
        // instance.
        return paramsMessage == null ? ParamsMessage.getDefaultInstance() : paramsMessage;
    }

    public int getVersion() {
        return this.version_;
    }
}
