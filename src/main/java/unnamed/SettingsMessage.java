/*
 * A protobuf-lite message that declares no fields, so its instances carry no data. One shared
 * default instance is registered with the runtime when the class loads. getDefaultInstance and
 * getEmptyInstance both return it, and parseFrom and the Builder start from it. The runtime calls
 * r with a MethodToInvoke to obtain new instances, builders, message info, the default instance
 * and the parser.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessageLite<
    SettingsMessage,
    SettingsMessage.Builder> implements
    MessageLiteOrBuilder {

    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();
    private static volatile Parser<SettingsMessage> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SettingsMessage getEmptyInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Malformed bytes make this throw InvalidProtocolBufferException.
     */
    public static SettingsMessage parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    @Override
    public final Object r(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SettingsMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = null;

                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\0", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile field is read once, then re-read under the
                // class lock, so concurrent callers end up sharing one parser.
                Parser<SettingsMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (SettingsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Reports initialized unconditionally; the matching set request below is ignored
                // and returns null.
                return Byte.valueOf((byte) 1);
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        // Any request kind not handled above throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<
        SettingsMessage,
        SettingsMessage.Builder> implements
        MessageLiteOrBuilder {

        public Builder() {
            super(SettingsMessage.getDefaultInstance());
        }
    }
}
