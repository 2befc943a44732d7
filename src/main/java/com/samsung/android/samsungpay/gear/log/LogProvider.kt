/*
 * Lets other processes read the pay log file through this ContentProvider, which works only
 * through openFile. Every query, insert, update, delete or getType call throws IllegalAccessError.
 */
package com.samsung.android.samsungpay.gear.log

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.format.DateUtils
import java.io.File
import unnamed.Logger2

/**
 * Provide file open stream over IPC
 */
class LogProvider : ContentProvider() {

    /**
     * Opens the log file on a worker thread and waits for it; the thread writes into a one-element
     * array that is read after join. Returns null if the path is null, the open fails, or the
     * thread has not finished within the wait.
     */
    private fun getFileDescriptor(context: Context): ParcelFileDescriptor? {
        var result: ParcelFileDescriptor? = null
        var descriptors = arrayOfNulls<ParcelFileDescriptor>(1)

        val thread = Thread(object : Runnable {
            override fun run() {
                var file = Logger2.makeLogFile(context, Logger2.getPayLogFileName())
                val path = file.toURI().path
                if (path != null) {
                    descriptors[0] = ParcelFileDescriptor.open(
                        File(path),
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )
                }

            }
        })
        thread.start()
        // Waits at most 10 * 1000 = 10000 ms; join returns earlier as soon as the thread ends.
        thread.join(10 * DateUtils.SECOND_IN_MILLIS)
        result = descriptors[0]
        return result
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // The uri and mode are ignored, so any request gets the same read-only log file; it
        // returns null when the provider has no context.
        return context?.let { getFileDescriptor(it) }
    }

    override fun getType(uri: Uri): String? {
        throw IllegalAccessError("Not supporting function")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw IllegalAccessError("Not supporting function")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalAccessError("Not supporting function")
    }

    /**
     * Needs no setup, since the file is found and opened per request.
     */
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        throw IllegalAccessError("Not supporting function")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw IllegalAccessError("Not supporting function")
    }
}
