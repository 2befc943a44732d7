package unnamed;

import java.util.ArrayList;

/**
 * The dialogs tied to one activity by ActivityCallbacks. clear() closes the ones still showing and
 * forgets them all, so none outlives its activity.
 */
public class CallbackHolder {
    public final ArrayList<DialogBuilder2> dialogs = new ArrayList<>();

    public CallbackHolder(DialogBuilder2 dialog) {
        add(dialog);
    }

    public void add(DialogBuilder2 dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void clear() {
        for (DialogBuilder2 dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
