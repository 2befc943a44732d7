/*
 * Holds the codes placed in RSDKResult: int result codes grouped by their leading digits, English
 * message texts, and string status codes. Parameter errors use 301000xx, general errors 300000xx,
 * agent errors 302000xx, SEMS errors 400000xx, and TSM and RTSM states 50, 51 and 52 million.
 * Several groups keep a value ending in 999999 for an undetermined answer, for example
 * UNKNOWN_ERROR 30999999 and TSM_AMSD_CREATE_UNKNOWN 51999999.
 */
package com.samsung.rtsm.iface;

public class ResultCode
{
    /**
     * Params error
     */
    public static final int PARAM_CONTEXT_NULL = 30100001;
    /**
     * Parameter codes count up from 30100001 in declaration order, so the next free value follows
     * PARAM_INVALID 30100007.
     */
    public static final int PARAM_INSTANCE_ID_NULL = 30100002;
    public static final int PARAM_COMMAND_NO_SUPPORT = 30100003;
    public static final int PARAM_CHANNEL_TYPE_NO_SUPPORT = 30100004;
    public static final int PARAM_CARD_INFO_TAGS_NO_SUPPORT = 30100005;
    public static final int PARAM_JSON_PARSE_FAILED = 30100006;
    public static final int PARAM_INVALID = 30100007;


    /**
     * SUCCESS & ERROR
     */
    public final static int SUCCESS = 0;
    /**
     * UNKNOWN_ERROR 30999999 is the catch-all that RTsmIfaceManager returns when an APDU exchange
     * fails or yields no result.
     */
    public final static int NETWORK_ERROR = 30000001;
    public final static int NFC_NOT_OPENED = 30000002;
    public static final int INIT_FAILED = 30000003;
    public static final int GET_CPLC_FAILED = 30000004;
    public static final int CREATE_AMSD_FAILED = 30000005;
    public static final int DELETE_AMSD_FAILED = 30000006;
    public static final int LOCK_AMSD_FAILED = 30000007;
    public static final int UNLOCK_AMSD_FAILED = 30000008;
    public final static int UNKNOWN_ERROR = 30999999;

    /**
     * SKMS Agent error
     */
    public final static int SKMS_AGENT_EXECUTE_ERROR = 30200005;//SKMS agent excute error
    /**
     * Agent codes are declared out of numeric order: 30200005 comes first, then 30200003,
     * 30200002, 30200001 and 30200004, so check the numbers before adding a new code.
     */
    public final static int SKMS_AGENT_MUST_UPDATE = 30200003;//Last version of SKMS agent is not installed
    public final static int SKMS_AGENT_NOT_UPDATE = 30200002;//SKMS agent version is not the last version, need update
    public final static int SKMS_AGENT_NOT_INSTAL = 30200001;//SKMS agent is not installed
    public final static int SKMS_AGENT_PROXY_ERROR = 30200004;//SKMS agent desn't support proxy
    /**
     * This is a String, not an int. callSKMSAgent compares the agent's reply with it, ignoring
     * case, and maps a match to SUCCESS, so this value never appears as a resultCode.
     */
    public static final String SKMS_AGENT_REQUEST_DONE = "00000001";

    /**
     * TSM
     */

    public final static int TSM_APPLET_NOT_EXIST = 50000001;//Applet未被创建
    /**
     * Equals SUCCESS (0), so a check against SUCCESS also matches this code, and the two cannot be
     * told apart by value.
     */
    public final static int TSM_APPLET_EXIST = 0;         //Applet已被创建
    public final static int TSM_APPLET_EXIST_UNKNOWN = 50999999;//Applet是否已被创建未可知

    //SEMS
    public final static int SEMS_SCRIPT_ERROR = 40000001;//获取SEMS 脚步出错
    public final static int SEMS_AMSD_ALREADY_CREATED = 40000002;//AMSD已经被创建，无需再次创建
    public final static int SEMS_SERVER_ERROR = 40000003;//SEMS 服务器异常
    public final static int SEMS_CLIENT_ERROR = 40000004;//SEMS 客户端异常
    public final static int SEMS_DOWNLOAD_ERROR = 40000005;//SEMS 下载脚本出错
    public final static int SEMS_EXECUTE_ERROR = 40000006;//SEMS 执行脚本发生异常
    public final static int SEMS_UPLOAD_ERROR = 40000007; //SEMS 上传APDU执行结果出错


