/*
 * Shows a waiting screen and asks a connected node to launch the app for the reason and instance
 * id given in the starting intent. onCreate reads both extras and queries the connected nodes.
 * With no node, or if the query fails, it shows the startup dialog. With a node, it sends a launch
 * notification; on success the activity finishes two seconds later. On a connection time-out it
 * queries the nodes again and either shows the startup dialog or a dialog whose OK button opens
 * Constants.LAUNCH_APP_URI. mDialog holds the one current dialog, and the code dismisses it
 * whenever the dialog is replaced and in onDestroy.
 */
package com.samsung.android.samsungpay.gear.china.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;

import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.Constants;
import unnamed.DeviceUtils;
import unnamed.MessageHandler;
import unnamed.MessageSender;
import unnamed.NodeClientManager;
import unnamed.NodeTask;
import unnamed.ResultNotifier;
import unnamed.SpayDialog;
import unnamed.SuccessListener;

public class OpenOnPhoneActivity extends SpayBaseActivity {
    public static final String TAG = OpenOnPhoneActivity.class.getSimpleName();
    public String mInstanceId;
    public String mLaunchReason;
    public SpayDialog mDialog;

    /**
     * Static bridge that lets the node-query callback inside sendLaunchAppNotification open the
     * dialog on this activity.
     */
    public static void showDialogForNodes(OpenOnPhoneActivity activity) {
        activity.showOpenOnPhoneDialog();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A null or empty reason sends nothing and shows no dialog, so the activity stays on its
     * layout until closed some other way. instanceId is passed on without any check.
     */
    public final void sendLaunchAppNotification(String reason, String instanceId) {
        if (!TextUtils.isEmpty(reason)) {
            MessageSender.getInstance().sendLaunchAppNoti(reason, instanceId, 5000, new MessageHandler.MessageListener(TAG) {
                @Override
                public void onError(String errCode, Object obj) {
                    AppLog.debug(OpenOnPhoneActivity.getTag(), "sendLaunchAppNoti onError: " + errCode);
                    // Only the time-out error code gets a response, and only while the activity is
                    // still alive. Every other error code is just logged.
                    if ("ERROR_GEAR_CONNECTION_TIME_OUT".equals(errCode) && DeviceUtils.isActivityAlive(OpenOnPhoneActivity.this)) {
                        // On a connection timeout, check whether a watch is still connected
                        final NodeTask nodeTask = NodeClientManager.getInstance(AppContextHolder.getContext()).getConnectedNodes();
                        nodeTask.addSuccessListener(new SuccessListener<List>() {
                            @Override
                            public void onSuccess(List nodes) {
                                AppLog.debug(OpenOnPhoneActivity.getTag(), "nodes " + nodes);
                                // A null or empty node list counts as "no connected node", the
                                // same as a failed query.
                                if (nodes == null || nodes.size() <= 0) {
                                    OpenOnPhoneActivity.this.showStartupDialog(true);
                                } else {
                                    OpenOnPhoneActivity.showDialogForNodes(OpenOnPhoneActivity.this);
                                }
                            }
                        });
                        nodeTask.addFailureListener(exc -> {
                            AppLog.debug(OpenOnPhoneActivity.getTag(), "onFailure " + exc.getMessage());
                            OpenOnPhoneActivity.this.showStartupDialog(true);
                        });
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The alive check stops a finish() call on an activity that was
                            // already destroyed during the 2000 ms delay.
                            if (DeviceUtils.isActivityAlive(OpenOnPhoneActivity.this)) {
                                OpenOnPhoneActivity.this.finish();
                            }
                        }
                    }, 2000L);
                }
            });
        }
    }

    public final void showOpenOnPhoneDialog() {
        // The old dialog is dismissed before the new one is created, so repeated time-outs replace
        // the dialog instead of stacking them.
        SpayDialog spayDialog = this.mDialog;
        if (spayDialog != null) {
            spayDialog.dismiss();
            this.mDialog = null;
        }
        SpayDialog spayDialog2 = new SpayDialog(this, 1);
        this.mDialog = spayDialog2;
        // The app_name string is inserted into the open_your_phone format string.
        spayDialog2.setMessage(String.format(getString(R.string.open_your_phone), getString(R.string.app_name)));
        this.mDialog.setPositiveButton(getString(R.string.ok));
        // Only the positive button has behaviour. Dismissing or the other buttons do nothing more.
        this.mDialog.setListener(new SpayDialog.DialogListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onNeutralClick() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onPositiveClick() {
                // Builds a browsable VIEW intent for the launch URI and starts it from the
                // application context through ActivityLauncher. Whatever result code comes back is
                // logged and then forwarded to ResultNotifier with this activity.
                Intent data = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse(Constants.LAUNCH_APP_URI));
                ActivityLauncher.startActivity(OpenOnPhoneActivity.this.getApplicationContext(), data, new ResultReceiver(new Handler()) {
                    @Override
                    public void onReceiveResult(int i, Bundle bundle) {
                        AppLog.debug(OpenOnPhoneActivity.getTag(), "resultCode = " + i);
                        ResultNotifier.onResult(OpenOnPhoneActivity.this);
                    }
                });
            }
        });
        this.mDialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_open_on_phone);
        Intent intent = getIntent();
        // With no intent, both fields stay null, and sendLaunchAppNotification will then skip
        // sending.
        if (intent != null) {
            this.mLaunchReason = intent.getStringExtra("extra_launch_app_reason");
            this.mInstanceId = intent.getStringExtra("extra_instance_id");
        }
        final NodeTask nodeTask = NodeClientManager.getInstance(AppContextHolder.getContext()).getConnectedNodes();
        nodeTask.addSuccessListener(new SuccessListener<List>() {
            @Override
            public void onSuccess(List list) {
                AppLog.debug(OpenOnPhoneActivity.TAG, "nodes " + list);
                if (list == null || list.size() <= 0) {
                    OpenOnPhoneActivity openOnPhoneActivity = OpenOnPhoneActivity.this;
                    openOnPhoneActivity.showStartupDialog(true);
                    return;
                }
                OpenOnPhoneActivity openOnPhoneActivity2 = OpenOnPhoneActivity.this;
                openOnPhoneActivity2.sendLaunchAppNotification(openOnPhoneActivity2.mLaunchReason, OpenOnPhoneActivity.this.mInstanceId);
            }
        });
        nodeTask.addFailureListener(exc -> {
            AppLog.debug(OpenOnPhoneActivity.TAG, "onFailure " + exc.getMessage());
            OpenOnPhoneActivity.this.showStartupDialog(true);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window does not outlive the activity.
        SpayDialog spayDialog = this.mDialog;
        if (spayDialog != null) {
            spayDialog.dismiss();
            this.mDialog = null;
        }
    }
}
