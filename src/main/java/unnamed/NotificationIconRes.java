/*
 * Exposes one drawable resource identifier used as a notification icon.
 */
package unnamed;

public final class NotificationIconRes {
    public static final int icon = 2130837515;
}
