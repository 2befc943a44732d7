/*
 * Exposes a byte array, stored through Preconditions2.copyOf at construction, as a Resource whose
 * size is the array length and whose recycle does nothing.
 */
package unnamed;

/**
 * A holder of a byte array.
 */
public class ByteArrayHolder implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayHolder(byte[] bytes) {
        this.bytes = Preconditions2.copyOf(bytes);
    }

    @Override
    public void recycle() {
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }
}
