/*
 * Device and locale helpers: a sorted list of country display names, a check for a test marker
 * folder, a cached answer on whether the device model lacks a bezel, and logging that shows only
 * the tail of device names and serials. noBezelState is the only shared state. It is filled on the
 * first read of isNoBezelModel and kept for the life of the process.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.text.TextUtils
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import unnamed.GearPreferences
import unnamed.WpLogger

object SpayGearUtils {
    /**
     * -1 means not yet worked out, 1 means no bezel, 0 means bezel; nothing here resets it to -1.
     */
    private var noBezelState = -1

    @JvmStatic
    fun generateCountryList(): kotlin.collections.List<String> {
        val locales = Locale.getAvailableLocales()

        val validCountryCodes = Locale.getISOCountries()

        val validCountryCodesSet = HashSet<String>()

        Collections.addAll<String>(validCountryCodesSet, *validCountryCodes)

        val countries: MutableMap<String, String> =
            HashMap<String, String>()

        // Many locales share a country, so later ones overwrite the display name for the same
        // code. Locales with no country add an empty key, which is removed below because it is not
        // an ISO code.
        for (locale in locales) {
            countries[locale.country] = locale.displayCountry
        }

        val keys = countries.keys
        val iterator = keys.iterator()

        while (iterator.hasNext()) {
            val key = iterator.next()
            if (!validCountryCodesSet.contains(key)) {
                iterator.remove()
            }
        }

        val countryList: kotlin.collections.MutableList<String> =
            java.util.ArrayList(countries.values)

        // Natural String order compares char codes; it is not locale-aware collation.
        countryList.sort()

        return countryList
    }

    @JvmStatic
    val isAndromeda: Boolean
        get() {
            val folder = andromedaFolder
            // A plain file with the marker name does not count; it must be a directory.
            return folder.isDirectory()
        }

    @JvmStatic
    val isNoBezelModel: Boolean
        get() {
            var result = false

            // Preference y combined with the one model name checked here counts as no bezel, and
            // the preference is rewritten to n so later reads take the n branch. Preference y with
            // any other name means a bezel. Otherwise n means no bezel, and anything else, null
            // included, means a bezel.
            if (-1 == noBezelState) {
                val model = GearPreferences.getInstance().gearBezelModel
                if ("y".equals(model, ignoreCase = true)) {
                    val name = GearPreferences.getInstance().modelName
                    if (TextUtils.equals(name, "SM-R500")) {
                        noBezelState = 1
                        GearPreferences.getInstance().gearBezelModel = "n"
                    } else noBezelState = 0

                    WpLogger.logAsVerbose(
                        "SpayGearUtils",
                        "isNoBezelModel : " + name
                    )
                } else noBezelState =
                    if ("n".equals(GearPreferences.getInstance().gearBezelModel, ignoreCase = true)) 1
                    else 0
                WpLogger.logAsVerbose(
                    "SpayGearUtils",
                    "isNoBezelModel : " + noBezelState + " / " + model
                )
            }

            if (1 == noBezelState) {
                result = true
            }

            return result
        }

    @JvmStatic
    fun printChangeGearName(gearName: String?) {
        // Logs only the last four characters. A null name, or one of four characters or fewer,
        // logs the Empty message instead.
        if (gearName != null && gearName.length > 4) {
            val result = gearName.substring(gearName.length - 4)
            WpLogger.logInfo("SpayGearUtils", "GName is " + result)
        } else {
            WpLogger.logInfo("SpayGearUtils", "GName is Empty")
        }
    }

    @JvmStatic
    fun printChangeGearSerialGrobal(gearSerial: String?) {
        // Only the last two characters are logged; a null serial or one of two characters or fewer
        // logs nothing.
        if (gearSerial != null && gearSerial.length > 2) {
            val result = gearSerial.substring(gearSerial.length - 2)
            WpLogger.logInfo("SpayGearUtils", "GSN Global is :" + result)
        }
    }

    @JvmStatic
    fun printChangeGearSerialKR(gearSerial: String?) {
        if (gearSerial != null && gearSerial.length > 2) {
            val result = gearSerial.substring(gearSerial.length - 2)
            WpLogger.logInfo("SpayGearUtils", "GSN KR is :" + result)
        }
    }

    private val andromedaFolder: File
        /**
         * @return the andromeda test folder inside the app's external files directory
         */
        get() {
            // With no external files directory the parent is null, and File then treats the name
            // as a relative path.
            val extDir = MediatorHolder.getApplicationContext().getExternalFilesDir(null)
            return File(extDir?.absolutePath, "go_to_andromeda.test.gearpay")
        }
}
