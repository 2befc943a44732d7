package unnamed;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Which SpayDialog each listener belongs to, so a listener's default action can close its own
 * popup, and the log of popup events.
 */
final class SpayDialogEvents {
    private static final Map<SpayDialog.DialogListener, SpayDialog> sDialogs = new WeakHashMap<SpayDialog.DialogListener, SpayDialog>();

    private SpayDialogEvents() {
    }

    static synchronized void setCurrent(SpayDialog.DialogListener listener, SpayDialog dialog) {
        if (listener != null) {
            sDialogs.put(listener, dialog);
        }
    }

    static synchronized void clear(SpayDialog dialog) {
        sDialogs.values().remove(dialog);
    }

    static void dismissCurrent(SpayDialog.DialogListener listener) {
        SpayDialog dialog;
        synchronized (SpayDialogEvents.class) {
            dialog = sDialogs.get(listener);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static void log(SpayDialog.DialogListener listener, String event) {
        AppLog.debug("SpayDialog", "popup " + event + " (" + listener.getClass().getName() + ")");
    }
}
