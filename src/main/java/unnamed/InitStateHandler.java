package unnamed;

import android.os.Message;

/**
 * The idle control of the CIF request queue (control 0): nothing is being served. A request
 * becomes the one served (the only deferred message) and goes to the control that serves it;
 * anything else (a late response or timeout) is ignored.
 */
public class InitStateHandler extends CifRequestManager2 {

    public InitStateHandler() {
        super("InitState");
    }

    @Override
    public void onMessageHandled(Message message) {
        int what = message.what;
        if (!StatusText.isPassThrough(what)) {
            logIgnored(this, what);
            return;
        }
        clearQueue();
        dispatchMessage(message);
        removeManager(getManagerById(resolveManager(message)));
    }
}
