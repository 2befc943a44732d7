/*
 * A protocol buffer lite message with two int fields, version (field 1) and keySize (field 2), and
 * a Builder that can set only keySize. GeneratedMessageLite asks dynamicMethod, through a
 * MethodToInvoke selector, for the parser, the builder, the default instance and the message info.
 * The static initializer creates and registers one default instance, which then serves as the
 * template for builders, parsing and new messages.
 */
package unnamed;

public final class ProtoKeyFormat extends GeneratedMessageLite<ProtoKeyFormat, ProtoKeyFormat.Builder> implements ProtoMessageOrBuilder
{
    private static final ProtoKeyFormat DEFAULT_INSTANCE;
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    private static volatile Parser<ProtoKeyFormat> PARSER;
    public static final int VERSION_FIELD_NUMBER = 1;
    private int keySize_;
    private int version_;
    
    static {
        // Registration must happen once at class load so the runtime can look up the default
        // instance by class.
        DEFAULT_INSTANCE = new ProtoKeyFormat();
        GeneratedMessageLite.registerDefaultInstance(ProtoKeyFormat.class, DEFAULT_INSTANCE);
    }
    
    public static ProtoKeyFormat getDefaultInstance() {
        return ProtoKeyFormat.DEFAULT_INSTANCE;
    }
    
    public static Builder newBuilder() {
        return (Builder)ProtoKeyFormat.DEFAULT_INSTANCE.createBuilder();
    }
    
    public static ProtoKeyFormat parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(ProtoKeyFormat.DEFAULT_INSTANCE, byteString, extensionRegistry);
    }
    
    /**
     * Static bridge that lets the Builder write keySize into the message instance it holds.
     */
    public static void setKeySizeOn(final ProtoKeyFormat protoKeyFormat, final int n) {
        protoKeyFormat.setKeySize(n);
    }
    
    @Override
    public final Object dynamicMethod(final MethodToInvoke methodToInvoke, final Object o, final Object o2) {
        switch (methodToInvoke) {
            default: {
                throw new UnsupportedOperationException();
            }
            // Nothing is stored, because the initialized answer below never changes.
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Returns 1, meaning initialized, so isInitialized() is always true for this
                // message.
                return (byte) 1;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER: the lock is taken only while it
                // is still null, and the second read inside stops two threads from each creating a
                // parser.
                Parser<ProtoKeyFormat> parser = ProtoKeyFormat.PARSER;
                if (parser == null) {
                    synchronized (ProtoKeyFormat.class) {
                        parser = ProtoKeyFormat.PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<ProtoKeyFormat>(ProtoKeyFormat.DEFAULT_INSTANCE);
                            ProtoKeyFormat.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_DEFAULT_INSTANCE: {
                return ProtoKeyFormat.DEFAULT_INSTANCE;
            }
            case BUILD_MESSAGE_INFO: {
                // The array names the fields in field-number order, version_ then keySize_; the
                // runtime finds those fields by name, so renaming them breaks parsing and
                // serialization.
                return GeneratedMessageLite.newMessageInfo(ProtoKeyFormat.DEFAULT_INSTANCE, "", new Object[] { "version_", "keySize_" });
            }
            case NEW_MUTABLE_INSTANCE: {
                return new ProtoKeyFormat();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
    }
    
    public int getKeySize() {
        return this.keySize_;
    }
    
    public final void setKeySize(final int keySize_) {
        this.keySize_ = keySize_;
    }
    
    public static final class Builder extends GeneratedMessageLite.Builder<ProtoKeyFormat, Builder> implements ProtoMessageOrBuilder
    {
        private Builder() {
            // Starts from the shared default instance; the first setter copies it before any
            // change.
            super(getDefaultInstance());
        }
        
        public Builder setKeySize(final int n) {
            // copyOnWrite gives the builder its own instance before the write, so a message
            // already returned by build() is not changed.
            this.copyOnWrite();
            ProtoKeyFormat.setKeySizeOn(this.instance, n);
            return this;
        }
    }
}
