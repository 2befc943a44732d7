package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * Base of the card detail's UI controllers. Each controller family reads the shared session
 * state, view holder, fragment, activity and data controller under its own names, so init gives
 * every name the same objects.
 * <p>
 * An access token requested by a controller (the cash card PIN reset) ends here: with the token
 * the Samsung account password is confirmed, and the fragment then opens the PIN reset screen
 * (request 30203).
 */
public class BaseCardDetailController implements SamsungAccountHelper.OnLoginCallback {
    private static final String TAG = "BaseCardDetailController";

    // Names used by CardDetailUiController.
    public CardSessionState sessionState;
    public CardDetailUiHolder viewHolder;
    public CardDetailFragment fragment;
    public SpayMainActivity activity;
    public CardDetailController cardRepository;

    // Names used by CardDetailFooterUiController.
    public CardSessionState mCardSession;
    public CardDetailUiHolder mBinding;
    public CardDetailFragment mFragment;
    public SpayMainActivity mContext;
    public CardDetailController mCardProvider;

    // Names used by SpayCardDetailSolarisController.
    public CardSessionState mSessionState;
    public CardDetailUiHolder mCardDetailView;
    public CardDetailFragment cardDetailFragment;
    public SpayMainActivity cardDetailActivity;
    public CardDetailController mCardDetailPresenter;

    public BaseCardDetailController() {
    }

    public void init(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment fragment,
                     SpayMainActivity activity, CardDetailController controller) {
        this.sessionState = sessionState;
        this.mCardSession = sessionState;
        this.mSessionState = sessionState;
        this.viewHolder = uiHolder;
        this.mBinding = uiHolder;
        this.mCardDetailView = uiHolder;
        this.fragment = fragment;
        this.mFragment = fragment;
        this.cardDetailFragment = fragment;
        this.activity = activity;
        this.mContext = activity;
        this.cardDetailActivity = activity;
        this.cardRepository = controller;
        this.mCardProvider = controller;
        this.mCardDetailPresenter = controller;
    }

    @Override
    public void onComplete(Bundle bundle) {
        WpLogger.logInfo(TAG, "access token received, confirm password for PIN reset");
        if (activity != null && fragment != null && fragment.isAdded()) {
            SamsungAccountHelper.getInstance(activity.getApplicationContext()).requestPwConfirmationForResetPin(fragment);
        }
    }

    @Override
    public void onCancelled() {
        WpLogger.logInfo(TAG, "access token request cancelled");
    }

    @Override
    public void onError(int errorCode) {
        WpLogger.logInfo(TAG, "access token request failed : " + errorCode);
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.network_error_message, Toast.LENGTH_SHORT).show();
        }
    }
}
