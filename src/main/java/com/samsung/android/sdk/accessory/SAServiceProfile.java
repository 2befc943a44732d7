package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of <tt>Service Channels</tt> corresponding to each exposed service
 */
    
public class SAServiceProfile {

	public static final String SDK_VERSION = "SDK_VERSION";
	public static final int FEATURE_ENABLED = 1;
	public static final int FEATURE_DISABLED = 0;
	public static final int ROLE_PROVIDER = 1;
	public static final int ROLE_CONSUMER = 0;
	/**
	 * Each transport constant is a distinct bit, so a mask can combine them; for example BT|BLE is
	 * 0x5, and either can be tested with a bitwise AND.
	 */
	public static final int TRANSPORT_TYPE_BT = 0x1;
	public static final int TRANSPORT_TYPE_WIFI = 0x2;
	public static final int TRANSPORT_TYPE_BLE = 0x4;
	public static final int TRANSPORT_TYPE_USB = 0x8;
	/**
	 * Service limit values are plain levels, not bits, and this class does not validate them.
	 */
	public static final int SERVICE_LIMIT_ANY = 0;
	public static final int SERVICE_LIMIT_ONE_ACCESSORY = 1;
	public static final int SERVICE_LIMIT_ONE_PEERAGENT = 2;

	private String mAppName;
	private String mId;
	private String mName;
	/**
	 * mRole is the String passed in and is not checked against the int ROLE_PROVIDER or
	 * ROLE_CONSUMER constants.
	 */
	private String mRole;
	private String mVersion;
	private String mServiceImpl;
	private int mServiceLimit;
	private int mServiceTimeout;
	private int mTransportType ;
	/**
	 * Held as int flags; only exactly FEATURE_ENABLED counts as supported, so any other value, not
	 * just FEATURE_DISABLED, reads as false.
	 */
	private int isMexSupported;
	private int isSocketSupported;
	/**
	 * This initial list is always replaced by the constructor's argument, so it never reaches a
	 * caller.
	 */
	private List<SAServiceChannel> mServiceChannelList = new ArrayList<SAServiceChannel>();

	/**
	 * Provides the implementation class of the service.
	 * 
	 * @return <tt>String</tt>Returns the class name of the service implementation
	 */
	public String getServiceImpl() {
		return mServiceImpl;
	}
	/**
	 * Provides the service limit.
	 * @return <tt>int</tt> one of <tt>SERVICE_LIMIT_ANY</tt>, <tt>SERVICE_LIMIT_ONE_ACCESSORY</tt> or <tt>SERVICE_LIMIT_ONE_PEERAGENT</tt>
	 */
	public int getServiceLimit() {
		return mServiceLimit;
	}
	/**
	 * Provides the time out value (in seconds) for the service
	 * @return <tt>int</tt> Time out value(in seconds)
	 */
	
	public int getServiceTimeout() {
		return mServiceTimeout;
	}
	
	/**
	 * Provides the transport type applicable and available for the service.
	 * <BR>The value is one of:<tt>TRANSPORT_TYPE_BT</tt> ,<tt>TRANSPORT_TYPE_WIFI</tt>,<tt>TRANSPORT_TYPE_BLE</tt> ,<tt>TRANSPORT_TYPE_USB</tt> .

	 * @return int the transport type.
	 */
	
	public int getTransportType() {
		return mTransportType;
	}
	/**
	 * Provides the role of the service.
	 * <BR>The value is one of: <tt>ROLE_PROVIDER</tt> or <tt>ROLE_CONSUMER</tt>.

	 * @return <tt>String</tt> the role of the service. 
	 */
	
	public String getRole() {
		return mRole;
	}
	/**
	 * Provides the service id.
	 * @return <tt>String</tt> the service id
	 */
	public String getId() {
		return mId;
	}
	/**
	 * Provides the version of the service.
	 * @return <tt>String</tt> the version of the service.
	 */
	public String getVersion() {
		return mVersion;
	}
	/**
	 * Provides the application name to  identify the service.
	 * @return <tt>String</tt> the app name
	 */
	public String getAppName() {
		return mAppName;
	}
	/**
	 * Provides the service name.This is different from <tt>getAppName</tt>
	 * @return <tt>String</tt> the service name.
	 */
	
	public String getName() {
		return mName;
	}
	/**
	 * Provides the service channel list contained by service profile,specifies the available data channels per Service.
	 * @return <tt> List of {@link SAServiceChannel}</tt> the service channel list.
	 */
	public List<SAServiceChannel> getServiceChannelList() {
		return mServiceChannelList;
	}
	/**
	 * Returns whether the message exchange is supported
	 * @return <tt>true</tt> if message exchange is supported <tt>false</tt> otherwise
	 */
	public boolean isMexSupported()
	{
		return isMexSupported == FEATURE_ENABLED;
	}
	/**
	 * Returns whether the socket communcation supported 
	 * @return <tt>true</tt> if socket communcation is supported <tt>false</tt> otherwise
	 */
	
	public boolean isSocketSupported()
	{
		return isSocketSupported == FEATURE_ENABLED;
	}
	
	/**
	 * Creates  SAServiceProfile and provides details about the service capabilities 
	 * @param appName Name of the application.
	 * @param id Id of the service.
	 * @param name Name of the service.
	 * @param role role provided by the service.
	 * @param serviceImpl implementation class of the service.
	 * @param version version of the service.
	 * @param serviceLimit service limit of the service.
	 * @param serviceTimeout timeout interval of the service.
	 * @param transportType transports supported.
	 * @param serviceChannelList channel ids that this service uses.
	 * @param isMexSupported message exchange supported or not
	 * @param isSocketSupported socket communication supported or not 
	 */
	
	public SAServiceProfile( String appName, String id, String name,
			String role, String serviceImpl, String version,
			int serviceLimit, int serviceTimeout, int transportType,
			List<SAServiceChannel> serviceChannelList,int isMexSupported,int isSocketSupported) {
		// No argument is validated; nulls and any int values are stored as given.
		mAppName = appName;
		mId = id;
		mName = name;
		mRole = role;
		mServiceImpl = serviceImpl;
		mVersion = version;
		mServiceLimit = serviceLimit;
		mServiceTimeout = serviceTimeout;
		mTransportType = transportType;
		// The caller's list is kept by reference, not copied: later changes to it show through
		// getServiceChannelList, and a null argument makes that getter return null.
		mServiceChannelList = serviceChannelList;
		this.isMexSupported = isMexSupported;
		this.isSocketSupported = isSocketSupported;
		
	}
}
