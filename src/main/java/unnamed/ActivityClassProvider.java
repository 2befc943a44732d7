package unnamed;

/**
 * The screen classes by name, as {@link ActivityRouter} looks them up, with the further screens
 * that the account, notification, deep link and rewards code start.
 */
public class ActivityClassProvider extends ActivityRouter {
    public static final Class importCardListActivityClass = getImportCardListActivityClass();

    /** Account sign-in on devices without the account client: the web sign-in screen. */
    public static Class getSignInActivityClass() {
        return getSAWebViewActivityClass();
    }

    /** The screen notifications open: the home screen. */
    public static Class getMainActivityClass() {
        return getSpayMainActivityClass();
    }

    /** The rewards screen, which closes itself after a rewards error dialog. */
    public static Class getActivityClass() {
        return getGlobalRewardsActivityClass();
    }

    public static Class getPayCardReceiptActivityClass() {
        return getSpayPayCardReceiptActivityClass();
    }
}
