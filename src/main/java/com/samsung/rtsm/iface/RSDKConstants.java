/*
 * Shared constants for the SDK: the step marker and success code used in APDU exchanges, channel
 * and media type codes, and AMSD type and action names. The TSM_AMSD_TYPE table ties each AMSD
 * type name to its AIDs, ARAC placement flag and service ids. Lookups in that table go by the
 * type's string value and return null or false when no entry matches.
 */
package com.samsung.rtsm.iface;

import android.text.TextUtils;

public class RSDKConstants
{
    /**
     * Sent as next_step in the closing request of RTsmIfaceManager's two-step exchange, after the
     * first request used "1"; both requests carry the same session id.
     */
    public final static String NEXT_STEP_END_FLAG = "EOF";


    public final static String APDU_CODE_SUCCESS = "0000";

    /**
     * Each environment carries an explicit int code that getValue returns; the codes 0 to 3 happen
     * to follow declaration order, but reordering the constants would change ordinal() and leave
     * value unchanged.
     */
    public enum Env
    {
        PRD(0),
        DEV(1),
        STG(2),
        PRE(3);

        private Env(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        public int value;
    }

    /**
     * These are the channelType codes held by OmaChannel; RTsmIfaceManager passes
     * OMA_LOGICAL_CHANNEL for every card command it sends.
     */
    public static final int OMA_BASIC_CHANNEL = 0;
    public static final int OMA_LOGICAL_CHANNEL = 1;
    public static final int MEDIA_ESE = 0; //embedded SE
    public static final int MEDIA_SD = 1;   //SD Card
    public static final int MEDIA_SIM = 2;   //SIM


    public static final String _ESE_TERMINAL = "eSE";
    public static final String _SD_TERMINAL = "SD";
    public static final String _UICC_TERMINAL = "SIM";


    public static final int AMSD_TYPE_SKMS = 0;
    public static final int AMSD_TYPE_SEMS = 1;
    public static final int AMSD_TYPE_UNKNOW = -1;


    public final static String AMSD_UNLOCK = "AMSD_UNLOCK";

    public final static String AMSD_LOCK = "AMSD_LOCK";


    public final static int SEMS_ACTION_TYPE_CREATE_SSD = 0;
    public final static int SEMS_ACTION_TYPE_DELETE_SSD = 1;
    public final static int SEMS_ACTION_TYPE_LOCK_SSD = 2;
    public final static int SEMS_ACTION_TYPE_UNLOCK_SSD = 3;


    public static final String SSD_CREATION = "SSD_CREATION";
    public static final String SSD_DELETION = "SSD_DELETION";




    /**
     * Composite actions join single action names with '-' in the order performed. For example,
     * ACTION_CREATE_AMSD_PUT_KEY_ARAC is "createAMSD" + "-" + "putKeyARACIns", and
     * ACTION_DELETE_AMSD_ARAC_SSD_CAP puts "destroy-" in front of ACTION_DELETE_AMSD_ARAC.
     */
    public final static String ACTION_CREATE_AMSD = "createAMSD";
    public final static String ACTION_DELETE_AMSD = "deleteAMSD";
    public final static String ACTION_LOCK_AMSD = "lockAMSD";
    public final static String ACTION_UNLOCK_AMSD = "unlockAMSD";
    public final static String ACTION_LOCK_UNLOCK_AMSD = "lockAMSD-unlockAMSD";
    public final static String ACTION_CREATE_AMSD_PUT_KEY_ARAC = "createAMSD-putKeyARACIns";
    public final static String ACTION_CREATE_AMSD_PUT_KEY_ARAC_INIT = "createAMSD-putKeyARACIns-init";
    public final static String ACTION_DELETE_AMSD_ARAC = "ARACDel-deleteAMSD";
    public final static String ACTION_DELETE_AMSD_ARAC_SSD_CAP = "destroy-ARACDel-deleteAMSD";


    public final static String ACTION_PUT_KEY = "putKey";
    public final static String ACTION_PUT_KEY_ARAC = "putKeyARACIns";
    public final static String ACTION_DELETE_ARAC = "ARACDel";
    public final static String ACTION_INIT = "init";
    public final static String ACTION_DESTROY = "destroy";
    public final static String ACTION_STATUS_CHECK = "statusCheck";


    /**
     * Constructor arguments run in this order: name, existence-check service id, AMSD AID, ARAC
     * AID, ARAC-in-SEMS flag, unlock service id, delete service id. This differs from the field
     * declaration order, so new entries must follow the constructor. Only CUP supplies an
     * existence-check service id; the others pass an empty string.
     */
    public enum TSM_AMSD_TYPE
    {
        CUP("CUP","1060003", "A0000003330053440121561126241000","A00000015141434C08",true,"1060005","1060006"),
        JJJ("JJJ", "","D1560001360101008888888800000001","A00000015141434CB3",false,"1450016","1450017"),
        SNB("SNB", "","A00000000353504200014501","A00000015141434C91",true,"1450012","1450013"),
        FUDAN("FUDAN", "","A000000003464D534854534D","A00000015141434C1B",false,"1450014","1450015"),
        SAMSUNG("SAMSUNG", "","A000000003464D534854534E","A00000015141434C2D",true,"1450018","1450019"),;

        public String value, existVerifyServId, amsdAid, aracAid, unlockServId, deleteServId;
        public boolean aracInSems;

        TSM_AMSD_TYPE(String value, String existVerifyServId,
                      String amsdAid, String aracAid, boolean aracInSems, String unlockServId,
                      String deleteServId)
        {
            this.value = value;
            this.existVerifyServId = existVerifyServId;
            this.amsdAid = amsdAid;
            this.aracAid = aracAid;
            this.aracInSems = aracInSems;
            this.unlockServId = unlockServId;
            this.deleteServId = deleteServId;

        }


        public String getValue() {
            return value;
        }

        public boolean isAracInSems() {
            return aracInSems;
        }

        public String getExistVerifyServId() {
            return existVerifyServId;
        }

        public String getAmsdAid() {
            return amsdAid;
        }

        public String getAracAid() {
            return aracAid;
        }

        public String getUnlockServId() {
            return unlockServId;
        }

        public String getDeleteServId() {
            return deleteServId;
        }

        /**
         * Scans the constants, comparing typeValue with each value through TextUtils.equals. Every
         * value here is non-null, so both a null name and an unmatched name return null, and
         * callers must check the result before using it.
         */
        public static TSM_AMSD_TYPE getAmsdType(String typeValue) {
            for(TSM_AMSD_TYPE x : TSM_AMSD_TYPE.values()) {
                if (TextUtils.equals(x.getValue(), typeValue))
                    return x;
            }
            return null;
        }

        /**
         * Runs the same scan as getAmsdType but returns the aracInSems flag. An unknown name
         * yields false, which cannot be told apart from a type whose flag is false, such as "JJJ".
         */
        public static boolean checkAracInSems(String typeValue)
        {
            for(TSM_AMSD_TYPE x : TSM_AMSD_TYPE.values())
            {
                if (TextUtils.equals(x.getValue(), typeValue))
                    return x.isAracInSems();
            }
            return false;
        }
    }

}
