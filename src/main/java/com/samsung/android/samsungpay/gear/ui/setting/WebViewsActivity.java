package com.samsung.android.samsungpay.gear.ui.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.BackKeyListener;
import unnamed.WpLogger;

/**
 * Shows a web page of the app in a WebViewsFragment. The start intent's extras become the
 * fragment's arguments: "extra_webviews_fragment_type" (8 is a page given by URL),
 * "extra_webviews_load_url" and "extra_webviews_title_res_id". Back goes to the fragment first,
 * so the page can go back in its history.
 */
public class WebViewsActivity extends SpayBaseActivity {

    public static final String TAG = "WebViewsActivity";

    public static final String FRAGMENT_TAG = "web_views_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logVerbose(TAG, "onCreate");
        // The fragment is restored by the fragment manager when the activity is recreated.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Fragment fragment = new WebViewsFragment();
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BackKeyListener && fragment.isAdded()) {
            ((BackKeyListener) fragment).onBackKey();
            return;
        }
        super.onBackPressed();
    }
}
