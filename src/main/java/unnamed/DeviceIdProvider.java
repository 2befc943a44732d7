/*
 * Uses the URL of the TrackInfo record from TrackInfoRepository as the device identifier, and
 * falls back to a fixed constant when there is no record or StringChecks finds its URL empty.
 */
package unnamed;

import android.content.Context;

public class DeviceIdProvider {

    public static String getDeviceId(Context context){

        String deviceID = "ffffffffffffffffffffffff";
        TrackInfo info = TrackInfoRepository.get(context);

        if(info != null && !StringChecks.isEmpty(info.getUrl())){
            return info.getUrl();
        }

        return deviceID;
    }

    @Deprecated
    public static String getDeviceIdCompat(Context context){
        return getDeviceId(context);
    }
}
