/*
 * Drives the splash screen shown while the app checks availability and, when needed, downloads and
 * installs an update. Three message boards share one area: progress, the unsupported notice and
 * the install prompt. switchMessageBoardView hides all three and then shows the requested one.
 * Install status broadcasts reach onInstallStatus, which updates installStatus, the progress text
 * and bar, or marks the device unsupported. Button actions and progress updates use the activity
 * field, so it must be set first.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppStoreVersionManager;
import com.samsung.android.samsungpay.gear.common.update.DownloadAndInstallServiceHelper;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManagerInf;

import unnamed.ErrorReportLauncher;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import androidx.work.WorkManager;
import unnamed.WpLogger;

public class SplashView extends RelativeLayout implements View.OnClickListener {
    /**
     * Sentinel value for state. isUnsupported is true only while state equals this value exactly.
     */
    private static final int STATE_UNSUPPORTED_DETECTED = -999;
    public Activity activity;
    public ProgressBar progressBar;
    public TextView progressText;
    public int state = 0;
    public int fileSize = 0;
    public long downloadedBytes = 0;
    public AppStoreVersionManager.AppInfo appInfo;
    /**
     * -1 means no install status has arrived yet. Any value of 0 or more, including the 1 set by
     * the install button, stops the install prompt from being shown again.
     */
    public int installStatus = -1;
    public PushEventToUIManagerInf.PaymentModeCheckNoti paymentModeRequester = null;

    public long startTime = 0;

    /**
     * Acts only on broadcasts with action ACTION_INSTALLING_STATUS, a non-empty AppType and a
     * status_id other than -1. The whole extras bundle is passed to onInstallStatus.
     */
    public final BroadcastReceiver installStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int statusID = intent.getIntExtra("status_id", -1);
            String appType = intent.getStringExtra("AppType");
            if (!TextUtils.isEmpty(appType) && statusID != -1 && TextUtils.equals(intent.getAction(), "ACTION_INSTALLING_STATUS")) {
                onInstallStatus(statusID, intent.getExtras());
                WpLogger.logInfo("SplashView", "onReceive ACTION_INSTALLING_STATUS "
                        + "APP_TYPE = " + appType
                        + " STATUS_ID= " + statusID);
            }
        }
    };

    public SplashView(Context context) {
        super(context);
        initViews(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Resets state and installStatus, and shows an indeterminate bar with the checking text
        // until a status or a prompt replaces it.
        state = 0;
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(layoutInflater.inflate(R.layout.splash_layout, this, false));

        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_bar_text);
        progressBar.setIndeterminate(true);
        progressText.setText(R.string.checking_availability);
        startTime = System.currentTimeMillis();
        installStatus = -1;
    }

    public void initPaymentModeRequester() {
        WpLogger.logInfo("SplashView", "initPaymentModeRequester");
        // Creates the requester only once, so later calls, including every refreshView, keep the
        // same instance.
        if (paymentModeRequester == null) {
            paymentModeRequester = new PushEventToUIManagerInf.PaymentModeCheckNoti() {
            };
        }
    }

    public final boolean isUnsupported() {
        return state == STATE_UNSUPPORTED_DETECTED;
    }

    public final void markUnsupported() {
        state = STATE_UNSUPPORTED_DETECTED;
    }

    private void setPass(final int flag) {
        state |= flag;
    }

    /**
     * Truncates to whole mebibytes. For example, 5,242,880 bytes gives 5, 1,048,575 gives 0, and
     * zero or negative input gives 0.
     */
    public long toMegabytes(final long bytes) {
        return bytes < 1 ? 0 : (long) ((float) bytes / (1024f * 1024f));
    }

    public void onInstallStatus(int statusId, Bundle extras) {
        // The status is stored before acting on it, so switchMessageBoardView sees it and refuses
        // the install prompt from then on.
        installStatus = statusId;
        switch (statusId) {
            case 2:
                refreshView();
                break;

            case 3: // STATUS_PM_UNSUPPORTED
                showView(R.id.unsupported_msg);
                markUnsupported();
                PropertyStore2.getInstance().setPaymentMode("");
                break;

            case 4: // STATUS_TPK_DOWNLOADING:
                // Reads the running byte count. Bundle.getLong yields 0 when current_file_size is
                // missing.
                downloadedBytes = extras.getLong("current_file_size");
                updateProgress();
                break;
            case 5: // STATUS_TPK_INSTALLING:
                // On installing, cancels the unique update_download work and prunes finished work
                // records, then returns the bar to indeterminate mode with the installing text.
                WorkManager.getInstance(activity).cancelUniqueWork("update_download");
                WorkManager.getInstance(activity).pruneWork();

                progressBar.setIndeterminate(true);
                progressText.setText(R.string.installing);
                break;
        }
    }

    public void refreshView() {
        if (isUnsupported()) {
            showView(R.id.unsupported_msg);
        } else {
            showView(R.id.splash_progress);
            initPaymentModeRequester();
        }
    }

    public final void updateProgress() {
        if (activity == null) {
            return;
        }
        // Posts through runOnUiThread so the text and the bar change on the UI thread. The text
        // shows whole megabytes against fileSize, while the bar's progress is in raw bytes to
        // match the byte maximum set in showInstallProgress.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int downloaded = (int) toMegabytes(downloadedBytes);
                WpLogger.logInfo("SplashView", "setProgress" + downloaded + " / " + fileSize);
                progressText.setText(String.format(getResources().getString(R.string.progress_file_size), downloaded, fileSize));
                progressBar.setProgress((int) downloadedBytes);
            }
        });
    }

    public final void showInstallProgress() {
        progressBar.setIndeterminate(false);
        // The maximum is the update size in bytes, cast to int, to match the raw byte progress.
        // appInfo must already be set; the install prompt sets it before it wires the install
        // button.
        progressBar.setMax((int) appInfo.getFileSize());
        downloadedBytes = 0;
        updateProgress();

        showView(R.id.splash_progress);
    }

    /**
     * Shows the given message board view.
     */
    public void showView(final int viewId) {
        switchMessageBoardView(viewId, null);
    }

    public void switchMessageBoardView(int view, AppStoreVersionManager.AppInfo appInfo) {
        WpLogger.logAsVerbose("SplashView", "switchMessageBoardView : " + view + " / " + installStatus);
        // Skips when the target is already visible, so listeners and window flags are not applied
        // twice.
        if (findViewById(view).getVisibility() == VISIBLE) {
            WpLogger.logAsVerbose("SplashView", "switchMessageBoardView : SKIP");
            return;
        }

        switch (view) {
            case R.id.splash_progress:
                // Keeps the screen on, but only after a 500 ms delay; activity must be non-null by
                // then.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }, 500);
                break;
            case R.id.install_tpk_layout:
                // Without app info, or once any install status is recorded, the prompt is refused.
                // The current board stays visible because the hiding below is skipped.
                if (appInfo == null || installStatus >= 0) {
                    WpLogger.logAsVerbose("SplashView", "switchMessageBoardView install_tpk_layout : SKIP");
                    return;
                }
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.appInfo = appInfo;
                // The file size is kept in whole megabytes for both the label and the progress
                // text. For example, a 31,457,280-byte update shows 30 MB.
                this.fileSize = (int) toMegabytes(appInfo.getFileSize());
                TextView tv_file_size = findViewById(R.id.tv_file_size);
                tv_file_size.setText(String.format(getResources().getString(R.string.file_size), fileSize + "", "MB"));

                findViewById(R.id.install_button).setOnClickListener(this);
                TextView tv = findViewById(R.id.later_button);
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                findViewById(R.id.later_button).setOnClickListener(this);
                break;

            case R.id.unsupported_msg:
                findViewById(R.id.report_bug_button).setOnClickListener(this);
                break;

            default:
                break;
        }
        // Hides all three boards, then shows the requested one. For an id that matches no case,
        // the view is shown without other setup.
        findViewById(R.id.splash_progress).setVisibility(GONE);
        findViewById(R.id.unsupported_msg).setVisibility(GONE);
        findViewById(R.id.install_tpk_layout).setVisibility(GONE);
        findViewById(view).setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Ignores the click while SpayCommonUtils.isAvailableAfterDelay() returns false.
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            return;
        }
        switch (view.getId()) {
            case R.id.install_button:
                WpLogger.logAsVerbose("SplashView", "install_button : ");
                // Setting installStatus to 1 blocks any later install prompt. The progress board
                // is shown before the download starts.
                installStatus = 1;
                SpayCommonUtils.logBigData("400", "4005", -1L, null);
                showInstallProgress();
                DownloadAndInstallServiceHelper.startDownload(activity, appInfo);
                break;
            // The later button logs its event and closes the activity. The bug report button opens
            // the error report and also closes the activity.
            case R.id.later_button:
                SpayCommonUtils.logBigData("400", "4004", -1L, null);
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.report_bug_button:
                if (activity != null) {
                    ErrorReportLauncher.launch(activity);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        WpLogger.logAsVerbose("SplashView", "onVisibilityChanged : " + visibility);

        // Logs the analytics event only when this view becomes visible, then lets the parent
        // handle the change.
        if (visibility == View.VISIBLE) {
            SpayCommonUtils.logBigDataEvent("200");
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
