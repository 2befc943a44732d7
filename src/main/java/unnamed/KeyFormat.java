/*
 * Protobuf-lite message with two fields, params (a KeyTemplate, field 1) and keySize (an int,
 * field 2). The runtime drives the class through dynamicMethod, which hands out new instances,
 * builders, field metadata, the shared default instance and a lazily created parser. Builders
 * change a private instance only after copyOnWrite, so a message already built is not changed by
 * later setter calls.
 */
package unnamed;

public final class KeyFormat extends GeneratedMessageLite<KeyFormat, KeyFormat.Builder> implements ProtoMessageOrBuilder {
   public static final int KEY_SIZE_FIELD_NUMBER = 2;
   public static final int PARAMS_FIELD_NUMBER = 1;
   private static final KeyFormat DEFAULT_INSTANCE = new KeyFormat();
   private static volatile MessageParser<KeyFormat> PARSER;
   private int keySize_;
   private KeyTemplate params_;

   static {
      GeneratedMessageLite.registerDefaultInstance(KeyFormat.class, DEFAULT_INSTANCE);
   }

   public final void setParams(KeyTemplate params) {
      // Calling getClass on a null argument throws NullPointerException, so a null params is
      // rejected before the field is set.
      params.getClass();
      this.params_ = params;
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      Object[] objects;
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new KeyFormat();
      case NEW_BUILDER:
         return new KeyFormat.Builder();
      case BUILD_MESSAGE_INFO:
         // Field names are listed params first, then keySize, and match the Java fields above by
         // name.
         objects = new Object[]{"params_", "keySize_"};
         return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         // Double-checked locking: the volatile PARSER is read once without a lock and is re-read
         // and created under the class lock only while still null, so one parser is published.
         MessageParser parser = PARSER;
         if (parser == null) {
            synchronized(KeyFormat.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         // Always reports initialized as 1; the matching set request is ignored by returning null.
         return (byte)1;
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static KeyFormat getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static KeyFormat.Builder newBuilder() {
      return (KeyFormat.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static KeyFormat parseFrom(ByteString2 data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return parseFromInternal(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public int getKeySize() {
      return this.keySize_;
   }

   /**
    * An unset params_ reads as KeyTemplate's default instance, so callers never get null here.
    */
   public KeyTemplate getParams() {
      KeyTemplate params = this.params_;
      KeyTemplate result;
      if (params == null) {
         result = KeyTemplate.getDefaultInstance();
      } else {
         result = params;
      }

      return result;
   }

   public final void setKeySize(int keySize) {
      this.keySize_ = keySize;
   }

   public static final class Builder extends GeneratedMessageLite.Builder<KeyFormat, KeyFormat.Builder> implements ProtoMessageOrBuilder {
      public Builder() {
         super(KeyFormat.getDefaultInstance());
      }

      public KeyFormat.Builder setKeySize(int keySize) {
         // copyOnWrite runs before each change so the builder's instance is not shared with a
         // message already built.
         this.copyOnWrite();
         this.instance.setKeySize(keySize);
         return this;
      }

      public KeyFormat.Builder setParams(KeyTemplate params) {
         this.copyOnWrite();
         this.instance.setParams(params);
         return this;
      }
   }
}
