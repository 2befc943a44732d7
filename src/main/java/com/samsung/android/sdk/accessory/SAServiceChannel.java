package com.samsung.android.sdk.accessory;

/**
 * No setters exist, so a channel's settings are fixed once the constructor returns.
 */
public class SAServiceChannel{
	public static final int DATARATE_LOW = 0;
	public static final int DATARATE_HIGH = 1;
	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_MEDIUM = 1;
	public static final int PRIORITY_HIGH = 2;
	public static final int RELIABILITY_DISABLE = 0;
	public static final int RELIABILITY_ENABLE = 1;

	private int mChannelId;
	private int mDataRate;	
	private int mPriority;	
	private int mReliability;
	
	/**
	 * Obtains the <code>SAServiceChannel</code> with the specified values
	 * 
	 * @param channelId
	 *            Specifies the service channel ID.
	 * @param dataRate
	 *            Specifies the channel data rate. Value should be one of :
	 *            {DATARATE_HIGH} or {DATARATE_LOW}
	 * @param priority
	 *            Specifies the channel priority. Value should be one of :
	 *            {PRIORITY_HIGH},{PRIORITY_LOW} or {PRIORITY_MEDIUM}
	 * @param reliability
	 *            Specifies the channel Reliability. Value should be one of:
	 *            {RELIABILITY_ENABLE} or {RELIABILITY_DISABLE}
	 */
	public SAServiceChannel(int channelId, int dataRate, int priority,
			int reliability) {
		// Values are stored without checking them against the DATARATE, PRIORITY or RELIABILITY
		// constants, so out-of-range numbers pass straight through to the getters.
		mChannelId = channelId;
		mDataRate = dataRate;
		mPriority = priority;
		mReliability = reliability;
	}

	/**
	 * Obtains the <code>SAServiceChannel</code> with the specified channel ID
	 * and default values.(Data Rate,Priority,Reliability : DATARATE_LOW ,
	 * PRIORITY_LOW, RELIABILITY_DISABLE respectively)
	 * 
	 * @param channelId
	 *            Specifies the service channel ID.
	 */
	public SAServiceChannel(int channelId) {
		// Each default is the 0-valued constant of its group.
		mChannelId = channelId;
		mDataRate = DATARATE_LOW;
		mPriority = PRIORITY_LOW;
		mReliability = RELIABILITY_DISABLE;
	}
	
	/**
	 * @return int - Returns the channel Id
	 */
	
	public int getChannelId() {
		return mChannelId;
	}

	/**
	 * @return int - Returns the data rate 
	 * 		   <BR> Value can be one of:{DATARATE_HIGH} or {DATARATE_LOW}
	 */
	public int getDataRate() {
		return mDataRate;
	}
	/**
	 * @return int - Returns the priority 
	 * 		   <BR> Value can be one of:{PRIORITY_HIGH} ,{PRIORITY_MEDIUM} or {PRIORITY_LOW} 
	 */
	public int getPriority() {
		return mPriority;
	}
	/**
	 * @return int - Returns the reliability
	 * 		   <BR> Value can be one of:{RELIABILITY_ENABLE} or {RELIABILITY_DISABLE} 
	 */
	public int getReliability() {
		return mReliability;
	}
}
