/*
 * Runs CeRequest objects one at a time through the engine's current state. Only the head runs, and
 * the state calls completeRequest when it finishes, which drops the head and schedules the next
 * request. Scheduling goes through MainHandler message 1. While the engine is disabled or its OCR
 * flag is set, message 1 re-posts itself every 200 ms; otherwise it passes the head to
 * handleRequest. Codes 0 and 6 added to an empty queue start at once, without going through the
 * handler.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import unnamed.WpLogger;

public class CeRequestQueue {

    /**
     * The head is the request that is running or waiting to run. It stays until completeRequest
     * removes it, or until removeRequests removes it with deleteFirst set.
     */
    public final Queue<CeRequest> requests;
    public final MainHandler handler;
    public OCREngine engine = null;
    /**
     * Reused by describeQueue and cleared at the start of each call.
     */
    public final StringBuffer logBuffer;

    /**
     * removeMessages(1) runs first so that repeated triggers collapse into one start. While the
     * OCR flag is set, each poll clears the flag once recognition is no longer active, so the next
     * poll 200 ms later can start the head.
     */
    public class MainHandler extends Handler {
        private MainHandler() {}

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                this.removeMessages(1);
                if (!CeRequestQueue.this.engine.isEnabled()) {
                    if (CeRequestQueue.this.handler != null) {
                        CeRequestQueue.this.handler.sendEmptyMessageDelayed(1, 200L);
                    }
                } else if (CeRequestQueue.this.engine.isOcrFlagEnabled()) {
                    if (CeRequestQueue.this.handler != null) {
                        CeRequestQueue.this.handler.sendEmptyMessageDelayed(1, 200L);
                    }
                    if (!CeRequestQueue.this.engine.mOCR.isRecognitionActive()) {
                        CeRequestQueue.this.engine.mOCR.ocrFlag = false;
                    }
                } else {
                    CeRequestQueue.this.startFirstRequest();
                }
            }
        }
    }

    public CeRequestQueue(final OCREngine cardReader) {
        this.logBuffer = new StringBuffer();
        this.requests = new LinkedList<>();
        this.engine = cardReader;
        this.handler = new MainHandler();
    }

    /**
     * A start is triggered only when a request enters an empty queue. Otherwise the head is still
     * running, and its completion schedules the next one. For example, adding 7 to [3 ] gives [3 7
     * ], and 7 waits for 3 to complete.
     */
    public synchronized void addRequest(final CeRequest request) {
        WpLogger.logAsVerbose("CeRequestQueue","addRequest");
        this.requests.add(request);
        WpLogger.logInfo("CeRequestQueue",describeQueue());
        if (this.requests.size() == 1) {
            WpLogger.logAsVerbose("CeRequestQueue","sending START_FIRST_REQUEST");
            if (request.getWhat() == 6) {
                this.startFirstRequest();
            } else if (request.getWhat() == 0) {
                this.startFirstRequest();
            } else if (this.handler != null) {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    public synchronized void clearRequests() {
        for (CeRequest request : this.requests) {
            request.inUse = false;
        }
        this.requests.clear();
    }

    /**
     * Removes the head and clears its inUse flag for pool reuse. If the engine is disabled, the
     * queue is polled again in 200 ms, even when empty. Otherwise message 1 is posted at once, but
     * only if requests remain.
     */
    public synchronized void completeRequest() {
        WpLogger.logAsVerbose("CeRequestQueue","completeRequest");
        final Iterator<CeRequest> iterator = this.requests.iterator();
        try {
            if (iterator.hasNext()) {
                iterator.next().inUse = false;
                this.requests.remove();
            }
        } catch (NoSuchElementException ex) {
            // do nothing
        }
        WpLogger.logInfo("CeRequestQueue",this.describeQueue());
        if (!this.engine.isEnabled()) {
            if (this.handler != null) {
                this.handler.sendEmptyMessageDelayed(1, 200L);
            }
        } else if (this.requests.size() > 0) {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Lists the codes with a space after each one. For example, [3 7] prints as "[3 7 ]" and an
     * empty queue prints as "[]".
     */
    public synchronized String describeQueue() {
        this.logBuffer.setLength(0);
        final StringBuffer sb = this.logBuffer;
        sb.append('[');
        final Iterator<CeRequest> iterator = this.requests.iterator();
        while (iterator.hasNext()) {
            this.logBuffer.append(iterator.next().getWhat());
            sb.append(' ');
        }
        sb.append(']');
        return this.logBuffer.toString();
    }

    /**
     * Returns null instead of throwing when the queue is empty.
     */
    public synchronized CeRequest peekRequest() {
        CeRequest request = null;
        try {
            request = this.requests.element();
        } catch (NoSuchElementException e) {
            return request;
        }
        return request;
    }

    public synchronized boolean isFirstRequest(final int what) {
        try {
            return this.requests.element().getWhat() == what;
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * The head is removed only when deleteFirst is true and its code matches. Later entries are
     * removed whenever their code matches, except code 0. Only removing the head posts message 1,
     * because a running head starts the next request itself when it completes. For example, [5 7
     * 5] with what 5 and deleteFirst true becomes [7 ], and 7 is then started.
     */
    public synchronized void removeRequests(final int what, final boolean deleteFirst) {
        WpLogger.logAsVerbose("CeRequestQueue","removeRequest - deleteFirst:" + what + " deleteFirst:" + deleteFirst);
        if (this.requests.size() < 1) {
            WpLogger.logDebug("CeRequestQueue","removeRequest queue empty");
            return;
        }
        final List<CeRequest> delList = new ArrayList<>();
        boolean firstDeleted = false;
        try {
            final Iterator<CeRequest> iterator = this.requests.iterator();
            if (iterator.hasNext()) {
                final CeRequest req = iterator.next();
                if (deleteFirst && req.getWhat() == what) {
                    firstDeleted = true;
                    req.inUse = false;
                    delList.add(req);
                }
            }
            while (iterator.hasNext()) {
                final CeRequest req = iterator.next();
                if (req.getWhat() != 0 && req.getWhat() == what) {
                    req.inUse = false;
                    delList.add(req);
                }
            }
            final Iterator<CeRequest> iterator2 = delList.iterator();
            while (iterator2.hasNext()) {
                this.requests.remove(iterator2.next());
            }
        } catch (NoSuchElementException ex) {
            // do nothing
        }
        if (firstDeleted && this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * True once two queued requests have code what. Queues of zero or one entry return false
     * without scanning.
     */
    public synchronized boolean hasDuplicate(final int what) {
        final Iterator<CeRequest> iterator = this.requests.iterator();
        if (this.requests.size() <= 1) {
            return false;
        }
        int counter = 0;
        while (iterator.hasNext()) {
            if (iterator.next().getWhat() == what) {
                ++counter;
                if (counter >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean containsRequest(final int what) {
        final Iterator<CeRequest> iterator = this.requests.iterator();
        if (this.requests.size() < 1) {
            return false;
        }
        while (iterator.hasNext()) {
            if (iterator.next().getWhat() == what) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes pending message 1 so the head cannot be started twice. With no current state nothing
     * runs. On an empty queue, element() throws NoSuchElementException, and that exception is
     * swallowed.
     */
    public final synchronized void startFirstRequest() {
        WpLogger.logAsVerbose("CeRequestQueue", "startFirstRequest");
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
        try {
            if (this.engine.getCurrentState() == null) {
                return;
            }
            this.engine.getCurrentState().handleRequest(this.requests.element());
        } catch (NoSuchElementException | StackOverflowError e) {
            // do nothing
        }
    }

    /**
     * The same as removeRequests with deleteFirst true, so a running head with this code is
     * dropped and the next request is scheduled.
     */
    public void cancelRequests(final int what) {
        this.removeRequests(what, true);
    }
}
