/*
 * Checks the runtime permissions needed before capturing. Camera is checked first, and the
 * microphone only in VIDEO_WITH_AUDIO mode. Exactly one callback fires per call.
 */
package com.welrora.vision.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import unnamed.VideoMode

internal fun Context.checkVisionPermissions(
    recordingType: VideoMode,
    onPermissionDenied: (PermissionType) -> Unit,
    onAllPermissionsGranted: () -> Unit
) {
    // A camera denial returns early, so the audio check is skipped and only one denial is reported
    // per call.
    if (isPermissionDenied(Manifest.permission.CAMERA, this)) {
        onPermissionDenied(PermissionType.CAMERA)
    } else if (recordingType == VideoMode.VIDEO_WITH_AUDIO && isPermissionDenied(
            Manifest.permission.RECORD_AUDIO,
            this
        )
    )
        onPermissionDenied(PermissionType.RECORD_AUDIO)
    else {
        onAllPermissionsGranted()
    }
}

/**
 * Any result other than PERMISSION_GRANTED counts as denied.
 */
private fun isPermissionDenied(permission: String, context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        permission
    ) != PackageManager.PERMISSION_GRANTED
