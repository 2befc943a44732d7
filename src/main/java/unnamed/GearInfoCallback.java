/*
 * Receives the gear info answer requested by GearSetupHandler.sendNetworkVariable and picks the
 * next setup step. A null answer ends the flow with error 6601. Otherwise the map's serial number
 * is checked. The flow then goes straight to GearSetupHandler.proceedStep2 when the country check
 * returns TRUE, or first through DeviceConditionChecker, whose PolicyCallback reads this object's
 * three fields to continue.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import android.os.Bundle;

import java.util.HashMap;

public class GearInfoCallback implements HostRequestListener {

    public final GearSetupHandler gearSetupHandler;
    /**
     * Carried into step 2 together with source; PolicyCallback reads both fields through this
     * object.
     */
    public final boolean needGearInfo;
    public final String source;

    public GearInfoCallback(GearSetupHandler gearSetupHandler, boolean needGearInfo, String source) {
        this.gearSetupHandler = gearSetupHandler;
        this.needGearInfo = needGearInfo;
        this.source = source;
    }

    @Override
    public void onComplete(Object data) {
        WpLogger.logInfo(GearSetupHandler.getTag(), " getInfoOfGearForHM() onComplete");
        if (data == null) {
            onFailed("object is null", null);
            gearSetupHandler.sendError("getGearInfo", 6601, "ERROR_UNKNOWN");
            return;
        }
        // Unchecked cast: an answer that is not a HashMap throws ClassCastException here.
        HashMap gearInfo = (HashMap) data;
        gearSetupHandler.checkDeviceSerial(gearInfo);
        if (CountryISOSelector.checkKrGear(MediatorHolder.getAppContext()) == CountryISOSelector.Result.TRUE) {
            GearSetupHandler.proceedStep2(gearSetupHandler, needGearInfo, source);
        } else {
            DeviceConditionChecker.start(new PolicyCallback(this));
        }
    }

    @Override
    public void onFailed(String errorCode, Object obj) {
        WpLogger.logInfo(GearSetupHandler.getTag(), "getInfoOfGearForHM() onFailed " + errorCode);
    }

    /** The gear plugin's answer to a gear-info request (CaUpdateChecker.fetchGearInfo). */
    public interface Listener {
        void onResult(int resultCode, Bundle resultData);
    }
}
