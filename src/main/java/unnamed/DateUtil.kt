/*
 * Compares, formats and parses dates, with FeatureFlags choosing between locale-default styles,
 * fixed day-first patterns and UTC rendering. Parsing tries a built-in list of ISO-like patterns
 * and then any caller-supplied ones, keeping the first that succeeds and otherwise falling back to
 * the current time. Each formatting method creates its own formatter on every call, so the methods
 * share no formatter state. Several results are logged through Logger2 before being returned.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class DateUtil {
    companion object {
        @JvmStatic
        fun after(dateLeft: Date?, dateRight: Date?): Boolean {
            // A null on either side gives false, so a false result does not mean dateLeft is not
            // after dateRight.
            if (dateLeft != null) {
                if (dateRight != null) {
                    return dateLeft.after(dateRight)
                }
            }
            return false
        }

        @JvmStatic
        fun before(dateLeft: Date?, dateRight: Date?): Boolean {
            // As in after, a null on either side gives false, so after and before can both return
            // false for the same pair.
            if (dateLeft != null) {
                if (dateRight != null) {
                    return dateLeft.before(dateRight)
                }
            }
            return false
        }

        /**
         * Order matters because parseDate stops at the first pattern that parses. For example,
         * "yyyy-MM-ddTHH:mm:ssZ" text with a literal trailing Z is taken by the first pattern and
         * read as GMT.
         */
        private fun buildKnownPatterns(additionalFormats: List<SimpleDateFormat>): List<SimpleDateFormat> {
            val formatTimeWithTZ = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            formatTimeWithTZ.timeZone = TimeZone.getTimeZone("GMT")

            val formatTimeWithTZ2 = SimpleDateFormat("yyyy-MM-dd' 'HH:mm.ss'Z'")
            formatTimeWithTZ2.timeZone = TimeZone.getTimeZone("GMT")


            // These patterns read the offset written in the text, so no zone is set on them.
            val formatTimeWithTime1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            val formatTimeWithTime2 = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssZZZZZ")

            val formatTimeWithTime3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ")
            val formatTimeWithTime4 = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ssZZZ")

            // These patterns carry no offset, so the GMT zone decides how the wall-clock fields
            // map to an instant.
            val formatTime1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            formatTime1.timeZone = TimeZone.getTimeZone("GMT")

            val formatTime2 = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss")
            formatTime2.timeZone = TimeZone.getTimeZone("GMT")

            // Fixed patterns come first and caller extras last, so an extra format is tried only
            // when none of the eight built-in patterns parse.
            val monthSet = ArrayList<SimpleDateFormat>()
            monthSet.add(formatTimeWithTZ)
            monthSet.add(formatTimeWithTZ2)

            monthSet.add(formatTimeWithTime1)
            monthSet.add(formatTimeWithTime2)

            monthSet.add(formatTimeWithTime3)
            monthSet.add(formatTimeWithTime4)

            monthSet.add(formatTime1)
            monthSet.add(formatTime2)

            monthSet.addAll(additionalFormats)

            return monthSet
        }

        @JvmStatic
        private fun getDateFormat(): DateFormat {
            // FEATURE_USE_DEFAULT_LOCALE takes precedence over FEATURE_ENABLE_SOLARIS_CARD.
            // Without either flag, the year comes first (yyyy.MM.dd); the Solaris flag puts the
            // day first instead.
            return if (FeatureFlags.isEnabled("FEATURE_USE_DEFAULT_LOCALE")) {
                SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM)
            } else if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            } else {
                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            }
        }

        @JvmStatic
        @SuppressLint("SimpleDateFormat")
        fun getGMTDate(d: Date): String {
            val cal: Calendar = Calendar.getInstance()

            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                cal.timeZone = TimeZone.getTimeZone("UTC")
                cal.time = d
            }

            // The locale SHORT style is the default. The Solaris flag swaps in a fixed day-first
            // pattern, and the demo flag then sets whichever formatter was chosen to UTC;
            // otherwise the device default zone applies.
            var dateFormatter: DateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)

            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                dateFormatter = SimpleDateFormat("dd.MM.yyyy")
            }

            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            }
            return dateFormatter.format(d)
        }

        /**
         * Epoch milliseconds do not depend on the calendar's zone, so this is the current
         * millisecond count as a decimal string.
         */
        @JvmStatic
        val GMTTime: String
            get() = Calendar.getInstance(TimeZone.getTimeZone("GMT")).timeInMillis.toString()

        @JvmStatic
        @SuppressLint("SimpleDateFormat")
        fun getLocalTime(timeInMillsecond: Long): String {
            // getBestDateTimePattern adapts the order and separators of these fields to the
            // default locale. The Solaris flag uses a fixed day-first layout instead.
            val dateFormatter: DateFormat = if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
            } else {
                SimpleDateFormat(
                        android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy-MM-dd HH:mm:ss")
                )
            }
            dateFormatter.timeZone = TimeZone.getDefault()

            val convertedLocaleTime = dateFormatter.format(Date(timeInMillsecond))
            Logger2.logAsVerbose("DateUtil", "convertedLocaleTime is $convertedLocaleTime")
            return convertedLocaleTime
        }

        @SuppressLint("SimpleDateFormat")
        @JvmStatic
        fun getLocalTime(d: Date, context: Context?): String {
            val convertedLocaleTime: String
            val cal: Calendar = Calendar.getInstance()
            // The calendar is filled only under the demo flag. Both time branches then format cal,
            // which carries the UTC zone, instead of d in the default zone.
            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                cal.timeZone = TimeZone.getTimeZone("UTC")
                cal.time = d
            }

            // The device's 12/24-hour setting chooses between a fixed HH:mm:ss pattern and a
            // localized 12-hour pattern with an AM/PM marker.
            val is24Hour = android.text.format.DateFormat.is24HourFormat(context)

            val time = if (is24Hour) {//24Hour 인 경우
                if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                    android.text.format.DateFormat.format("HH:mm:ss", cal).toString()
                } else {
                    android.text.format.DateFormat.format("HH:mm:ss", d).toString()
                }
            } else {
                val pattern: String = android.text.format.DateFormat.getBestDateTimePattern(
                        Locale.getDefault(),
                        "hh:mm:ss aa"
                )
                if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                    android.text.format.DateFormat.format(pattern, cal).toString()
                } else {
                    android.text.format.DateFormat.format(pattern, d).toString()
                }
            }

            // The date part is chosen as in getGMTDate, and the result is the date, a space, then
            // the time.
            var dateFormatter: DateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                dateFormatter = SimpleDateFormat("dd.MM.yyyy")
            }

            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            }

            convertedLocaleTime = dateFormatter.format(d) + " " + time

            Logger2.logVerbose("DateUtil", "24hour :$is24Hour / convertedLocaleTime :$convertedLocaleTime")
            return convertedLocaleTime
        }

        @JvmStatic
        fun getTimeAndDateInSystemDateFormat(timeInMillis: Long, timeFormat: String): String {
            // The date part uses the locale SHORT style, while the time part follows the caller's
            // pattern, and both are rendered in the default zone.
            val dateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)
            val d = Date(timeInMillis)
            val time = android.text.format.DateFormat.format(timeFormat, d).toString()
            val finalTime = dateFormatter.format(d) + " " + time
            Logger2.logAsVerbose("DateUtil", "date format - $finalTime")
            return finalTime
        }

        @JvmStatic
        @SuppressLint("SimpleDateFormat")
        fun parseDate(candidate: String?, vararg additionalFormats: SimpleDateFormat ): Date? {
            // The result is captured at call time, so null or empty input, or text that no pattern
            // parses, yields the current time rather than null.
            val result: Date? = Date(System.currentTimeMillis())
            if (null == candidate || candidate.isEmpty()) return result
            val knownPatterns = buildKnownPatterns(additionalFormats.asList())

            // Each failing pattern logs its own warning, so text that never parses logs once per
            // pattern (eight plus the number of extras).
            for (pattern in knownPatterns) {
                try {
                    val tempResult = pattern.parse(candidate)
                    // Returns a new Date built from the parsed milliseconds.
                    return tempResult?.let { Date(it.time) }
                } catch (e: Exception) {
                    Logger2.logWarning("DateUtil", "Unparseable date: $candidate, Please check the time format")
                }
            }
            return result
        }

        @JvmStatic
        fun timeStampChangeToDate(timeStamp: String): String {
            if (TextUtils.isEmpty(timeStamp))
                return ""

            val dateFormatter = DateUtil.getDateFormat()
            // timeStamp must be a decimal epoch-millisecond count, because toLong throws
            // NumberFormatException on any other text.
            return dateFormatter.format(Date(timeStamp.toLong()))
        }
    }
}
