/*
 * Registers one shared CustomizationProvider, built from a required and an optional dependency.
 */
package unnamed

val customizationModule = module { single<CustomizationProvider> { CustomizationProviderImpl(get(), getOrNull()) } }
