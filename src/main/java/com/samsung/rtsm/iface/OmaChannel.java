/*
 * Plain mutable holder for one OMA channel: its type, the AID it selects and an instance id,
 * exposed both as public fields and through getters and setters. channelType takes
 * RSDKConstants.OMA_BASIC_CHANNEL (0) or OMA_LOGICAL_CHANNEL (1), and toString prints all three
 * fields for logging.
 */
package com.samsung.rtsm.iface;

public class OmaChannel
{
    //channel type
    //0: basic channel ; 1 : Logical channel
    public int channelType;

    public String channelAid;

    //instance id
    public String instanceId;

    public String getChannelAid() {
        return channelAid;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setChannelAid(String channelAid) {
        this.channelAid = channelAid;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public String toString() {
        return "OmaChannel-[channelType = " + channelType + ", instanceId = "  + instanceId + ", channelAid: " + channelAid + "]";
    }

}
