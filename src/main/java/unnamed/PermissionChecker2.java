/*
 * Runtime-permission helpers that map permissions to platform permission groups, check grants, and
 * show a dialog that lists the groups and sends the user to the app's settings page.
 * getPermissionGroups and getPermissionGroupLabel look up group info through PERMISSION_GROUP_MAP
 * and PackageManager. showRequestPopup uses the deduplicated group list as adapter data and wires
 * its buttons and cancel to onCancelClicked, onSettingsClicked and onDismissed. On API 34 and
 * later, addPermissionDescriptions appends one description entry per permission.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionChecker2 {

    /**
     * Maps each supported permission to its group name; the group lookups below work only for
     * permissions listed here.
     */
    @SuppressLint("InlinedApi")
    public static final HashMap<String, String> PERMISSION_GROUP_MAP = new HashMap<String, String>() {
        {
            put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
            put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
            put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
            put("android.permission.READ_SMS", "android.permission-group.SMS");
            put("android.permission.CAMERA", "android.permission-group.CAMERA");
            put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
            put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");

            put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
            put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
            put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
            put("android.permission.SEND_SMS", "android.permission-group.SMS");

            put("android.permission.POST_NOTIFICATIONS", "android.permission-group.NOTIFICATIONS");
        }
    };

    /*
     * 지정하는 퍼미션들에 대한 PermismionGroupInfo 를 반환
     * labelRes 가 같은 경우는 하나로 묶여서 보이기 때문에 이 경우 하나만 반환하도록 함
     */
    public static ArrayList<PermissionGroupInfo> getPermissionGroups(Context context, ArrayList<String> permissions) {
        ArrayList<PermissionGroupInfo> result = new ArrayList<>();

        // Any exception ends the whole loop, yet the groups gathered up to that point are still
        // returned.
        try {
            PackageManager pm = context.getPackageManager();
            for (String permission : permissions) {
                PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(PERMISSION_GROUP_MAP.get(permission), PackageManager.GET_META_DATA);

                String label = context.getResources().getString(permissionGroupInfo.labelRes);

                boolean isSameGroup = false;
                // Deduplicates by resolved label text, not by group name. READ_SMS and RECEIVE_SMS
                // both map to the SMS group, so only the first one's info is kept.
                for (PermissionGroupInfo curItem : result) {
                    String curLabel = context.getResources().getString(curItem.labelRes);
                    if (curLabel != null && curLabel.equals(label)) {
                        isSameGroup = true;
                        break;
                    }
                }

                if (!isSameGroup) {
                    result.add(permissionGroupInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the group label for permission, or "" when the group lookup or the resource read
     * throws.
     */
    public static String getPermissionGroupLabel(String permission) {
        String label = "";
        PackageManager pm = MediatorHolder.getApplicationContext().getPackageManager();
        try {
            PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(PERMISSION_GROUP_MAP.get(permission), PackageManager.GET_META_DATA);
            label = MediatorHolder.getApplicationContext().getResources().getString(permissionGroupInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Returns a string resource ID as decimal text. RECEIVE_SMS and READ_SMS share one entry, and
     * any unlisted permission gets the ID of the generic required-permissions string.
     */
    public static String getPermissionDescription(String permission) {
        switch(permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return String.valueOf(R.string.phone_permission_popup_desc);
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
                return String.valueOf(R.string.sms_permission_popup_desc);
            case Manifest.permission.POST_NOTIFICATIONS:
                return String.valueOf(R.string.notifications_permission_popup_desc);
            default:
                return String.valueOf(R.string.required_permissions);
        }
    }


    /**
     * Adds the permission descriptions for the given permissions.
     *
     * @param permissions An array of permissions to add descriptions for.
     * @return An array containing the original permissions along with their corresponding descriptions.
     */
    public static String[] addPermissionDescriptions(String[] permissions) {
        // UPSIDE_DOWN_CAKE is API 34; below it, the input array is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WpLogger.logVerbose("PermissionsUtil", "os lower than U, no need desc");
            return permissions;
        }

        // Permissions come first, then one description per permission in the same order, since
        // getPermissionDescription never returns null. For example, [CAMERA, READ_SMS] becomes
        // [CAMERA, READ_SMS, generic ID text, SMS ID text].
        List<String> extendedPermissions = new ArrayList<>(Arrays.asList(permissions));

        for (String permission : permissions) {
            String description = getPermissionDescription(permission);
            if (description != null) {
                extendedPermissions.add(description);
            }
        }

        return extendedPermissions.toArray(new String[0]);
    }

    public static boolean hasPhoneStatePermissions(Context context) {
        boolean hasPermission;
        // API 33 and later checks a separate permission set defined in RuntimePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = RuntimePermission.hasAllPermissions(context, RuntimePermission.phoneStatePermissionsApi33);
        } else {
            hasPermission = RuntimePermission.hasAllPermissions(context, RuntimePermission.phoneStatePermissions);
        }
        return hasPermission;
    }


    /**
     * Returns true only when every permission is granted, stopping at the first denied one; an
     * empty array gives true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if(!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any bodyType other than 0 or 1 leaves the body text empty. The list is disabled, so rows
     * only display. Touching outside does not dismiss the dialog. When isFinish is set, both the
     * cancel button and a cancel such as back finish the activity.
     */
    public static SDialog showRequestPopup(final Activity activity,int bodyType ,final String reason, ArrayList<String> permissions, final boolean isFinish) {
        WpLogger.logVerbose("PermissionsUtil", "showReqeustPermissionPopup");
        PermissionListAdapter it = new PermissionListAdapter(activity, R.layout.permission_list_item, getPermissionGroups(activity, permissions));
        LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.permission_list_body, null);
        TextView tv = ll.findViewById(R.id.permission_body);
        ListView permission_list = ll.findViewById(R.id.permission_list);
        String bodyText = bodyType == 0 ? activity.getString(R.string.permission_popup_body_app, reason) : bodyType == 1 ? activity.getString(R.string.permission_popup_body_function, reason) : ""; // 0 : app, 1 : function
        tv.setText(bodyText);
        permission_list.setAdapter(it);
        permission_list.setEnabled(false);
        SDialog popup =  new SDialog(activity);
        popup.setTitleRes(R.string.permission_popup_title);
        popup.setContentView(ll);
        popup.setNeutralButton(R.string.cancel, (dialogInterface, i) -> onCancelClicked(isFinish, activity, dialogInterface, i));
        popup.setPositiveButton(R.string.permission_popup_button_settings, (dialogInterface, i) -> onSettingsClicked(activity, dialogInterface, i));
        popup.setOnCancelListener(dialogInterface -> onDismissed(isFinish, activity, dialogInterface));
        popup.setCanceledOnTouchOutside(false);
        popup.show();
        return popup;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 199 is the request code that comes back to the activity's onActivityResult; if no
            // activity can open the settings screen, the exception is only printed.
            activity.startActivityForResult(intent, 199);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses Context.checkSelfPermission, which exists from API 23.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onCancelClicked(boolean isFinish, Activity activity, DialogInterface dialog, int id) {
        if (isFinish) {
            activity.finish();
        }
    }

    public static void onSettingsClicked(Activity activity, DialogInterface dialog, int id) {
        openAppSettings(activity);
    }

    public static void onDismissed(boolean isFinish, Activity activity,DialogInterface dialog) {
        if (isFinish) {
            activity.finish();
        }
    }
}
