/*
 * Drives secure-element setup flows for one process by combining a remote RTSM server, a SEMS
 * script service, the SKMS and LCCM agents, and a local APDU handler. init records the device
 * identity, chooses mHostUri from the environment, creates the agents and the handler, and sets
 * mInitSuccess. startScript checks that init succeeded and that the network is up, reads the CPLC
 * if it is not yet known, and then runs each '-'-separated command through a SEMS script, an SKMS
 * job, or a looping HTTP exchange whose replies carry APDU batches. The direct methods execute one
 * batch, send an EOF batch and then close and release the channel. mCPLC and the singleton are
 * static, so every instance shares them, and releaseNFC clears both.
 */
package com.samsung.rtsm.iface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.rtsm.agent.LccmAgentManager;
import com.samsung.rtsm.agent.RequestParam;
import com.samsung.rtsm.agent.ResponseErrorChecker;
import com.samsung.rtsm.agent.SkmsAgentManager;
import com.samsung.rtsm.agent.RtsmRequestHelper;
import com.samsung.rtsm.agent.SemsScriptHelper;
import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.apdu.bean.Content;
import com.samsung.rtsm.apdu.oma.fundation.NfcObjectContainer;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.business.bean.SNBRequest;
import com.samsung.rtsm.business.bean.SamsungResponse;
import com.samsung.rtsm.core.apdu.BusinessApduHandler;
import com.samsung.rtsm.common.util.CryptoUtil;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.NetworkUtil;
import com.samsung.rtsm.base.exception.BusinessApduException;
import com.samsung.rtsm.base.log.ChannelLogger;
import com.samsung.rtsm.net.HttpUtil;
import com.samsung.rtsm.transcard.TransCardDetailInfo;
import com.samsung.rtsm.transcard.TransCardHelper;
import com.samsung.rtsm.transcard.TransCardHelperFactory;
import com.samsung.rtsm.vendor.VApdu;
import com.samsung.rtsm.vendor.VContent;
import com.quavotix.android.agent.SKMSData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonConverter;

/**
 * 
 * <p>Description: Base function for external interface
 * deactivateDESFire
 * init
 * exchangeAPDU
 * startScript
 *
 */
public class RTsmIfaceManagerBase {
	public final static String TAG = "";
	public final static String Version = "";
	
	/**
	 * Singleton slot filled lazily by getInstance. releaseNFC sets it back to null, so the next
	 * getInstance call builds a fresh manager that has no agents and mInitSuccess false.
	 */
	public static RTsmIfaceManager mRTsmIfaceMgr = null;
	
	public String mModel = null;
	public String mIMEI = null;
	/**
	 * Static, so every instance shares one value. It is set by init when a non-empty cplc is
	 * passed, or by getCplc when the agent returns an 84-character value that passes its pattern
	 * check. releaseNFC clears it. The SKMS jobs use its first 36 characters as the FC id.
	 */
	public static String mCPLC = null;
	/**
	 * Chosen from the environment in init and used as the prefix of every RTSM and SEMS request.
	 * releaseNFC leaves it unchanged.
	 */
	public String mHostUri = null;
	public String mVersion = null;
	
	/**
	 * init creates this and the two fields below only when they are null, so a second init reuses
	 * the existing agents and handler. releaseNFC releases all three and sets them to null.
	 */
	public SkmsAgentManager mSKMSAgentMgr = null;
	public LccmAgentManager mLccmAgentManager = null;
	public BusinessApduHandler mBusinessApdu = null;
	
	public Context mContext = null;
	/**
	 * Set to true only at the very end of a successful init, and reset by releaseNFC.
	 * checkDeviceEnv refuses to go on while it is false.
	 */
	public boolean mInitSuccess = false;

    /**
     * Creates the manager on first use and returns the same object after that, until releaseNFC
     * clears the slot.
     */
    public static RTsmIfaceManager getInstance() {
        if (mRTsmIfaceMgr == null) {
            mRTsmIfaceMgr = new RTsmIfaceManager();
        }
        return mRTsmIfaceMgr;
    }

	/**
	 * Returns null when init has not created the APDU handler, and otherwise returns whatever list
	 * the handler gives back. Each entry is logged; the list itself is passed on unchanged.
	 */
	public List<OmaChannel> getAllOpenedChannel() {
			List<OmaChannel> nfcObjectList = null;
			if (mBusinessApdu != null) {
				nfcObjectList = mBusinessApdu.getAllOpenedChannel();
			if (nfcObjectList != null) {
				DebugLogger.info("", "getAllOpenedChannel() size: " + nfcObjectList.size());
				for (OmaChannel oc : nfcObjectList) {
					DebugLogger.debug("", "item: " + oc);
				}
			} else {
				DebugLogger.info("", "getAllOpenedChannel() size: 0!");
			}
		}
		return nfcObjectList;
	}

    /**
     * The checks run in a fixed order: missing context, then failed init (both give 30000003),
     * then network availability (30000001), which is checked only when isCheckNetwork is true.
     * Every path replaces the starting code 30999999, and code 0 means all the checks passed.
     */
    private RSDKResult checkDeviceEnv(boolean isCheckNetwork) {
		DebugLogger.debug("", "checkDeviceEnv()");
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		if (mContext == null) {
			ret.setResultCode(30000003);
			ret.setResultMessage("context is null, init failed!");
			
			return ret;
		}
		
		if(mInitSuccess == false){
			ret.setResultCode(30000003);
			ret.setResultMessage("init failed!");
			
			return ret;
		}
		
		if(isCheckNetwork && (!NetworkUtil.isNetworkAvailable(mContext))){
			ret.setResultCode(30000001);
			ret.setResultMessage("Network error!");
			
			return ret;
		}
		
		ret.setResultCode(0);
		
		return ret;
	}
	
    /**
     * startScript is a scenario based interface
     *
     * @param instanceId
     * @param commands
     * @param channelType
     * @param amsdType
     * @param featureSetType
     * @return
     */
	public RSDKResult startScript(String instanceId, String commands,
								  int channelType, String amsdType, int featureSetType) {
		// Uses the same id as both the main and the cloud instance, so the closing step of the
		// full overload closes that one channel only once.
		return startScript(instanceId, instanceId, commands, channelType, amsdType, featureSetType);
	}

