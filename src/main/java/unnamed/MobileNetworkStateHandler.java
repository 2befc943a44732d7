package unnamed;

import android.os.Message;

/**
 * The control a successful sign-in goes to (control 4). A sign-in request is answered with status
 * 2 (sign-in success), an app init with sign-in with status 4 (app init and sign-in success), each
 * with the sign-in result, and ends; a request that needed a fresh token goes back to the idle
 * control, which now sends it on.
 */
public class MobileNetworkStateHandler extends CifRequestManager2 {
    /** The success result the sign-in control defers for this control. */
    public static final int RESULT_SIGN_IN_SUCCESS = 100501;
    /** The statuses the callers (ProvApiManager) take as success of a sign-in and of an app init with sign-in. */
    public static final int STATUS_SIGN_IN_SUCCESS = 2;
    public static final int STATUS_APP_INIT_AND_SIGN_IN_SUCCESS = 4;

    public MobileNetworkStateHandler() {
        super("SignInDoneState");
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
            logError(LOG_TAG, "SignInDoneState: nothing pending");
            return;
        }
        if (what != RESULT_SIGN_IN_SUCCESS || pending.arg2 != message.arg2) {
            logIgnored(this, what);
            return;
        }
        if (pending.what == StatusText.REQ_CIF) {
            // The token is fresh now, so the request is not turned into a sign-in again.
            pending.getData().putBoolean("extra_ignore_token", true);
            removeManagerById(0);
            return;
        }
        int status = pending.what == 104 ? STATUS_APP_INIT_AND_SIGN_IN_SUCCESS : STATUS_SIGN_IN_SUCCESS;
        sendWithExtra(pending, status, message.getData(), message.obj);
        removeManager(getRequestManager());
    }
}
