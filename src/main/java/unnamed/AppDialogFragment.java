/*
 * Supplies an AppDialog for this fragment and sets it up by style number: styles 1, 2 and 3 remove
 * the title bar, and style 3 also makes the window neither focusable nor touchable. A dialog of
 * any other type goes to the base class's setup.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class AppDialogFragment
        extends BaseDialogFragment {

    public AppDialogFragment() {}

    public AppDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        if( dialog instanceof AppDialog ) {
            AppDialog app = (AppDialog) dialog;
            // Any other style, 0 included, leaves an AppDialog as created and does not call the
            // base setup either.
            switch( style ) {
                case 3:
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // falls through: no-input dialogs are untitled as well
                case 2:
                case 1:
                    app.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
