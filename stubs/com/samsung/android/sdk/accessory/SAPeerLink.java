/*
 * Stand-in only (the accessory SDK has no such type): the far end of the accessory link, i.e. the
 * watch. A peer object implementing it is attached with SAAgentV2.attachPeer; from then on
 * findPeerAgents reports its agent, a service connection to it opens an SASocket, every message the
 * app sends on that socket arrives in send(), and the peer answers by calling the socket's
 * onReceive(channelId, data).
 */
package com.samsung.android.sdk.accessory;

public interface SAPeerLink {
    /** The watch-side agent, as the framework would report it to the phone. */
    SAPeerAgent getPeerAgent();

    /** A service connection to this peer was opened; answers go out through socket.onReceive. */
    void onConnected(SASocket socket);

    /** The app sent data on a channel of the socket (SASocket.secureSend). */
    void send(SASocket socket, int channelId, byte[] data);

    /** The app closed the socket. */
    void onClosed(SASocket socket);
}
