/*
 * Holds the two string keys named for a push message's reason and enrollment ID.
 */
package unnamed;

public class NotiPushKeys
{
    public static String enrollmentIdKey;
    public static String reasonKey;

    static {
        NotiPushKeys.reasonKey = "NotiPushMsgReason";
        NotiPushKeys.enrollmentIdKey = "NotiPushMsgEnrollmentID";
    }
}
