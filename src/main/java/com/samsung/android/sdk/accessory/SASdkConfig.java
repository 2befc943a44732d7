package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.accessory.api.ISAFrameworkManagerV2;

import java.util.List;

/**
 *This class provides the configuration for the Accessory framework in Samsung 
 *devices. 
 *
 */

public final class SASdkConfig {
	/**
	 * This is STRING_ENCODING for Unicode
	 */
	public static final String STRING_ENCODING = "UTF-8";
	public static final String REVISION = "1";
	public static final String VERSION_NAME = "2.6.5";
	public static final int VERSION_CODE = 9;
	public static final int ACCESSORY_FRAMEWORK_VERSION_1 = 1;
	public static final int ACCESSORY_FRAMEWORK_VERSION_2 = 2;
	
	/**
	 * Both versions start at ACCESSORY_FRAMEWORK_VERSION_1, so every version gate below returns
	 * false until the constructor or setActiveFrameworkVersion stores a real value.
	 */
	private static int sFrameworkVersion = ACCESSORY_FRAMEWORK_VERSION_1;
	private static int sActiveFrameworkVersion = ACCESSORY_FRAMEWORK_VERSION_1;
	/**
	 * These stay 0 until the matching setter runs; the constructor never writes them.
	 */
	private static int sFrameworkMaxFooterLen = 0;
	private static int sFrameworkMaxHeaderLen = 0;
	private static int sFrameworkMaxMsgHeaderLen = 0;
	private static int sFrameworkProcessId = 0;
	private static String TAG = "[SA_SDK]SASdkConfig";
	/**
	 * The constructor's package lookup and the thin-SDK intent both target this package name.
	 */
	public static String ACCESSORY_FRAMEWORK_PACKAGE = "com.samsung.accessory";
	/**
	 * Only ever set to true in this class; nothing here sets it back to false.
	 */
	private static boolean sFrameworkSupported = false;
	
	public static final int SDK_VERSION_CODE_1 = 1;

	public static final int SDK_VERSION_CODE_2 = 2;

	public static final int SDK_VERSION_CODE_3 = 3;

	public static final int SDK_VERSION_CODE_4 = 4;

	public static final int SDK_VERSION_CODE_5 = 5;

	public static final int SDK_VERSION_CODE_6 = 6;

	public static final int SDK_VERSION_CODE_7 = 7;

	public static final int SDK_VERSION_CODE_8 = 8;

	public static final int SDK_VERSION_CODE_9 = 9;
	
	public static final int OLD_VERSION_CODE = 6;
	
	/**
	 * Thresholds compared with >= against a framework versionCode; of these, only the MXDU and
	 * message service values are read in this class.
	 */
	public static final int ACCESSORY_FRAMEWORK_VERSION_RECEIVER_RECYCLING_SUPPORT = 79;
	public static final int ACCESSORY_FRAMEWORK_VERSION_SENDER_RECYCLING_SUPPORT = 75;
	public static final int ACCESSORY_FRAMEWORK_VERSION_MXDU_SUPPORT = 205;
	public static final int ACCESSORY_FRAMEWORK_VERSION_SCS_PEER_ID = 71;
	public static final int ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT = 407;
	
	public static final int ACCESSORY_FRAMEWORK_VERSION_PRELOADED = 321;
	private static String sFrameworkVersionName = "";
	public static final int ACCESSORY_FRAMEWORK_VERSION_SDK_UPDATE_SUPPORT = 298;
	
