/*
 * Handles status callbacks for a SettingsFragment receiver; only request 7001 is examined and any
 * other request id is ignored.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.samsung.android.spay.common.setting.data.MyDevicesJs;

public class MyDevicesStatusHandler extends BaseStatusHandler<SettingsFragment> {
    public static final String TAG = MyDevicesStatusHandler.class.getSimpleName();

    public MyDevicesStatusHandler(@NonNull SettingsFragment receiver) {
        super(TAG, receiver);
    }

    @Override
    public void handleStatus(@NonNull SettingsFragment receiver, int requestId, int statusCode, Object dataObj, Bundle tzData) {
        switch (requestId) {
            case 7001:
                // A negative status code counts as failure: it is logged and the method returns
                // before dataObj is cast.
                if (statusCode < 0) {
                    WpLogger.logDebug(TAG, "Get user devices failed");
                    return;
                }

                MyDevicesJs resp = (MyDevicesJs) dataObj;
                break;

        }

    }

}
