package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the rewards screens. Besides the presenter wiring of BaseMvpFragment it keeps the host
 * activity and gives the loading and error states every rewards view has: a progress dialog while
 * a request runs and an error dialog built from the failed request's result code.
 */
public abstract class MvpFragment<V extends RewardsView, P extends Presenter<V>> extends BaseMvpFragment<V, P> {
    /** The activity this fragment is attached to; null while detached. */
    public Activity hostActivity;
    public Activity activity;
    /** The context the presenter is built with (createPresenter runs after onAttach). */
    public Context presenterContext;
    /** The context the screens build their views and dialogs with, set in onAttach. */
    public Context context;

    private ProgressDialog2 loadingDialog;
    private SDialog errorDialog;

    public abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        activity = hostActivity;
        presenterContext = context;
        this.context = context;
    }

    @Override
    public void onDetach() {
        hideLoading();
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = null;
        hostActivity = null;
        activity = null;
        super.onDetach();
    }

    /**
     * The dialog for an error code, or null when the code has no dialog.
     */
    public SDialog createErrorDialog(Activity activity, ErrorCode code) {
        return new ErrorDialogFactory().createErrorDialog(activity, code);
    }

    /**
     * The dialog shown for a failed request; subclasses may add to it.
     */
    public SDialog createDialog(Activity activity, ErrorCode code) {
        return createErrorDialog(activity, code);
    }

    public void showLoading() {
        Activity host = hostActivity;
        if (host == null || host.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(host);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the dialog for the result code carried in the page title of a failed request.
     */
    public void showError(PageInfo pageInfo) {
        Activity host = hostActivity;
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            return;
        }
        ErrorCode code = ErrorCode.fromCode(pageInfo != null ? pageInfo.getTitle() : null);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = createDialog(host, code);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }
}
