package unnamed;

import com.samsung.rtsm.iface.RSDKConstants;

/**
 * Turns the instance id of a transit push (the AID of the security domain the push is about)
 * into the AMSD code the watch's RTSM executor is told: SEMS when the domain's ARAC lives in
 * SEMS, SKMS otherwise, unknown when the AID names no known domain.
 */
public class Encoder {

    private Encoder() {
    }

    /**
     * The AMSD type whose AMSD or ARAC AID is the given instance id (case ignored), or null.
     */
    public static RSDKConstants.TSM_AMSD_TYPE decode(String instanceId) {
        if (instanceId == null) {
            return null;
        }
        for (RSDKConstants.TSM_AMSD_TYPE type : RSDKConstants.TSM_AMSD_TYPE.values()) {
            if (instanceId.equalsIgnoreCase(type.getAmsdAid()) || instanceId.equalsIgnoreCase(type.getAracAid())) {
                return type;
            }
        }
        return null;
    }

    public static int toCode(RSDKConstants.TSM_AMSD_TYPE type) {
        if (type == null) {
            return RSDKConstants.AMSD_TYPE_UNKNOW;
        }
        return type.isAracInSems() ? RSDKConstants.AMSD_TYPE_SEMS : RSDKConstants.AMSD_TYPE_SKMS;
    }
}
