/*
 * Protocol-buffer-lite style message with two fields: an int version (field 1) and a byte sequence
 * keyValue (field 2). Instances are built through Builder, which copies before each write, and are
 * parsed through parseFrom. The base class drives everything else through dispatchMethod.
 */
package unnamed;

public final class KeyValueMessage extends ProtoLiteMessage<KeyValueMessage, KeyValueMessage.Builder> implements MessageAccessor {
    /**
     * Declared before the static block, so the instance already exists when it is registered.
     */
    private static final KeyValueMessage DEFAULT_INSTANCE = new KeyValueMessage();
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    private static volatile MessageParser<KeyValueMessage> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private ByteSequence keyValue_;
    private int version_;

    public static final class Builder extends ProtoLiteMessage.BaseBuilder<KeyValueMessage, Builder> implements MessageAccessor {
        public Builder() {
            super(KeyValueMessage.DEFAULT_INSTANCE);
        }

        public Builder setVersion(int i) {
            // copyOnWrite keeps the builder's writes off the shared default instance.
            copyOnWrite();
            KeyValueMessage.setVersionOn(this.instance, i);
            return this;
        }

        public Builder setKeyValue(ByteSequence keyValues) {
            copyOnWrite();
            KeyValueMessage.setKeyValueOn(this.instance, keyValues);
            return this;
        }
    }

    public static void setVersionOn(KeyValueMessage keyValueMessage, int version) {
        keyValueMessage.setVersion(version);
    }

    public final void setVersion(int version) {
        this.version_ = version;
    }

    public final void setKeyValue(ByteSequence keyValue) {
        // getClass() throws NullPointerException on null, so a null is never stored.
        keyValue.getClass();
        this.keyValue_ = keyValue;
    }

    static {
        ProtoLiteMessage.registerDefaultInstance(KeyValueMessage.class, DEFAULT_INSTANCE);
    }

    public int getVersion() {
        return this.version_;
    }

    public KeyValueMessage() {
        ByteSequence bytes = ByteSequence.EMPTY;
        // Starts from ByteSequence.EMPTY, so the field is non-null before any set call.
        this.keyValue_ = bytes;
    }

    @Override
    public final Object dispatchMethod(ProtoLiteMessage.MethodKind kind, Object arg0, Object arg1) {
        switch (kind) {
            case BUILD_MESSAGE_INFO:
                // The name list refers to version_ and keyValue_ in field-number order, so
                // renaming either field requires updating it.
                return ProtoLiteMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"version_", "keyValue_"});
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case NEW_MUTABLE_INSTANCE:
                return new KeyValueMessage();
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates at most one parser, which
                // all threads share.
                MessageParser<KeyValueMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (KeyValueMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoLiteMessage.InstanceParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized, and storing the memoized flag does
                // nothing.
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteSequence getKeyValue() {
        return this.keyValue_;
    }

    public static KeyValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setKeyValueOn(KeyValueMessage keyValueMessage, ByteSequence keyValues) {
        keyValueMessage.setKeyValue(keyValues);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyValueMessage parseFrom(ByteSequence bytes, ExtensionLookup extensionLookup) throws ProtoParseException {
        // Parses against the default instance; malformed input raises ProtoParseException.
        return ProtoLiteMessage.parseMessage(DEFAULT_INSTANCE, bytes, extensionLookup);
    }
}
