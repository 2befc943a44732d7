/*
 * Opens and caches OMA secure-element channels for the rest of the program. pullNfcChannel first
 * looks in the shared NfcObjectContainer. On a miss it connects SEService through getSeService,
 * which blocks. It then picks a reader by media type, reuses or opens one Session per media type,
 * opens an OmaNfcChannel on it and stores the result in the container. The seService, sessions,
 * session and currentReader fields carry this state between calls, and context must be set through
 * setContext before the first connection. releaseNfc closes every session, shuts the service down
 * and empties the container; the closeChannel methods undo less.
 */
package com.samsung.rtsm.apdu.oma.fundation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import com.samsung.rtsm.apdu.bean.Content;
import com.samsung.rtsm.channel.NfcChannel;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.StringUtil;
import com.samsung.rtsm.base.exception.ChannelException;
import com.samsung.rtsm.base.log.ChannelLogger;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OmaNfcService {
    public final String TAG = "OmaNfcService";
    public Context context;
    public SEService seService;
    /**
     * Session used by the latest pull; closeChannel4Astep closes and clears it, while releaseNfc
     * leaves this field as it is.
     */
    public Session session;
    public Reader currentReader;
    /**
     * Result of the latest pullNfcChannel call.
     */
    public NfcObject     nfcObject;
    
    /**
     * Open sessions keyed by media type (0 eSE, 1 SD, 2 SIM, as matched in pullNfcChannel); null
     * until a pull reaches the service, and set back to null by releaseNfc.
     */
    public Map<Integer, Session> sessions; 

    /**
     * Just for debug
     */
    private void printSessions() {
        if (sessions != null) {
            DebugLogger.debug(TAG, "sessions size : " + sessions.size());
        }

    }


    public void closeChannel(Content content , String channelContainerKey) {
        DebugLogger.debug(TAG, "oma nfc service ---> del from container");
        DebugLogger.debug(TAG, "oma nfc service ---> instance id :" + channelContainerKey);
        // Only drops the container entry matching instance id, channel type, media type and key;
        // sessions and the SE service stay open.
        NfcObjectContainer.getInstance().remove(content.getInstance_id(), content.getChannelType(),content.getMediaType() , channelContainerKey);
    };
    


    @SuppressLint("NewApi")
    public void closeChannel4Astep(Content content , String channelContainerKey) {
        DebugLogger.debug(TAG, "close channel and remove container " + content.getInstance_id());
        // Closes all channels of the latest session, then the session itself, and forgets it.
        if (this.session != null) {
            session.closeChannels();
            session.close();
            this.session = null;
        }
        if(this.sessions!=null){
            DebugLogger.debug(TAG, "sessions != null");
            // Removes the entry under key 0, which autoboxes to the Integer used for the eSE media
            // type; entries for other media types stay in the map.
            this.sessions.remove(0);
        } else
        {
            DebugLogger.debug(TAG, "sessions == null");
        }
        closeChannel(content , channelContainerKey);
        getAllOpenedChannel();
    }
    
    

    @SuppressLint("NewApi")
    public void closeChannelAll() {
        // Closes the channels of every session but keeps the sessions open and in the map, so a
        // later pull can reuse them; a failure on one session is logged and the loop continues.
        if (sessions != null && sessions.size() > 0) {
            Collection<Session> sessionCol = sessions.values();
            Iterator<Session> iter = sessionCol.iterator();
            while (iter.hasNext()) {
                Session session = iter.next();
                try {
                    session.closeChannels();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChannelLogger.info(TAG, " closeChannelAll " + "  execute successfully ");
            }
            // Empties the list the container hands back, once all sessions have been walked.
            NfcObjectContainer.getInstance().list().clear();
        } else {
            ChannelLogger.info(TAG, " closeChannelAll " + "  session is null ");
        }

    }

    public List<NfcObject> getAllOpenedChannel() {
        return NfcObjectContainer.getInstance().list();
    }

    public Context getContext() {
        return context;
    }

    public void getSeService() {
        DebugLogger.info("RTime", "getSeService start: " + System.currentTimeMillis());
        DebugLogger.debug(TAG, " getSeService start.");
        long start = System.currentTimeMillis();
        DebugLogger.debug(TAG, "client context :" + context);
        // The listener runs on its own single-thread executor and counts the latch down, while the
        // caller blocks for up to 5 seconds.
        final CountDownLatch cdl = new CountDownLatch(1);
        seService = new SEService(context, Executors.newSingleThreadExecutor(), new SEService.OnConnectedListener() {
            @Override
            public void onConnected() {
                DebugLogger.info("RTime", "getSeService end: " + System.currentTimeMillis());
                DebugLogger.debug(TAG, "serviceConnected getSeService success.");
                DebugLogger.info(TAG, "serviceConnected()->Thread Name: " + Thread.currentThread().getName());
                DebugLogger.info(TAG, "serviceConnected()->Thread Id: " + Thread.currentThread().getId());
                cdl.countDown();
            }
        }

        );
        try {
            // The wait result is ignored, so after a timeout or an interrupt the method still
            // returns with seService assigned but possibly not yet connected.
            cdl.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis() - start;
        DebugLogger.debug(TAG, " getSeService end. seService=" + seService + "costtime=" + time);
    }

    @SuppressLint("NewApi")
    public NfcObject pullNfcChannel(String channelContainerKey, int channeltype, int mediatype , String omaSEID) throws ChannelException {
        DebugLogger.info(TAG, "pullNFCChannel start ");
        DebugLogger.info(TAG, "pullNfcChannel()->Thread Name: " + Thread.currentThread().getName());
        DebugLogger.info(TAG, "pullNfcChannel()->Thread Id: " + Thread.currentThread().getId());
        // getSeService can block for up to 5 seconds, so calls on the main looper are refused.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ChannelLogger.error(TAG, "pullNfcChannel can not run on main thread");
            throw new ChannelException("pullNfcChannel can not run on main thread");
        }
        // A cache hit skips the whole connection path below.
        nfcObject = NfcObjectContainer.getInstance().pull(channelContainerKey, channeltype, mediatype , omaSEID);
        // With no cached object and a null key, null is returned rather than opening a new
        // channel.
        if (nfcObject == null && channelContainerKey ==null) {
            DebugLogger.debug(TAG, "pullNfcChanne wrong part 1");
            return nfcObject;
        }
        long start = System.currentTimeMillis();
        // A new channel is refused when the container reports this channel type as full; a cached
        // object would already have been returned above.
        if (nfcObject == null && NfcObjectContainer.getInstance().isFull(channeltype)) {
            DebugLogger.debug(TAG, "pullNfcChanne wrong part 2");
            throw new ChannelException(" channel limit ");
        }

        if (nfcObject == null) {
            

            DebugLogger.debug(TAG, "pullNfcChannel() nfc is null");

            // Connects on first use and replaces a service that exists but is disconnected; a
            // connected service is reused.
            if (seService == null) {
                DebugLogger.debug(TAG, "pullNfcChannel() seService is null");
                getSeService();
                if (seService != null) {
                    StringBuffer strb = new StringBuffer();
                    strb.append("pullNfcChannel() ");
                    if (seService.isConnected()) {
                        strb.append("isConnected=true");
                    } else {
                        strb.append("isConnected=false");
                    }
                    DebugLogger.debug(TAG, strb.toString());
                }
            } else if (!seService.isConnected()) {
                DebugLogger.debug(TAG, "seservice is not connect ");
                getSeService();
            } else {
                DebugLogger.debug(TAG, " pullNFCChannel seService is last time object ");

            }
            ChannelLogger.info(TAG, " pullNFCChannel seService= " + seService);
            if (seService != null) {
                if (sessions == null) {
                    sessions = new HashMap<Integer, Session>();
                    DebugLogger.debug(TAG, "sessions instantiation");
                }
                printSessions();
                // One session per media type is reused across pulls, so when one exists only the
                // channel is new.
                session = sessions.get(mediatype);              
                if (session == null) {
                    try {
                        Reader[] readers = seService.getReaders();
                        // An empty reader list triggers one full teardown and reconnect before
                        // giving up.
                        if (readers == null || readers.length == 0) {
                            DebugLogger.debug(TAG,
                                    " pullNFCChannel readers is null,need shutdown and getService ");
                            releaseNfc();
                            // releaseNfc() dropped the session map, start a new one
                            sessions = new HashMap<Integer, Session>();
                            getSeService();
                            readers = seService.getReaders();
                        }
                        if (readers != null && readers.length > 0) {
                            // Picks the reader whose name contains the tag for the media type (2
                            // SIM, 1 SD, 0 eSE); with several matches the last one wins, and any
                            // other media type matches no reader.
                            for (Reader _reader : readers) {
                                if (!StringUtil.isEmpty(_reader.getName())) {
                                    ChannelLogger.info(TAG,
                                            "pullNFCChannel readerName= " + _reader.getName());
                                    switch (mediatype) {
                                        case 2:// SIM
                                            if (_reader.getName().contains("SIM")) {
                                                currentReader = _reader;
                                            }
                                            break;
                                        case 1:// SD
                                            if (_reader.getName().contains("SD")) {
                                                currentReader = _reader;
                                            }
                                            break;
                                        case 0:// eSE
                                            if (_reader.getName().contains("eSE")) {
                                                currentReader = _reader;
                                            }
                                            break;

                                    }
                                }
                            }
                            try {
                                // A null currentReader throws a NullPointerException here, which
                                // the outer catch turns into a ChannelException after releasing
                                // everything.
                                session = currentReader.openSession();                    
                                sessions.put(mediatype, session);
                                printSessions();
                                DebugLogger.debug(TAG, "pullNFCChannel openSession successfully  ");
                            } catch (IOException e) {
                                e.printStackTrace();
                                DebugLogger.debug(TAG, "pullNFCChannel openSession failure : "
                                        + e.getMessage());
                                releaseNfc();
                            }
                        } else {
                            throw new ChannelException(" readers is null");
                        }
                    } catch (Exception e) {
                        releaseNfc();
                        throw new ChannelException(e.getMessage());
                    }
                } else {
                    DebugLogger.debug(TAG, " pullNFCChannel session is last time object ");
                }
                if (currentReader == null) {
                    throw new ChannelException(" reader is null ");
                }
                ChannelLogger.info(TAG, "pullNFCChannel currentReader = " +currentReader.getName());
                
                // The channel is built on the session for this media type and opened at once; the
                // bytes from openChannel are stored with it in the container.
                final NfcChannel channel = new OmaNfcChannel(channelContainerKey, channeltype, mediatype, session);
                
                byte[] data = channel.openChannel();                 
                NfcObjectContainer.getInstance().push(channel, data, channelContainerKey, channeltype, mediatype, omaSEID);
                // Pulling again returns the container's stored wrapper, the same object a later
                // cache hit would return.
                nfcObject = NfcObjectContainer.getInstance().pull(channelContainerKey, channeltype, mediatype , omaSEID);
            } else {
                throw new ChannelException("seService is null");
            }
        }
        
        // start is taken after the cache lookup, so the cost covers the connection and
        // channel-opening steps only.
        long cost = System.currentTimeMillis() - start;

        DebugLogger.debug(TAG, "pullNFCChannel end, costtime=" + cost);

        return nfcObject;
    }

    @SuppressLint("NewApi")
    public void releaseNfc() {
        DebugLogger.debug(TAG, "release ---> seService = null");
        // Each session has its channels closed, with failures logged and ignored, and is then
        // closed itself; the map is then cleared and dropped.
        if (sessions != null && sessions.size() > 0) {
            Collection<Session> sessionCol = sessions.values();
            Iterator<Session> iter = sessionCol.iterator();
            while (iter.hasNext()) {
                Session session = iter.next();
                try {
                    session.closeChannels();
                    ChannelLogger.info(TAG, " releaseNfc " + " session closeChannels execute successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                session.close();
                ChannelLogger.info(TAG, " releaseNfc " + " session self close execute successfully");
            }
            sessions.clear();
        }
        sessions = null;
        DebugLogger.debug(TAG, "sessions = null");
        // Shutdown errors are swallowed, so the field is still cleared and the container still
        // emptied.
        if (seService != null) {
            try {
                seService.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChannelLogger.info(TAG, " releaseNfc success.");
            seService = null;      
        }
        // Every cached channel object is dropped, so the next pull has to open a fresh channel.
        NfcObjectContainer.getInstance().removeAll();
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
