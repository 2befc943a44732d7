package unnamed

import android.content.Context
import de.fenvovo.sdk.data.StartIdenthubConfig

/**
 * Holds one Koin application: setUpKoinApp builds it once from the context, the config and fixed
 * modules, then hands two resolved objects to CoreInjector. Later calls do nothing until clear
 * drops the instance; getKoin needs a prior setup and fails otherwise.
 */
internal object KoinManager {

    private var koinApp: KoinApplication? = null
    internal var mockro: Mockro? = null

    fun setUpKoinApp(context: Context,
                     config: StartIdenthubConfig,
                     mockroEnabled: Boolean = false) {
        // A second setup is ignored, so a new config only takes effect after clear.
        if (koinApp != null) {
            return
        }
        val configModule = module {
            single { config }
        }
        koinApp = koinApplication {
            androidContext(context)
            modules(
                configModule,
                getNetworkModule(),
                SessionModuleFactory.get(config.sessionUrl),
                getCustomizationModule(),
                getLoggerModule(),
                getInitialConfigModule(),
                getSharedUtilsModule())
        }
        if (mockroEnabled) {
            setUpMockro()
        }

        CoreInjector.inject(getKoin().get<InjectedDependency>(), getKoin().get<StartIdenthubConfig>())
    }

    private fun setUpMockro() {
    }

    fun clear() {
        koinApp = null
    }

    internal fun getKoin() = koinApp!!.koin
}
