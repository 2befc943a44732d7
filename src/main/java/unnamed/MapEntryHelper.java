package unnamed;

public class MapEntryHelper<K, V> {

    public MapEntryMetadata<K, V> getMetadata() {
        return null;
    }

    /**
     * Tag size plus the varint size of the entry's message length. For field 1 and a 5-byte entry,
     * that is 1 + 1 = 2.
     */
    public int computeSerializedSize(int fieldNumber, K key, V value) {
        int tagSize = CodedInput.computeTagSize(fieldNumber);
        return CodedInput.computeVarintSize(computeMessageSize(null, key, value)) + tagSize;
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
