package unnamed;

/**
 * Interface for ProtoMessage message builder
 */
public interface ProtoMessageOrBuilder {

    /**
     * method getDefaultInstanceForType.
     *
     * @return a {@link ProtoMessage} object.
     */
    ProtoMessage getDefaultInstanceForType();

    /**
     * Check whether the message is initialized.
     *
     * @return true if message is initialized, false in all other cases.
     */
    boolean isInitialized();
}
