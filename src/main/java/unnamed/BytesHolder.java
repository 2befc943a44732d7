/*
 * Copies a byte array at construction, leaving data null for null input; both getters return that
 * same held array.
 */
package unnamed;

public class BytesHolder {
    public byte[] data;

    public BytesHolder(byte[] data) {
        if (data != null) {
            this.data = new byte[data.length];
            System.arraycopy(data, 0, this.data, 0, this.data.length);
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getBytes() {
        return this.data;
    }
}
