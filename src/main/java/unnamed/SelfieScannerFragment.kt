/*
 * Selfie face scanner fragment base: subclasses supply the detection config, face area, overlay
 * view and the fail, step, success and warning callbacks. The class maps these onto the internal
 * properties its scanner base reads. The dependency graph is built lazily on the first read of
 * subcomponent. That build calls requireContext, so subcomponent must be read only while the
 * fragment is attached.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import com.welrora.vision.internal.ActivityModule
import com.welrora.vision.internal.ActivityScannerDataSource
import com.welrora.vision.internal.CameraModule
import com.welrora.vision.internal.PermissionType
import com.welrora.vision.internal.ScannerSubcomponent
import com.welrora.vision.internal.VisionComponent
import com.welrora.vision.internal.VisionConfig.VisionConfigFactory
import com.welrora.vision.internal.di.SelfieScannerModule

abstract class SelfieScannerFragment : ScannerFragmentBase<ScanStep, DetectionConfig>(), FaceDetectionSettings, ScanListener, TutorialOverlay {

    /**
     * Marks camera frames as mirrored for this selfie scanner.
     */
    internal override val isCameraInputMirrored = true

    /**
     * Reports a denied permission through onFail with its matching error; the when expression
     * covers both permission types.
     */
    internal override fun onPermissionNotGranted(permission: PermissionType) =
        onFail(
            when (permission) {
                PermissionType.CAMERA -> FaceScanError.CAMERA_PERMISSION_NOT_GRANTED
                PermissionType.RECORD_AUDIO -> FaceScanError.RECORD_AUDIO_PERMISSION_NOT_GRANTED
            }
        )

    /**
     * Builds a new data source on every read; until the image-to-screen matrix exists, an identity
     * Matrix is used.
     */
    internal override val scannerDataSource: ActivityScannerDataSource
        get() = ActivityScannerDataSource(this) {
            imageToScreenCoordsMatrixAndTranslation ?: Matrix()
        }

    abstract override fun getConfig(): DetectionConfig

    internal override val debugModeEnabled: Boolean
        get() = getConfig().debugModeEnabled

    internal override val detectionArea: Rect
        get() = getFaceDetectionArea()

    abstract override fun getFaceDetectionArea(): Rect

    abstract override fun getOverlayView(): View

    internal override val overlayView: View
        get() = getOverlayView()

    internal override val recordingType: VideoMode
        get() = getConfig().recordingType

    override fun getStep(): ScanStep? = visionView.getStepConfig()?.stepType

    internal override val subcomponent: ScannerSubcomponent<ScanStep>
        get() = subcomponentLazy.value

    /**
     * The selfie module gets lambdas for the config, the fragment and the scannerDataSource
     * getter, so it can read current values later, plus one data source instance created here.
     */
    private val subcomponentLazy = lazy {
        VisionComponent.builder()
            .setAppModule(
                ActivityModule(requireContext(), VisionConfigFactory.initFrom(getConfig()))
            )
            .setVisionModule(CameraModule.selfieCamera())
            .build()
            .selfieBuilder()
            .selfieModule(
                SelfieScannerModule({ getConfig() }, { this@SelfieScannerFragment }, (::scannerDataSource)::get, scannerDataSource)
            )
            .build()
    }

    abstract override fun onFail(error: FaceScanError)

    abstract override fun onStepUpdate(step: ScanStep)

    abstract override fun onSuccess(result: ScanResult)

    abstract override fun onWarnings(warners: List<ScanWarning>)

}
