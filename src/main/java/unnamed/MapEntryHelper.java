package unnamed;

public class MapEntryHelper<K, V> {

    public MapEntryMetadata<K, V> getMetadata() {
        return null;
    }

    /**
     * Tag size plus the varint size of the entry's message length plus the message itself. For
     * field 1 and a 5-byte entry, that is 1 + 1 + 5 = 7.
     */
    public int computeSerializedSize(int fieldNumber, K key, V value) {
        int tagSize = CodedInput.computeTagSize(fieldNumber);
        int messageSize = computeMessageSize(null, key, value);
        return CodedInput.computeVarintSize(messageSize) + messageSize + tagSize;
    }

    public static <K, V> int computeMessageSize(MapEntryMetadata<K, V> metadata, K key, V value) {
        throw null;
    }

    public static <K, V> void writeMessage(CodedInput output, MapEntryMetadata<K, V> metadata, K key, V value) {
        throw null;
    }

    public static class MapEntryMetadata<K, V> {
    }
}
