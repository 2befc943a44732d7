/*
 * Drives the splash area inside the intro layout. It swaps among three child panels
 * (splash_progress, unsupported_msg, install_tpk_layout), updates a progress bar and its text,
 * handles the install, later and report buttons, and toggles the window's keep-screen-on flag. The
 * async setters post through the activity to the UI thread, so callers on other threads can use
 * them. Progress values are byte counts measured against maxProgress, which showInstallOption
 * takes from the app file size and prepareInstallProgress applies to the bar.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;

import unnamed.ErrorReportLauncher;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SplashViewController implements View.OnClickListener {

    public final View rootView;
    public final Activity activity;
    /**
     * Total bytes of the install package; stays 0 until showInstallOption receives app info.
     */
    public int maxProgress = 0;
    public View.OnClickListener installListener;
    /**
     * Set in initViews; hideSplash uses it to log how long the splash was on screen.
     */
    public long startTimeMillis = 0;
    public ProgressBar progressBar;
    public TextView progressText;

    public SplashViewController(Activity activity, View view) {
        this.activity = activity;
        rootView = view;
        initViews();
    }

    private void applyLoadingVisibility(boolean shouldVisible) {
        int visibility = (shouldVisible) ? View.GONE : View.VISIBLE;
        progressBar.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

    /**
     * A negative value only switches the bar to indeterminate and leaves the text unchanged.
     * Example: with maxProgress 52428800 and a current value of 15728640, the text shows 15 / 50
     * and the bar gets the raw 15728640.
     */
    private void updateProgress(int currentProgress) {
        if (currentProgress < 0) {
            progressBar.setIndeterminate(true);
            return;
        }
        int currentSize = (int)toMegabytes(currentProgress);
        long totalSize = toMegabytes(maxProgress);
        WpLogger.logInfo("SplashViewController", "setProgress" + currentSize + " / " + totalSize);
        progressText.setText(String.format(rootView.getResources().getString(R.string.progress_file_size), currentSize, totalSize));
        progressBar.setProgress(currentProgress);
    }

    public void hideSplash() {
        long currentTimeMillis = System.currentTimeMillis();
        SpayCommonUtils.logBigData("200", "2001", startTimeMillis - currentTimeMillis, null);
        // A failure to clear the flag is logged, and the splash root is still hidden afterwards.
        try {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            WpLogger.logDebug("SplashViewController", "clearFlags failed : " + e.toString());
        }
        rootView.setVisibility(View.GONE);
    }

    public void setLoadingVisible(boolean shouldVisible) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> applyLoadingVisibility(shouldVisible));
    }

    /**
     * The bar starts indeterminate with the availability text; the start time is recorded here for
     * the duration log in hideSplash.
     */
    public final void initViews() {
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressText = rootView.findViewById(R.id.progress_bar_text);
        progressText.setText(R.string.checking_availability);
        startTimeMillis = System.currentTimeMillis();
    }

    public void updateProgressAsync(int currentProgress) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> updateProgress(currentProgress));
    }

    public void setMessageAsync(int messageId) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> setMessageText(messageId));
    }

    public void showSplash() {
        // Switching to the progress panel first also schedules keep-screen-on before the root
        // becomes visible.
        switchView(R.id.splash_progress);
        SpayCommonUtils.logBigDataEvent("200");
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever SpayCommonUtils.isAvailableAfterDelay returns false.
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.install_button) {
            WpLogger.logAsVerbose("SplashViewController", "install_button : ");
            if (installListener != null) {
                installListener.onClick(view);
            }
            SpayCommonUtils.logBigData("400", "4005", -1L, null);
            // After the external listener runs, the bar turns determinate from 0 to maxProgress
            // and the progress panel is shown.
            prepareInstallProgress();
        } else if (viewId == R.id.later_button) {
            SpayCommonUtils.logBigData("400", "4004", -1L, null);
            if (activity != null) {
                activity.finish();
            }
        } else if (activity != null) {
            ErrorReportLauncher.launch(activity);
            activity.finish();
        }
    }

    public final void prepareInstallProgress() {
        progressBar.setIndeterminate(false);
        // The maximum must be set before the first update so the bar position matches the byte
        // counts.
        progressBar.setMax(maxProgress);
        updateProgressAsync(0);
        switchView(R.id.splash_progress);
    }

    public void showInstallOption(View.OnClickListener onClickListener, AppStoreVersionManager.AppInfo appInfo) {
        WpLogger.logAsVerbose("SplashViewController", "switchMessageBoardView : ");
        // With null app info the install panel is still shown, but without a size or button
        // listeners.
        if (appInfo != null) {
            // The screen is allowed to turn off while the install choice waits for the user.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Example: a file size of 31457280 bytes is shown as "30" with the unit "MB".
            maxProgress = (int)appInfo.getFileSize();
            int totalSize = (int)toMegabytes(maxProgress);
            ((TextView)rootView.findViewById(R.id.tv_file_size)).setText(String.format(rootView.getResources().getString(R.string.file_size), "" + totalSize, "MB"));
            installListener = onClickListener;
            rootView.findViewById(R.id.install_button).setOnClickListener(this);
            TextView textView = rootView.findViewById(R.id.later_button);
            // Underlines the "later" text.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            rootView.findViewById(R.id.later_button).setOnClickListener(this);
        } else {
            WpLogger.logAsVerbose("SplashViewController", "switchMessageBoardView install_tpk_layout : SKIP");
        }
        rootView.findViewById(R.id.splash_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.unsupported_msg).setVisibility(View.GONE);
        rootView.findViewById(R.id.install_tpk_layout).setVisibility(View.VISIBLE);
    }

    public void switchView(int viewId) {
        WpLogger.logAsVerbose("SplashViewController", "switchMessageBoardView : " + viewId);
        // Asking for the panel already on screen does nothing, not even the keep-screen-on
        // reschedule.
        if (rootView.findViewById(viewId).getVisibility() == View.VISIBLE) {
            WpLogger.logAsVerbose("SplashViewController", "switchMessageBoardView : SKIP");
            return;
        } else {
            // Only the unsupported message wires up the report button, and only the progress panel
            // re-enables keep-screen-on, 500 ms later through the view's message queue.
            if (viewId == R.id.unsupported_msg) {
                rootView.findViewById(R.id.report_bug_button).setOnClickListener(this);
            } else if (viewId == R.id.splash_progress) {
                rootView.postDelayed(() -> keepScreenOn(), 500L);
            }
            // All three panels are hidden before the target is shown, so exactly one remains
            // visible when viewId is one of them.
            rootView.findViewById(R.id.splash_progress).setVisibility(View.GONE);
            rootView.findViewById(R.id.unsupported_msg).setVisibility(View.GONE);
            rootView.findViewById(R.id.install_tpk_layout).setVisibility(View.GONE);
            rootView.findViewById(viewId).setVisibility(View.VISIBLE);
        }
    }

    private void setMessageText(int messageId) {
        progressText.setText(messageId);
    }

    private void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Divides by 1048576 as a float and truncates, so values below 1 MiB show 0. Example: 1572864
     * bytes is 1.5, which becomes 1.
     */
    public long toMegabytes(long bytes) {
        if (bytes < 1) {
            return 0L;
        }
        return (long)(bytes / 1048576f);
    }

}
