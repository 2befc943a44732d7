// Stands in for the recording event base of the vision SDK (com.welrora.vision), which no
// registry serves: something that happened during a scan recording, at a time in milliseconds.
package com.welrora.vision.internal

abstract class RecordingEvent(open val timestamp: Long)
