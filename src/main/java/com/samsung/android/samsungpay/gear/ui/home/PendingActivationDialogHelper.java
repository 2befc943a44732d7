/*
 * Decides whether a notice about cards waiting to be restored is due, and builds the dialog for
 * it. getNoticeDialog checks a persisted show counter, capped at three, and a last-shown time that
 * must be at least a day old, then asks the restore card manager for a count. When a dialog is
 * due, it increments the counter, records the time and returns the dialog from createDialog. The
 * Start button opens the import card list, and both buttons set the counter to the cap when the
 * checkbox is ticked. mActivity and mCheckBox are shared by these methods and the listeners, so
 * the listeners rely on both being set first.
 */
package com.samsung.android.samsungpay.gear.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;

import unnamed.PropertyStore2;
import unnamed.RestoreCardManager;
import unnamed.SDialog;
import unnamed.WpLogger;

public class PendingActivationDialogHelper {
    
    /**
     * Names why a notice is shown; getNoticeDialog uses CARD_IMPORT as a label in its log line.
     */
    public enum PendingActivationSource {
        PENDING_IDV,
        CARD_CAPTURE,
        CARD_IMPORT,
    }

    /**
     * Set by getNoticeDialog just before the pending-card check. It is cleared when no dialog is
     * needed or Cancel is pressed, and hasPendingCards reads it as the restore manager's context.
     */
    public SpayBaseActivity mActivity;

    public final DialogInterface.OnClickListener mStartButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            WpLogger.logInfo(TAG, "mStartButtonClickListener: onClick");
            if (mActivity == null) {
                WpLogger.logDebug(TAG, "StartButtonClickListener onClick, context is null");
                return;
            }

            // Ticking the checkbox writes PROMPT_COUNT_MAX, so from then on the counter check in
            // getNoticeDialog returns null at once.
            if (mCheckBox.isChecked()) {
                PropertyStore2.getInstance().setPendingActivationNoticeDialogCounter(PROMPT_COUNT_MAX);
            }

            Intent intent = new Intent(mActivity, ImportCardListActivity.class);
            // Request code 11010 is the same one GlobalAddCardBaseActivity uses for the import
            // card list.
            mActivity.startActivityForResult(intent, 11010);
        }
    };

    public final DialogInterface.OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            WpLogger.logInfo(TAG, "mCancelClickListener: onCancel");
            if (mActivity == null) {
                WpLogger.logDebug(TAG, "mCancelClickListener, context is null");
                return;
            }

            if (mCheckBox.isChecked()) {
                PropertyStore2.getInstance().setPendingActivationNoticeDialogCounter(PROMPT_COUNT_MAX);
            }

            // Clears the activity reference after Cancel, so the helper no longer holds it.
            mActivity = null;
        }
    };

    /**
     * Assigned by createDialog; both listeners read it, so they work only after a dialog has been
     * created.
     */
    public CheckBox mCheckBox;

    private static final String TAG = "PendingActivationDialogHelper";

    @SuppressLint("InflateParams")
    public final SDialog createDialog(Context context) {
        // Inflates the checkbox dialog layout, sets the message and keeps the checkbox, then
        // attaches Start as the positive button and Cancel as the neutral button.
        SDialog dialog = new SDialog(context);
        View view = View.inflate(context, R.layout.winset_alert_dialog_with_checkbox, null);
        TextView textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(R.string.pending_activation_notice_dialog_message);
        mCheckBox = (CheckBox) view.findViewById(R.id.prov_terms_item_checkbox);
        dialog.setContentView(view);
        dialog.setTitle(context.getResources().getString(R.string.pending_activation_notice_dialog_title));
        dialog.setPositiveButton(R.string.start_button, mStartButtonClickListener);
        dialog.setNeutralButton(R.string.cancel, mCancelClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Maximum number of showings; the checkbox moves the counter straight to this value.
     */
    private static final int PROMPT_COUNT_MAX = 3;

    public  SDialog getNoticeDialog(SpayBaseActivity activity) {
        if (activity == null) {
            WpLogger.logDebug(TAG, "context is null");
            return null;
        }

        PropertyStore2 propertyStore2 = PropertyStore2.getInstance();
        // Example: a counter of 2 passes this check and becomes 3 when the dialog is shown, so the
        // next call returns null here.
        int counter = propertyStore2.getPendingActivationNoticeDialogCounter();
        if (counter >= PROMPT_COUNT_MAX) {
            return null;
        }

        long lastShownTime = propertyStore2.getPendingActivationNoticeDialogLastShownTime();
        long currentTime = System.currentTimeMillis();
        // Example: a last-shown time of 1,000 ms gives a next available time of 86,401,000 ms. Any
        // call before that returns null, measured against wall-clock time.
        long nextAvailableTime = lastShownTime + DateUtils.DAY_IN_MILLIS;
        if (currentTime < nextAvailableTime) {
            return null;
        }

        mActivity = activity;

        boolean isNeededToShow = false;
        
        if (hasPendingCards()) {
            isNeededToShow = true;
            WpLogger.logInfo(TAG, "show notice dialog for " + PendingActivationSource.CARD_IMPORT.name() + " | " + counter + " / " + currentTime + " / " + nextAvailableTime);
        }

        if (isNeededToShow) {
            // Counter and time are written before the dialog is returned, so a dialog the caller
            // never shows still counts as one showing.
            propertyStore2.setPendingActivationNoticeDialogCounter(counter + 1);
            propertyStore2.setPendingActivationNoticeDialogLastShownTime(currentTime);
            return createDialog(activity);
        } else {
            mActivity = null;
            return null;
        }
    }

    public final boolean hasPendingCards() {
        // Any count above zero means cards are pending; zero means no prompt.
        return RestoreCardManager.getInstance(mActivity).getRestoreCardCount() > 0;
    }
}
