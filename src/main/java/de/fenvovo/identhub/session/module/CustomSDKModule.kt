/*
 * Registers IdenthubModuleConfigurator as a Koin singleton that is exposed under the LoadHook
 * type.
 */
package de.fenvovo.identhub.session.module

import unnamed.LoadHook
import org.koin.dsl.bind
import org.koin.core.module.Module as g52
import org.koin.dsl.module

val customSdkModule: g52 = module {
    single { IdenthubModuleConfigurator() } bind LoadHook::class
}
