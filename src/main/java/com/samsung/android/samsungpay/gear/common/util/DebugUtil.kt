/*
 * Holds process-wide debug settings and paths as static fields, plus a check for a test-update
 * mode. The directory paths are built once, when the companion is first used. Two of them read the
 * application context from MediatorHolder, so that context must be set before any member here is
 * touched. readServerLevelFromProvider fills serverLevel, countryIso and salesCode from one row of
 * a content provider. Until it runs they stay empty, and it changes nothing when the query returns
 * no cursor.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import java.io.File
import org.json.JSONObject
import unnamed.BuildInfo

class DebugUtil {
    companion object {
        /**
         * Inside the companion, this is the companion object itself, so the name taken here, which
         * tag returns, is Companion, not DebugUtil.
         */
        private val className: String = this::class.java.simpleName
        val tag: String
            get() = className

        /**
         * Built on the shared external storage root, unlike the next two paths, which sit under
         * the app's own files directory.
         */
        @JvmField
        val retailMediaDir: String = Environment.getExternalStorageDirectory().absolutePath + "/RetailMedia"

        @JvmField
        val globalRewardsDir: String = MediatorHolder.getApplicationContext().filesDir.path + "/GlobalRewards"

        @JvmField
        val transitDir: String = MediatorHolder.getApplicationContext().filesDir.path + "/Transit"

        @JvmField
        var pendingServerValue: String = ""

        @JvmField
        var pendingValue: String = ""

        @JvmField
        var countryIso: String = ""

        @JvmField
        var serverLevel: String = ""

        @JvmField
        var salesCode: String = ""

        @JvmField
        var debugLogKey: String = "SPAY_DEBUG_LOG"

        @JvmField
        var debugEnabled: Boolean = false

        @JvmField
        var verboseEnabled: Boolean = false

        @JvmStatic
        val APPVersionType: String
            get() = BuildInfo.APP_VERSION_TYPE

        @JvmStatic
        val isMockupServerEnabled: Boolean
            get() = false

        /**
         * True when either the marker file exists under Android/obb on external storage or the
         * provider reports the type string true for the given URI; a null type compares unequal,
         * giving false.
         */
        @JvmStatic
        fun isTestUpdateMode(): Boolean {
            val testFile: File =
                File(Environment.getExternalStorageDirectory().absolutePath, "Android/obb")
            return File(testFile, "go_to_andromeda.test").exists() || "true".equals(
                MediatorHolder.getApplicationContext().contentResolver.getType(
                    Uri.parse(
                        "content://com.samsung.android.samsungpay.gear.conf/qa_store"
                    )
                )
            )
        }

        @JvmStatic
        fun readServerLevelFromProvider(context: Context) {
            val value: String? = context.contentResolver.query(
                Uri.parse("content://com.samsungpay.makeprop.provider"),
                null,
                null,
                null,
                null
            )
                ?.use { cursor ->
                    cursor.moveToFirst()
                    cursor.getString(0)
                }

            if (value != null) {
                // Everything before the first newline is dropped. The rest is Base64-decoded
                // and read as UTF-8 JSON.
                val data = String(
                    Base64.decode(value.substring(value.indexOf('\n')), Base64.DEFAULT),
                    Charsets.UTF_8
                )
                val json: JSONObject = JSONObject(data)

                // optString returns an empty string for a missing key, so each absent field
                // overwrites any earlier value with empty.
                serverLevel = json.optString("serverLevel")
                countryIso = json.optString("countryISO")
                salesCode = json.optString("salesCode")
            }
        }
    } // end of companion object
}
