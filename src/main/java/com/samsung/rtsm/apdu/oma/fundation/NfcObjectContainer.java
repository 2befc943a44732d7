/*
 * Keeps a single process-wide list of open secure-element channels, each wrapped in an NfcObject
 * with its instance id, channel type, media type, session key and the response from opening. push
 * records a channel after it is opened, pull looks one up, remove closes and drops one, and
 * removeAll closes every channel and empties the list. isFull lets a caller check, before opening,
 * whether another basic or logical channel fits. Only creation of the singleton is synchronized;
 * the list methods take no lock.
 */
package com.samsung.rtsm.apdu.oma.fundation;

import com.samsung.rtsm.channel.NfcChannel;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.StringUtil;
import com.samsung.rtsm.base.log.ChannelLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NfcObjectContainer {
    public String TAG = "NfcObjectContainer";
    public List<NfcObject> container = new ArrayList<NfcObject>();
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile NfcObjectContainer singleton = null;

   public static NfcObjectContainer getInstance() {
        if (singleton == null) {
            synchronized (NfcObjectContainer.class) {
                if (singleton == null) {
                    singleton = new NfcObjectContainer();
                }
            }
        }
        return singleton;
    }

    /**
     * True only when both strings are non-empty and equal; a null or empty value on either side
     * never matches.
     */
    private boolean isExist(String src, String dest) {
        if (!StringUtil.isEmpty(src) && !StringUtil.isEmpty(dest)) {
            if (dest.equals(src)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs every entry, numbered from 1, before returning the size.
     */
    public int getContainerSize() {
        DebugLogger.debug(TAG, "current container size :" + container.size() + " : ");
        int index = 1;
        for (NfcObject object : container) {
            DebugLogger.debug(TAG, index + ".  session : " + object.getSession() + "  instanceId : " + object.getInstance_id());
            index++;
        }
        return container.size();
    }

    public boolean isEmpty() {
        return container.size() == 0;
    }


    /**
     * Whether no more channels of the given type fit: one basic channel or four logical channels.
     */
    public boolean isFull(int channelType) {
        // Entries of type 0 count as basic; every other type counts as logical.
        int basicChannelSize = 0;
        int logicChannelSize = 0;
        NfcObject entry = null;
        Iterator<NfcObject> it = container.iterator();
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getChannelType() == 0) { basicChannelSize++; } else { logicChannelSize++; }
        }
        ChannelLogger.log(TAG,

                "isFull container size: " + container.size());
        ChannelLogger.log(TAG, "basicChannelSize: " + basicChannelSize + ", logicChannelSize: " + logicChannelSize);

        // Example: with entries of types 0, 1, 1, isFull(0) returns true because a basic channel
        // already exists, and isFull(1) returns false because 2 is below 4.
        if (channelType == 0) {
            if (basicChannelSize >= 1) {
                return true;
            }
        } else {
            if (logicChannelSize >= 4) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the backing list itself, so changes made through it act on the container.
     */
    public List<NfcObject> list() {
        return container;
    }

    public NfcObject pull(String instance_id, int channelType, int mediaType, String session) {
        DebugLogger.debug(TAG, " pull  instance_id : " + instance_id + " session id : " + session);
        NfcObject entry = null;
        NfcObject result = null;
        // An empty list returns null without iterating.
        if (container != null && container.size() > 0) {
            Iterator<NfcObject> container_it = container.iterator();
            // Tracing both checks, the result is the first entry whose session equals the given
            // session, or null if none does.
            while (container_it.hasNext()) {
                entry = container_it.next();
                if (entry.getSession().equals(session)) {
                    DebugLogger.debug(TAG, " pull channel successfully,session= " + session + "   instanceId : " + entry.getInstance_id());
                    result = entry;
                    break;
                }

                if (isExist(instance_id, entry.getInstance_id()) && channelType == entry.getChannelType()
                        && mediaType == entry.getMediaType()) {
                    DebugLogger.debug(TAG, " pull 1. successfully,instance_id= " + instance_id + "  sessionId : " + entry.getSession());
                    if (entry.getSession().equals(session)) {
                        DebugLogger.debug(TAG, " pull 2. successfully,instance_id= " + instance_id + "  sessionId : " + entry.getSession());
                        result = entry;
                        break;
                    }
                }
            }
        }
        ChannelLogger.log(TAG, " pull " + " end ");
        return result;
    }

    public void push(NfcChannel nfcChannel, byte[] response, String instance_id, int channelType, int mediaType, String session) {
        DebugLogger.debug(TAG, " push  start,instance_id=" + instance_id + "channelType=" + channelType + ",mediaType=" + mediaType + ",container.size=" + container.size() + ", session: " + session);
        // The cap of four counts all entries together, whatever their type; once four are held,
        // the call returns without adding or reporting anything, and an existing entry with the
        // same session is not replaced.
        if (container.size() < 4) {
            NfcObject object = new NfcObject();
            object.setInstance_id(instance_id);
            object.setChannelType(channelType);
            object.setResponse(response);
            object.setMediaType(mediaType);
            object.setNfcChannel(nfcChannel);
            object.setSession(session);
            container.add(object);
            DebugLogger.debug(TAG, " push  successfully current container size:" + container.size());
        }
        ChannelLogger.log(TAG, " push " + "  end ");
    }

    /**
     * Unbounce and disconnect
     */
    public void remove(String instance_id, int channelType, int mediaType, String session) {
        DebugLogger.debug(TAG, " remove  instance_id : " + instance_id + " session id : " + session);
        if (container != null && container.size() > 0) {
            DebugLogger.debug(TAG, " remove  container size start:  " + container.size());
            // The entry is found the same way pull finds it, by session.
            NfcObject entry = pull(instance_id, channelType, mediaType, session);
            if (entry != null) {
                try {
                    // A failure while closing is printed and ignored, so the entry is still taken
                    // out of the list.
                    entry.getNfcChannel().closeChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.remove(entry);
                DebugLogger.debug(TAG, " remove " + " success ");
            } else {
                DebugLogger.debug(TAG, " don't find  remove " + instance_id);
            }
        }
        DebugLogger.debug(TAG, " remove  container size end:  " + container.size());
    }

    /**
     * Unbounce and disconnect all.
     */
    public void removeAll() {
        DebugLogger.debug(TAG, " removeAll ");
        if (container != null && container.size() > 0) {
            DebugLogger.debug(TAG, " removeAll container.size() = " + container.size());
            Iterator<NfcObject> it = container.iterator();
            NfcObject entry = null;
            // Each channel is closed in turn; an exception from one is printed and the loop moves
            // on to the next.
            while (it.hasNext()) {
                try {
                    entry = it.next();
                    entry.getNfcChannel().closeChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the loop, so the list is emptied even when some channels failed to close.
        container.clear();
        DebugLogger.debug(TAG, " removeAll ");
    }

    /**
     * Replaces the list that every other method reads and modifies.
     */
    public void setContainer(List<NfcObject> container) {
        this.container = container;
    }

}