    /**
     * startScript is a scenario based interface.
     * Commands are separated by '-'; "init" and "destroy" run on cloudInstanceId,
     * all other commands run on mainInstanceId.
     */
	public RSDKResult startScript(String mainInstanceId, String cloudInstanceId,
									String commands, int channelType, String amsdType, int featureSetType) {
		DebugLogger.debug("RTime", "startScript " + commands + " start: " + System.currentTimeMillis());
        DebugLogger.info("", "startScript() mainInstanceId: " + mainInstanceId
				+ ", subInstanceId: " + cloudInstanceId
				+ ", commands: " + commands + ", channelType: " + channelType
				+ ", amsdType" + amsdType + ", featureSetType: " + featureSetType);
		DebugLogger.info("", "startScript()->Thread Name: " + Thread.currentThread().getName());
		DebugLogger.info("", "startScript()->Thread Id: " + Thread.currentThread().getId());
		
		// Every script needs the network. Any failure from checkDeviceEnv is returned as it is,
		// before the CPLC is read or any command runs.
		RSDKResult ret = checkDeviceEnv(true);
		if(ret.getResultCode() != 0) {
			return ret;
		}
		
		ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		// The CPLC is read lazily through verifyCPLC. On failure the message comes from calling
		// getCplc a second time, which sends one more agent request.
		if(mCPLC == null){
			if(!verifyCPLC()) {
		    	ret.setResultCode(30000004);
				ret.setResultMessage(getCplc().getResultMessage());
				
				return ret;
			}
		}

		// Example: "createAMSD-putKeyARACIns" gives the two commands {"createAMSD",
		// "putKeyARACIns"}, and a string with no '-' becomes a single command.
		String[] commandList;
		if(commands.contains("-")){
			commandList = commands.split("-");
		}else{
			commandList = new String[1];
			commandList[0] = commands;
		}

		// SEMS: 0 --> RTSM, 1 --> SEMS
		int semsEligb = -1;
		// semsEligb stays -1 when featureSetType is 1 and the eligibility check returns neither 0
		// nor 1. In that case the AMSD branches below send no request, so the step is judged on
		// the ret already held and fails with its step code.
		if(1 == featureSetType){
			ret = checkSemsEligbWithRetry(mainInstanceId);
			if(1 == ret.getResultCode()){
				semsEligb = 1;
			}else if(ret.getResultCode() == 0){
				semsEligb = 0;
			}
		}else{
			semsEligb = 0;
		}

		// Commands run in order. Any failing step breaks out of the whole loop, so the commands
		// after it never run. The result of the last step that ran is what the method returns.
		for(String cmd: commandList) {
			DebugLogger.info("", "startScript, cmd: " + cmd);
			if (cmd == null) {
				continue;
			}
			String currInstanceId;
			// Only "init" and "destroy" (case-insensitive) target the cloud instance. Every other
			// command targets the main instance.
			if("init".equalsIgnoreCase(cmd) || "destroy".equalsIgnoreCase(cmd)){
				currInstanceId = cloudInstanceId;
			}else{
				currInstanceId = mainInstanceId;
			}
			
			//ssd_creation
			if(cmd.equals("createAMSD")) { //SSD_CREATION
				// Only for the CUP AMSD type: 51000001 means the AMSD and any needed ARAC are
				// already present, so the whole script ends with success. 51999999 means the state
				// is unknown and becomes 30000005. Any other code, for example 51000000, goes on
				// to create the AMSD.
				if(TextUtils.equals(RSDKConstants.TSM_AMSD_TYPE.CUP.getValue(), amsdType)){
					ret = checkCreateAmsdNeeded(currInstanceId, amsdType, semsEligb);
					if(ret.getResultCode() == 51000001) {
						ret.setResultCode(0);
						ret.setResultMessage("AMSD is already created");
						DebugLogger.info("", "AMSD create end. already created by CUP");
						break;
					}else if(ret.getResultCode() == 51999999){
						ret.setResultCode(30000005);
						DebugLogger.info("", "createAMSD failed, result: " + ret);
						break;
					}
				}
				
				// With featureSetType 1, eligibility decides the route: 1 runs the SEMS script
				// flow, and 0 uses the RTSM parameters plus an SKMS job. Any other featureSetType
				// always uses the RTSM route.
				if(1 == featureSetType){
					if(1 == semsEligb){
						ret = requestSemsCreateAmsdOper(currInstanceId, amsdType);
					}else if(semsEligb == 0){
						String url = mHostUri + "";
						ret = requestRtsmWithRetry4AMSDOper(currInstanceId, url, "SSD_CREATION");
					}
				}else{
					String url = mHostUri + "";
					ret = requestRtsmWithRetry4AMSDOper(currInstanceId, url, "SSD_CREATION");
				}

				DebugLogger.info("", "createAMSD, result: " + ret);
				
				// After a successful creation the flow waits one second before the next command.
				// An interrupted sleep is only logged.
				if(ret.getResultCode() == 0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					ret.setResultMessage("success and end.");
				}else{
					// A network error (30000001) is passed to the caller unchanged. Every other
					// failure is reported as the step code for creation, 30000005.
					if(ret.getResultCode() == 30000001){
						break;
					}
					
					ret.setResultCode(30000005);
					break;
				}
			//ssd_deletion
			} else if (cmd.equals("deleteAMSD")) { //SSD_DELETION
				// Deletion uses SEMS operType 1, and its SEMS route can fall back to SKMS
				// attestation. Failures other than network errors become 30000006.
				if(1 == featureSetType){
					if(1 == semsEligb){
						ret = requestSemsOtherAmsdOper(currInstanceId, amsdType, 1);
					}else if(semsEligb == 0){
						String url = mHostUri + "";
						ret = requestRtsmWithRetry4AMSDOper(currInstanceId, url, "SSD_DELETION");
					}
				}else{
					String url = mHostUri + "";
					ret = requestRtsmWithRetry4AMSDOper(currInstanceId, url, "SSD_DELETION");
				}
				DebugLogger.info("", "deleteAMSD, result: " + ret);
				
				if(ret.getResultCode() == 0) {
					ret.setResultMessage("success and end.");
				}else{
					if(ret.getResultCode() == 30000001){
						break;
					}
					
					ret.setResultCode(30000006);
					break;
				}
				//lockAMSD
			} else if (cmd.equals("lockAMSD")) { //AMSD_LOCK
				// Locking uses SEMS operType 2 and the lockAMSD path on mHostUri. On success it
				// waits one second, and failures other than network errors become 30000007.
				if(1 == featureSetType){
					if(1 == semsEligb){
						ret = requestSemsOtherAmsdOper(currInstanceId, amsdType, 2);
					}else if(semsEligb == 0){
						ret = requestRtsmWithRetry4AMSDOper(currInstanceId, mHostUri + "/sptsm/v1.0/simple/lockAMSD", "AMSD_LOCK");
					}
				}else{
					ret = requestRtsmWithRetry4AMSDOper(currInstanceId, mHostUri + "/sptsm/v1.0/simple/lockAMSD", "AMSD_LOCK");
				}
				
				DebugLogger.info("", "lockAMSD, result: " + ret);

				if(ret.getResultCode() == 0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(ret.getResultCode() == 30000001){
						break;
					}
					
					ret.setResultCode(30000007);
					break;
				}
				//unlockAMSD
			} else if (cmd.equals("unlockAMSD")) { //AMSD_UNLOCK
				// Unlocking uses SEMS operType 3 and the unlockAMSD path. There is no pause after
				// success, and failures other than network errors become 30000008.
				if(1 == featureSetType){
					if(1 == semsEligb){
						ret = requestSemsOtherAmsdOper(currInstanceId, amsdType, 3);
					}else if(semsEligb == 0){
						ret = requestRtsmWithRetry4AMSDOper(currInstanceId, mHostUri + "/sptsm/v1.0/simple/unlockAMSD", "AMSD_UNLOCK");
					}
				}else{
					ret = requestRtsmWithRetry4AMSDOper(currInstanceId, mHostUri + "/sptsm/v1.0/simple/unlockAMSD", "AMSD_UNLOCK");
				}
				
				DebugLogger.info("", "unlockAMSD, result: " + ret);
				
				if(ret.getResultCode() != 0) {
					if(ret.getResultCode() == 30000001){
						break;
					}
					
					ret.setResultCode(30000008);
					break;
				}
			} else {
				// Any other command is sent to the RTSM server as a custom action
				try {
					DebugLogger.info("", "Custom cmd: " + cmd);
					// When the command equals the literal tested here, and SEMS applies to an AMSD
					// type whose ARAC lives in SEMS, the command is renamed putKey before it is
					// sent.
					if (cmd.equals("")) {
						if (1 == featureSetType &&
								RSDKConstants.TSM_AMSD_TYPE.checkAracInSems(amsdType) && 1 == semsEligb) {
							DebugLogger.info("", "switch cmd to only put key for SEMS");
							cmd = "putKey";
						}
					}
					// Runs the server-driven APDU exchange up to three times. Each attempt starts
					// a new session.
					ret = requestRtsmWithRetry4CustomOper(currInstanceId, cmd, channelType);
					DebugLogger.info("", "result: " + ret);
					
					if(ret.getResultCode() != 0) {
						if(ret.getResultCode() == 30000001){
							break;
						}
						
						// These mappings match the whole command string, not the single command,
						// so a failed custom step inside exactly these two scripts reports the
						// creation code or the deletion code.
						if("createAMSD-putKeyARACIns".equalsIgnoreCase(commands)){
							ret.setResultCode(30000005);
						}
						
						if("ARACDel-deleteAMSD".equalsIgnoreCase(commands)){
							ret.setResultCode(30000006);
						}
						
						break;
					}
				} finally {
					// release OMAChannel
					mBusinessApdu.releaseChannel(currInstanceId, channelType);
				}
			}
		}
		
		DebugLogger.debug("RTime", "startScript end: " + System.currentTimeMillis());
		
		// Close the channels used by the script
		closeChannel(mainInstanceId, channelType);
		if(!TextUtils.equals(mainInstanceId, cloudInstanceId)){
			closeChannel(cloudInstanceId, channelType);
		}
		
		return ret;
	}

	/**
	 * Runs the SEMS creation script (operType 0). For models listed here (compared in upper case),
	 * it then runs the deactivation batch on channel type 1. That batch's result is only logged;
	 * the SEMS result is what is returned.
	 */
	private RSDKResult requestSemsCreateAmsdOper(String instanceId, String amsdType) {
		RSDKResult ret;
		ret = requestSemsWithRetryAmsdOper(instanceId, amsdType, 0);
		List<String> deviceList = Arrays.asList(
				"",
				"",
				""
			);
		if(mModel != null && deviceList.contains(mModel.toUpperCase())) {
			DebugLogger.info("", "deactivateDESFire ret : " + deactivateDESFire(instanceId, 1).getResultCode());
		}
		return ret;
	}
	
