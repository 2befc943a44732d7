package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog of the app's dialog fragments, styled with the fragment's theme.
 */
public class AppDialog extends AppCompatDialog {

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }
}
