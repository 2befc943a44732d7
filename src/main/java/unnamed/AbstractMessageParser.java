/*
 * Parses a message from a byte string in two stages. parsePartialFrom reads fields through a coded
 * input and requires the stream to end cleanly. parseFrom then passes the result to
 * checkInitialized, which rejects a message that reports itself uninitialized. Each failure is an
 * InvalidProtocolBufferException that carries the partly built message, so callers can still
 * inspect what was read.
 */
package unnamed;

public abstract class AbstractMessageParser<MessageType extends MessageLite> implements MessageParser<MessageType> {
    public static final GeneratedExtensionRegistry emptyRegistry = GeneratedExtensionRegistry.getInstance();

    /**
     * A null message is returned unchanged; only a non-null message whose isInitialized returns
     * false leads to the exception.
     */
    public final MessageType checkInitialized(MessageType message) throws InvalidProtocolBufferException {
        if (message == null || message.isInitialized()) {
            return message;
        }
        throw toUninitializedException(message).asInvalidProtocolBufferException().setUnfinishedMessage(message);
    }

    public final UninitializedMessageException toUninitializedException(MessageType message) {
        // Messages built on AbstractMessageLite create their own exception, and any other
        // implementation gets a generic one wrapping the message.
        if (message instanceof AbstractMessageLite) {
            return ((AbstractMessageLite) message).newUninitializedMessageException();
        }
        return new UninitializedMessageException(message);
    }

    public MessageType parsePartialFrom(ByteString2 data, GeneratedExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        try {
            CodedInputStream input = data.newCodedInput();
            MessageType result = (MessageType) parsePartialFromInput(input, extensionRegistry);
            try {
                // The whole input must have been consumed.
                input.checkLastTagWas(0);
                return result;
            } catch (InvalidProtocolBufferException e) {
                // The parsed result is attached before the exception propagates, so a caller still
                // receives the fields that were read before the bad trailing tag.
                throw e.setUnfinishedMessage(result);
            }
        } catch (InvalidProtocolBufferException e2) {
            throw e2;
        }
    }

    @Override
    public MessageType parseFrom(ByteString2 data, GeneratedExtensionRegistry extensionRegistry) throws InvalidProtocolBufferException {
        return checkInitialized(parsePartialFrom(data, extensionRegistry));
    }
}
