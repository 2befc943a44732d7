package unnamed;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * XChaCha20, 192-bit nonce edition.
 */
public class XChaCha20Engine extends ChaCha20Engine {

    /**
     * Create a XChaCha20 Engine.
     *
     * @param key 256-bit key.
     * @param rounds The number of rounds to run.
     */
    public XChaCha20Engine(byte[] key, int rounds) throws InvalidKeyException {
        super(key, rounds);
    }

    @Override
    public int getNonceLength() {
        // 24 bytes is 192 bits, or six 32-bit nonce words.
        return 24;
    }

    /** The "HChaCha20" hash.
     *
     * @param key Key as int[8]
     * @param nonce Nonce as int[4]
     * @return 256-bit output, as int[8]
     */
    public static int[] hChaCha20(int[] key, int[] nonce) {
        int[] state = new int[16];
        ChaCha20Core.initState(state, key);
        // Only the first four nonce words go into the subkey derivation.
        state[12] = nonce[0];
        state[13] = nonce[1];
        state[14] = nonce[2];
        state[15] = nonce[3];

        ChaCha20Core.chachaRounds(state);

        // skip adding the initial state values

        state[4] = state[12];
        state[5] = state[13];
        state[6] = state[14];
        state[7] = state[15];

        return Arrays.copyOf(state, 8);
    }

    @Override
    public int[] initState(int[] nonce, int blockNum) {
        // The nonce must be six ints, since 24 / 4 = 6. The message reports bits, so three ints
        // give "96-bit".
        if(nonce.length != (getNonceLength() / 4)) {
            throw new IllegalArgumentException(
                    String.format("XChaCha20 uses 192-bit nonces, "
                                  + "but got a %d-bit nonce", nonce.length * 32));
        }
        int[] state = new int[16];
        // Nonce words 0 to 3 derive the subkey, and words 4 and 5 fill the block nonce.
        int[] subkey = hChaCha20(key, nonce);
        ChaCha20Core.initState(state, subkey);

        // Word 12 is the block counter, and word 13 is always zero.
        state[12] = blockNum;
        state[13] = 0;

        state[14] = nonce[4];
        state[15] = nonce[5];

        return state;
    }
}
