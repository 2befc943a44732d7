package unnamed;

/**
 * Reads the data of a transit card's EVT_TRANSACTION (android.nfc.extra.DATA): two bytes of
 * transaction code, then the amount and the balance, each four bytes big-endian (in fen). Also
 * tells door key AIDs (listed by the phone in the card settings) from transit card AIDs.
 */
public class ApduParser {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final int CODE_LENGTH = 2;
    private static final int AMOUNT_OFFSET = 2;
    private static final int BALANCE_OFFSET = 6;
    private static final int EVENT_LENGTH = 10;

    /** Upper-case hex of the bytes; "" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** A known transit card's event long enough to carry an amount and a balance. */
    public static boolean isTransactionEvent(CardType cardType, byte[] data) {
        return cardType != null && cardType != CardType.TRANSIT_CARD_TYPE_UNKNOWN && data != null && data.length >= EVENT_LENGTH;
    }

    public static String getTransactionCode(CardType cardType, byte[] data) {
        if (cardType == null || data == null || data.length < CODE_LENGTH) {
            return null;
        }
        return toHex(new byte[]{data[0], data[1]});
    }

    public static Integer getAmount(CardType cardType, byte[] data) {
        return readInt(cardType, data, AMOUNT_OFFSET);
    }

    public static Integer getBalance(CardType cardType, byte[] data) {
        return readInt(cardType, data, BALANCE_OFFSET);
    }

    public static boolean isDoorKeyAid(String aid) {
        for (String doorKeyAid : CardSettings.getInstance().getDoorKeyAids()) {
            if (doorKeyAid.equalsIgnoreCase(aid)) {
                return true;
            }
        }
        return false;
    }

    private static Integer readInt(CardType cardType, byte[] data, int offset) {
        if (!isTransactionEvent(cardType, data)) {
            return null;
        }
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }
}
