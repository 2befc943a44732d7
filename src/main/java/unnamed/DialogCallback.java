package unnamed;

/**
 * Told how a dialog ended: its confirm button, a cancel (back key or cancel button), and the
 * dismiss that follows either.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
