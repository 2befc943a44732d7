/*
 * TrackerDecorator that returns the given tracker unchanged, adding no behaviour.
 */
package unnamed

internal object NoOpTrackerDecorator : TrackerDecorator {

    override fun decorate(tracker: Tracker): Tracker {
        return tracker
    }
}
