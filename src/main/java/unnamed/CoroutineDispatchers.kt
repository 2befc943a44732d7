package unnamed

/** The App Dispatchers from guaranteed main/io threads which can be overridden. */
class CoroutineDispatchers(
    val Main: CoroutineDispatcher = Dispatchers.Main,
    val IO: CoroutineDispatcher = Dispatchers.IO
)
