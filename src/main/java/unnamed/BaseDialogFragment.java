package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. A content layout id given to the constructor is inflated
 * as the dialog's view.
 */
public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment() {
        super();
    }

    public BaseDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
}
