/*
 * On a click, a package name is taken from the stored link. The package's launch intent is tried
 * when the state says installed, and otherwise the link itself is viewed; a missing handler is
 * logged instead of thrown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;

/**
 * The issuer app button of the card detail footer. CardDetailFooterUiController leaves the app's
 * store link in the session's errorMessage and the app state in pageIndex: an installed app is
 * opened, otherwise its store page.
 */
public class AppOpenClickListener extends CardDetailBase implements View.OnClickListener {
    private static final String TAG = "AppOpenClickListener";

    public AppOpenClickListener(CardSessionState sessionState, CardDetailUiHolder uiHolder, CardDetailFragment cardDetailFragment, SpayMainActivity activity) {
        super(sessionState, uiHolder, cardDetailFragment, activity);
    }

    @Override
    public void onClick(View view) {
        // ClickGuard filters repeated taps. An empty link means there is nothing to open, so the
        // click is ignored.
        if (ClickGuard.shouldIgnoreClick(view) || TextUtils.isEmpty(sessionState.errorMessage)) {
            return;
        }
        SpayCommonUtils.logBigData("207", "2033", -1L, null);
        Uri storeUri = Uri.parse(sessionState.errorMessage);
        String packageName = storeUri.getQueryParameter("id");
        if (packageName == null) {
            packageName = sessionState.errorMessage;
        }
        Intent intent = null;
        if (sessionState.pageIndex == CardValidator2.APP_INSTALLED) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // Falls back to viewing the link when the app is not marked installed or the package
        // manager returns no launch intent.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, storeUri);
        }
        // NEW_TASK opens the target in its own task rather than on top of this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Started through the fragment. ActivityNotFoundException is caught so a device with
            // no handler for the link keeps the screen running.
            cardDetailFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WpLogger.logInfo(TAG, "no activity for " + sessionState.errorMessage);
        }
    }
}