	/**
	 * Tries the SEMS script first. On failure it looks up the AMSD type, runs SKMS attestation
	 * with the delete service id (operType 1) or the unlock service id (operType 3), and always
	 * sends a result notice with that attestation message. For operType 2 no service id is chosen,
	 * so attestation returns 30999999 without calling the agent.
	 */
	private RSDKResult requestSemsOtherAmsdOper(String instanceId, String amsdType, int operType) {
		RSDKResult ret;
		
		DebugLogger.info("", "first try with SEMS script");
		ret = requestSemsWithRetryAmsdOper(instanceId, amsdType, operType);
		
		//fail safe
		if(ret.getResultCode() != 0){
			// for delete and unlock AMSD, try with SKMS service
			DebugLogger.info("", "try with SKMS service");
			
			// An unknown AMSD type ends the fallback early and returns the failed SEMS result.
			RSDKConstants.TSM_AMSD_TYPE tsmAmsdType = RSDKConstants.TSM_AMSD_TYPE.getAmsdType(amsdType);
			if(tsmAmsdType == null){
				DebugLogger.error("", "requestSemsAmsdOper tsmAmsdType unknown");					
				return ret;			
			}

			String servId = null;
			String action = null;
			if (operType == 1) {
				servId = tsmAmsdType.getDeleteServId();
				action = "";
			} else if (operType == 3) {
				servId = tsmAmsdType.getUnlockServId();
				action = "";
			}
			ret = doDeviceAttestationWithRetry(servId);
			
			RequestParam requestParam = new RequestParam();
			requestParam.setFcId("0000");
			Map<String, String> headerMap = HttpUtil.buildHeaderMap(instanceId, mModel, mIMEI, mCPLC);
			resultNotifyWithRetry4AMSD(instanceId, action, headerMap, requestParam, ret.getResultMessage());					
		}
		
		return ret;
	}

