/*
 * Passes window layout updates from WindowLayoutComponent to callbacks, with one
 * ActivityLayoutListener per activity that sends each update to all of that activity's callbacks.
 * Two maps under one lock link activities to listeners and callbacks to activities. The first
 * callback for an activity subscribes a new listener, and removing the last callback unsubscribes
 * and drops it. Each listener translates WindowLayoutInfo into LayoutInfo and caches the latest
 * result.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import androidx.window.extensions.layout.WindowLayoutComponent
import androidx.window.extensions.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import java.util.function.Consumer
import kotlin.concurrent.withLock

class WindowLayoutManager(private val windowLayoutComponent: WindowLayoutComponent) : LayoutChangeRegistry {
    private val lock = ReentrantLock()
    private val activityListeners = mutableMapOf<Activity, ActivityLayoutListener>()
    private val callbackActivities = mutableMapOf<ResultCallback<LayoutInfo>, Activity>()

    override fun registerLayoutChangeCallback(
        activity: Activity,
        executor: Executor,
        callback: ResultCallback<LayoutInfo>,
    ) {
        lock.withLock {
            val currentListener = activityListeners[activity]
            if (currentListener != null) {
                currentListener.addListener(callback)
                // If this callback was registered under another activity, its mapping is
                // overwritten. Unregistering then only detaches it from this activity's listener.
                callbackActivities[callback] = activity
            } else {
                val listener = ActivityLayoutListener(activity)
                activityListeners[activity] = listener
                callbackActivities[callback] = activity
                listener.addListener(callback)
                windowLayoutComponent.addWindowLayoutInfoListener(activity, listener)
            }
        }
    }

    override fun unregisterLayoutChangeCallback(callback: ResultCallback<LayoutInfo>) {
        lock.withLock {
            // Unknown callbacks, or callbacks whose activity has no listener, are ignored.
            val activity = callbackActivities[callback] ?: return
            val listener = activityListeners[activity] ?: return
            listener.removeListener(callback)
            callbackActivities.remove(callback)

            // Dropping the emptied listener means a later registration creates a fresh listener
            // with no cached layout.
            if (listener.isEmpty) {
                windowLayoutComponent.removeWindowLayoutInfoListener(listener)
                activityListeners.remove(activity)
            }
        }
    }

    @SuppressLint("NewApi")
    class ActivityLayoutListener(private val activity: Activity) : Consumer<WindowLayoutInfo> {
        private var lastLayoutInfo: LayoutInfo? = null
        private val lock = ReentrantLock()
        private val listeners = mutableSetOf<ResultCallback<LayoutInfo>>()

        fun addListener(listener: ResultCallback<LayoutInfo>) {
            lock.withLock {
                // A new callback first receives the cached layout, if there is one, so it need not
                // wait for the next change. The set ignores duplicates.
                lastLayoutInfo?.let(listener::accept)
                listeners.add(listener)
            }
        }

        /**
         * Removes a listener from this class.
         *
         * @param listener to remove
         */
        fun removeListener(listener: ResultCallback<LayoutInfo>) {
            lock.withLock {
                listeners.remove(listener)
            }
        }

        override fun accept(value: WindowLayoutInfo) {
            lock.withLock {
                // Translation and delivery run under the listener's lock, so adds and removes wait
                // until every callback has returned.
                val newLayoutInfo = LayoutInfoTranslator.translate(activity, value)
                lastLayoutInfo = newLayoutInfo
                listeners.forEach {
                    it.accept(newLayoutInfo)
                }
            }
        }

        /** Checks if there are no listeners */
        val isEmpty: Boolean
            get() = listeners.isEmpty()
    }
}