	/**
	 *Peer agent does not have access to framework APIs
	 */
	public static final int PEER_AGENT_FEATURE_NOT_AVAILABLE  = 0;
	/**
	 *Peer agent has access to framework APIs
	 */
	public static final int PEER_FEATURE_AVAILABLE = 1;
	/**
	 *Framework service is not available at the peer end
	 */
	public static final int PEER_FWK_FEATURE_NOT_AVAILABLE = 2; 
	/**
	 * Checks if the accessory framework is installed and records its version.
	 * @param context the context instance that launched this method
	 * @exception SAException
	 */
	public SASdkConfig(Context context) throws SAException {
		// Unlike checkAccessoryPermission, a null context is rejected up front with an unchecked
		// exception rather than SAException.
		if(context == null)
		{
			throw new IllegalArgumentException("Invalid Context");
		}
		PackageManager pkgManager = context.getPackageManager();
		try{
			// Flags 0 asks for basic package info only; a missing package surfaces as
			// NameNotFoundException, handled below the same way as a null result.
			PackageInfo pkgInfo = pkgManager.getPackageInfo(ACCESSORY_FRAMEWORK_PACKAGE, 0);
			if(pkgInfo != null){
				// These statics are shared by every instance, so each construction overwrites the
				// values seen by all static getters.
				sFrameworkVersion = pkgInfo.versionCode;
				sFrameworkVersionName = pkgInfo.versionName;
				Log.i(TAG, "Accessory Framework:" + pkgInfo.versionName 
						+ " Accessory SDK:" + VERSION_NAME + " r" + REVISION);
			}
			else{
				Log.e(TAG, "Accessory Framework Not installed");
				// Same error code as the NameNotFoundException path, so callers see one failure
				// for both cases.
				throw new SAException(2, "Accessory Framework Not installed");
			}
		}catch (PackageManager.NameNotFoundException name) {
			Log.e(TAG, "Accessory Framework Not installed");
			throw new SAException(2, "Accessory Framework Not installed");
		}
		// Runs only after the package was found; when an SAException is thrown above,
		// sFrameworkSupported keeps its earlier value.
		checkIfThinSdkSupported(pkgManager);
	}
	
	/**
	 * Checks if permission has been granted to access Samsung accessory framework.
	 * @param context the context instance that launched this method
	 * @return Returns true if accessory permission is granted else this returns false.
	 */
	
	public static boolean checkAccessoryPermission(Context context){
		// Only the app's manifest-requested permissions are searched, with an exact string match;
		// runtime grant state is not consulted.
		String accessoryPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";

		// This is outside the try, so a null context throws here rather than returning false.
		String packageName = context.getPackageName();
		PackageManager packageManager;
		PackageInfo packageInfo;
		try {
			packageManager = context.getPackageManager();
		
		if(packageManager == null){
			Log.w(TAG,"Package Manager is null");
			return false;
		}
		
		packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		
		if(packageInfo == null){
			Log.w(TAG,"PackageInfo is null");
			return false;
		}
		
		String[] requestedPermissions = packageInfo.requestedPermissions;
		
		// An app that requests no permissions yields a null array, treated as not permitted.
		if(requestedPermissions == null) return false;
		// Stays -1 when no entry matches; only that sentinel is tested afterwards.
		int permIndex = -1;
		
		for (int i = 0; i < requestedPermissions.length; i++) {
			
			if (accessoryPermission.equals(requestedPermissions[i])) {
			   permIndex = i;
			   break;
			}
		}
		if (permIndex == -1) {
			Log.w(TAG, "Accessory service permission not granted for Package"+packageName);
			return false;
		} 
		
		Log.i(TAG, "Accessory service permission available for Package"+packageName);
		return true;
		
		} catch (PackageManager.NameNotFoundException e) 
		{
			Log.e(TAG, "Admin Permission check failed for Package"+packageName);
			return false;
		}
		
	}
	/**
	 * Queries the Accessory Framework for a service handling the ISAFrameworkManagerV2 interface
	 * to know if the thin SDK is supported.
	 * @param pkgManager the package manager used for the query
	 */
	private void checkIfThinSdkSupported(PackageManager pkgManager){
		// The interface's class name serves as the action, and setPackage limits matches to the
		// framework package.
		Intent fwkIntent = new Intent(ISAFrameworkManagerV2.class.getName());
		fwkIntent.setPackage(ACCESSORY_FRAMEWORK_PACKAGE);
		List<ResolveInfo> names=pkgManager.queryIntentServices(fwkIntent,32);
		// No matching service, whether a null or an empty list, leaves sFrameworkSupported
		// unchanged.
		if (names == null || names.size() == 0){
			Log.w(TAG, "Accessory framework does not support thin-sdk");
		}
		else{
			sFrameworkSupported = true;
		}
	}
	
	/**
	 * Checks if new FT version is supported by the active accessory framework 
	 * @return return TRUE if framework supports new FT protocol, FALSE otherwise
	 */
	public static boolean isNewFTVersionSupported()
	{
		// Gates on the active peer version, unlike isFileTransferSupported which uses the
		// installed version; stays false until setActiveFrameworkVersion stores 418 or more.
		Log.i(TAG, "Active F/W version is " + sActiveFrameworkVersion);
		return sActiveFrameworkVersion >= 418;
	}
	
