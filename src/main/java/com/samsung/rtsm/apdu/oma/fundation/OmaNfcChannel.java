/*
 * Wraps an OMAPI Session to talk to one applet on the secure element over either a basic channel
 * (type 0) or a logical channel (type 1). The constructor turns the instance id into AID bytes;
 * openChannel then selects that AID and returns the select response, transmit sends command APDUs
 * on the open channel, and closeChannel closes it and drops the session. openChannel must run
 * before transmit, and because closeChannel sets the session to null, a closed object's
 * openChannel throws ChannelException. For a channel type other than 0 or 1, openChannel and
 * transmit return null and closeChannel only clears the session.
 */
package com.samsung.rtsm.apdu.oma.fundation;

import android.annotation.SuppressLint;
import android.se.omapi.Channel;
import android.se.omapi.Session;

import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.channel.NfcChannel;
import com.samsung.rtsm.common.util.ByteHelperUtil;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.StringUtil;
import com.samsung.rtsm.base.exception.ChannelException;
import com.samsung.rtsm.base.log.ChannelLogger;

/**
 * ClassName: OmaNfcChannel <br/>
 * Function: NFC channel. <br/>
 */
public class OmaNfcChannel implements NfcChannel {
    public String instance_id;
    /**
     * AID bytes passed to the select; openChannel may overwrite them with the fallback AID.
     */
    public byte[] instanceId;
    public int channelType;
    public Session session;
    public Channel basicChannel;
    public Channel logicChannel;
    public String TAG = "OmaNfcChannel";
    /**
     * True only when the instance id is the literal "cplc"; it enables the one-time retry with a
     * fallback AID in openChannel.
     */
    public boolean isNullForInstanceId;
    public int mediaType;

    /**
     * The AID bytes are derived here, once, before any channel is opened.
     */
    public OmaNfcChannel(String instance_id, int channelType, int mediaType, Session session) {
        this.instance_id = instance_id;
        this.channelType = channelType;
        this.session = session;
        this.mediaType = mediaType;
        prepareProcessAid();
    }


    private void prepareProcessAid() {
        ChannelLogger.log(TAG, "prepareProcessAid start ");
        // The literal "cplc" picks a fixed AID instead of decoding the id; any other value is read
        // as a hex string of AID bytes.
        if (!StringUtil.isEmpty(instance_id) && instance_id.equals("cplc")) {
            isNullForInstanceId = true;
            instanceId = AidConstants.CPLC_AID;
        } else {
            instanceId = ByteHelperUtil.hexStringToByteArray(instance_id);
        }
        ChannelLogger.log(TAG

                , "prepareProcessAid end ,instance_id=" + instance_id + ",access instance_id:"
                        + ByteHelperUtil.toHexString(instanceId));
    }

    /**
     * closeChannel:close channel. <br/>
     *
     * @throws ChannelException
     */
    @Override
    public void closeChannel() throws ChannelException {
        try {
            // A close error, including one from a channel that was never opened and is still null,
            // is printed and logged but not thrown; the session is cleared either way.
            if (channelType == 0) {
                try {
                    basicChannel.close();
                    basicChannel = null;
                } catch (Exception exc) {
                    exc.printStackTrace();
                    ChannelLogger.log(TAG

                            , " basic channel close exception  "
                                    + exc.getMessage());
                }
            } else if (channelType == 1) {
                try {
                    logicChannel.close();
                    logicChannel = null;
                } catch (Exception exc) {
                    exc.printStackTrace();
                    ChannelLogger.log(TAG

                            , " logic channel close exception  "
                                    + exc.getMessage());
                }
            }
            session = null;
        } catch (Exception e) {
            session = null;
            throw new ChannelException(e);
        }
    }


