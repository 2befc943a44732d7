/*
 * Wires the selfie scanner into VisionActivity, leaving config, face area, overlay and scan
 * callbacks to subclasses. A DI subcomponent is built once, on first access, from the selfie
 * camera module and a module that reads config, activity and data source through lambdas. The base
 * hooks for detection area, debug mode, recording type and step are read from the subclass's
 * config, face area and visionView on each access. A missing permission becomes a FaceScanError
 * that is passed to onFail.
 */
package com.welrora.vision.selfie

import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import com.welrora.vision.VisionActivity
import com.welrora.vision.internal.ActivityModule
import com.welrora.vision.internal.ActivityScannerDataSource
import com.welrora.vision.internal.CameraModule
import com.welrora.vision.internal.PermissionType
import com.welrora.vision.internal.ScannerDataSource
import com.welrora.vision.internal.ScannerSubcomponent
import com.welrora.vision.internal.SelfieComponent
import com.welrora.vision.internal.VisionComponent
import com.welrora.vision.internal.VisionConfig
import com.welrora.vision.internal.di.SelfieScannerModule
import unnamed.FaceDetectionSettings
import unnamed.FaceScanError
import unnamed.ScanListener
import unnamed.ScanResult
import unnamed.ScanStep
import unnamed.ScanWarning
import unnamed.SelfieScannerConfig
import unnamed.TutorialOverlay
import unnamed.VideoMode

/**
 * Base activity for the selfie scanner.
 */
public abstract class SelfieScannerActivity :
    VisionActivity<ScanStep, SelfieScannerConfig>(), FaceDetectionSettings, ScanListener, TutorialOverlay {

    /**
     * Because this is lazy, getConfig and scannerDataSource are first read on the first access to
     * subcomponent, not while the activity is being constructed.
     */
    private val subcomponentLazy: Lazy<SelfieComponent> = lazy {
        VisionComponent.builder()
            .activityModule(ActivityModule(this, VisionConfig.VisionConfigFactory.initFrom(getConfig())))
            .cameraModule(CameraModule.selfieCamera())
            .build()
            .selfieBuilder()
            .selfieModule(
                SelfieScannerModule(
                    scannerSettingsProvider = this::getConfig,
                    activityProvider = { this },
                    scannerDataSource = { scannerDataSource },
                    scannerDataSource
                )
            )
            .build()
    }

    internal override val subcomponent: ScannerSubcomponent<ScanStep>
        get() = subcomponentLazy.value

    /**
     * The base class always treats selfie camera input as mirrored.
     */
    internal override val isCameraInputMirrored: Boolean = true

    /**
     * This getter builds a new ActivityScannerDataSource on every access, so the provider lambda
     * given to the module yields a fresh instance per call.
     */
    internal override val scannerDataSource: ScannerDataSource<SelfieScannerConfig>
        get() = ActivityScannerDataSource(this) {
            // Falls back to an identity Matrix while no screen mapping exists.
            imageToScreenCoordsMatrixAndTranslation ?: Matrix()
        }

    abstract override fun getConfig(): SelfieScannerConfig

    /**
     * Area of the view in which a face is expected.
     */
    abstract override val faceDetectionArea: Rect

    /**
     * View used as the scanner overlay.
     */
    abstract override val overlayView: View

    /**
     * Read through getConfig each time rather than cached.
     */
    internal override val debugModeEnabled: Boolean
        get() = getConfig().debugModeEnabled

    internal override val detectionArea: Rect
        get() = faceDetectionArea

    internal override val recordingType: VideoMode
        get() = getConfig().recordingType

    /**
     * Null until visionView has a step config.
     */
    override val step: ScanStep?
        get() = visionView.stepConfig?.stepType

    internal override fun onPermissionNotGranted(permission: PermissionType) {
        // As an expression, this when must cover every PermissionType.
        val error = when (permission) {
            PermissionType.CAMERA -> FaceScanError.CAMERA_PERMISSION_NOT_GRANTED
            PermissionType.RECORD_AUDIO -> FaceScanError.RECORD_AUDIO_PERMISSION_NOT_GRANTED
        }

        onFail(error)
    }

    abstract override fun onFail(error: FaceScanError)

    abstract override fun onStepUpdate(step: ScanStep)

    abstract override fun onSuccess(result: ScanResult)

    abstract override fun onWarnings(warnings: List<ScanWarning>)
}