	/**
	 * Returns the version of the peer accessory framework
	 * @return the version of the peer accessory framework
	 */ 
	public static int getActiveFrameworkVersion()
	{
		return sActiveFrameworkVersion;
	}
	
	/**
	 * Returns the maximum footer length supported by the installed accessory framework
	 * @return maximum footer length
	 */ 
	public static int getFrameworkMaxFooterLength(){
		return sFrameworkMaxFooterLen;
	}
	
	/**
	 * Returns the maximum header length supported by the installed accessory framework
	 * @return maximum header length
	 */
	public static int getFrameworkMaxHeaderLength(){
		return sFrameworkMaxHeaderLen;
	}
	
	public static int getFrameworkMaxMsgHeaderLength(){
		return sFrameworkMaxMsgHeaderLen;
	}
	/**
	 * Returns the Process id of the installed accessory framework
	 * @return the Process id of the installed accessory framework
	 */
	public static int getFrameworkProcessid(){
		return sFrameworkProcessId;
	}
	
	public static int getFrameworkVersion(){
		return sFrameworkVersion;
	}
	/**
	 * Returns the string encoding that SDK supports
	 * @return the string encoding that SDK supports
	 */
	public static String getStringEncoding(){
		return STRING_ENCODING;
	}

	/**
	 * Returns the version name of the installed accessory framework
	 * @return the version name of the installed accessory framework
	 */
	public static String getsFrameworkVersionName() {
		return sFrameworkVersionName;
	}
	
	/**
	 * Checks if active frameworks support messageservice
	 * @return return TRUE if active frameworks support messageservice, FALSE otherwise
	 */
	public static boolean isActiveFrameworkMexSupported(){
		// Uses the active peer version; isMexSupported checks the installed framework against the
		// same threshold.
		return sActiveFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT;
	}
	
	/**
	 * Checks if installed frameworks supports file transfer functionality or not
	 * @return return TRUE if framework supports FT, FALSE otherwise
	 */
	
	public static boolean isFileTransferSupported(){
		// Checks the installed framework's versionCode, which the constructor sets.
		return sFrameworkVersion >= 218;
	}
	
	/**
	 * Checks if installed frameworks support messageservice
	 * @return return TRUE if installed frameworks support messageservice, FALSE otherwise
	 */
	public static boolean isMexSupported(){
		return sFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT;
	}
	
	/**
	 * Checks if installed frameworks supports MXDU or not
	 * @return return TRUE if framework supports MXDU, FALSE otherwise
	 */
	
	public static boolean isMxduSupported(){
		return sFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MXDU_SUPPORT;
	}
	
	/**
	 * Checks if installed frameworks is of type that implements interface ISAFrameworkManagerV2
	 * @return return TRUE if framework implements ISAFrameworkManagerV2, FALSE otherwise
	 */

	public static boolean isThinSdkSupported(){
		return sFrameworkSupported;
	}
	
	/**
	 * Sets the version of the active peer framework 
	 */
	public static void setActiveFrameworkVersion(int frameworkVersion){
		// No range check; any value is stored and used by the active-version gates.
		sActiveFrameworkVersion = frameworkVersion;
	}
	
	/**
	 * Sets the maximum footer length supported by the active peer accessory framework
	 * param maxFooterLen
	 */ 
	public static void setFrameworkMaxFooterLength(int maxFooterLen){
		sFrameworkMaxFooterLen = maxFooterLen;
	}
	

	/**
	 * Sets the maximum header length supported by the active peer accessory framework.
	 * param maxHeaderLen
	 */ 
	public static void setFrameworkMaxHeaderLength(int maxHeaderLen){
		sFrameworkMaxHeaderLen = maxHeaderLen;
	}
	
	/**
	 * Sets the maximum message header length supported by the active peer accessory framework.
	 * param maxMessageHeaderLen
	 */ 
	public static void setFrameworkMaxMsgHeaderLength(int maxMessageHeaderLen){
		sFrameworkMaxMsgHeaderLen = maxMessageHeaderLen;
	}
	
	/**
	 * Sets the processId of the active peer accessory framework.
	 * param processId
	 */ 
	public static void setFrameworkProcessId(int processId){
		sFrameworkProcessId = processId;
	}
}
