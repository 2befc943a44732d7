/*
 * Works out which runtime permissions to request for a numeric request code and asks the platform
 * for them through an Activity or a Fragment. getRequiredPermissions maps each code to a
 * permission array, checking current grants through checkPermissionGranted and hasAllPermissions.
 * The requestPermissions overloads skip the request when it returns null. allGranted reads the
 * result array passed back to the caller.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import unnamed.ResourceUtils;
import unnamed.WpLogger;

public class RuntimePermission {
    private static final String TAG = "RuntimePermission";
    public static final String[] cameraAndPhonePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
    };
    public static final String[] phoneStatePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] phoneStatePermissionsAlt = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] notificationPermissions = {
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * Used instead of phoneStatePermissions when the SDK level is TIRAMISU (API 33) or higher.
     */
    public static final String[] phoneStatePermissionsApi33 = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Any object that is not an Activity is cast to Fragment, so other types throw
     * ClassCastException. Code 0 never returns null: when neither camera nor phone state is
     * missing, the final else still returns the phone-state array. Code 1 returns only the
     * ungranted permissions, or null when all are granted. Code 4 always returns the notification
     * array. Any other code returns null.
     */
    public static String[] getRequiredPermissions(int requestCode, Object activityOrFragment) {
        String[] needPermissions;
        boolean needCameraPermission;
        boolean needPhoneStatePermission;

        switch (requestCode) {
            case 0:
                if (activityOrFragment instanceof Activity) {
                    needCameraPermission = !hasAllPermissions((Activity) activityOrFragment, cameraPermissions);
                    needPhoneStatePermission = !hasAllPermissions(((Activity) activityOrFragment), phoneStatePermissionsAlt);
                } else {
                    needCameraPermission = !hasAllPermissions(((Fragment) activityOrFragment).getActivity(), cameraPermissions);
                    needPhoneStatePermission = !hasAllPermissions(((Fragment) activityOrFragment).getActivity(), phoneStatePermissionsAlt);
                }

                if (needCameraPermission && needPhoneStatePermission) {
                    needPermissions = cameraAndPhonePermissions;
                } else if (needCameraPermission) {
                    needPermissions = cameraPermissions;
                } else {
                    needPermissions = phoneStatePermissionsAlt;
                }
                break;
            case 1:
                List<String> permissions = new ArrayList<>();
                Activity activity;
                if (activityOrFragment instanceof Activity) {
                    activity = (Activity) activityOrFragment;
                } else {
                    activity = ((Fragment) activityOrFragment).getActivity();
                }
                // On API 33 and above the API-33 array is checked; below it the older array is
                // used.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    for (String permission : phoneStatePermissionsApi33) {
                        if (!checkPermissionGranted(activity, permission)) {
                            permissions.add(permission);
                        }
                    }
                } else {
                    for (String permission : phoneStatePermissions) {
                        if (!checkPermissionGranted(activity, permission)) {
                            permissions.add(permission);
                        }
                    }
                }

                // The list is copied into an array. For example, one missing permission gives a
                // one-element array.
                int count = permissions.size();
                if (count > 0) {
                    needPermissions = new String[count];
                    for (int i = 0; i < count; i++) {
                        needPermissions[i] = permissions.get(i);
                    }
                } else {
                    needPermissions = null;
                }
                break;
            case 4:
                needPermissions = notificationPermissions;
                break;
            default:
                WpLogger.logInfo(TAG, "requestPermission - switch default");
                needPermissions = null;
                break;
        }
        return needPermissions;
    }

    /**
     * Logs the SDK level and the raw check result on every call.
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        WpLogger.logInfo(TAG, "" + android.os.Build.VERSION.SDK_INT);
        int permissionCheckResult = ResourceUtils.checkSelfPermission(context, permission);
        WpLogger.logInfo(TAG, "" + permissionCheckResult);
        return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean isRequiredPermissionsAllowed = true;
        for (String permission : permissions) {
            if (!checkPermissionGranted(context, permission)) {
                isRequiredPermissionsAllowed = false;
                break;
            }
        }
        return isRequiredPermissionsAllowed;
    }

    public static boolean hasPhoneStatePermission(Activity activity) {
        boolean phoneStateReadPermState;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            phoneStateReadPermState = hasAllPermissions(activity, phoneStatePermissionsApi33);
        } else {
            phoneStateReadPermState = hasAllPermissions(activity, phoneStatePermissions);
        }
        return phoneStateReadPermState;
    }

    public static void requestPermissions(int requestCode, Activity activity) {
        if (activity == null) {
            return;
        }
        String[] permissions = getRequiredPermissions(requestCode, activity);
        if (permissions != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Going through the Fragment sends the result to that fragment's onRequestPermissionsResult
     * rather than to its activity.
     */
    public static void requestPermissions(int requestCode, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        String[] permissions = getRequiredPermissions(requestCode, fragment);
        if (permissions != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns false for an empty array, which the platform delivers when the request is cancelled.
     * For example, {PERMISSION_GRANTED, PERMISSION_DENIED} returns false at the second entry.
     */
    public static boolean allGranted(int[] grantResults) {
        boolean isGranted = false;
        if (grantResults.length >= 1) {
            isGranted = true;
            for (int result: grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
        }
        return isGranted;
    }

    /**
     * Uses request code 1, so only the ungranted phone-state permissions are requested, and
     * nothing is requested if they are already granted.
     */
    public static void requestDefaultPermissions(Activity activity) {
        RuntimePermission.requestPermissions(1, activity);
    }
}
