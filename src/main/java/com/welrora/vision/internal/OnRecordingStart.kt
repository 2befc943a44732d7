/*
 * A RecordingEvent subtype holding only a timestamp, compared by value as a data class.
 */
package com.welrora.vision.internal

internal data class OnRecordingStart(override val timestamp: Long) : RecordingEvent(timestamp)
