/*
 * Holds the phone prefix and the default country code as string constants, plus a card and account
 * status enum. The enum has no fields or methods.
 */
package unnamed;

public class PhoneCodes {
    public static String COUNTRY_PREFIX = "+";
    public static String DEFAULT_COUNTRY_CODE = "+49";


    public enum CardStatus {
        STATUS_ENROLLMENT_IS_PROGRESSING,

        STATUS_VERIFICATION_COMPLETED,

        STATUS_VERIFICATION_NEEDED,

        STATUS_CARD_NOT_ISSUED,

        STATUS_ACTIVATE_CARD,

        STATUS_ACCOUNT_SUSPENDED,

        STATUS_INFORMATION_NEEDED,

        STATUS_UNDER_REVIEW,

        STATUS_NOT_DETERMINED,
    }

}
