package unnamed;

/**
 * The message keys of {@link MessageKeys} under the names the accessory code uses.
 */
public class AccessoryMessageKeys extends MessageKeys {
    /** The error value of a successful answer. */
    public static String SUCCESS_CODE = SUCCESS;
}
