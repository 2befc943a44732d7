/*
 * Encodes the held string as UTF-8 in prepare and keeps only the byte count, cast to byte, in
 * typeCode. The cast keeps the low 8 bits, so 200 bytes gives -56.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Utf8Text extends ByteHolder {
    public final String text;

    public Utf8Text(String newText) {
        text = newText;
    }

    @Override
    public void prepare() throws UnsupportedEncodingException {
        w3cLabelHint = 1;
        typeCode = (byte) (bytes = text.getBytes("UTF-8")).length;
    }
}
