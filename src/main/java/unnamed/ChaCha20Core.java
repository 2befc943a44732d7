/*
 * Implements the ChaCha core on a 16-word int state: initState loads the constant words and an
 * 8-word key, chachaRounds mixes the state in place, and quarterRound and rotateLeft are the steps
 * it repeats.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class ChaCha20Core {
    public static final int[] SIGMA = bytesToInts(new byte[]{101, 120, 112, 97, 110, 100, 32, 51, 50, 45, 98, 121, 116, 101, 32, 107});

    public static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b];
        x[d] = rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d];
        x[b] = rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b];
        x[d] = rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d];
        x[b] = rotateLeft(x[b] ^ x[c], 7);
    }

    /**
     * Fills words 0 to 11 only, so words 12 to 15 keep whatever the caller put there; key must
     * hold at least 8 ints.
     */
    public static void initState(int[] x, int[] key) {
        System.arraycopy(SIGMA, 0, x, 0, SIGMA.length);
        System.arraycopy(key, 0, x, SIGMA.length, 8);
    }

    /**
     * Ten passes of four column and four diagonal quarter rounds make 20 rounds.
     */
    public static void chachaRounds(int[] x) {
        for (int i = 0; i < 10; ++i) {
            quarterRound(x, 0, 4, 8, 12);
            quarterRound(x, 1, 5, 9, 13);
            quarterRound(x, 2, 6, 10, 14);
            quarterRound(x, 3, 7, 11, 15);
            quarterRound(x, 0, 5, 10, 15);
            quarterRound(x, 1, 6, 11, 12);
            quarterRound(x, 2, 7, 8, 13);
            quarterRound(x, 3, 4, 9, 14);
        }
    }

    public static int[] bytesToInts(byte[] src) {
        IntBuffer intBuf = ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        int[] ints = new int[intBuf.remaining()];
        intBuf.get(ints);
        return ints;
    }

    /**
     * Java keeps only the low five bits of a shift count, so -n acts as 32 - n; for n = 8, x
     * shifts right by 24.
     */
    public static int rotateLeft(final int x, final int n) {
        return (x >>> -n) | (x << n);
    }
}
