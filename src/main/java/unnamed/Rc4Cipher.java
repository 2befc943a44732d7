package unnamed;

// RC4 stream cipher with a built-in key.
public class Rc4Cipher {

    /**
     * RC4 state: the S-box and the two keystream indices.
     */
    public static class Rc4State {
        public int[] sBox;
        public int iIndex;
        public int jIndex;

        public Rc4State() {
            this.sBox = new int[256];
        }
    }

    /**
     * Decrypts the data in place with the built-in key.
     */
    public static byte[] decrypt(final byte[] data) {
        if (data == null) {
            return null;
        }
        final Rc4State rc4State = initKeyState("RC4_KEY_PLACEHOLDER");
        if (rc4State == null) {
            return null;
        }
        return process(data, rc4State);
    }

    /**
     * XORs the data in place with the keystream and stores the indices back in the state.
     */
    public static byte[] process(byte[] data, Rc4State rc4State) {
        if (data == null || rc4State == null) {
            return null;
        }
        final byte[] result = data;
        int i = rc4State.iIndex;
        int j = rc4State.jIndex;
        for (int k = 0; k < result.length; k++) {
            i = (i + 1) % 256;
            j = (rc4State.sBox[i] + j) % 256;
            int tempSwap = rc4State.sBox[i];
            rc4State.sBox[i] = rc4State.sBox[j];
            rc4State.sBox[j] = tempSwap;
            result[k] = (byte) (rc4State.sBox[(rc4State.sBox[j] + rc4State.sBox[i]) % 256] ^ result[k]);
        }
        rc4State.iIndex = i;
        rc4State.jIndex = j;
        return result;
    }

    /**
     * Key schedule; returns null for a null or empty key.
     */
    public static Rc4State initKeyState(final String key) {
        if (key == null) {
            return null;
        }
        final Rc4State rc4State = new Rc4State();
        for (int i = 0; i < 256; i++) {
            rc4State.sBox[i] = i;
        }
        rc4State.iIndex = 0;
        rc4State.jIndex = 0;
        int k = 0;
        int j = 0;
        try {
            for (int i2 = 0; i2 < 256; i2++) {
                j = (key.charAt(k) + rc4State.sBox[i2] + j) % 256;
                final int tempSwap = rc4State.sBox[i2];
                rc4State.sBox[i2] = rc4State.sBox[j];
                rc4State.sBox[j] = tempSwap;
                k = (k + 1) % key.length();
            }
        } catch (Exception ex) {
            return null;
        }
        return rc4State;
    }
}
