/*
 * Unzips a gzip body fully in memory and decodes the result as UTF-8 text; null or empty input
 * gives "" without touching the streams.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Reads gzip-compressed HTTP bodies.
 */
public final class GzipUtil {
    private GzipUtil() {
    }

    /**
     * The body unzipped and read as UTF-8 text; null or empty data gives "".
     */
    public static String decompress(byte[] compressed) throws IOException {
        if (compressed == null || compressed.length == 0) {
            return "";
        }
        // Both streams close on exit, and data without a gzip header makes the GZIPInputStream
        // constructor throw an IOException.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
             ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 4)) {
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at the end of the data, so every decompressed chunk is appended
            // before the text is built.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
