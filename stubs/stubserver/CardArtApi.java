/*
 * Stand-in for the app's servers (part of the loopback test server, see StubServer): the image
 * server of card art. GET /art/<name> (or /cardArt/<name>) answers a PNG of one colour taken from
 * the name, so each card gets its own picture; ?width= and ?height= give its size (default
 * 512 x 323, a card's shape). Card data that should show a picture can carry
 * StubServer.baseUrl() + "/art/<card id>.png" as its art URL.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class CardArtApi {
    private static final int MAX_SIDE = 2048;

    StubResponse handle(StubRequest req) {
        String path = req.path;
        if (!path.startsWith("art/") && !path.startsWith("cardArt/")) {
            return null;
        }
        String name = path.substring(path.indexOf('/') + 1);
        int width = size(req.param("width"), 512);
        int height = size(req.param("height"), 323);
        if (width <= 0 || height <= 0) {
            return StubResponse.fail(400, "IMG1N1001", "width and height must be 1.." + MAX_SIDE);
        }
        int rgb = name.hashCode() & 0xFFFFFF;
        try {
            return new StubResponse(200, "image/png", png(width, height, rgb));
        } catch (IOException e) {
            return StubResponse.fail(500, "IMG5N0001", e.toString());
        }
    }

    private static int size(String value, int fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int v = Integer.parseInt(value);
            return v > MAX_SIDE ? -1 : v;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A PNG (8-bit RGB, no interlace) filled with one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + 3 * width)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.writeByte(8);  // bit depth
        h.writeByte(2);  // colour type: RGB
        h.writeByte(0);  // compression
        h.writeByte(0);  // filter
        h.writeByte(0);  // interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
