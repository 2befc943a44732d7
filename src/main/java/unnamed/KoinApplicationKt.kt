/*
 * Builds a Koin application, runs the optional declaration on it, then creates eager instances.
 */
package unnamed

fun koinApplication(
    appDeclaration: (KoinApplication.() -> Unit)? = null,
): KoinApplication = KoinApplication
    .init()
    .apply{
        appDeclaration?.invoke(this)
        // This runs after the declaration so that eager definitions it registered exist.
        createEagerInstances()
    }
