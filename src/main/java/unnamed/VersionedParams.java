/*
 * Message holding an int version (field 1) and a Params value (field 2), with a shared default
 * instance, a Builder, and parse and builder entry points. Lifecycle work goes through r, which
 * switches on the requested method. It creates instances and builders, describes the fields,
 * returns the default instance, and lazily creates a single shared parser.
 */
package unnamed;

public final class VersionedParams extends vz0<VersionedParams, VersionedParams.Builder>
        implements ProtoMessageOrBuilder {
    public static final int PARAMS_FIELD_NUMBER = 2;
    private static final VersionedParams DEFAULT_INSTANCE;
    /**
     * volatile so that the double-checked creation in r makes a fully built parser visible to
     * other threads.
     */
    private static volatile MessageParser<VersionedParams> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private Params params_;
    private int version_;

    public static final class Builder extends vz0.a<VersionedParams, Builder>
            implements ProtoMessageOrBuilder {
        public Builder() {
            super(VersionedParams.DEFAULT_INSTANCE);
        }

        /**
         * Each setter returns this, so calls can be chained.
         */
        public Builder setVersion(int version) {
            i();
            VersionedParams.setVersionOf(b, version);
            return this;
        }

        public Builder setParams(Params params) {
            i();
            VersionedParams.setParamsOf(b, params);
            return this;
        }
    }

    static {
        // DEFAULT_INSTANCE exists from class load onward; the Builder constructor, GET_PARSER and
        // newBuilder all depend on it.
        VersionedParams versionedParams = new VersionedParams();
        DEFAULT_INSTANCE = versionedParams;
        vz0.O(VersionedParams.class, versionedParams);
    }

    @Override
    public final Object r(vz0.f method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new VersionedParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // The field names are listed in field-number order, version_ then params_, and
                // must match the declared field names.
                return vz0.G(DEFAULT_INSTANCE, "", new Object[]{"version_", "params_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while PARSER is null, and the
                // second read inside it stops two threads from each creating a parser.
                MessageParser<VersionedParams> parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new vz0.b<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Every instance reports itself as initialized, and SET is accepted without
                // storing anything.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public int getVersion() {
        return this.version_;
    }

    public final void setVersion(int version) {
        this.version_ = version;
    }

    public Params getParams() {
        Params params = this.params_;
        // An unset params reads as the Params default instance, never as null.
        return params == null ? Params.getDefaultInstance() : params;
    }

    public final void setParams(Params params) {
        // getClass() throws NullPointerException on a null argument before the field is assigned.
        params.getClass();
        this.params_ = params;
    }

    public static VersionedParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static VersionedParams parseFrom(ByteString2 byteString, GeneratedExtensionRegistry generatedExtensionRegistry)
            throws po1 {
        return vz0.I(DEFAULT_INSTANCE, byteString, generatedExtensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.o();
    }

    public static void setVersionOf(VersionedParams versionedParams, int version) {
        versionedParams.setVersion(version);
    }

    public static void setParamsOf(VersionedParams versionedParams, Params params) {
        versionedParams.setParams(params);
    }
}