	/**
	 * Has three phases: download the script, run it on the LCCM agent, then upload its outcome.
	 * The download and upload phases each try up to three times with 2-second pauses between
	 * attempts. The execute phase retries without a pause.
	 */
	private RSDKResult requestSemsWithRetryAmsdOper(String instanceId, String amsdType, int operType){
		RSDKResult result = new RSDKResult();
		RSDKResult scriptResult = new RSDKResult();
		
		//download
		int executionCount = 0;
		while(executionCount <= 2){
			result = SemsScriptHelper.downloadScript(mContext, instanceId,
											mHostUri, mModel, mIMEI, mCPLC, mVersion, operType);
			if(result.getResultCode() == 0){
				break;
			}else if(result.getResultCode() == 40000002){
				DebugLogger.info("", "SEMS AMSD is already created!");
				result.setResultCode(0);
				result.setResultMessage("SEMS_2003");
				
				return result;
			}
			
			DebugLogger.error("", "SEMS script download failed: " + executionCount + ", result: " + result);			
				if(executionCount < 2){
	                try {
	                    Thread.sleep(2000);
	                    DebugLogger.debug("", "Sleep 2s and try again!");
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
				}			
			executionCount++;
		}

		// After three failed downloads, any code other than 30000001 becomes 40000005, and the
		// script never runs.
		if(result.getResultCode() != 0){
			DebugLogger.error("", "SEMS script download error: " + result);
			if(30000001 != result.getResultCode()) {
				result.setResultCode(40000005);
			}			
			return result;
		}
		
		// execute
		executionCount = 0;
		while(executionCount <= 2) {
			// The downloaded script travels in the message of the download result.
			scriptResult = SemsScriptHelper.executeScript(mLccmAgentManager, result.getResultMessage());
			if(scriptResult.getResultCode() != 0) {
				DebugLogger.error("", "retry " + executionCount + " again execute script.");
				executionCount++;
			} else if (operType == 0 && RSDKConstants.TSM_AMSD_TYPE.checkAracInSems(amsdType)){
				DebugLogger.info("", "set SEMS execute result code to LCCM SUCCESS with ARAC");
				scriptResult.setResultCode(0x01);
				break;
			} else {
				break;
			}
		}
		
		//upload
		executionCount = 0;
		do{
			result = SemsScriptHelper.uploadScriptResult(mContext, instanceId, mHostUri, mModel, mIMEI, mCPLC, mVersion, operType, scriptResult);
			
			// The upload outcome is combined with the script outcome. A negative script code
			// always gives 40000006. Otherwise 0 gives SEMS_0000, 40000002 gives 0 with SEMS_2003,
			// 40000004 is kept, and any other failure becomes 40000007 (30000001 is kept) and is
			// retried.
			if(result.getResultCode() == 0){
				if(scriptResult.getResultCode() >= 0){
					result.setResultMessage("SEMS_0000");
				} else {
					result.setResultCode(40000006);
				}
				
				break;
			} else if(result.getResultCode() == 40000002){
				if(scriptResult.getResultCode() >= 0){
					result.setResultCode(0);
					result.setResultMessage("SEMS_2003");
				} else {
					result.setResultCode(40000006);
				}
				
				break;
			} else if(result.getResultCode() == 40000004){
				if(scriptResult.getResultCode() < 0){
					result.setResultCode(40000006);
				}
				
				break;
			} else {
				DebugLogger.error("", "SEMS upload result failed: " + executionCount + ", result: " + result);
				if(scriptResult.getResultCode() < 0){
					result.setResultCode(40000006);
				}else {		
					if(30000001 != result.getResultCode()) {
						result.setResultCode(40000007);
					} 
				}				
				if(executionCount < 2){
	                try {
	                    Thread.sleep(2000);
	                    DebugLogger.debug("", "Sleep 2s and try again!");
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
				}
			}			
			executionCount++;
		}while(executionCount <= 2);
		
		return result;
	}

	/**
	 * Tries the RTSM result notice up to three times, pausing 2 seconds between attempts but not
	 * after the last one, and returns the final result. Both callers in this class ignore the
	 * returned value.
	 */
	private RSDKResult resultNotifyWithRetry4AMSD(String instanceId, String action,
			Map<String, String> headerMap, RequestParam requestParam, String message) {
		RSDKResult ret = null;
		int executionCount = 0;
		while((++executionCount) <= 3){
			ret = RtsmRequestHelper.notifyResult(mContext, mHostUri,
															mCPLC, instanceId,
															requestParam.getFcId(), 
															action, message, 
															headerMap);
			if(ret.getResultCode() == 0){
				break;
			}
			
			DebugLogger.error("", "resultNotifyWithRetry4AMSD-->failed, try executionCount: " + executionCount + ", result: " + ret);
			
			if(executionCount == 3){
				break;
			}
			
			try {
				Thread.sleep(2000);
                DebugLogger.debug("", "Sleep 2s and try again!");
			} catch(Exception cause){
				cause.printStackTrace();
			}
		}
		
		return ret;
	}

    /**
     * Gets an FC id and service id from RTSM. An FC id of EOF means there is nothing to do and
     * returns 0. A missing id gives 30999999. Otherwise it runs SKMS job 101 with those ids and
     * maps the reply: the literal tested here gives 0, a network error gives 30000001, and
     * anything else gives 30999999. The server is notified with the raw reply whatever the
     * outcome.
     */
    private RSDKResult processAMSDOper(String instanceId, String requestUrl, String action) {
        DebugLogger.info("", "processAMSDOper, action: " + action);
        RSDKResult ret = new RSDKResult();
        String result = null;

        try {
            DebugLogger.debug("", "processAMSDOper: " + requestUrl.substring(requestUrl.lastIndexOf("simple"), requestUrl.length()));
            Map<String, String> headerMap = HttpUtil.buildHeaderMap(instanceId, mModel, mIMEI, mCPLC);
            RequestParam requestParam = RtsmRequestHelper.getRequestParamFromRtsm(mContext, instanceId, requestUrl, instanceId, mCPLC, headerMap);
            if ("EOF".equalsIgnoreCase(requestParam.getFcId())) {
                ret.setResultCode(0);
                return ret;
            }

            if (requestParam.getFcId() == null || requestParam.getServiceId() == null) {
                DebugLogger.error("", "getRequestParamFromRTSM failed: " + requestParam);
                ret.setResultCode(30999999);
                ret.setResultMessage(requestParam.getMessage());
                return ret;
            }

            SKMSData skmsData = new SKMSData();
            skmsData.mCmd = 101;
            skmsData.mServiceId = requestParam.getServiceId();
            skmsData.mFCId = requestParam.getFcId();
            result = mSKMSAgentMgr.requestJob(skmsData, true);

            DebugLogger.debug("", "_requestJobExecutor result is :" + result);
            if ("".equalsIgnoreCase(result)) {
                ret.setResultCode(0);
            } else {
                if (ResponseErrorChecker.isNetworkError(result)) {
                    ret.setResultCode(30000001);
                } else {
                    ret.setResultCode(30999999);
                }
            }
			ret.setResultMessage(result);
			resultNotifyWithRetry4AMSD(instanceId, action, headerMap, requestParam, result);
        } catch (Exception cause) {
            cause.printStackTrace();

            ret.setResultCode(30999999);
            ret.setResultMessage(cause.getMessage());
        }

        return ret;
    }

    /**
     * Starts a new session with a random UUID, the current time and a session key derived from
     * both, and posts a BOF request. Each reply's APDU batch runs on the handler, and the
     * handler's answer becomes the next request body. Example: BOF, then a reply with step 1, then
     * the handler's results posted back, and so on, until the server's next_step is EOF.
     */
    private RSDKResult processCustomActionOper(String instanceId, String action, int channelType) {
        DebugLogger.debug("RTime", "processCustomActionOper " + action + " start: " + System.currentTimeMillis());
        RSDKResult ret = new RSDKResult();
        String result = null;

        try {
            DebugLogger.info("", "processCustomActionOper, action: " + action);
            String uuid = UUID.randomUUID().toString();
            String msgTime = String.valueOf(System.currentTimeMillis());
            String key = CryptoUtil.generateSessionKey(msgTime, uuid);

            String jsonStr = "{\"session\": \"{UUID}\", \"current_step\": \"BOF\", \"instanceId\": \"{INSTANCEID}\", \"msgTime\": \"{MSGTIME}\", \"sessionKey\": \"{SESSIONKEY}\", \"action\": \"{ACTION}\" }"
                    .replace("{UUID}", uuid)
                    .replace("{SESSIONKEY}", key)
                    .replace("{MSGTIME}", msgTime)
                    .replace("{INSTANCEID}", instanceId)
                    .replace("{ACTION}", action);

            JsonConverter jsonConverter = new JsonConverter();
            Map<String, String> headerMap = HttpUtil.buildHeaderMap(instanceId, mModel, mIMEI, mCPLC);
            StringBuilder sb = new StringBuilder();
            for (String headerName : headerMap.keySet()) {
                sb.append(headerName + " : " + headerMap.get(headerName) + "\n");
            }

            String url = null;
            // The endpoint depends on whether the action is init or destroy.
            if ("init".equalsIgnoreCase(action) || "destroy".equalsIgnoreCase(action)) {
                url = mHostUri + "";
            } else {
                url = mHostUri + "";
            }

            String currentStep = "";
            // The loop also ends when the handler's own current_step is EOF. In that case the
            // server's EOF branch is not reached and ret stays as constructed.
            while (!"EOF".equalsIgnoreCase(currentStep)) {
                DebugLogger.debug("", "currentStep: " + currentStep);
                RSDKResult httpResult = HttpUtil.sendHttpPostWithOkHttp(mContext, url, jsonStr, headerMap);
                // A failed HTTP result is returned unchanged and skips the result mapping below. A
                // null body is reported as 30000001.
                if (httpResult.getResultCode() != 0) {
                    DebugLogger.error("", "Request server error: " + httpResult);
                    return httpResult;
                }
                result = httpResult.getResultMessage();

                if (result == null) {
                    ret.setResultCode(30000001);
                    ret.setResultMessage("RTSM Server response null, Network Timeout or Server error!");
                    return ret;
                }
                SamsungResponse samsungResponse = jsonConverter.fromJson(result, SamsungResponse.class);
                // A reply without response data ends the session: the server's code and message
                // are joined into the error message, and the channel is removed.
                if (samsungResponse.getRespData() == null) {
                    DebugLogger.error("", "getRespData is null: " + httpResult);
                    ret.setResultCode(30999999);
                    ret.setResultMessage(samsungResponse.getResultCode() + " - " + samsungResponse.getResultMessage());
                    mBusinessApdu.removeChannel(instanceId, channelType);
                    return ret;
                }
                if ("EOF".equalsIgnoreCase(samsungResponse.getRespData().getNext_step())) {
                    mBusinessApdu.removeChannel(instanceId, channelType);

                    // Apdu code "0000" gives success with the server's apdu message. Any other
                    // code, except the special pairing of action and code tested next, gives
                    // 30999999 with the message "code_msg".
                    if ("0000".equalsIgnoreCase(samsungResponse.getRespData().getApdu_code())) {
                        ret.setResultCode(0);
                        ret.setResultMessage(samsungResponse.getRespData().getApdu_msg());
                    } else {
                        if ("".equals(action) && samsungResponse.getRespData().getApdu_code().equalsIgnoreCase("")) {
                            ret.setResultCode(0);
                        } else {
                            ret.setResultCode(30999999);
                        }
                        ret.setResultMessage(samsungResponse.getRespData().getApdu_code() + "_" + samsungResponse.getRespData().getApdu_msg());
                    }
                    DebugLogger.info("", "exchangeAPDU -> EOF: \n " + jsonConverter.toJson(samsungResponse));
                    break;
                }
                ResponseData responseData = samsungResponse.getRespData();
                responseData.setChannelType(channelType);
                responseData.setInstanceId(instanceId);
                // The batch carries this channel type and instance, so the handler runs it on the
                // matching channel. The SNBRequest it returns decides whether the loop continues.
                SNBRequest SNBRequest = mBusinessApdu.execute(mContext, responseData);

                currentStep = SNBRequest.getCurrent_step();
                jsonStr = jsonConverter.toJson(SNBRequest);
                DebugLogger.info("", "exchangeAPDU" + "-> request: \n " + jsonConverter.toJson(samsungResponse) + "\n exchangeAPDU-> result: \n " + jsonStr);
            }
        } catch (BusinessApduException businessApduException) {
            DebugLogger.error("", "SamsungException: " + businessApduException.getMessage());
            businessApduException.printStackTrace();
            ret.setResultCode(30999999);
            ret.setResultMessage(businessApduException.getMessage());
        } catch (Exception e) {
            DebugLogger.error("", "Exception: " + e.getMessage());
            e.printStackTrace();
            ret.setResultCode(30999999);
            ret.setResultMessage(e.getMessage());
        }

		DebugLogger.debug("RTime", "processCustomActionOper end: " + System.currentTimeMillis());

		return ret;
	}

	/**
	 * Runs processAMSDOper at most twice, with one 2-second pause between attempts, and returns
	 * the last result.
	 */
	private RSDKResult requestRtsmWithRetry4AMSDOper(String instanceId, String requestUrl, String action) {
        RSDKResult ret = null;

        int executionCount = 0;
        while ((++executionCount) <= 2) {
            ret = processAMSDOper(instanceId, requestUrl, action);
            if (ret.getResultCode() == 0) {
                break;
            }
            DebugLogger.error("", "requestRtsmWithRetry-->failed, try executionCount: " + executionCount + ", result: " + ret);
            if (executionCount == 2) {
                break;
            }
            try {
                Thread.sleep(2000);
                DebugLogger.debug("", "Sleep 2s and try again!");
            } catch (InterruptedException e){
                e.printStackTrace();
            } catch (Exception cause) {
                cause.printStackTrace();
            }
        }
        return ret;
	}
	
	/**
	 * At most three attempts. The pause grows with the attempt count: 2 seconds after the first
	 * failure, 4 seconds after the second, and none after the third.
	 */
	private RSDKResult requestRtsmWithRetry4CustomOper(String instanceId, String action, int channelType) {
		RSDKResult ret = null;
		
		int executionCount = 0;
		while((++executionCount) <= 3){
			ret = processCustomActionOper(instanceId, action, channelType);
			if(ret.getResultCode() == 0){
				break;
			}
			
			DebugLogger.error("", "requestRtsmWithRetry-->failed, try executionCount: " + executionCount + ", result: " + ret);
			
			if(executionCount == 3){
				break;
			}
			
			try {
				Thread.sleep(2000*executionCount);
                DebugLogger.debug("", "Sleep 2s and try again!");
			} catch(InterruptedException e){
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Queries the AMSD record state from the RTSM server (amsdRecordCheck),
	 * then verifies the AMSD and, where needed, the ARAC on the secure element.
	 */
	public RSDKResult checkCreateAmsdNeeded(String instanceId, String amsdType, int semsEligb) {
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(51999999);
		DebugLogger.info("", "checkCreateAmsdNeeded tsmAmsdType: " + amsdType + " semsEligible:" + semsEligb);
		
		// 52999999 is kept only if the record check never runs. Otherwise resultCode holds the
		// last code the server returned.
		int resultCode = 52999999;
		//checkamsd
		int executionCount = 0;
		//check amsd recode state with retry
		while(executionCount < 2){
			Map<String, String> headerMap = HttpUtil.buildHeaderMap(instanceId, mModel, mIMEI, mCPLC);
			ret = RtsmRequestHelper.checkAmsdRecord(mContext, instanceId, 
											          mHostUri + "/sptsm/v1.0/simple/amsdRecordCheck",
															  mCPLC, headerMap);					
			resultCode = ret.getResultCode();
			if(resultCode == 52000000 ||
					resultCode == 52000001 || 
					resultCode == 52000003 ||
					resultCode == 52000004 ||
					resultCode == 52000002){
				break;
			}						
			
			DebugLogger.error("", "get RTSM AMSD record state failed: " + executionCount + ", result: " + ret);
			
			if(executionCount < 2){
                try {
                    Thread.sleep(2000);
                    DebugLogger.debug("", "Sleep 2s and try again!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}
			executionCount++;
		}
	
		//check Applet or AMSD state with retry
		if(resultCode == 52000002 ||
				resultCode == 52000001 || 
				resultCode == 52000003 || 
				resultCode == 52000004){
			RSDKResult amsdResult = checkAMSDStateWithRetry(instanceId, amsdType, semsEligb);
			if(amsdResult.getResultCode() == 0){
				if(resultCode == 52000003 || 
						resultCode == 52000004) {
					RSDKResult aracResult = checkARACStateWithRetry(instanceId, amsdType);					
					if(aracResult.getResultCode() != 0){
						if(aracResult.getResultCode() == 50000001){
							ret.setResultCode(51000000);
						} else {
							ret.setResultCode(51999999);
						}
					} else { //SUCCESS
						ret.setResultCode(51000001); 
					}
				} else{
					ret.setResultCode(51000001); 
				}			
			}else{
				if(amsdResult.getResultCode() == 50000001){
						ret.setResultCode(51000000);
				} else {
					ret.setResultCode(51999999);	
				}
			}
		} else if(resultCode == 52000000) { // non install amsd 
			ret.setResultCode(51000000);			
		}
		
		DebugLogger.info("", "checkCreateAmsdNeeded result: " + ret.toString());   
		return ret;
	}

	/**
	 * Reads the CPLC lazily, just as startScript does. An unknown AMSD type returns 50999999 right
	 * away. Up to two attempts are made, stopping on 0 (present) or 50000001 (absent).
	 */
	public RSDKResult checkAMSDStateWithRetry(String instanceId, 
			                                                  String amsdType, int semsEligb) {
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(50999999);
		ret.setResultMessage("Applet or AMSD exist unknown!");
		DebugLogger.info("", "checkAMSDCreated, tsmAmsdType: " + amsdType + 
											 " semsEligible:" + semsEligb);	
				
		if(mCPLC == null){
			if(!verifyCPLC()) {
		    	ret.setResultCode(30000004);
				ret.setResultMessage(getCplc().getResultMessage());
				
				return ret;
			}
		}
		
		RSDKConstants.TSM_AMSD_TYPE tsmAmsdType = RSDKConstants.TSM_AMSD_TYPE.getAmsdType(amsdType);
		if(tsmAmsdType == null){
			return ret;
		}
		
		int executionCount = 0;
		while(executionCount < 2){
			// CUP without SEMS eligibility asks SKMS through the exist-verify service. Every other
			// case selects the AMSD AID on the card over channel type 1.
			if(semsEligb == 0 && RSDKConstants.TSM_AMSD_TYPE.CUP.equals(tsmAmsdType)) {
				ret = checkAppletStateWithSKMS(RSDKConstants.TSM_AMSD_TYPE.CUP.getExistVerifyServId());
			} else {
				ret = checkAppletState(instanceId, tsmAmsdType.getAmsdAid(), 1);
			}
			if(ret.getResultCode() == 0 
					|| 50000001 == ret.getResultCode()){
				break;
			}
			DebugLogger.error("", "check AMSD Created state failed: " + executionCount + ", result: " + ret);
			if(executionCount < 2){
                try {
                    Thread.sleep(2000);
                    DebugLogger.debug("", "Sleep 2s and try again!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}			
			executionCount++;
		}		
		
		DebugLogger.info("", "checkAMSDCreated, result is :" + ret.getResultMessage());
		return ret;
	}
	
	/**
	 * Same retry pattern as the AMSD check, but always by APDU, using the ARAC AID of the AMSD
	 * type on channel type 1.
	 */
	public RSDKResult checkARACStateWithRetry(String instanceId, 
			String amsdType) {
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(50999999);
		ret.setResultMessage("Applet or AMSD exist unknown!");
		DebugLogger.info("", "checkARACCreated, tsmAmsdType: " + amsdType);	
		
		RSDKConstants.TSM_AMSD_TYPE tsmAmsdType = RSDKConstants.TSM_AMSD_TYPE.getAmsdType(amsdType);
		if(tsmAmsdType == null){
			return ret;			
		}
		
		int executionCount = 0;
		while(executionCount < 2){					
			ret = checkAppletState(instanceId, tsmAmsdType.getAracAid(), 1);
			if(ret.getResultCode() == 0 
					|| 50000001 == ret.getResultCode()){
				break;
			}
			DebugLogger.error("", "check ARAC Created state failed: " + executionCount + ", result: " + ret);
			if(executionCount < 2){
                try {
                    Thread.sleep(2000);
                    DebugLogger.debug("", "Sleep 2s and try again!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}			
			executionCount++;
		}

		DebugLogger.info("", "checkARACCreated, result is :" + ret.getResultMessage());
		return ret;
	}
	
	/**
	 * Runs SKMS job 101 with the first 36 characters of mCPLC as FC id, so mCPLC must be at least
	 * that long, because the substring call sits outside the try. A null reply keeps 50999999. A
	 * reply equal to the first literal gives 0, one with the prefix gives 50000001, and any other
	 * reply gives 50999999.
	 */
	private RSDKResult checkAppletStateWithSKMS(String servId) {
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(50999999);
		ret.setResultMessage("Applet or AMSD exist unknown!");
		
		SKMSData skmsData = new SKMSData();
		skmsData.mCmd = 101;
		skmsData.mServiceId = servId;
		skmsData.mFCId = mCPLC.substring(0, 36);
		DebugLogger.info("", "checkAppletStateWithSKMS, serviceId: " + servId);
		try {
			String result = mSKMSAgentMgr.requestJob(skmsData, true);
			if(result != null) {
				if("".equalsIgnoreCase(result)) {
					ret.setResultCode(0);
					ret.setResultMessage("Applet or AMSD exist!");
				} else {
					if(result.startsWith("")) {
						ret.setResultCode(50000001);
						ret.setResultMessage("Applet or AMSD not exist!");
					} else if (ResponseErrorChecker.isNetworkError(result)) {
						ret.setResultCode(50999999);
						ret.setResultMessage("Network error!");
					} else {
						ret.setResultCode(50999999);
						ret.setResultMessage("Applet or AMSD exist unknown!");
					}
				}
			}
		} catch(Exception cause){
			cause.printStackTrace();
			ret.setResultMessage(cause.getMessage());
		}
		
		DebugLogger.info("", "checkAppletStateWithSKMS, result is :" + ret.getResultMessage());
		return ret;
	}
	
	
	/**
	 * Check applet is already exist
     * @param instanceId
     * @param aid
     * @param channelType
     * @return Success return OK, else return other message
     */
	public RSDKResult checkAppletState(String instanceId, String aid, 
											                            int channelType) {
		JsonConverter jsonConverter = new JsonConverter();
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(50999999);
		ret.setResultMessage("Applet or AMSD exist unknown!");
		// An empty aid returns 50999999 without opening a channel.
		if(TextUtils.isEmpty(aid)){
			return ret;
		}

		List<Command> commandLst = new ArrayList<Command>();
		String session = UUID.randomUUID().toString();
		DebugLogger.info("", "checkAppletState, instanceId: " + instanceId + 
											 "" + aid +
											 ", channelType: " + channelType);
		try {
			String selectHeader = "";
			// The length format receives the byte count of a hex string, which is its length
			// divided by 2. For example, a 16-character AID gives 8. The second command also wraps
			// the AID part in its own length and ends with "00".
			selectHeader += String.format("", AidConstants.AID_DATA.length() / 2);
			selectHeader += AidConstants.AID_DATA;
			
			String checkAIDHeader = "";
			checkAIDHeader += String.format("", aid.length() / 2);
			checkAIDHeader += aid;
			checkAIDHeader = "" + String.format("", checkAIDHeader.length() / 2) + checkAIDHeader + "00";
			commandLst.add(new Command(0, selectHeader, ".*9000$"));
			commandLst.add(new Command(1, checkAIDHeader, ""));
			
			ResponseData requestData = new ResponseData();
			requestData.setNext_step("1");
			requestData.setSession(session);
			requestData.setChannelType(channelType);
			requestData.setInstanceId(instanceId);
			requestData.setCommands(commandLst);
			
			try {
				com.samsung.rtsm.business.bean.SNBRequest exeResult = mBusinessApdu.execute(mContext, requestData);
				String exeResultStr = jsonConverter.toJson(exeResult);
				DebugLogger.info("", "exeResultStr: " + exeResultStr);
	            Content content = exeResult.getCommand_results();
	            // With no command results, the method returns early. No EOF batch is sent and no
	            // channel is closed, but the finally block still releases the channel.
	            if (content == null) {
	                DebugLogger.error("", "checkAppletState failed, content is null");
	                
	                return ret;
	            }
	            List<Command> results = content.getResults();
	            do{
	                // Only a batch that succeeded counts. The first result whose command has the
	                // prefix tested here decides the state: a response ending in 9000 means
	                // present (0), and anything else means absent (50000001).
	                if (content.getSucceed() && results != null) {
	                    for (Command cmdItem : results) {
	                        if (cmdItem.getCommand().startsWith("")) {
	                        	if(cmdItem.getResult().endsWith("9000")) {
	                        		ret.setResultCode(0);
	                        		ret.setResultMessage("Applet or AMSD exist!");
	                        	} else {
	                        		ret.setResultCode(50000001);
	                        		ret.setResultMessage("Applet or AMSD not exist!");
	                        	}
	                        	break;
	                        }
	                    }
	                }                
	            }while(false);
	            
				// An empty EOF batch in the same session ends the exchange before the channel is
				// closed. A BusinessApduException closes the channel and keeps the code 50999999.
				requestData = new ResponseData();
				requestData.setCommands(new ArrayList<Command>());
				requestData.setNext_step("EOF");
				requestData.setSession(session);
				requestData.setChannelType(channelType);
				requestData.setInstanceId(instanceId);
				
				mBusinessApdu.execute(mContext, requestData);
				closeChannel(instanceId, channelType);

				DebugLogger.info("", "checkAppletState, result is :" + ret.getResultMessage());
			} catch (BusinessApduException businessApduException) {
				businessApduException.printStackTrace();
				closeChannel(instanceId, channelType);
			}
		} finally {
			//release channel
			mBusinessApdu.releaseChannel(instanceId, channelType);
		}  	 
		
		return ret;
	}
	
	/**
	 * Selects AidConstants.AID_DATA and sends one fixed command, both of which must end in 9000.
	 * Code 0 only when the handler reports the whole batch as succeeded. The EOF, close and
	 * release steps follow the same pattern as checkAppletState.
	 */
	public RSDKResult deactivateDESFire(String instanceId, int channelType) {
		JsonConverter jsonConverter = new JsonConverter();
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		List<Command> commandLst = new ArrayList<Command>();
		String session = UUID.randomUUID().toString();
		DebugLogger.info("", "deactivateDESFire instanceId: " + instanceId + ", channelType: " + channelType);
		try {
			String selectHeader = "";
			selectHeader += String.format("", AidConstants.AID_DATA.length() / 2);
			selectHeader += AidConstants.AID_DATA;
			
			commandLst.add(new Command(0, selectHeader, ".*9000$"));
			commandLst.add(new Command(1, "", ".*9000$"));
			
			ResponseData requestData = new ResponseData();
			requestData.setNext_step("1");
			requestData.setSession(session);
			requestData.setChannelType(channelType);
			requestData.setInstanceId(instanceId);
			requestData.setCommands(commandLst);

			try {
				com.samsung.rtsm.business.bean.SNBRequest exeResult = mBusinessApdu.execute(mContext, requestData);
				String exeResultStr = jsonConverter.toJson(exeResult);
				DebugLogger.info("", "exeResultStr: " + exeResultStr);
				Content content = exeResult.getCommand_results();
				do{
					if(content == null || !content.getSucceed()){
						break;
					}
					
					ret.setResultCode(0);
				}while(false);
				
				requestData = new ResponseData();
				requestData.setCommands(new ArrayList<Command>());
				requestData.setNext_step("EOF");
				requestData.setSession(session);
				requestData.setChannelType(channelType);
				requestData.setInstanceId(instanceId);
				mBusinessApdu.execute(mContext, requestData);
				closeChannel(instanceId, channelType);
			} catch (BusinessApduException businessApduException) {
				businessApduException.printStackTrace();
				closeChannel(instanceId, channelType);
			}
		} finally {
			//release channel
			mBusinessApdu.releaseChannel(instanceId, channelType);
		}  	 
		
		return ret;
	}
	
	/**
	 * Runs SKMS job 108 with the service id and the first 36 characters of mCPLC, trying up to
	 * twice with a pause after each failure. A null service id returns 30999999 at once. A
	 * 30000001 from the first attempt is not reset if the second attempt fails in another way.
	 */
	public RSDKResult doDeviceAttestationWithRetry(String serviceId) {
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		DebugLogger.info("", "doDeviceAttestationWithRetry serviceId:" + serviceId);
		if(serviceId == null)
			return ret;
		
		String result = null;
		int executionCount = 0;
		while(executionCount < 2){
			SKMSData skmsData = new SKMSData();
			skmsData.mCmd = 108;
			skmsData.mServiceId = serviceId;
			skmsData.mFCId = mCPLC.substring(0, 36);

			result = mSKMSAgentMgr.requestJob(skmsData, true);
			DebugLogger.debug("", "requestJobExecutor result is :" + result);
			if("".equalsIgnoreCase(result)) {
				ret.setResultCode(0);
			} else {
				if (ResponseErrorChecker.isNetworkError(result)) {
					ret.setResultCode(30000001);
				}
			}
			
			ret.setResultMessage(result);
			
			if(0 == ret.getResultCode()){
				break;
			}
			
			DebugLogger.error("", "doDeviceAttestationWithRetry failed: " + executionCount + ", result: " + ret);
				
			if(executionCount < 2){
                try {
                    Thread.sleep(2000);
                    DebugLogger.debug("", "Sleep 2s and try again!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}			
			executionCount++;
		}
		
		DebugLogger.info("", "doDeviceAttestationWithRetry, result is :" + ret.getResultMessage());
		return ret;
	}	

	/*****************Reference SDK interfaces*****************/
    /**
     * This is used to initialize the sdk.
     *
     * @param appContext
     * @param model
     * @param imei
     * @param env
     * @param cplc
     * @return initialize result
     **/
	public RSDKResult init(Context appContext, String model, String imei, RSDKConstants.Env env, String cplc) {
		// Passes a null version, so init reads versionName from the app's package.
		return init(appContext, model, imei, env, cplc, null);
	}

	/*****************Reference SDK interfaces*****************/
    /**
     * This is used to initialize the sdk.
     *
     * @param appContext
     * @param model
     * @param imei
     * @param env
     * @param cplc
     * @param version
     * @return initialize result
     **/
	public RSDKResult init(Context appContext, String model, String imei, RSDKConstants.Env env, String cplc, String version) {
		DebugLogger.debug("RTime", "init start: " + System.currentTimeMillis());
		DebugLogger.info("", "");
		DebugLogger.info("", "startScript()->Thread Name: " + Thread.currentThread().getName());
		DebugLogger.info("", "startScript()->Thread Id: " + Thread.currentThread().getId());
		
		// PRD turns both loggers off. Every other environment, null included, turns them on.
		if(RSDKConstants.Env.PRD == env){
			ChannelLogger.setLogSwitch("shutdown");
			DebugLogger.debug("", "init(), appContext: " + appContext + ", Env: " + env
					+ "" + cplc);
			DebugLogger.setDebugMode(false);			
		}else{
			ChannelLogger.setLogSwitch("open");
			DebugLogger.debug("", "init(), appContext: " + appContext + ", imei: " + imei + ", Env: " + env
					+ "" + cplc);			
			DebugLogger.setDebugMode(true);
		}
		
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		// A null context is the only check with code 30100001. The context is stored before the
		// model and IMEI checks run, so a later failure still leaves mContext set.
		if(appContext == null){
			ret.setResultCode(30100001);
			ret.setResultMessage("context is null, init failed!");
			
			return ret;
		}
		
		mContext = appContext;
		
		if(model == null || "".equals(model)){
			ret.setResultCode(30000003);
			ret.setResultMessage("model is null, init failed!");
			
			return ret;
		}
		mModel = model;
		
		// An explicit version wins. Otherwise the package's versionName is used, and "1.0.0" is
		// the fallback when neither gives a value.
		if (TextUtils.isEmpty(version)) {
			PackageManager packageManager = mContext.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				if (packageInfo != null) {
					DebugLogger.info("", "version : " + packageInfo.versionName);
					mVersion = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException ex) {
				DebugLogger.error("", ex.getMessage());
			}
		} else {
			mVersion = version;
		}
		if (mVersion == null) {
			mVersion = "1.0.0";
		}

		if(imei == null || "".equals(imei)){
			ret.setResultCode(30000003);
			ret.setResultMessage("imei is null, init failed!");
			
			return ret;
		}
		mIMEI = imei;
		
		// An empty or null cplc leaves the shared mCPLC as it was, so a value from an earlier init
		// or getCplc stays in use.
		if (cplc != null && !"".equals(cplc)) {
			mCPLC = cplc;
		}
		
		try {
			if(mSKMSAgentMgr == null){
				mSKMSAgentMgr = new SkmsAgentManager();
				mSKMSAgentMgr.init(mContext);
			}

			if(mLccmAgentManager == null){
				mLccmAgentManager = new LccmAgentManager();
				mLccmAgentManager.init(mContext);
			}
			
			if(mBusinessApdu == null){
				mBusinessApdu = new BusinessApduHandler();
			}		
			
			ret.setResultCode(0);
			ret.setResultMessage("init success!");
			
			// A null env selects the same host as DEV. The host is set after code 0 is written,
			// and mInitSuccess is set only once all of this step has finished. An exception here
			// gives 30000003 and leaves mInitSuccess as it was before.
			if(RSDKConstants.Env.DEV == env || env == null){
				mHostUri = "https://api-dev.example";
			}else if(RSDKConstants.Env.STG == env){
				mHostUri = "https://api-stg.example";
			}else if(RSDKConstants.Env.PRE == env){
				mHostUri = "https://api-pre.example";
			}else if(RSDKConstants.Env.PRD == env){
				mHostUri = "https://api.example";
			}
			
			DebugLogger.info("", "HostUri: " + mHostUri);
			
			mInitSuccess = true;
		} catch (Exception cause) {
			DebugLogger.error("", "init() failed! \n" + cause.getMessage());
			
			cause.printStackTrace();
			ret.setResultCode(30000003);
			ret.setResultMessage(cause.getMessage());			
		}
		
		DebugLogger.debug("RTime", "init end: " + System.currentTimeMillis());
		
		return ret;
	}
	
    /**
	 * This is to release the NFC connection
     * @return
     */
	public RSDKResult releaseNFC() {		
		// Releases the handler first, then the two agents, then clears the identity fields, the
		// shared CPLC and the singleton. mHostUri and mVersion are kept. If a release throws, the
		// fields after it stay set and the code remains 30999999.
		DebugLogger.info("", "releaseNFC()");
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		try {
			if(mBusinessApdu != null) {
				mBusinessApdu.release();
				mBusinessApdu = null;
			}
			
			if(mSKMSAgentMgr != null) {
				mSKMSAgentMgr.release();
				mSKMSAgentMgr=null;
			}
			
			if(mLccmAgentManager != null) {
				mLccmAgentManager.release();
				mLccmAgentManager = null;
			}

			mCPLC = null;
			mModel = null;
			mIMEI = null;
			mContext = null;
			mInitSuccess = false;
			mRTsmIfaceMgr = null;
			
			ret.setResultCode(0);
		} catch (Exception cause) {
			DebugLogger.error("", "releaseNFC() occurs exception!");
			
			ret.setResultMessage(cause.getMessage());
			cause.printStackTrace();
		}
		
		return ret;
	}
	
    /**
     * Sends the APDU request json and returns the next request as json.
     *
     * @param instanceId
     * @param requestAPDU
     * @param channelType
     * @return
     */
	public RSDKResult exchangeAPDUbyJson(String instanceId, String requestAPDU, int channelType){
		// Needs init to have created the handler. The request JSON goes straight to the handler. A
		// null result or a current step of EOF sets the end flag and releases the channel. Only
		// BusinessApduException is caught: it releases the channel and gives 30999999.
		RSDKResult ret = new RSDKResult();
		DebugLogger.debug("", "exchangeAPDUbyJson()");

		DebugLogger.info("", "exchangeAPDUbyJson()->Thread Name: " + Thread.currentThread().getName());
		DebugLogger.info("", "exchangeAPDUbyJson()->Thread Id: " + Thread.currentThread().getId());
		DebugLogger.info("", "exchangeAPDUbyJson()->instanceId: " + instanceId);
		DebugLogger.info("", "exchangeAPDUbyJson()->apduJsonParam: " + requestAPDU);
		DebugLogger.info("", "exchangeAPDUbyJson()->channelType: " + channelType);
		
		try {
			NfcObjectContainer.getInstance().getContainerSize();

			SNBRequest result = mBusinessApdu.exchangeApdu(mContext, requestAPDU,
													instanceId, channelType);	
			NfcObjectContainer.getInstance().getContainerSize();
			getAllOpenedChannel();
			if(result == null) {
				ret.setEndFlag(true);
				mBusinessApdu.releaseChannel(instanceId, channelType);
			} else if("EOF".equalsIgnoreCase(result.getCurrent_step())){
				ret.setEndFlag(true);
				//release channel
				mBusinessApdu.releaseChannel(instanceId, channelType);
			}else{
				ret.setEndFlag(false);
			}
			
			String requestJson = new JsonConverter().toJson(result);
			ret.setResultCode(0);
			ret.setResultMessage(requestJson);			
		}catch (BusinessApduException businessApduException) {
			mBusinessApdu.releaseChannel(instanceId, channelType);
			businessApduException.printStackTrace();
			
			ret.setResultCode(30999999);
			ret.setResultMessage(businessApduException.getMessage());
			
			DebugLogger.info("", "exchangeAPDUbyJson()-Exception: " + businessApduException.getMessage());
		}
		
		DebugLogger.info("", "exchangeAPDUbyJson()->result: " + ret);
		
		return ret;	
	}

    /**
     * Send apdu and receive response
     * @param instanceId
     * @param apduJsonParam json result from heigou server
     * @param channelType
     * @return
     */
	public RSDKResult exchangeAPDUbyJson2Heigou(String instanceId, String apduJsonParam,
			int channelType, int apduCount) {
		DebugLogger.debug("", "");
		DebugLogger.info("", "" + Thread.currentThread().getName());
		DebugLogger.info("", "" + Thread.currentThread().getId());
		DebugLogger.info("", "" + instanceId);
		DebugLogger.info("", "" + apduJsonParam);
		DebugLogger.info("", "exchangeAPDUbyJson2Heigou()->channelType: " + channelType);
		DebugLogger.info("", "" + apduCount);
		
		RSDKResult ret = new RSDKResult();
		try {
			JSONObject jsonObject = new JSONObject(apduJsonParam);
			Log.e("", "apduJsonParam apduCount: " + jsonObject.getInt(""));
			VContent vContent = new VContent();
			vContent.setApduCount(apduCount);
			String transactionid = (String) jsonObject.get("transactionid");
			vContent.setTransactionid(transactionid);
			JSONArray jArray = jsonObject.getJSONArray("");
			List<VApdu> apduList = new LinkedList<VApdu>();
			// The apduCount argument, not the count inside the JSON, decides how many entries are
			// read. An array with fewer entries throws JSONException, which gives 30999999.
			for(int i = 0; i < apduCount; i++) {
				JSONObject json = jArray.getJSONObject(i);
				VApdu apdu = new VApdu();
				apdu.setApduNo(json.getString(""));
				apdu.setApduContent(json.getString("apduContent"));
				apdu.setApduStatus(json.getString("apduStatus"));
				apduList.add(apdu);
			}
			vContent.setApduList(apduList);
			Log.e("", "-vContent->main: " + vContent);
			
			ResponseData responseData = new ResponseData();
			responseData.setChannelType(channelType);
			responseData.setInstanceId(instanceId);
			if(vContent.getTransactionid() != null){
				responseData.setSession(vContent.getTransactionid());
			}
			DebugLogger.info("", "" + vContent.toString());
			DebugLogger.info("", "" + vContent.getApduCount());
			
			// A count of 0 sends an EOF step with no commands. Otherwise next_step is the count as
			// text, for example "3".
			if(apduCount == 0) {
				responseData.setNext_step("EOF"); 
			} else {
				responseData.setNext_step("" + vContent.getApduCount());
				List<Command> cmds = new ArrayList<Command>();
					List<VApdu> apdus = vContent.getApduList();
					if(apdus != null) {
						for(VApdu apdu: apdus) {
							Command cmd = new Command();
							cmd.setIndex(Integer.parseInt(apdu.getApduNo()));
							if (apdu.getApduStatus() != null) {
								// A status containing '|' becomes an alternation. For example,
								// "9000|6310" gives ".*(9000|6310)$", while a single "9000" gives
								// ".*9000$". A non-numeric apduNo throws NumberFormatException,
								// which is not caught here.
								cmd.setChecker(apdu.getApduStatus().contains("|") ? 
										".*(" + apdu.getApduStatus() + ")$" : 
											".*" + apdu.getApduStatus() + "$");
							}
							cmd.setCommand(apdu.getApduContent());
							cmds.add(cmd);
						}
					}
				responseData.setCommands(cmds);
			}

			SNBRequest result = mBusinessApdu.execute(mContext, responseData);
			getAllOpenedChannel();
			
			DebugLogger.info("", "exchangeAPDUbyJson2Heigou()->getCurrent_step: " + result.getCurrent_step());
			if("EOF".equalsIgnoreCase(result.getCurrent_step())) {
				ret.setEndFlag(true);
				closeChannel(instanceId, channelType);
			}else{
				ret.setEndFlag(false);
			}

			do{
	        	if(result == null || result.getCommand_results() == null)
	        		break;
	            List<Command> apdus = result.getCommand_results().getResults();
	
	    		List<VApdu> resultApduList = vContent.getApduList();
	    		// Results are copied back only when the input list has at least as many entries as
	    		// the handler returned. Otherwise the returned JSON keeps the original APDU
	    		// contents.
	    		if(apdus == null || resultApduList == null || resultApduList.size() < apdus.size()) {
	    			break;
	    		}
	    		
	    		for(int i = 0; i < apdus.size(); i++) {
	    			Command cmd = apdus.get(i);
	    			resultApduList.get(i).setApduContent(cmd.getResult());
	    		}
			} while(false);

			String requestJson = new JsonConverter().toJson(vContent);
			ret.setResultCode(0);
			ret.setResultMessage(requestJson);
		}catch (BusinessApduException businessApduException) {
			businessApduException.printStackTrace();
			
			ret.setResultCode(30999999);
			ret.setResultMessage(businessApduException.getMessage());
			
			DebugLogger.error("", "exchangeAPDUbyJson()-Exception: " + businessApduException.getMessage());
		}catch (JSONException jsonException) {
			jsonException.printStackTrace();
	
			ret.setResultCode(30999999);
			ret.setResultMessage(jsonException.getMessage());
			
			DebugLogger.error("", "exchangeAPDUbyJson()-JSONException: " + jsonException.getMessage());
		}
		
		DebugLogger.debug("", "" + ret);
		return ret;	
	}

    /**
     * Release channel
     * @param instanceId
     * @param channelType
     * @return
     */
	public RSDKResult closeChannel(String instanceId, int channelType){
    	// Removes the channel for this instance and type through the handler. Returns 0 on
    	// success, or 30999999 with "init failed!" when init has not created the handler.
    	DebugLogger.info("", "remove container by instanceId: " + 
    			instanceId + ", channelType: " + channelType);
		RSDKResult ret = new RSDKResult();
		ret.setResultCode(30999999);
		
		try {
			if(mBusinessApdu != null) {
				mBusinessApdu.removeChannel(instanceId, channelType);
				
				ret.setResultCode(0);
			} else {
				ret.setResultMessage("init failed!");
			}		
		} catch (Exception cause) {
			DebugLogger.error("", "closeChannel() occurs exception!"
					+ " instanceId: " + instanceId + ", channelType: " + channelType);
			
			ret.setResultMessage(cause.getMessage());
			cause.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Empties the shared channel container directly, without going through the handler.
	 */
	public void closeAllChannel(){
		NfcObjectContainer.getInstance().removeAll();
	}

    /**
	 * Reads the card detail info from the secure element.
     * @param instanceId
     * @param Tags
     * @param channelType
     * @return
     */
	public TransCardDetailInfo getCardDetailInfo(String instanceId, int Tags, int channelType){		
		// Uses the instance id as both the group AID for choosing the helper and the instance
		// whose channel is used.
		return getCardDetailInfo(instanceId,
											instanceId, Tags, 
											channelType);
	}
	
	/**
	 * Reads the card detail info from the secure element.
	 * @param groupAid
	 * @param cloudInstanceId
	 * @param Tags
	 * @param channelType
	 * @return
	 */
	public TransCardDetailInfo getCardDetailInfo(String groupAid,
				  String cloudInstanceId, int Tags, int channelType) {
		DebugLogger.info("", "getCardDetailInfo(), groupAid: " + groupAid 
				+ ", appletAid: " + cloudInstanceId 
				+ ", tags: " + Tags + ", channelType: " + channelType);	
		DebugLogger.info("", "getCardDetailInfo()->Thread Name: " + Thread.currentThread().getName());
		DebugLogger.info("", "getCardDetailInfo()->Thread Id: " + Thread.currentThread().getId());
		
		TransCardDetailInfo result = null;
		
		String session = UUID.randomUUID().toString();
		try {
			// The factory picks the card helper from the group AID, the cloud instance id and the
			// tags. With no helper the method returns null, and the finally block still releases
			// the channel.
			TransCardHelper cardHelper = TransCardHelperFactory.getHelper(groupAid, cloudInstanceId, Tags);
			if(cardHelper == null){
				DebugLogger.error("", "getCardDetailInfo, Unknown instanceId: " + groupAid);
				return null;
			}
			ResponseData requestData = cardHelper.generateCardInfoCmd();
			requestData.setNext_step("1");
			requestData.setSession(session);
			requestData.setChannelType(channelType);
			requestData.setInstanceId(cloudInstanceId);
			
			try {
				JsonConverter jsonConverter = new JsonConverter();
				com.samsung.rtsm.business.bean.SNBRequest exeResult = mBusinessApdu.execute(mContext, requestData);
				String exeResultStr = jsonConverter.toJson(exeResult);
				DebugLogger.info("", "exeResultStr: " + exeResultStr);
				// Card info is parsed only when the batch succeeded. Otherwise result stays null,
				// but the EOF batch and the close still run. Any exception closes the channel and
				// returns null.
				Content content = exeResult.getCommand_results();
				List<Command> results = content.getResults();
				if (content.getSucceed()) {
					result = cardHelper.parseCardInfo(results);
				}
				
				requestData = new ResponseData();
				requestData.setCommands(new ArrayList<Command>());
				requestData.setNext_step("EOF");
				requestData.setSession(session);
				requestData.setChannelType(channelType);
				requestData.setInstanceId(cloudInstanceId);
				
				mBusinessApdu.execute(mContext, requestData);
				DebugLogger.debug("", "getCardDetailInfo(), cardInfo: " + result);
				closeChannel(cloudInstanceId, channelType);
			} catch (Exception cause) {
				cause.printStackTrace();
				closeChannel(cloudInstanceId, channelType);
				
				return null;
			}
		} finally {
			//release channel
			mBusinessApdu.releaseChannel(cloudInstanceId, channelType);
		}
		
		return result;
	}
	
    /**
     * Get cplc from SKMS agent and keep it in mCPLC when it is valid
     * @return
     */
	public RSDKResult getCplc() {
		DebugLogger.debug("RTime", "getCplc start: " + System.currentTimeMillis());
		DebugLogger.debug("", "");
		// Needs init but not the network.
		RSDKResult env = checkDeviceEnv(false);
		if(env.getResultCode() != 0){
			return env;
		}
		
		RSDKResult ret = new RSDKResult();
		String res = null;
		//SKMS Agent
		SKMSData skmsData = new SKMSData();
		skmsData.mCmd = 103;

		// Job 103 asks the agent for the CPLC. A null reply gives 30000004 with a fixed message.
		res = mSKMSAgentMgr.requestJob(skmsData,false);

		if(res == null) {
			DebugLogger.error("", "requestSKMSAgentgetCplc->error! result: " + res);

			ret.setResultCode(30000004);
			res = "SKMS Agent result null!";
		} else {
			DebugLogger.info("", "requestSKMSAgentgetCplc res :" + res);
			// A reply of 84 characters that passes the pattern is stored in the shared mCPLC with
			// code 0. An 84-character reply that fails the pattern leaves ret's code as
			// constructed and mCPLC unchanged. Any other length gives 30000004. The message is
			// always the raw reply.
			if(res != null && res.length() == 84) {
				DebugLogger.info("", "" + res);
				if(Pattern.matches("", res)) {
					mCPLC = res;
					ret.setResultCode(0);
				}
			} else {
				DebugLogger.error("", "requestSKMSAgentgetCplc->error! result: " + res);
				ret.setResultCode(30000004);
			}
		}

		ret.setResultMessage(res);
		DebugLogger.debug("RTime", "getCplc end: " + System.currentTimeMillis());
		return ret;
	}
	
	/**
	 * Success is judged by whether mCPLC is set after the request, not by getCplc's result code.
	 */
	private boolean verifyCPLC() {
		getCplc();
		return((mCPLC != null)?true:false);
	}

	/**
	 * check SEMS eligibility with retry
	 *  
	 * @param instanceId
	 * @return
	 */
	public RSDKResult checkSemsEligbWithRetry(String instanceId) {
		// Tries up to three times, stopping on 0 or 1 and pausing 2 seconds after each of the
		// first two failures. startScript treats 1 as SEMS, 0 as RTSM, and any other code as
		// neither.
		RSDKResult ret = new RSDKResult();	
		ret.setResultCode(-1);
		
		int executionCount = 0;
		while(executionCount <= 2) {
			ret = SemsScriptHelper.checkEligibility(mContext, instanceId,
											  mHostUri, mModel, mIMEI, mCPLC, mVersion);
			if((ret.getResultCode() == 0) ||
					(ret.getResultCode() == 1))
				break;
			
			DebugLogger.error("", "check SEMS eligibility failed, try: " + executionCount + ", result: " + ret);
			if(executionCount < 2){
                try {
                    Thread.sleep(2000);
                    DebugLogger.debug("", "Sleep 2s and try again!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
			}			
			executionCount++;
		} 
		
		return ret;
	}

}
