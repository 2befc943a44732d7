/*
 * Runs text detection on a frame and checks each returned block for a parsable MRZ. A block with
 * an MRZ is replaced by an i1.a built from its entities' second components, its text and the parse
 * result. Other blocks pass through unchanged. detect hands awaitDetection this mapping, and
 * subclasses apply it to their raw detections.
 */
package unnamed

import com.welrora.vision.internal.b5
import com.welrora.vision.internal.i1
import com.welrora.vision.internal.j1
import com.welrora.vision.internal.y4

abstract class MrzTextDetector : j1 {
    abstract suspend fun awaitDetection(
        frame: y4,
        map: (List<i1.b>) -> List<i1>
    ): List<i1>

    private fun i1.b.fullTextToMrzList(): MrzParseResult? {
        return MrzParseResult.create(text)
    }

    /**
     * Each entity text is parsed, and the first one that succeeds, in entity order, is returned.
     */
    private fun i1.b.textBlocksToMrzList(): MrzParseResult? {
        return textEntities
            .map { it.first }
            .mapNotNull { MrzParseResult.create(it) }
            .firstOrNull()
    }

    // Prefers an MRZ found in a single text entity and falls back to the block's full text
    private fun i1.b.toMrzInfo(): MrzParseResult? {
        return textBlocksToMrzList() ?: fullTextToMrzList()
    }

    override suspend fun detect(frame: y4): List<i1> {
        return awaitDetection(frame) { detections ->
            detections.map { block ->
                val mrzInfo = block.toMrzInfo()
                if (mrzInfo == null) {
                    block
                } else {
                    i1.a(b5.toBox(block.textEntities.map { it.second }), block.text, mrzInfo)
                }
            }
        }
    }
}