    //RTSM
    public final static int TSM_AMSD_CREATE_NEED = 51000000;//AMSD需要创建
    public final static int TSM_AMSD_CREATE_NONEED = 51000001;//AMSD无需创建
    public final static int TSM_AMSD_CREATE_UNKNOWN = 51999999;//AMSD是否需要创建未知

    public final static int RTSM_AMSD_RECORD_EXIST = 52000000;//记录存在
    public final static int RTSM_AMSD_RECORD_AMSD_DELETED = 52000001;//记录存在，但AMSD已删除
    public final static int RTSM_AMSD_RECORD_NOT_EXIST = 52000002;//记录不存在
    public final static int RTSM_AMSD_RECORD_AMSD_CREATING = 52000003;//记录存在，AMSD正在创建
    public final static int RTSM_AMSD_RECORD_AMSD_CREATE_FAILED = 52000004;//记录存在，AMSD创建失败
    public final static int RTSM_AMSD_RECORD_EXIST_UNKNOWN = 52999999;//记录是否存在未知

    //RSDK
    public final static int RSDK_GET_CARD_INFO_FAIL = 60000001;//RSDK获取Card Info 出错

    //Error message description
    public final static String MSG_SUCCESS_AND_END = "success and end.";
    public final static String MSG_NETWORK_ERROR = "Network error!";
    public final static String MSG_NFC_SETTING_NOT_OPEN = "NFC Setting not open!";
    public final static String MSG_SERVER_ERROR = "Server error!";

    public final static String MSG_INIT_SUCCESS = "init success!";
    public final static String MSG_INIT_FAILED = "init failed!";
    public final static String MSG_INIT_FAILED_MODEL_IS_NULL = "model is null, init failed!";
    public final static String MSG_INIT_FAILED_CONTEXT_IS_NULL = "context is null, init failed!";
    public final static String MSG_INIT_FAILED_IMEI_IS_NULL = "imei is null, init failed!";

    //TSM
    public final static String MSG_TSM_AMSD_ALREADY_CREATED = "AMSD is already created";
    public final static String MSG_TSM_APPLET_EXIST = "Applet or AMSD exist!";
    public final static String MSG_TSM_APPLET_NOT_EXIST = "Applet or AMSD not exist!";
    public final static String MSG_TSM_APPLET_EXIST_UNKNOWN = "Applet or AMSD exist unknown!";


    /**
     * The two *_NETWORK_ERROR_TIMEOUT texts differ only in which server, RTSM or SEMS, they name
     * as returning null.
     */
    public final static String MSG_NETWORK_ERROR_TIMEOUT = "RTSM Server response null, Network Timeout or Server error!";
    public final static String MSG_SEMS_NETWORK_ERROR_TIMEOUT = "SEMS Server response null, Network Timeout or Server error!";
    public final static String MSG_SEMS_SCRIPT_EMPTY = "SEMS downloaded script is empty!";
    public final static String MSG_SEMS_JSON_ERROR = "SEMS Json decrypt error!";
    public final static String MSG_SEMS_SCRIPT_ERROR = "SEMS script error!";

    //Status indicate
    public static final String RTSM_RECODE_AMSD_CREATE_FAILED = "SSD_CREATE_FAILED";
    /**
     * The status strings carry an SSD_ prefix even though the constant names say AMSD, so compare
     * against the string values rather than the names.
     */
    public static final String RTSM_RECODE_AMSD_CREATING = "SSD_CREATING";
    public static final String RTSM_RECODE_AMSD_DELETED = "SSD_DELETED";
    public static final String RTSM_RECODE_AMSD_CREATED = "SSD_CREATED";
    public static final String RTSM_AMSD_NOT_EXISTED = "SPTSM3N2004";

    //SEMS code
    public static final String SEMS_CODE_AMSD_ALREADY_CREATED = "SEMS_2003";
    /**
     * Each of these strings is SEMS_ followed by four digits. They are separate from the int
     * SEMS_* codes above, so an int such as SEMS_AMSD_ALREADY_CREATED never equals a string such
     * as SEMS_CODE_AMSD_ALREADY_CREATED.
     */
    public static final String SEMS_CODE_SUCCESS = "SEMS_0000";
    public static final String SEMS_CODE_CLIENT_FAILED = "SEMS_3002";

}
