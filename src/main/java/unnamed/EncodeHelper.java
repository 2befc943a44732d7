/*
 * Thin wrapper over TextEncoder. encodeBytes first passes the bytes through ByteEncoder with
 * argument 2, while the string methods forward their input unchanged.
 */
package unnamed;

public class EncodeHelper {

    public EncodeHelper() {
    }

    public String encodeBytes(byte[] inputBytes) {
        return TextEncoder.encode(ByteEncoder.encode(inputBytes, 2));
    }

    public String encodeString(String inputString) {
        return TextEncoder.encode(inputString);
    }

    public String transformString(String inputString) {
        return TextEncoder.transform(inputString);
    }
}