    /**
     * 创建一个 Channel.
     *
     * @throws ChannelException
     */
    @SuppressLint("NewApi")
    @Override
    public byte[] openChannel() throws ChannelException {
        DebugLogger.debug(TAG, " openChannel start" + ",channelType= "
                + channelType + ",instance_id=" + instance_id
                + ",access instanceId:" + ByteHelperUtil.toHexString(instanceId));
        byte[] selectResponse = null;
        if (channelType == 0) {
            // Only the "cplc" case gets a second attempt: a first failure switches instanceId to
            // the fallback AID, which stays in place for later logs and opens, and a second
            // failure is thrown as ChannelException.
            if (isNullForInstanceId) {
                try {
                    DebugLogger.debug(TAG, "openChannel() openBaseicChannel first");
                    basicChannel = session.openBasicChannel(instanceId);
                    ChannelLogger.log(TAG

                            , " session.openBasicChannel");
                } catch (Exception exc) {
                    exc.printStackTrace();
                    ChannelLogger.log(TAG

                            , " fetch cplc for instance_id:"
                                    + ByteHelperUtil.toHexString(instanceId)
                                    + " exception " + exc.getMessage());
                    /**
                     * If reading CPLC fails, uses another
                     * AID to open a basic channel;
                     */
                    instanceId = AidConstants.FALLBACK_AID;
                    ChannelLogger.log(TAG

                            , " fetch cplc for another instance_id:"
                                    + ByteHelperUtil.toHexString(instanceId));
                    try {
                        DebugLogger.debug(TAG, "openChannel() openBaseicChannel second");
                        basicChannel = session.openBasicChannel(instanceId);
                    } catch (Exception exc2) {
                        throw new ChannelException(exc2);
                    }
                }
            } else {
                // Other instance ids get a single attempt, with any failure wrapped in
                // ChannelException.
                try {
                    DebugLogger.debug(TAG, "openChannel() openBaseicChannel third");
                    basicChannel = session.openBasicChannel(instanceId);
                } catch (Exception e) {
                    throw new ChannelException(e);
                }
            }
            // getSelectResponse gives the card's answer to the SELECT made while opening, which
            // becomes the method's result.
            selectResponse = basicChannel.getSelectResponse();
            ChannelLogger.log(TAG

                    , " basic openChannel successfully ,channelType= "
                            + channelType + ",instance_id=" + instance_id
                            + ",access instanceId:"
                            + ByteHelperUtil.toHexString(instanceId)
                            + " response:"
                            + ByteHelperUtil.toHexString(selectResponse));
        } else if (channelType == 1) {
            try {
                DebugLogger.debug(TAG, "openChannel() openLogicalChannel ");
                // Opening a logical channel has no fallback; any failure is thrown as
                // ChannelException.
                logicChannel = session.openLogicalChannel(instanceId);
            } catch (Exception e) {
                throw new ChannelException(e);
            }
            selectResponse = logicChannel.getSelectResponse();
            ChannelLogger.log(TAG

                    , " logic openChannel successfully ,channelType= "
                            + channelType + ",instance_id=" + instance_id
                            + ",access instanceId:"
                            + ByteHelperUtil.toHexString(instanceId)
                            + " response:"
                            + ByteHelperUtil.toHexString(selectResponse));

        }
        ChannelLogger.log(TAG, " openChannel end ");
        return selectResponse;
    }

    /**
     * transmit:channel transmit data with se. <br/>
     *
     * @throws ChannelException
     */
    @SuppressLint("NewApi")
    @Override
    public byte[] transmit(byte[] inByteArray) throws ChannelException {
        byte[] transmitResponse = null;
        try {
            // The channel used is picked by the type fixed at construction; calling before
            // openChannel reaches a null channel, and that exception, like any from the transmit
            // itself, is wrapped in ChannelException.
            if (channelType == 0) {
                transmitResponse = basicChannel.transmit(inByteArray);
                ChannelLogger.log(TAG

                        , " Basic Channel transmit successfully response:"
                                + ByteHelperUtil
                                .toHexString(transmitResponse)
                                + ",command:"
                                + ByteHelperUtil.toHexString(inByteArray));
            } else if (channelType == 1) {
                transmitResponse = logicChannel.transmit(inByteArray);
                ChannelLogger.log(TAG

                        , " Logic Channel transmit successfully response:"
                                + ByteHelperUtil
                                .toHexString(transmitResponse)
                                + ",command:"
                                + ByteHelperUtil.toHexString(inByteArray));

            }
        } catch (Exception e) {
            throw new ChannelException(e);
        }
        return transmitResponse;
    }
}
