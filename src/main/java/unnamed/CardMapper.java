package unnamed;

/**
 * Builds the record of a card that is kept on the phone and sent to the watch from a card read
 * elsewhere (from an NFC tag, from the server).
 */
public interface CardMapper<T> {

    /** A new record holding the identity and look of the given card, in status INITIALIZED. */
    T toStoredCard(T card);
}
