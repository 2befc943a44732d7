/*
 * Koin module whose factories create new instances on each request. A Retrofit-built
 * InitialConfigApi feeds the data source, which in turn feeds the repository.
 */
package unnamed

val initialConfigModule = module {
    factory { get<Retrofit>().create(InitialConfigApi::class.java) }
    factory<InitialConfigDataSource> { InitialConfigDataSourceImpl(get<InitialConfigApi>()) }
    factory<InitialConfigRepository> { InitialConfigRepositoryImpl(get<InitialConfigDataSource>()) }
    factory<StepResolver> { IdentificationStepResolver(get(), get()) }
}
