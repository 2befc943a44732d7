package unnamed;

/**
 * Configuration for byte[] pool. Array size is measured in bytes.
 */
public final class ByteArrayPoolConfig implements ArrayTypeHandler<byte[]> {
    @Override
    public String getTypeName() {
        return "ByteArrayPool";
    }

    @Override
    public int getElementSize() {
        return 1;
    }

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }

    @Override
    public byte[] newArray(int len) {
        return new byte[len];
    }
}
