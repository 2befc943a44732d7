package com.samsung.android.samsungpay.gear.common.provider;

import com.samsung.android.samsungpay.gear.moduleinterface.GearDataTransceiver;

import unnamed.FileTransferListener;

/**
 * Contract for one wearable transport. WearableProviderManager also implements it and forwards
 * each call to whichever implementation is the current delegate.
 */
public interface WearableProvider {

    /**
     * transceiver registration
     *
     * @param gearDataTransceiver the transceiver that receives messages
     */
    void setMsgListener(GearDataTransceiver gearDataTransceiver);

    /**
     * Device connection status
     *
     * @return true - connected, false - not connected
     */
    boolean isConnected();

    /**
     * Device connection ID
     *
     * @return connection ID as String
     */
    String getId();

    /**
     * Register the file transfer listener
     *
     */
    void registerFileTransferListener(FileTransferListener listener);

    /**
     * Write the data to the Wearable
     * @return true for success or false for failure
     */
    boolean writeDataToWearable(String data);
    /**
     * Find peers
     *
     */
    void findPeers();

    /**
     * Declares no methods.
     */
    interface ProviderListener{
    }

    /**
     * Set Service Connection Listener Implementation
     *
     * @param listener the service connection listener
     */
     void setSCSConnectionListener(SCSConnection.Listener listener);

    /**
     * Request connection with Service Connection Service
     *
     * @param protocolId
     */
     void requestSCSConnection(int protocolId);

    /**
     * get the network connection type of the wearable
     */
    public int getNetworkConnectionType();

    /**
     * Initialize a wearable provider
     */
    public void init();

}
