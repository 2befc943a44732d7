/*
 * Declares a serializable message that reports its size, writes itself to bytes or to a
 * CodedInput, and supplies a parser, a default instance and builders; a Builder merges another
 * message or input and then builds.
 */
package unnamed;

public interface ProtoMessage extends ProtoMessageOrBuilder {

    ByteString2 getDefaultInstance();

    MessageParser<? extends ProtoMessage> getParserForType();

    int getSerializedSize();

    Builder newBuilderForType();

    Builder toBuilder();

    byte[] toByteArray();

    void writeTo(CodedInput output)
            throws CodedInput.c;

    interface Builder extends ProtoMessageOrBuilder, Cloneable {

        ProtoMessage build();

        ProtoMessage buildPartial();

        Builder mergeFrom(ProtoMessage other);

        Builder mergeFrom(
                q00 input,
                GeneratedExtensionRegistry extensionRegistry);
    }
}
