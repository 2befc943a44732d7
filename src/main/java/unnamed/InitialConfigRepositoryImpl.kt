/*
 * Builds an InitialConfigStorage from two data-source requests that run at the same time.
 * fetchConfig starts both fetches with async and waits for both before it combines them into one
 * InitialConfig.
 */
package unnamed

import de.fenvovo.sdk.data.dto.InitializationDto
import de.fenvovo.sdk.data.dto.InitializationInfoDto
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class InitialConfigRepositoryImpl(
    private val dataSource: InitializationSource
) : InitialConfigRepository {

    override suspend fun createInitialConfigStorage(): InitialConfigStorage {
        val config = fetchConfig()

        return InitialConfigStorage(config)
    }

    /**
     * coroutineScope returns only after both children finish; if either fetch throws, the other is
     * cancelled and the exception reaches the caller.
     */
    private suspend fun fetchConfig(): InitialConfig = coroutineScope {
        val initialization = async { dataSource.fetchInitialization() }
        val info = async { dataSource.fetchInitializationInfo() }

        InitialConfig(initialization.await(), info.await())
    }

}
