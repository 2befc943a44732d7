package unnamed

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module as KoinModule
import org.koin.dsl.module
import unnamed.Retrofit

internal object ServiceModule {
    /**
     * Single definitions share one instance for the Koin lifetime, while factory definitions build
     * a new instance on every injection, so each BankApi request creates a new Retrofit proxy.
     */
    private val ModuleConfigurator: KoinModule.() -> Unit = {
        // Retrofit api clients
        factory<BankApi> { get<Retrofit>().create(BankApi::class.java) }
        // Bank Repository
        single<BankRepository> { BankRepositoryImpl(get()) }
        // Verification Repository
        single<VerificationBankRepository> { AccountService(get(), get()) }
        // Merger
        factory { BankIdIdentificationMerger(get(), get()) }
        // Payment Repository
        factory { PaymentRepository(get(), get()) }
        //SessionManager
        factory { SessionManager(get()) }
        // Payment coordinator
        factory { PaymentCoordinator(get(), get(), get()) }

        // ViewModels
        viewModel { SplashViewModel() }
        viewModel { BankViewModel(get(), get(), get(), get()) }
        // The String argument comes from the parameters given when the view model is requested
        viewModel { params -> CredentialsViewModel(get(), get(), params.get()) }
        viewModel { ConsentViewModel(get()) }
    }

    /**
     * Built once, when the object is first accessed, from the configurator above.
     */
    val module = module(moduleDeclaration = ModuleConfigurator)
}
