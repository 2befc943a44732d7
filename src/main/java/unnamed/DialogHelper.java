/*
 * Builds and shows modal alert dialogs. createAlertBuilder adds only the buttons that have both a
 * label and a listener; showAlertDialog then adds the title and message, stops the dialog from
 * closing on an outside touch or the back key, and shows it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

public class DialogHelper {
    public static AlertDialog.Builder createAlertBuilder(Context context, String title, String textNegative, DialogInterface.OnClickListener negativeAction, String textPositive, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty is true for null or zero length, so a button with no label or no
        // listener is left out rather than shown blank.
        if (!TextUtils.isEmpty(textPositive) && positiveAction != null) {
            dialogBuilder.setPositiveButton(textPositive, positiveAction);
        }
        if (!TextUtils.isEmpty(textNegative) && negativeAction != null) {
            dialogBuilder.setNegativeButton(textNegative, negativeAction);
        }
        return dialogBuilder;
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String textNegative, DialogInterface.OnClickListener negativeAction, String textPositive, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder alertDialogBuilder = createAlertBuilder(context, title, textNegative, negativeAction, textPositive, positiveAction);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        Dialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key events, so pressing back does not dismiss
                // the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // If show fails, the error is logged and the dialog is still returned, even though it is
        // not showing.
        try {
            alertDialog.show();
        } catch (Throwable e) {
            PlatformLog.logError("mspl", "showDialog ", e);
        }
        return alertDialog;
    }
}
