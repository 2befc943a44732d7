/*
 * Abstract base screen that holds another activity back until runtime permissions are granted.
 * startPermissionActivity launches the subclass with the caller's intent attached if anything is
 * missing, then finishes the caller. The subclass lists its needs in getRequiredPermissions.
 * Pressing OK runs requestPermissions, which asks the system, shows a popup for permissions
 * already denied, or relaunches the saved intent once everything is granted.
 * onRequestPermissionsResult, onResume and onActivityResult re-check the grants and either resume
 * the original screen or re-enter requestPermissions through pendingPermissions or the dialog
 * flag.
 */
package com.samsung.android.samsungpay.gear.common.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ActivityCallbacks;
import androidx.core.app.ActivityCompat;
import unnamed.PermissionChecker2;
import unnamed.SDialog;
import unnamed.WpLogger;

/**
 * base activity for request permission
 */
public abstract class RequestPermissionsActivity extends Activity {
    public static final String TAG = RequestPermissionsActivity.class.getSimpleName();
    public ActionBar actionBar;
    public Button okButton;
    public Intent previousIntent;
    public int requestCode;
    public String functionOrAppName;
    /**
     * Set to the last system request's permissions when a required one was denied; while it is
     * non-empty, onResume calls requestPermissions again, which moves these permissions to the
     * popup.
     */
    public String[] pendingPermissions = new String[0];
    public TextView systemAlertText;
    public SDialog dialog;
    /**
     * Bundle key under which onSaveInstanceState stores whether the popup was showing, so onCreate
     * can restore isDialogShowing.
     */
    public final String IS_DIALOG_SHOWING = "is_dialog_showing";
    public boolean isDialogShowing = false;
    public boolean launchedFromProvisioning = false;

    /**
     * open permission request window
     * @param activity activity
     * @param permissions permission array that want to allow
     * @param cls activity class
     * @return true if the permission activity was started, false if all permissions are already granted
     */
    public static boolean startPermissionActivity(Activity activity, String[] permissions, Class<?> cls) {
        WpLogger.logAsVerbose(TAG, "startPermissionActivity : " + permissions.length);
        // More than one permission uses request code 0 and the app label; exactly one uses code 1
        // and that permission's group label. An empty array reaches permissions[0] and throws.
        if (permissions.length > 1) {
            return launchPermissionActivity(activity, permissions, cls, 0, activity.getResources().getString(activity.getApplicationInfo().labelRes));
        }
        return launchPermissionActivity(activity, permissions, cls, 1, PermissionChecker2.getPermissionGroupLabel(permissions[0]));
    }

    public static boolean launchPermissionActivity(Activity activity, String[] permissions, Class<?> cls, int requestCode, String functionOrAppNameId) {
        WpLogger.logAsVerbose(TAG, "startPermissionActivity : " + requestCode + " / " + functionOrAppNameId);

        // Nothing is launched when every permission is already granted, which is the false result.
        if (PermissionChecker2.checkPermissions(activity, permissions)) {
            return false;
        }

        Intent intent = new Intent(activity, cls);
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("previous_intent", activity.getIntent());
        intent.putExtra("permission_request_code", requestCode);
        intent.putExtra("permission_function_or_app_name", functionOrAppNameId);
        try {
            activity.startActivity(intent);
            // The caller finishes right away because the permission screen later restarts it from
            // previous_intent.
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            WpLogger.logDebug(TAG, "startPermissionActivity ActivityNotFoundException - E:" + e);
        }
        // Returns true even when the target activity could not be found and only the log entry was
        // written.
        return true;
    }

    /**
     * get required permission list to open this activity
     * @return required permission list
     */
    public abstract String[] getRequiredPermissions();


