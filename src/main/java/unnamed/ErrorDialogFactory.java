/*
 * Builds SDialogs for rewards and network failures. A static table maps each ErrorCode to an
 * ErrorInfo, which holds a title, a message and optional string resources passed as message format
 * arguments. createErrorDialog looks the code up and assembles a dialog whose OK finishes the
 * activity. createEndServiceDialog also finishes the activity, after sending a local rewards
 * update broadcast.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.samsungpay.gear.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorDialogFactory {

    /**
     * A code that has no entry in this table makes createErrorDialog return null.
     */
    public static final Map<ErrorCode, ErrorInfo> errorInfoMap = new HashMap<>();
    static {
        // Rewards errors have no title (0), and the default rewards name is passed as a format
        // argument to the message. Only the server-maintenance code has a message of its own.
        errorInfoMap.put(ErrorCode.RWD_UNKNOWN, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_INVALID_BODY, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_INVALID_PARAMETER, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_INVALID_HEADER, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_MISSING_REQUIRED_PARAMETER, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_INVALID_USER, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_INTERNAL_SERVER_ERROR, new ErrorInfo(0, R.string.rewards_error_default, R.string.global_rewards_name_default));
        errorInfoMap.put(ErrorCode.RWD_SERVER_UNDER_MAINTENANCE, new ErrorInfo(0, R.string.rewards_error_server_under_maintenance, R.string.global_rewards_name_default));

        // Network errors have no title and no format arguments. All of them share the
        // temporarily-unable message except NETWORK_NO_NETWORK, which has the no-connection
        // message.
        errorInfoMap.put(ErrorCode.NETWORK_SOCKET_TIMEOUT_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_CONNECTION_TIMEOUT_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_UNKNOWN_HOST_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_HTTP_HOST_CONNECT_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_SOCKET_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_SSL_PEER_UNVERIFIED_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_NO_HTTP_RESPONSE_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_SSL_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_CONNECTION_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_MALFORMED_URL_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_PORT_UNREACHABLE_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_PROTOCOL_EXCEPTION_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_UNKNOWN_SERVICE_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_INVALID_URI_SYNTAX_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_SSL_HANDSHAKE_INTERNAL, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
        errorInfoMap.put(ErrorCode.NETWORK_NO_NETWORK, new ErrorInfo(0, R.string.NO_CONNECTION_ERROR_MSG));
        errorInfoMap.put(ErrorCode.NETWORK_UNKNOWN, new ErrorInfo(0, R.string.TEMPORARILY_UNABLE));
    }

    /**
     * Holds the resource ids for one dialog; createErrorDialog treats a titleResId of 0 as no
     * title.
     */
    public static final class ErrorInfo {

        public int titleResId;
        public int messageResId;
        public int[] formatArgResIds;

        /**
         * When no trailing arguments are given, formatArgResIds is an empty array rather than
         * null, so createErrorDialog takes the plain-message branch.
         */
        public ErrorInfo(int titleResId, int messageResId, int... formatArgResIds) {
            this.titleResId = titleResId;
            this.messageResId = messageResId;
            this.formatArgResIds = formatArgResIds;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getMessageResId() {
            return messageResId;
        }

        public int[] getFormatArgResIds() {
            return formatArgResIds;
        }
    }

    /**
     * The dialog cannot be dismissed by back press or an outside touch. OK dismisses it, sends the
     * broadcast_rewards_update local broadcast, and then finishes the activity.
     */
    public SDialog createEndServiceDialog(final Activity activity) {
        SDialog sDialog = new SDialog(activity);
        sDialog.setTitleRes(R.string.rewards_end_service_title);
        sDialog.setMessageRes(R.string.rewards_end_service_msg);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_rewards_update"));
                activity.finish();
            }
        });
        return sDialog;
    }

    /**
     * A null activity or code throws IllegalArgumentException. A code with no table entry returns
     * null, so callers must check the result before showing it.
     */
    public SDialog createErrorDialog(final Activity activity, ErrorCode errorCode) {
        if (activity == null) {
            throw new IllegalArgumentException("context");
        }
        if (errorCode == null) {
            throw new IllegalArgumentException("errorCode");
        }
        ErrorInfo errorInfo = errorInfoMap.get(errorCode);
        if (errorInfo == null) {
            return null;
        }

        SDialog dialog = new SDialog(activity);
        if (errorInfo.getTitleResId() != 0) {
            dialog.setTitle(activity.getString(errorInfo.getTitleResId()));
        }
        // Each argument id is first resolved to a string. For a rewards code,
        // global_rewards_name_default is resolved and passed to rewards_error_default.
        if (errorInfo.getFormatArgResIds() != null && errorInfo.getFormatArgResIds().length != 0) {
            int[] formatArgResIds = errorInfo.getFormatArgResIds();
            String[] formatArgs = new String[formatArgResIds.length];
            for (int ii = 0; ii < formatArgResIds.length; ii++) {
                formatArgs[ii] = activity.getString(formatArgResIds[ii]);
            }
            // The Object[] cast passes the strings as the varargs array itself, one format
            // argument per element.
            dialog.setMessage(activity.getString(errorInfo.getMessageResId(), (Object[]) formatArgs));
        } else {
            dialog.setMessage(activity.getString(errorInfo.getMessageResId()));
        }

        // OK dismisses the dialog and finishes the activity, so an error shown this way ends the
        // current screen.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        return dialog;
    }
}
