package unnamed;

import android.os.Message;

/**
 * The control a successful sign-in goes to (control 4). A sign-in request (or an app init with
 * sign-in) is answered with status 0 and the sign-in result and ends; a request that needed a
 * fresh token goes back to the idle control, which now sends it on.
 */
public class MobileNetworkStateHandler extends CifRequestManager2 {
    /** The success result the sign-in control defers for this control. */
    public static final int RESULT_SIGN_IN_SUCCESS = 100501;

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
        sendWithExtra(pending, 0, message.getData(), message.obj);
        removeManager(getRequestManager());
    }
}
