package unnamed

internal object DelayDefaults {

    /* Opt-in flag for using the Main dispatcher as the default delay */
    val useMainDelay = systemProp("kotlinx.coroutines.main.delay", false)


    /**
     * Main is chosen only when the property is set, main is not missing and it is a
     * TimedScheduler; every other case falls back to DefaultDelay.
     */
    private val delayDefaultsValue = when {
        useMainDelay -> {

            DispatcherProvider.main.takeIf{!it.isMissing() }
                    ?.let { mainDispatchers ->
                   if (mainDispatchers is TimedScheduler) {
                        mainDispatchers
                    } else {
                        DefaultDelay
                    }
                }
                    ?: DefaultDelay
        }
        else -> DefaultDelay
    }

    // Given the magic variable, choose Main if possible and default otherwise
    val defaultDelay: TimedScheduler = delayDefaultsValue
}
