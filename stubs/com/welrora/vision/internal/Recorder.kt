// Stands in for the recorder contract of the vision SDK (com.welrora.vision), which no registry
// serves: something that records into a file between start and stop.
package com.welrora.vision.internal

import java.io.File

interface Recorder {
    /** Starts recording into outputFile. */
    fun startRecording(outputFile: File)

    /** Stops recording and returns the file recorded into. */
    fun stopRecording(): File
}
