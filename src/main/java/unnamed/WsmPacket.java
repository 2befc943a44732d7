/*
 * Parses and rebuilds a packet made of two header bytes, one byte holding the total packet length,
 * and then the payload. The constructor parses through setPayload, which checks that the length
 * byte matches the array length. toBytes writes the header back in front of the payload.
 */
package unnamed;

public class WsmPacket {
    public byte headerByte0;
    public byte headerByte1;
    public byte payload[];
    public int payloadLength;

    public byte[] toBytes() {
        // payloadLength is the full packet length including the three header bytes, so the output
        // array is exactly that size and the payload fills bytes 3 onward.
        byte[] b = new byte[payloadLength];
        b[0] = headerByte0;
        b[1] = headerByte1;
        b[2] = (byte) payloadLength;
        System.arraycopy(payload, 0, b, 3, payloadLength - 3);
        return b;
    }

    public void setPayload(byte packet[]) throws WsmException {
        // The length is masked to one byte, so a 3-byte array fails here. A 260-byte array masks
        // to 4 and passes, then fails the next check, because a length byte can be at most 255.
        if ((packet.length & 0xFF) <= 3) {
            throw new WsmException("[WSMException] setPayload (byte packet[]) error!!: " +
                    "the length of packet should be greater than 3, since " +
                    "the packet contains header information of 3 bytes at the first 3 bytes of the packet.");
        }

        headerByte0 = packet[0];
        headerByte1 = packet[1];
        // The mask reads the length byte as unsigned, giving 0 to 255 instead of a negative value.
        payloadLength = packet[2] & 0xFF;

        // Example: {h0, h1, 5, x, y} has a length byte of 5 matching its size, so payloadLength is
        // 5 and the payload becomes {x, y}.
        if (payloadLength <= 3 || payloadLength != packet.length) {
            throw new WsmException("[WSMException] setPayload (byte packet[]) error!!: " +
                    "the third element, packet[2], represents the length of the packet." + payloadLength);
        }

        payload = new byte[payloadLength - 3];
        System.arraycopy(packet, 3, payload, 0, payloadLength - 3);
    }

    public WsmPacket(byte packet[]) throws WsmException {
        this.setPayload(packet);
    }
}
