package unnamed

import android.content.Context
import android.content.Intent

/**
 * Contract for launching an activity for a result: builds the launch intent from an input
 * and converts the returned result into an output.
 */
abstract class ResultContract<I, O> {

    /**
     * Creates the intent that starts the activity for the given input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Converts the result code and the optional result intent into the output type.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Returns a result that is available without launching an activity, or null when
     * a launch is needed. The default implementation returns null.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    /**
     * The wrapper lets a null output count as a ready result, unlike a null return, which means a
     * launch is needed.
     */
    class SynchronousResult<T>(val value: T)

}
