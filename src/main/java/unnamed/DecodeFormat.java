package unnamed;

/**
 * ARGB_8888 keeps alpha; RGB_565 halves per-pixel memory without alpha.
 */
public enum DecodeFormat
{
    PREFER_ARGB_8888,

    PREFER_RGB_565;

    /** The format used by default. */
    public static final DecodeFormat DEFAULT_FORMAT = PREFER_ARGB_8888;
}
