package unnamed

import android.app.Activity
import java.util.concurrent.Executor

/**
 *  The LayoutChangeRegistry component to provide the [WindowLayoutInfo2] results.
 * */
interface LayoutChangeRegistry {

    /**
     * Register a callback to receive [WindowLayoutInfo2] objects.
     * @param activity trackable activity for [WindowLayoutInfo2].
     * @param executor [Executor] to run the callbacks.
     * @param callback to listen for updates to [WindowLayoutInfo2].
     * */
    fun registerLayoutChangeCallback(
        activity: Activity,
        executor: Executor,
        callback: ResultCallback3<WindowLayoutInfo2>
    )

    /**
     * Unregisters a callback so that it no longer receives updates about [WindowLayoutInfo2].
     * @param callback a previously registered callback.
     * */
    fun unregisterLayoutChangeCallback(callback: ResultCallback3<WindowLayoutInfo2>)
}
