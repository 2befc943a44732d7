package unnamed;

import android.os.Message;

/**
 * The control a failed sign-in (or a failed account token request) goes to (control 5). It
 * answers the request being served with the failure status the failing control recorded in the
 * request's extra_signin_fail_cifstatus (-3 when none; -7 for a sign-in that failed after the
 * request's app initialization succeeded), together with the failure data, and then ends the
 * request.
 */
public class SignInCheckStateHandler extends CifRequestManager2 {
    /** The failure result the sign-in controls defer for this control. */
    public static final int RESULT_SIGN_IN_FAIL = 100502;

    public SignInCheckStateHandler() {
        super("SignInCheckState");
    }

    @Override
    public void onMessageHandled(Message message) {
        int what = message.what;
        if (StatusText.isPassThrough(what)) {
            dispatchMessage(message);
            return;
        }
        Message pending = getPendingMessage();
        if (pending == null) {
            logError(LOG_TAG, "SignInCheckState: nothing pending");
            return;
        }
        if (what != RESULT_SIGN_IN_FAIL || pending.arg2 != message.arg2) {
            logIgnored(this, what);
            return;
        }
        int status = pending.getData().getInt("extra_signin_fail_cifstatus", -3);
        // A sign-in that failed after the app initialization of the same request succeeded is the
        // chained failure (-7), which the caller tells apart from a failed initialization.
        if (status == -3 && pending.what == 104
                && pending.getData().getBoolean("extra_app_initialize_already_success", false)) {
            status = -7;
        }
        logDebug(LOG_TAG, "sign-in failed, status " + status + " for reqId=" + pending.arg2);
        sendWithExtra(pending, status, message.getData(), message.obj);
        removeManager(getRequestManager());
    }
}
