package unnamed

/**
 * A class that takes its dependencies from Koin. Unless it says otherwise, that is the global
 * Koin instance.
 */
interface KoinComponent {
    fun getKoin(): Koin = GlobalKoin.get()
}
