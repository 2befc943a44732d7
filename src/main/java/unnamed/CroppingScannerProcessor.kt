package unnamed

import android.media.Image
import com.welrora.vision.internal.b4
import com.welrora.vision.internal.c4
import com.welrora.vision.internal.g3
import com.welrora.vision.internal.g5
import com.welrora.vision.internal.i1
import com.welrora.vision.internal.o5
import com.welrora.vision.internal.v7

/**
 * Corrects the MRZ crop and transforms the input image into a {@link ScannerImage}.
 *
 * @param intelligentCropping Performs the crop correction.
 * @param mrzDetectionAreaProvider Provides the detection area for MRZ detection.
 * @param maskDetectionAreaProvider Provides the detection area for MASK detection.
 * @param scannerImageCreator Processor for creating ScannerImage from input image and detection info.
 */
internal class CroppingScannerProcessor(
    private val intelligentCropping: b4,
    private val mrzDetectionAreaProvider: o5,
    private val maskDetectionAreaProvider: o5,
    private val scannerImageCreator: c4<Pair<Image, g5>, ScannerImage>
) : c4<Pair<Image, i1.a<MrzParseResult>>, v7> {

    override suspend fun process(input: Pair<Image, i1.a<MrzParseResult>>): v7 {
        val mrzDetectionArea = mrzDetectionAreaProvider.contentDetectionArea()
        // The mask area is passed to performCorrection first and the MRZ area second. Swapping
        // them changes which area is corrected against.
        val answer = maskDetectionAreaProvider.contentDetectionArea()

        // mrzBox is shifted by the MRZ area's left and top. For example, left 10 inside an area
        // starting at x=100 becomes 110.
        val detections = intelligentCropping.performCorrection(
            answer,
            mrzDetectionArea,
            input.second.mrzBox.translate(mrzDetectionArea.left, mrzDetectionArea.top)
        )

        // The original image is paired with the corrected detections, not with the raw MRZ box.
        val scannerImage = scannerImageCreator.process(Pair(input.first, detections))
        // The parsed mrz is passed into the result unchanged.
        return g3.b(scannerImage, input.second.mrz)
    }
}
