/*
 * Downloads a batch of card images one at a time and retries the failed ones in rounds, reporting
 * through CallBack. Callers add URLs with addUrl and then call downloadNext to start. Each task's
 * listener counts the completion, stores a ResultCardImage and starts the next task until the
 * round ends. After the first round onCompleted reports whether retries follow. Failed tasks
 * collected in retryDownloads are rerun by startRetry for up to three rounds, and onRetryCompleted
 * then reports that round's results.
 */
package com.samsung.android.samsungpay.gear.database.util;

import android.net.Uri;
import android.os.SystemClock;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;

import unnamed.CardImageDownloadTask;
import unnamed.WpLogger;

public class CardImageDownloader {

    public interface CallBack {
        void onCompleted(ArrayList<ResultCardImage> results, boolean hasRetry);

        void onRetryCompleted(ArrayList<ResultCardImage> results);
    }

    /**
     * On success, imageUri, detail and checksum come from the download. On failure, imageUri and
     * detail are empty and the url is stored in checksum.
     */
    public static class ResultCardImage {
        final public String cardId;
        final public String prefix;
        final public String imageUri;
        final public String detail;
        final public String checksum;

        public ResultCardImage(final String cardId, final String prefix, final String imageUri, final String detail, final String checksum) {
            this.cardId = cardId;
            this.prefix = prefix;
            this.imageUri = imageUri;
            this.detail = detail;
            this.checksum = checksum;
        }
    }

    /**
     * Holds the current round's tasks, indexed by completedCount. startRetry replaces this list
     * with the retry list.
     */
    public ArrayList<CardImageDownloadTask> pendingDownloads = new ArrayList<>();
    public ArrayList<CardImageDownloadTask> retryDownloads = new ArrayList<>();
    public CallBack callBack;
    public ArrayList<ResultCardImage> results = new ArrayList<>();
    public int retryCount = 0;
    public int completedCount = 0;

    public CardImageDownloader(CallBack callBack) {
        this.callBack = callBack;
    }

    public void addUrl(final String cardId, final String prefix, final String url) {
        // One listener is created per addUrl call, and that URL's retry tasks are built with this
        // same listener.
        final CardImageDownloadTask.Listener callback = new CardImageDownloadTask.Listener() {
            @Override
            public void onFailed(final String cardId, final String prefix, final String url) {
                WpLogger.logVerbose("CardImageDownloader", "onCompleted : download failed, id = prefix : " + prefix + " url : ");
                completedCount++;
                results.add(new ResultCardImage(cardId, prefix, "", "", url));
                // completedCount reaching the size of pendingDownloads ends the round. In the
                // first round (retryCount 0) onCompleted is always told retries follow. At
                // retryCount 3 no further round starts.
                if (pendingDownloads.size() <= completedCount) {
                    if(retryCount == 0) {
                        callBack.onCompleted(results, true);
                        retryDownloads.add(new CardImageDownloadTask(MediatorHolder.getApplication().getBaseContext(), cardId, prefix, url, this));
                        startRetry();
                    } else if (retryCount == 3) {
                        WpLogger.logVerbose("CardImageDownloader", "Max download retry reached");
                        callBack.onRetryCompleted(results);
                    } else {
                        retryDownloads.add(new CardImageDownloadTask(MediatorHolder.getApplication().getBaseContext(), cardId, prefix, url, this));
                        startRetry();
                    }
                } else {
                    // A failure in the middle of a round is queued for the next round before the
                    // following task starts.
                    retryDownloads.add(new CardImageDownloadTask(MediatorHolder.getApplication().getBaseContext(), cardId, prefix, url, this));
                    downloadNext();
                }
            }

            @Override
            public void onSucceeded(final String cardId,final String prefix, final Uri uri, final String detail, final String checksum) {
                WpLogger.logDetail("CardImageDownloader", "onCompleted : download succeed id =  prefix : " + prefix + " URI : " + uri.toString() + " (" + detail + ")");
                completedCount++;
                results.add(new ResultCardImage(cardId, prefix, uri.toString(), detail, checksum));
                if (pendingDownloads.size() <= completedCount) {
                    if(retryCount == 0) {
                        // The flag is true when earlier tasks in this round failed. startRetry
                        // does nothing when the retry list is empty.
                        callBack.onCompleted(results, retryDownloads.size() !=0);
                        startRetry();
                    } else if (retryCount == 3 || retryDownloads.size() == 0) {
                        if(retryCount == 3) {
                            WpLogger.logVerbose("CardImageDownloader", "Max download retry reached");
                        } else {
                            WpLogger.logVerbose("CardImageDownloader", "No more retry items");
                        }
                        callBack.onRetryCompleted(results);
                    } else {
                        startRetry();
                    }
                } else {
                    downloadNext();
                }
            }
        };
        // A null or empty URL adds no task, so it never appears in results.
        if (url != null && !"".equals(url)) {
            WpLogger.logInfo("CardImageDownloader", "Added url: prefix : " + prefix);
            pendingDownloads.add(new CardImageDownloadTask(MediatorHolder.getApplication().getBaseContext(), cardId, prefix, url, callback));
        } else {
            WpLogger.logInfo("CardImageDownloader", "Added url is null: prefix : " + prefix);
        }
    }

    public int getPendingCount() {
        return (pendingDownloads == null) ? 0 : pendingDownloads.size();
    }

    /**
     * Starts the task at position completedCount. With no pending tasks, onCompleted fires at once
     * with no retry.
     */
    public void downloadNext() {
        if(pendingDownloads != null && !pendingDownloads.isEmpty()) {
            pendingDownloads.get(completedCount).start();
        } else {
            callBack.onCompleted(results, false);
        }
    }

    public void startRetry() {
        if(retryDownloads != null && !retryDownloads.isEmpty()) {
            // wait longer before each further retry round
            SystemClock.sleep(++retryCount * 300);
            WpLogger.logInfo("CardImageDownloader", "ImageDownload retry start(" + this.hashCode() + ") : " + retryCount + "(th)retry items : " + retryDownloads.size());
            pendingDownloads = new ArrayList<>(retryDownloads);
            completedCount = 0;
            // Clearing here means each later callback carries only the latest round's results.
            results.clear();
            retryDownloads.clear();
            downloadNext();
        }
    }
}
