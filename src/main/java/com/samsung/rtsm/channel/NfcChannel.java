package com.samsung.rtsm.channel;

import com.samsung.rtsm.base.exception.ChannelException;

/** A channel to an applet of a secure element. */
public interface NfcChannel {
    /** Opens the channel (selecting the applet) and returns the select response. */
    byte[] openChannel() throws ChannelException;

    byte[] transmit(byte[] command) throws ChannelException;

    void closeChannel() throws ChannelException;
}
