package com.samsung.rtsm.apdu.oma.fundation;

import com.samsung.rtsm.channel.NfcChannel;

/** An open channel held by NfcObjectContainer, with the key (session) it was opened under. */
public class NfcObject {
    public String instance_id;
    public int channelType;
    public int mediaType;
    public byte[] response;
    public NfcChannel nfcChannel;
    public String session;

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    public NfcChannel getNfcChannel() {
        return nfcChannel;
    }

    public void setNfcChannel(NfcChannel nfcChannel) {
        this.nfcChannel = nfcChannel;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
