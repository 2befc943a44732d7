/*
 * Shows the access-card help screen with one of two help fragments, chosen by a launch extra. On
 * every resume it checks whether the watch is supported and then re-reads BLANK_CARD_FLAG from the
 * intent to replace the fragment in the container. The error dialog's button calls finishAffinity.
 * updateTitle sets the action bar subtitle from whichever fragment sits in the container, and
 * openAddCard starts the add-card screen with SUPPORT_CARD_FLAG set.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity;

import unnamed.AccessCardHelpFragment;
import unnamed.AccessCardUseHelpFragment;
import unnamed.ActivityUtils;
import unnamed.DeviceSupportUtils;
import unnamed.WpLogger;

public class AccessCardHelpActivity extends BaseActivity {
    public static final String TAG = "AccessCardHelpActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the context field inherited from BaseActivity, since nothing in this class
        // declares it.
        context = this;
        setContentView(R.layout.access_card_view);
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();
        if (!DeviceSupportUtils.isWatchSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, (di, i) -> finishApp(di, i));
        }
        // This runs on every resume, not only on first creation, so returning here rebuilds the
        // help content from the launch extras. A missing bundle leaves the container as it was,
        // and a bundle without the flag gives false, which selects the use-help fragment.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean isBlankCard = bundle.getBoolean("BLANK_CARD_FLAG");
                showFragment(isBlankCard);
            }
        }
    }

    /**
     * Both dialog callback arguments are ignored. finishAffinity closes this activity and the ones
     * below it in the task that share its affinity.
     */
    private void finishApp(DialogInterface dialog, int which) {
        finishAffinity();
    }

    public void openAddCard() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUPPORT_CARD_FLAG", true);
        startActivityWithExtras(AccessCardAddActivity.class, bundle, 0);
    }

    public void showFragment(boolean isBlankCard) {
        Fragment helpFragment;
        if (isBlankCard) {
            helpFragment = new AccessCardHelpFragment();
        } else {
            helpFragment = new AccessCardUseHelpFragment();
        }
        // replace removes whatever fragment the container holds. commit only schedules the
        // transaction, so getCurrentFragment called straight afterwards can still return the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.access_card_container, helpFragment).commit();
    }

    /**
     * When the container is empty this only logs. Otherwise it resets the theme and picks the
     * subtitle by the fragment's class, setting none for any other fragment type.
     */
    public void updateTitle() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "fragment is null");
            return;
        }
        applyDefaultTheme();
        if (fragment instanceof AccessCardHelpFragment) {
            setActionBarSubtitleRes(R.string.access_card_add_help_title);
        } else if (fragment instanceof AccessCardUseHelpFragment) {
            setActionBarSubtitleRes(R.string.access_card_use_help_title);
        }
    }

    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.access_card_container);
    }
}
