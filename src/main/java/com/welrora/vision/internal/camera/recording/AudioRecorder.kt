/*
 * Records camcorder-microphone audio as AMR-WB in 3GPP into a caller-given file; startRecording
 * stores the file and starts a lazily built MediaRecorder, and stopRecording, called afterward,
 * stops and releases it and returns that file.
 */
package com.welrora.vision.internal.camera.recording

import android.media.MediaRecorder
import com.welrora.vision.internal.ErrorType
import com.welrora.vision.internal.Recorder
import com.welrora.vision.internal.ScannerError
import java.io.File
import java.io.IOException

internal class AudioRecorder : Recorder {

    /**
     * Configured on first use, before setOutputFile and prepare, as MediaRecorder requires.
     */
    private val recorder: MediaRecorder by lazy {
        MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
        }
    }

    /**
     * Set by startRecording and returned by stopRecording.
     */
    private var outputFile: File? = null

    override fun startRecording(outputFile: File) {

        this.outputFile = outputFile

        recorder.apply {
            setOutputFile(outputFile.absolutePath)

            try {
                prepare()
            } catch (e: IOException) {
                // A failed prepare is ignored; start() is still attempted.
            }

            start()
        }

    }

    override fun stopRecording(): File {
        val recordingFile = outputFile

        // Without an earlier startRecording this throws RECORDING_FAILED and never touches the
        // recorder.
        if (recordingFile == null) {
            throw ScannerError.ScannerErrorDetails(ErrorType.RECORDING_FAILED)
        } else {
            recorder.apply {
                stop()
                release()
            }

            return recordingFile
        }
    }
}
