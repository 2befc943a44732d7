package unnamed;

import android.os.Message;

/**
 * The control a served request ends in (control 7). On the way back the served request comes
 * round once more; that first message is dropped and the queue goes back to idle (control 0),
 * where the requests that waited meanwhile are taken in turn.
 */
public class CifControlHandler extends CifRequestManager2 {

    public CifControlHandler() {
        super("CifControl");
    }

    @Override
    public void onMessageHandled(Message message) {
        logInfo(LOG_TAG, "done " + StatusText.getName(message.what) + " reqId=" + message.arg2);
        removeManagerById(0);
    }
}
