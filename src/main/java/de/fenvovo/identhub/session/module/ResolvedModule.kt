/*
 * Result of resolve: a flow class with its step, an abort, or an unknown step.
 */
package de.fenvovo.identhub.session.module

sealed class ResolvedModule {
    data class Module(val className: String, val nextStep: String) : ResolvedModule()
    object Abort : ResolvedModule()
    object UnknownModule : ResolvedModule()
}
