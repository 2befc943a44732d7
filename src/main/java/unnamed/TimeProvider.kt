/*
 * Contract that exposes the current time as a timestamp, a Date and a Calendar.
 */
package unnamed

import java.util.Calendar
import java.util.Date

interface TimeProvider {
    val currentTimestamp: Long
    val currentTime: Date
    val currentCalendar: Calendar
}