    /**
     * A denial counts only if the permission is required. For example, [A, B] with results
     * [granted, denied] and B not required gives true. grantResults must be at least as long as
     * permissions.
     */
    public final boolean areRequiredPermissionsGranted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && isRequiredPermission(permissions[i])) {
                return false;
            }
        }


        return true;
    }

    /**
     * Arrays.asList needs a non-null array, so subclasses must not return null here.
     */
    public final boolean isRequiredPermission(String permission) {
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    public final void requestPermissions() {
        WpLogger.logInfo(TAG, "requestPermissions");

        ArrayList<String> unsatisfiedPermissions = new ArrayList();
        ArrayList<String> neverShowAgainPermissions = new ArrayList();

        // Each required but ungranted permission goes to exactly one list; the check runs again on
        // every call because grants can change between calls.
        if (getRequiredPermissions() != null) {
            for (String permission : getRequiredPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // When the system reports that a rationale should be shown (the user denied it
                    // before), the permission goes to the popup instead of a new system request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        WpLogger.logVerbose(TAG, "neverShowAgainPermissions add " + permission);
                        neverShowAgainPermissions.add(permission);
                    } else if (Arrays.asList(pendingPermissions).contains(permission)) {
                        neverShowAgainPermissions.add(permission);
                    } else {
                        WpLogger.logVerbose(TAG, "unsatisfiedPermissions add " + permission);
                        unsatisfiedPermissions.add(permission);
                    }
                }
            }
        }

        // Cleared so that onResume does not call this method again for the same denial.
        pendingPermissions = new String[0];

        WpLogger.logInfo(TAG, "mIsFromProv = " + launchedFromProvisioning);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, when launched from provisioning, notification permission is
            // added to the system request if it is not granted and no rationale is due; it is not
            // required for the later grant checks.
            if (launchedFromProvisioning && checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                unsatisfiedPermissions.add(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (unsatisfiedPermissions.size() != 0) {
            String[] array = unsatisfiedPermissions.toArray(new String[0]);
            // Request code 1 is sent; onRequestPermissionsResult does not look at the code.
            ActivityCompat.requestPermissions(this, PermissionChecker2.addPermissionDescriptions(array), 1);
        } else if (neverShowAgainPermissions.size() != 0) {
            // The popup is kept so that onResume and onSaveInstanceState can check whether it is
            // showing.
            dialog = PermissionChecker2.showRequestPopup(this, requestCode, functionOrAppName, neverShowAgainPermissions, true);
        } else {
            // Both lists are empty only when every required permission is granted.
            startPreviousActivity2();
        }
    }

    public final void startPreviousActivity2() {
        if (previousIntent != null) {
            // The saved intent starts in a new, cleared task and is marked with
            // extra_start_by_permission so the target can tell it was resumed from here.
            previousIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            previousIntent.putExtra("extra_start_by_permission", true);
            startActivity(previousIntent);
        }

        // Finishes even when no previous intent was passed, with the exit animation suppressed.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * callback method of target activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 199 is handled; the original screen resumes only if every required
        // permission is now granted.
        if (199 == requestCode) {
            if (getRequiredPermissions() == null)
                return;

            if (PermissionChecker2.checkPermissions(this, getRequiredPermissions())) {
                startPreviousActivity2();
            }
        }
    }

    /**
     * Called when the activity is starting.
     * @param savedInstanceState saved state holding whether the permission dialog was showing
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permission_activity);

        systemAlertText = (TextView) findViewById(R.id.tv_system_alert_window);
        systemAlertText.setText(getString(R.string.system_alert_window_permission_desc,getString(R.string.app_name)));

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(view -> onOkButtonClicked(RequestPermissionsActivity.this));

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Without extras, requestCode stays 0 and functionOrAppName and previousIntent stay null,
        // so startPreviousActivity2 only finishes this screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            requestCode = bundle.getInt("permission_request_code");
            functionOrAppName = bundle.getString("permission_function_or_app_name");
            previousIntent = (Intent) bundle.getParcelable("previous_intent");
            launchedFromProvisioning = bundle.getBoolean("is_launch_from_provisioning", false);
        }

        // Restores the flag that onResume uses to rebuild the popup after the activity is
        // recreated.
        if (savedInstanceState != null) {
            isDialogShowing = savedInstanceState.getBoolean(IS_DIALOG_SHOWING);
        }

        WpLogger.logVerbose(TAG, "onCreate() : " + isDialogShowing);
    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityCallbacks.unregister(this);
    }

    /**
     * callback of permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array means the request ended with no result, which closes every
        // activity in this task.
        if (permissions != null && permissions.length > 0) {
            if (areRequiredPermissionsGranted(permissions, grantResults)) {
                WpLogger.logVerbose(TAG, "startPreviousActivity() - permission is granted");
                startPreviousActivity2();
            } else {
                // Stored so that the next onResume sends these permissions to the popup.
                pendingPermissions = permissions;
            }
        } else {
            WpLogger.logVerbose(TAG, "int requestCode, String permissions[], int[] grantResults " + requestCode + " / ");
            finishAffinity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume does not return after this call, so the checks below still run.
        if (PermissionChecker2.checkPermissions(this, getRequiredPermissions())) {
            startPreviousActivity2();
        }

        // A showing popup is dismissed and flagged so the block below rebuilds it from the current
        // grant state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isDialogShowing = true;
        }

        // If everything is granted by now, this only finishes; otherwise requestPermissions shows
        // a new request or popup.
        if (isDialogShowing) {
            if (PermissionChecker2.checkPermissions(this, getRequiredPermissions())) {
                finish();
            } else {
                requestPermissions();
            }
        }

        // This can run after the block above has already called requestPermissions in the same
        // onResume.
        if (pendingPermissions.length > 0) {
            requestPermissions();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved before a popup has been created, so a recreated activity then starts
        // with isDialogShowing false.
        if (dialog != null) {
            outState.putBoolean(IS_DIALOG_SHOWING, dialog.isShowing());
        }
    }

    /**
     * Static entry used by the OK button listener set in onCreate; it only calls
     * requestPermissions on the given instance.
     */
    public static void onOkButtonClicked(RequestPermissionsActivity baseActivity) {
        baseActivity.requestPermissions();
    }
}
