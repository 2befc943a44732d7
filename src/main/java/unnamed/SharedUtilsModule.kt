/*
 * Koin module where factory entries build a new instance on each request and single entries share
 * one instance per container; clock and image sources come from an fa3 lookup by class.
 */
package unnamed

import org.koin.dsl.bind
import org.koin.dsl.module

val sharedUtilsModule = module {
    factory<ClockSource> { get<fa3>().b(ClockSource::class.java) }
    single<IdentificationApi> { IdentificationApiDelegate(get()) }

    factory<ImageSource> { get<fa3>().b(ImageSource::class.java) }
    factory<ImageWrapper> { WrapperFactory(get()) }
    single { CompositeSource(get(), get()) }
    factory<ResultSource> { ResultWrapper(get()) }
    factory { CompositeProvider(get(), get()) }

    // Registered once and also resolvable as MarkerInterface.
    single {
        SingletonBinding()
    } bind MarkerInterface::class
    single<CoroutineDispatchers> { CoroutineDispatchers() }
}
