package de.fenvovo.identhub.session.module

import unnamed.LoadHook
import unnamed.bind
import unnamed.g52
import unnamed.module

val customSdkModule: g52 = module {
    // bind also exposes the loader as LoadHook, so lookups by that interface return this
    // singleton.
    single { SamsungModuleLoader() } bind LoadHook::class
}
