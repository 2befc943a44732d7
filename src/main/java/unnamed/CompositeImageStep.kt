/*
 * Image step that processes through its parent class, moves on to the next step only after a
 * successful outcome, and stops every substep when stopped.
 */
package unnamed

import android.media.Image
import com.welrora.vision.internal.domain.step.b
import com.welrora.vision.internal.u7
import com.welrora.vision.internal.v7

class CompositeImageStep(
    private val substeps: List<u7<ScanStep>>
): b<ScanStep>(substeps) {

    override fun stop() {
        super.stop()
        substeps.forEach { it.stop() }
    }

    override suspend fun process(input: Image): Outcome<out v7> =
        super.process(input).also { outcome -> if (outcome.isSuccess) moveToNext() }

    /**
     * Reset does nothing here, so the substeps keep whatever state they already hold.
     */
    override fun reset() {}
}
