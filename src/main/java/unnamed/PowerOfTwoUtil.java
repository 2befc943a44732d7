package unnamed;

public final class PowerOfTwoUtil {

    // Smallest power of two that is not below the given value.
    public static int nextPowerOfTwo(final int value) {
        // Example: 5 → 4 has 29 leading zeros, so 1 << 3 = 8.
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
