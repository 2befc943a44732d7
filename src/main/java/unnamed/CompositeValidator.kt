/*
 * Runs every wrapped validator in sequence on the same inputs and returns the union of their
 * errors.
 */
package unnamed

import com.welrora.vision.internal.l3
import com.welrora.vision.internal.t7
import com.welrora.vision.internal.v7

class CompositeValidator(private vararg val validators: l3) : l3 {

    override suspend fun validate(
        stepResult: v7,
        stepConfig: t7<DocumentScannerStep>
    ): Set<ValidationError> {
        var compositeSet: Set<ValidationError> = emptySet()
        validators.forEach {
            val temp = it.validate(stepResult, stepConfig)
            // Set addition drops duplicate errors, and having no validators yields an empty set.
            compositeSet = compositeSet + temp
        }
        return compositeSet
    }
}
