package unnamed

import org.koin.dsl.module

/**
 * The application's own Koin module, loaded into the global Koin when the app starts and
 * unloaded when it stops (KoinModuleLoader). The app resolves none of its own classes through
 * the global Koin, so the module declares no definitions; SDK parts add theirs at run time
 * through KoinComponent.loadModules.
 */
val AppModule = module { }
