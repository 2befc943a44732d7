/*
 * Relays the Tap N Go failure dialog's callbacks to its activity. Cancelling or dismissing the
 * dialog finishes the activity with a logged reason, the dismiss action only closes the dialog,
 * and confirmation does nothing.
 */
package com.samsung.android.samsungpay.gear.app.tng;

import unnamed.SpayDialog;

public final class PopupListener implements SpayDialog.DialogListener {
    public final TNGPopupActivity activity;
    public final SpayDialog dialog;

    public PopupListener(SpayDialog spayDialog, TNGPopupActivity tNGPopupActivity) {
        this.dialog = spayDialog;
        this.activity = tNGPopupActivity;
    }

    @Override
    public void onDismissed() {
        TNGPopupActivity.finishWithReason(this.activity, "popup dismissed");
    }

    @Override
    public void onDismissAction() {
        this.dialog.dismiss();
    }

    @Override
    public void onCancelled() {
        TNGPopupActivity.finishWithReason(this.activity, "popup cancelled");
    }

    @Override
    public void onConfirmed() {
    }
}
